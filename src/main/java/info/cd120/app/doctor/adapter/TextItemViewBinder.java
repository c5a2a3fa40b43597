/*
 * Binds text chat messages. The content is a single text view whose look is set once, when the
 * holder is created, from the binder's direction; on each bind only its text is replaced with the
 * message body.
 */
package info.cd120.app.doctor.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;

public class TextItemViewBinder extends BaseViewBinder<TextItemViewBinder.TextItem> {

    public TextItemViewBinder(Context ctx, HytDirectionType direction,
                              ChattingListener listener) {
        super(ctx, direction, listener);
    }

    @Override
    protected ItemHolder onCreateItem(LayoutInflater inflater, ViewGroup parent) {
        TextItem item = new TextItem(inflater, parent);

        // Received bubbles get the receive background and black text; sent bubbles keep the
        // layout's background and use white text.
        if (mDirection == HytDirectionType.Receive) {
            item.getView().setBackgroundResource(R.drawable.chat_receive_bg);
            item.tv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            item.tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        return item;
    }

    @Override
    protected void onBindItem(ListViewHolder holder, TextItem textItem, HytMessage item) {
        // Only the body changes on each bind; the colours stay as onCreateItem set them.
        textItem.tv.setText(item.getBody());
    }

    static class TextItem implements ItemHolder {
        private View view;
        private TextView tv;

        public TextItem(LayoutInflater inflater, ViewGroup parent) {
            view = inflater.inflate(R.layout.chatting_text_item, parent, false);
            tv = view.findViewById(R.id.chat_tv);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
