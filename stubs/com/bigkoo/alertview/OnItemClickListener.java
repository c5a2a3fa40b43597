/*
 * Stand-in for bigkoo AlertView's OnItemClickListener (com.bigkoo.alertview, not served).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position: index among the other buttons, -1 for cancel. */
    void onItemClick(Object alertView, int position);
}
