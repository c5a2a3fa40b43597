/*
 * Stand-in for zhy flowlayout's TagFlowLayout (not served): a FlowLayout of its adapter's tags,
 * rebuilt when the adapter's data changes.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(final TagAdapter adapter) {
        this.adapter = adapter;
        // Unlike the library, tags are not wrapped in selectable TagViews.
        Runnable rebuild = () -> {
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(this, i, adapter.getItem(i)));
            }
        };
        adapter.setOnChanged(rebuild);
        rebuild.run();
    }
}
