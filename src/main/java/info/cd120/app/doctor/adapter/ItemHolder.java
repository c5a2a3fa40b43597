/*
 * Supplies the message-specific view that ListViewHolder places inside its content frame.
 */
package info.cd120.app.doctor.adapter;

import android.view.View;

public interface ItemHolder {
    View getView();
}
