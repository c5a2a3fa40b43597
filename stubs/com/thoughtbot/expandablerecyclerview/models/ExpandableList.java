/*
 * Stand-in for thoughtbot expandablerecyclerview's ExpandableList (not served): the groups with
 * their expanded state, flattened to adapter rows.
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableList {
    public final List<? extends ExpandableGroup> groups;
    public final boolean[] expanded;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        expanded = new boolean[groups.size()];
    }

    private int rows(int group) {
        return 1 + (expanded[group] ? groups.get(group).getItemCount() : 0);
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += rows(i);
        }
        return count;
    }

    public ExpandableListPosition getUnflattenedPosition(int flatPos) {
        int row = flatPos;
        for (int i = 0; i < groups.size(); i++) {
            if (row < rows(i)) {
                return row == 0 ? new ExpandableListPosition(i, -1, ExpandableListPosition.GROUP)
                        : new ExpandableListPosition(i, row - 1, ExpandableListPosition.CHILD);
            }
            row -= rows(i);
        }
        throw new IndexOutOfBoundsException("row " + flatPos);
    }
}
