/*
 * Stand-in for rollviewpager's LoopPagerAdapter (not served): repeats the real pages so the banner
 * loops.
 */
package com.jude.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class LoopPagerAdapter extends StaticPagerAdapter {
    private static final int ROUNDS = 1000;

    public LoopPagerAdapter(RollPagerView view) {
    }

    public abstract int getRealCount();

    @Override
    public int getCount() {
        return getRealCount() <= 1 ? getRealCount() : getRealCount() * ROUNDS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }
}
