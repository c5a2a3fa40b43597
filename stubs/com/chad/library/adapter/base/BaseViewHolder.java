/*
 * Stand-in for chad BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad.library, not served).
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
