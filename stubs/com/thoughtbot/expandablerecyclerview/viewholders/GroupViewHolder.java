/*
 * Stand-in for thoughtbot expandablerecyclerview's GroupViewHolder (not served).
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * Unlike the library's, this holder doesn't listen for its own clicks.
     */
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
