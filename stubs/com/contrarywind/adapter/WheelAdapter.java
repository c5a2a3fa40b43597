/*
 * Stand-in for contrarywind WheelView's WheelAdapter (not served): the items of one wheel.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
