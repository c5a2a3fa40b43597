/*
 * Stand-in for thoughtbot expandablerecyclerview's ExpandableGroup (not served): a group and its
 * children, which may be filled in later.
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {
    private List<T> children;

    public List<T> getChildren() {
        return children;
    }

    public void setChildren(List<T> children) {
        this.children = children;
    }

    public int getItemCount() {
        return children == null ? 0 : children.size();
    }
}
