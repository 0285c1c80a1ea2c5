/*
 * Binds reward options to reward_item rows. Each row shows an amount, a coin count, an optional
 * tag and a selected highlight taken from the item.
 */
package com.obraren.callshow.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.RewardData;

import java.util.List;

public class RewardAdapter extends BaseQuickAdapter<RewardData.RewardInfo, BaseViewHolder> {

    public RewardAdapter(@Nullable List<RewardData.RewardInfo> data) {
        super(R.layout.reward_item, data);
    }

    /**
     * An amount of 5 and 500 points render as "5元" and "500 金币".
     */
    @Override
    protected void convert(BaseViewHolder helper, RewardData.RewardInfo item) {
        ((TextView) helper.getView(R.id.tv_amount)).setText(item.getAmount() + "元");
        ((TextView) helper.getView(R.id.tv_point)).setText(item.getPoint() + " 金币");

        TextView tagView = helper.getView(R.id.tv_tag);
        // A tag with signStatus 0 is shown; the same tag with signStatus 1 is hidden.
        if (TextUtils.isEmpty(item.getTag()) || item.getSignStatus() == 1) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(item.getTag());
        }

        // The selected state is reapplied on every bind, so a recycled row does not keep the
        // previous item's highlight.
        helper.getView(R.id.item_reward).setSelected(item.isSelected());
    }

}
