/*
 * Shows a medical record as a card in a list and opens its details when tapped. The card shows the
 * record's creation time, name, description and question. A tap launches the React Native route
 * "/my/notice/details" with the admission id and, when it is set, the service type.
 */
package info.cd120.app.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.data.MedicalRecord;
import info.cd120.app.doctor.lib_module.utils.DateUtils;
import info.cd120.app.doctor.lib_module.utils.SentryManager;
import info.cd120.app.doctor.rn.ReactNativeActivity;

import me.drakeet.multitype.ItemViewBinder;

public class CaseViewBinder extends ItemViewBinder<MedicalRecord, CaseViewBinder.CaseHolder> {

    /**
     * Taken from the inflater in onCreateViewHolder, so it is null until the first holder is
     * created; the click handler uses it to launch the details screen.
     */
    private Context mCtx;

    /**
     * Set through setServType; if it is null or empty when a card is tapped, the details screen
     * opens without it and the gap is reported.
     */
    private String servType;

    public void setServType(String servType) {
        this.servType = servType;
    }

    @NonNull
    @Override
    protected CaseHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                                            @NonNull ViewGroup viewGroup) {
        mCtx = layoutInflater.getContext();
        return new CaseHolder(layoutInflater.inflate(R.layout.case_layout, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CaseHolder holder, @NonNull final MedicalRecord item) {
        holder.time.setText(DateUtils.getDefDateString(item.getCreateTime()));
        holder.title.setText(item.getName());
        // The tags line also shows the record name, so it holds the same text as the title.
        holder.tags.setText(item.getName());
        holder.desc.setText(item.getDescription());
        holder.help.setText(item.getQuestion());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("admId", item.getAdmissionId());
                // servType is read when the card is tapped, not when it is bound, so a later
                // setServType also applies to rows that are already shown.
                if (servType != null && !servType.isEmpty()) {
                    bundle.putString("servType", servType);
                } else {
                    // Reports the missing service type to Sentry but still launches the screen.
                    SentryManager.INSTANCE.capture(("病历消息servType数据异常"));
                }
                ReactNativeActivity.launch(mCtx, "/my/notice/details", bundle);
            }
        });
    }

    /**
     * Caches the card's text views; their ids are resolved through the generated R classes of
     * several packages.
     */
    public static class CaseHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        TextView status;
        TextView tags;
        TextView desc;
        TextView help;

        @SuppressLint("WrongViewCast")
        public CaseHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(com.rnfs.R.id.title);
            this.status = itemView.findViewById(R.id.status);
            this.tags = itemView.findViewById(R.id.tags);
            this.desc = itemView.findViewById(info.cd120.app.doctor.lib_module.R.id.desc);
            this.help = itemView.findViewById(R.id.help);
            this.time = itemView.findViewById(com.rnfs.R.id.time);
        }
    }

}
