/*
 * Stand-in for thoughtbot expandablerecyclerview's ExpandableRecyclerViewAdapter (not served):
 * groups that open and close on a click to show their children. The click listener hears of a
 * click before the group toggles.
 */
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnGroupClickListener {
        void onGroupClick(int flatPos);
    }

    protected final ExpandableList expandableList;
    private OnGroupClickListener groupClickListener;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        expandableList = new ExpandableList(groups);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ExpandableListPosition.GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition lp = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.groups.get(lp.groupPos);
        if (lp.type == ExpandableListPosition.CHILD) {
            onBindChildViewHolder((CVH) holder, position, group, lp.childPos);
            return;
        }
        final GVH groupHolder = (GVH) holder;
        // The library calls the holder's expand or collapse on every group bind so it matches the
        // group's state; this stub calls them only on a click, so a rebound holder keeps whatever
        // look it last had.
        onBindGroupViewHolder(groupHolder, position, group);
        holder.itemView.setOnClickListener(v -> {
            int flatPos = holder.getAdapterPosition();
            if (groupClickListener != null) {
                groupClickListener.onGroupClick(flatPos);
            }
            int groupPos = expandableList.getUnflattenedPosition(flatPos).groupPos;
            int children = expandableList.groups.get(groupPos).getItemCount();
            boolean open = !expandableList.expanded[groupPos];
            expandableList.expanded[groupPos] = open;
            if (open) {
                groupHolder.expand();
                notifyItemRangeInserted(flatPos + 1, children);
            } else {
                groupHolder.collapse();
                notifyItemRangeRemoved(flatPos + 1, children);
            }
        });
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        int index = expandableList.groups.indexOf(group);
        return index >= 0 && expandableList.expanded[index];
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }
}
