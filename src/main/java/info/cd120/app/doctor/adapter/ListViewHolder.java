/*
 * Holds the shared views of one chat row shell and the ItemHolder whose view is placed in the
 * row's content frame; the binders read these when they fill in a row.
 */
package info.cd120.app.doctor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rnfs.R;

public class ListViewHolder extends RecyclerView.ViewHolder {

    protected TextView mTime;
    protected TextView mName;
    protected TextView mSystem;
    protected ImageView mPortrait;
    protected FrameLayout mContent;
    protected ProgressBar mLoading;
    protected ImageView mSendStatus;

    /**
     * Set by addContent; getT returns it so the binder can bind the message content.
     */
    private ItemHolder itemHolder;

    public ListViewHolder(View v) {
        super(v);

        mTime = v.findViewById(R.id.time);
        mName = v.findViewById(info.cd120.app.doctor.lib_module.R.id.name);
        mSystem = v.findViewById(info.cd120.app.doctor.R.id.system_tip);
        mContent = v.findViewById(cn.org.bjca.sdk.core.R.id.content);
        mPortrait = v.findViewById(info.cd120.app.doctor.lib_module.R.id.portrait);
        mLoading = v.findViewById(info.cd120.app.doctor.R.id.status);
        mSendStatus = v.findViewById(info.cd120.app.doctor.R.id.send_status);
    }

    public ItemHolder getT() {
        return itemHolder;
    }

    public void addContent(ItemHolder t) {
        this.itemHolder = t;

        // Calling addContent again adds a second child to the frame and replaces the stored
        // holder, so it is called once for each holder.
        this.mContent.addView(itemHolder.getView());
    }

    public TextView getTime() {
        return mTime;
    }

    public FrameLayout getContent() {
        return mContent;
    }

    public ImageView getPortrait() {
        return mPortrait;
    }
}
