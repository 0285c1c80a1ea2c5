/*
 * Asks the user to confirm spending coins on a reward and then performs the exchange. newInstance
 * stores the reward detail id and the coin amount in the arguments and attaches a callback, and
 * initView shows the cost and binds confirm and cancel. The first confirm posts an exchange
 * request carrying the id. handleExchangeResult turns the response into its data, shows a toast,
 * tells the callback about success or failure, opens the coin record on success and dismisses in
 * both cases.
 */
package com.obraren.callshow.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ToastUtils;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Function;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseDialog;
import com.obraren.callshow.bean.ExchangeData;
import com.obraren.callshow.util.RequestUtil;

import java.util.Map;

public class RewardDialog extends BaseDialog {

    /**
     * Each dialog's own callback, set by newInstance; it goes with the dialog.
     */
    private RewardCallback callback;

    // set by the first confirm tap, so a second tap sends no second exchange
    private boolean exchanging;

    /**
     * handleExchangeResult calls at most one of these per response, always before the dialog
     * dismisses.
     */
    public interface RewardCallback{

        void onSuccess();

        void onFailure();
    }
    public RewardDialog(FragmentActivity context) {
        super(context);
    }

    /**
     * Arguments go in the Bundle so the id and amount live through fragment re-creation; the
     * callback does not, since it is not in the Bundle.
     */
    public static RewardDialog newInstance(FragmentActivity context, String rewardDetailId, int amount, RewardCallback rewardCallback){
        RewardDialog rewardDialog = new RewardDialog(context);
        rewardDialog.callback = rewardCallback;
        Bundle bundle = new Bundle();
        bundle.putString("id",rewardDetailId);
        bundle.putInt("point", amount);
        rewardDialog.setArguments(bundle);
        return rewardDialog;
    }

    @Override
    public void onClick(int id) {

        switch (id) {

            case R.id.btn_cancel:
                AnalyticsTracker.trackDialogClick("我的", 7, "取消");
                dismiss();
                break;

            case R.id.btn_sure:
                // The click is tracked on every tap, even when an exchange is already under way
                // and the tap sends nothing.
                AnalyticsTracker.trackDialogClick("我的", 7, "确定");
                if (!exchanging) {
                    exchanging = true;
                    requestExchange();
                }
                break;

            default:
                break;
        }
    }

    private void requestExchange(){
        // The id comes from the arguments set in newInstance; a dialog built only with the
        // constructor has no arguments here.
        String id = getArguments().getString("id");
        // The lambda adds the id to the request parameter map, and the response is handed to
        // handleExchangeResult.
        RequestUtil.postRequest("/callshow-account/api/redEnvelope/exchange", ExchangeData.class, map -> putRewardDetailId(id, map), this::handleExchangeResult);
    }

    private static void putRewardDetailId(String id, Map paramMap) {
        paramMap.put("rewardDetailId", id);
    }

    private void handleExchangeResult(Optional result) {
        // An empty result and a response whose getData is null both end as null, so both take the
        // failure branch.
        ExchangeData.Data data = (ExchangeData.Data) result.map((Function<ExchangeData, ExchangeData.Data>) ExchangeData::getData)
                .orElse(null);
        if (data == null) {
            ToastUtils.showShort("兑换失败，请稍后重试");
            if (callback!=null){
                callback.onFailure();
            }
        } else {
            if (callback!=null){
                callback.onSuccess();
            }
            ToastUtils.showShort("兑换成功");
            // The record page is opened with the exchange record id from the response data.
            JumpUtils.openCoinRecord(getActivity(), data.getExchangeRecordId());
        }
        // The dialog closes after either outcome.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void initView(View view) {
        TextView title = findView(R.id.tv_title);
        // For an amount of 500 the title reads "需消耗500金币".
        title.setText("需消耗" + getArguments().getInt("point") + "金币");

        bindClickListener(R.id.btn_sure);
        bindClickListener(R.id.btn_cancel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reward;
    }
}
