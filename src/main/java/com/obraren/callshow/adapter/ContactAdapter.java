/*
 * Binds ContactInfo rows in one of two layouts, chosen by mode. The modify layout shows each
 * contact's theme and a button that reports the click, opens a main tab and finishes the owning
 * activity. The select layout flips each row's selected flag when tapped. In both styles a row tap
 * is passed, with its adapter position, to the OnContactSelectListener if one is set. Only
 * newInstance sets mode and activityRef, and the modify style needs both, so it should be used
 * rather than the bare constructor.
 */
package com.obraren.callshow.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.ContactInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 联系人列表Adapter,用于选取联系人
 */
public class ContactAdapter extends BaseQuickAdapter<ContactInfo, BaseViewHolder> {

    /**
     * Optional callback. Every call site checks it for null, so leaving it unset only stops the
     * notifications.
     */
    private OnContactSelectListener listener;

    /**
     * The activity this adapter's list belongs to. It is held weakly so the adapter does not keep a
     * finished activity in memory.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Stores mode and activity in the new adapter, so each list keeps its own row style and the
     * modify button finishes the activity that owns it.
     */
    public static ContactAdapter newInstance(List<ContactInfo> contactsList, int mode, Activity activity) {
        ContactAdapter adapter;
        // Example: mode 1 picks contact_modify_item, while 0, 2 or any other value picks
        // contact_select_item. convert later branches on the same value, so the layout and the
        // binding stay matched.
        if (mode == 1) {
            adapter = new ContactAdapter(R.layout.contact_modify_item, contactsList);
        } else {
            adapter = new ContactAdapter(R.layout.contact_select_item, contactsList);
        }
        adapter.activityRef = new WeakReference<Activity>(activity);
        adapter.mode = mode;
        return adapter;
    }

    // 1 为修改主题样式，其余为选择样式
    private int mode;

    /**
     * Does not set mode, so rows bind in the select style unless newInstance set it.
     */
    public ContactAdapter(int layoutResId, @Nullable List<ContactInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactInfo item) {
        // The branch must agree with the layout chosen in newInstance, because each bind method
        // looks up views that exist only in its own layout, such as iv_select or btn_modify.
        if (mode == 1) {
            bindModifyItem(helper, item);
        } else {
            bindSelectItem(helper, item);
        }
    }

    private void bindSelectItem(BaseViewHolder helper, ContactInfo item) {

        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvPhone = helper.getView(R.id.tv_phone_number);
        TextView tvState = helper.getView(R.id.tv_state);
        ImageView ivSelect = helper.getView(R.id.iv_select);

        tvName.setText(item.getName());
        tvPhone.setText(item.getPhoneNum());
        // A state of 1 shows the contact's theme name; any other state shows the not-set string.
        tvState.setText(item.getState() == 1 ? item.getTheme() : mContext.getString(R.string.contact_theme_no_set));
        ivSelect.setSelected(item.isSelect());

        // The listener is replaced on every bind because rows are recycled, so it always acts on
        // the item now shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The flag is flipped on the item before the listener runs, so the listener sees
                // the new value. notifyDataSetChanged then rebinds every row, so the select icon
                // shows it.
                boolean select = item.isSelect();
                item.setSelect(!select);
                if (listener != null) {
                    listener.onContactSelect(helper.getAdapterPosition(), item);
                }
                ContactAdapter.this.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private void bindModifyItem(BaseViewHolder helper, ContactInfo item) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvPhone = helper.getView(R.id.tv_phone_number);
        TextView tvState = helper.getView(R.id.tv_state);
        TextView tvModify = helper.getView(R.id.btn_modify);

        tvName.setText(item.getName());
        tvPhone.setText(item.getPhoneNum());
        tvState.setText(item.getState() == 1 ? item.getTheme() : mContext.getString(R.string.contact_theme_no_set));
        // The button text is "修改" when a theme is set and "设置" otherwise. onModifyClick reports
        // this same text to analytics.
        tvModify.setText(item.getState() == 1 ? "修改" : "设置");

        // Both lambdas capture this row's views and item, and they are reassigned on each bind for
        // the same recycling reason.
        tvModify.setOnClickListener(view -> onModifyClick(tvModify, view));
        helper.itemView.setOnClickListener(view -> onItemClick(helper, item, view));
    }

    /**
     * 上报点击后关闭所在页面。
     */
    private void onModifyClick(TextView tvModify, View view) {
        //埋点：点击编辑
        AnalyticsTracker.trackAppClick("我的主题", tvModify.getText().toString(), "联系人");
        JumpUtils.openMainTab(7, mContext);
        // If the weak reference has been cleared, only the tab is opened and nothing is finished.
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Unlike the select style, a tap here leaves the item's selected flag unchanged and only
     * notifies the listener.
     */
    private void onItemClick(BaseViewHolder helper, ContactInfo item, View view) {
        if (listener != null) {
            listener.onContactSelect(helper.getAdapterPosition(), item);
        }
    }

    public void setOnContactSelectListener(OnContactSelectListener listener) {
        this.listener = listener;
    }

    public interface OnContactSelectListener {
        void onContactSelect(int position, ContactInfo contactInfo);
    }
}
