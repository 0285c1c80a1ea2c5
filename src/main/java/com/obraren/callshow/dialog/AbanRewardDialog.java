/*
 * Shows a reward prompt in one of two forms, chosen by the type argument: 0 for running short of
 * coins, 1 for the sign-in streak. newInstance stores the type, and initView fills in the text for
 * it and binds the two buttons. onClick reads the type again to tag its tracking events 6 or 11,
 * and either button dismisses the dialog.
 */
package com.obraren.callshow.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseDialog;

public class AbanRewardDialog extends BaseDialog {
    public AbanRewardDialog(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Use this instead of the constructor, because initView and onClick read the type from the
     * arguments.
     */
    public static AbanRewardDialog newInstance(FragmentActivity providerActivity, int type) {

        AbanRewardDialog dialog = new AbanRewardDialog(providerActivity);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_aban_reward;
    }

    @Override
    public void onClick(int viewId) {
        Bundle bundle = getArguments();
        // With no arguments, or no type key, type stays 0 and clicks are tracked as the
        // coin-shortage form.
        int type=0;
        if (bundle!=null){
            type = bundle.getInt("type");
        }

        if (viewId == R.id.iv_close) {
            // Only type 1 is tracked under 11; every other value, 0 included, goes under 6.
            if (type==1){
                AnalyticsTracker.trackDialogClick("我的", 11, "关闭");
            }else {
                AnalyticsTracker.trackDialogClick("我的", 6, "关闭");
            }

            dismiss();

        } else if (viewId == R.id.btn_sure) {

            if (type==1){
                AnalyticsTracker.trackDialogClick("我的", 11, "去签到");
            }else {
                AnalyticsTracker.trackDialogClick("我的", 6, "更多赚钱任务");
            }
            // Both types route to JumpUtils.openMainTab with 4 regardless of the title shown.
            JumpUtils.openMainTab(4,getActivity());
            dismiss();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        // Without arguments, setupContent is skipped and the layout's own text stays.
        if (bundle != null) {
            int type = bundle.getInt("type");
            setupContent(type);
        }
        bindClickListener(R.id.iv_close);
        bindClickListener(R.id.btn_sure);

    }

    private void setupContent(int type) {
        TextView tv_title = findView(R.id.tv_title);
        TextView tv_des = findView(R.id.tv_des);
        TextView tv_guide = findView(R.id.tv_guide);
        TextView btn_sure = findView(R.id.btn_sure);
        // Other type values match no case and leave the layout text as it is; type 1 also recolors
        // the description.
        switch (type) {
            case 0:
                tv_title.setText("金币不足");
                tv_des.setText("可做任务领取更多金币哦！");
                btn_sure.setText("立即前往");
                tv_guide.setVisibility(View.GONE);
                break;
            case 1:
                tv_title.setText("完成连续签到2天");
                tv_des.setTextColor(Color.parseColor("#791DF4"));
                tv_des.setText("1元红包到手");
                tv_guide.setVisibility(View.GONE);
                btn_sure.setText("去签到");
                break;

        }

    }
}
