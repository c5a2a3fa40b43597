/*
 * Renders one chat message row for one direction. It inflates the send or receive row shell, lets
 * a subclass create the message content placed inside it, then binds the shared parts: time
 * header, sender name, portrait, send status and copy on long press. Subclasses supply
 * onCreateItem and onBindItem, and T must match the ItemHolder type their onCreateItem returns,
 * because onBindViewHolder casts the stored holder to T. Tapping a failed outgoing message asks
 * for confirmation and hands the message to the ChattingListener for resending.
 */
package info.cd120.app.doctor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.HytMessageType;
import info.cd120.app.doctor.lib_module.db.HytSendStatusType;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.glide.ImageLoader;
import info.cd120.app.doctor.lib_module.im.business.ListItem;
import info.cd120.app.doctor.lib_module.utils.DateUtils;
import info.cd120.app.doctor.lib_module.utils.DialogUtils;
import info.cd120.app.doctor.lib_module.utils.Globals;
import info.cd120.app.doctor.lib_module.utils.ToastUtils;

import me.drakeet.multitype.ItemViewBinder;

public abstract class BaseViewBinder<T extends ItemHolder> extends ItemViewBinder<HytMessage,
        ListViewHolder> {

    protected Context mContext;
    /**
     * Fixed for each binder instance and used only to pick the row shell at creation, so sent and
     * received rows each need their own binder.
     */
    protected HytDirectionType mDirection;
    /**
     * May be null; the resend confirmation then just closes the dialog.
     */
    private ChattingListener listener;

    /**
     * Fallback portrait URL used when a message has no image of its own; it stays null until
     * setPortrait is called.
     */
    private String mPortrait;

    public BaseViewBinder(Context ctx, HytDirectionType direction, ChattingListener listener) {
        this.mContext = ctx;
        this.mDirection = direction;
        this.listener = listener;
    }

    public void setPortrait(String portrait) {
        this.mPortrait = portrait;
    }

    protected abstract ItemHolder onCreateItem(LayoutInflater inflater, ViewGroup parent);

    @NonNull
    @Override
    protected ListViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        ListViewHolder holder;

        if (mDirection == HytDirectionType.Send) {
            holder = new ListViewHolder(layoutInflater.inflate(R.layout.base_chatting_send,
                    viewGroup, false));
        } else {
            holder = new ListViewHolder(layoutInflater.inflate(R.layout.base_chatting_receive,
                    viewGroup, false));
        }

        // The subclass content is inflated against the shell's content frame and then added to it,
        // and the holder keeps it for later binds.
        holder.addContent(onCreateItem(layoutInflater, holder.getContent()));

        return holder;
    }

    protected abstract void onBindItem(ListViewHolder holder, T t, HytMessage item);

    @Override
    protected void onBindViewHolder(@NonNull ListViewHolder holder, @NonNull HytMessage item) {
        int position = getPosition(holder);

        // Subclass content is bound first and the shared row parts after it.
        onBindItem(holder, (T)holder.getT(), item);

        // Holders are recycled, so the time header is hidden before deciding whether this row
        // shows it.
        holder.getTime().setVisibility(View.GONE);

        if (position == 0) {
            holder.getTime().setVisibility(View.VISIBLE);
            holder.getTime().setText(DateUtils
                    .getDefDateString(item.getDate().getTime()).trim());
        } else {
            // Assumes every adapter item is a ListItem, whose timeForOrder is compared with this
            // message's time in milliseconds.
            ListItem temp = (ListItem)getAdapter().getItems().get(position - 1);

            // The header shows once at least 180000 ms have passed since the previous item:
            // previous at 10:00:00 and this at 10:02:59 gives 179000 ms and stays hidden, while
            // 10:03:00 shows it.
            if (item.getDate().getTime() - temp.timeForOrder() >= 1000 * 60 * 3) {
                holder.getTime().setVisibility(View.VISIBLE);
                holder.getTime().setText(DateUtils
                        .getDefDateString(item.getDate().getTime()).trim());
            }
        }

        final String img = item.getImg();
        final String name = item.getName();

        if (!TextUtils.isEmpty(name)) {
            holder.mName.setVisibility(View.VISIBLE);
            holder.mName.setText(name);
        } else {
            holder.mName.setVisibility(View.GONE);
        }

        // Received messages with a sub id pick the portrait placeholder by the sub id's suffix;
        // all other messages go to the branch below.
        if (item.getSubId() != null && item.getDirection() == HytDirectionType.Receive) {

            // Sub ids ending in "*MDTADM" use the doctor placeholder even for the fallback
            // portrait.
            if (item.getSubId().endsWith("*MDTADM")) {
                if (!TextUtils.isEmpty(img)) {
                    ImageLoader.INSTANCE.loadImage(mContext, img, R.drawable.doctor_default
                            , holder.getPortrait());
                } else {
                    ImageLoader.INSTANCE.loadImage(mContext, this.mPortrait,
                            R.drawable.doctor_default, holder.getPortrait());
                }
            } else {
                if (!TextUtils.isEmpty(img)) {
                    ImageLoader.INSTANCE.loadImage(mContext, img, R.drawable.doctor_default,
                            holder.getPortrait());
                } else {
                    // Other received messages without an image show mPortrait with the person
                    // placeholder.
                    ImageLoader.INSTANCE.loadImage(mContext, this.mPortrait,
                            R.drawable.person_default, holder.getPortrait());
                }
            }
        } else {
            if (item.getDirection() == HytDirectionType.Send) {
                if (!TextUtils.isEmpty(img)) {
                    ImageLoader.INSTANCE.loadImage(mContext, img, R.drawable.doctor_default, holder.getPortrait());
                } else {
                    ImageLoader.INSTANCE.loadImage(mContext, this.mPortrait, R.drawable.doctor_default, holder.getPortrait());
                }

                // Sending shows the spinner, Fail shows the tappable failure icon and Success
                // shows neither.
                switch (item.getSendStatus()) {
                    case Sending:
                        holder.mLoading.setVisibility(View.VISIBLE);
                        holder.mSendStatus.setVisibility(View.GONE);
                        break;

                    case Fail:
                        holder.mLoading.setVisibility(View.GONE);
                        holder.mSendStatus.setVisibility(View.VISIBLE);
                        holder.mSendStatus.setImageResource(R.drawable.ic_send_failure);
                        holder.mSendStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reSendDialog(item);
                            }
                        });
                        break;

                    case Success:
                        holder.mLoading.setVisibility(View.GONE);
                        holder.mSendStatus.setVisibility(View.GONE);
                        break;
                }

            } else {
                // Messages that are neither sent nor received with a sub id take the portrait from
                // the resource id held by the message.
                holder.getPortrait().setImageResource(item.getPortrait().getResId());
            }
        }

        // Only text messages get the copy option, which copies the whole message body and confirms
        // with a short toast.
        if (item.getMessageType() == HytMessageType.TEXT) {
            holder.mContent.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // 长按文本消息，则复制文本
                            new AlertDialog.Builder(mContext)
                                    .setTitle("温馨提示")
                                    .setItems(new String[]{"复制"}, new DialogInterface
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Globals.INSTANCE.copyText(mContext, item.getBody());
                                            ToastUtils.INSTANCE.makeShort("已复制");
                                        }
                                    }).show();

                            // Returning true consumes the long press so that no click follows it.
                            return true;
                        }
            });
        }
    }

    /**
     * Implemented by the screen so that it can send a failed message again.
     */
    public interface ChattingListener {
        void onResendMessage(HytMessage model);
    }

    /**
     * The listener is called only from the dialog's button, after the user confirms.
     */
    private void reSendDialog(final HytMessage model) {

        DialogUtils.INSTANCE.showAlert(mContext, "是否重新发送该消息？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResendMessage(model);
                }

                dialog.dismiss();
            }
        });
    }

}
