/*
 * Shows one selectable row per phone account handle, such as each SIM that can place a call. The
 * constructor fetches the TelecomManager once. Each bind looks up that handle's PhoneAccount for
 * its label and asks RingtoneHelper for the slot index shown as the row's number. A row tap hands
 * the row position to the optional PhoneSelectListener and then reports the click to the Sensors
 * Data tracker.
 */
package com.obraren.callshow.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.RingtoneHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;

import java.util.List;

public class PhoneSelectAdapter extends RecyclerView.Adapter<PhoneSelectAdapter.PhoneViewHolder> {

    private Context context;
    /**
     * The caller's list is not copied, and its order defines the row positions; a null list yields
     * zero rows.
     */
    private List<PhoneAccountHandle> phoneHandles;
    /**
     * Fetched once in the constructor and used on every bind to turn a handle into its
     * PhoneAccount.
     */
    private TelecomManager telecomManager;
    private PhoneSelectListener listener;

    /**
     * TelecomManager exists only from API level 21, which matches this constructor's TargetApi.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhoneSelectAdapter(List<PhoneAccountHandle> phoneHandles, Context context) {
        this.phoneHandles = phoneHandles;
        this.context = context;
        telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    public void setListener(PhoneSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PhoneViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.phone_select_item, viewGroup, false);
        return new PhoneViewHolder(view);
    }

    /**
     * getPhoneAccount needs API level 23, hence the M target on this method.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull PhoneViewHolder viewHolder, int position) {
        PhoneAccountHandle phoneHandle = phoneHandles.get(position);
        PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneHandle);
        // The shown number is the value from RingtoneHelper.getSimSlotIndexByIccId plus one, so an index of 0 is displayed as "1".
        int simIndex = RingtoneHelper.getSimSlotIndexByIccId(phoneHandle.getId(), context);
        viewHolder.idView.setText(String.valueOf(simIndex + 1));
        viewHolder.typeView.setText(phoneAccount.getLabel());

        // The listener captures the position this row was bound with; a later rebind of the row
        // replaces it with a new listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (null != listener) {
                    listener.onPhoneSelected(position);
                }
                // Tracking runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return phoneHandles != null ? phoneHandles.size() : 0;
    }

    public static class PhoneViewHolder extends RecyclerView.ViewHolder {

        TextView idView;
        TextView typeView;
        /**
         * Same view as the inherited public itemView field, which this field shadows.
         */
        View itemView;

        public PhoneViewHolder(@NonNull View itemView) {
            super(itemView);
            idView = itemView.findViewById(R.id.tv_phone_id);
            typeView = itemView.findViewById(R.id.tv_phone_type);
            this.itemView = itemView;
        }
    }

    public interface PhoneSelectListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the list given to the
         * constructor.
         */
        void onPhoneSelected(int position);
    }

}
