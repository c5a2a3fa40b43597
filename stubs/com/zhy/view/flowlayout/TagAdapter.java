/*
 * Stand-in for zhy flowlayout's TagAdapter (not served): the tags a TagFlowLayout shows.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private Runnable onChanged;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public void notifyDataChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}
