/*
 * Binds sign-in day entries to rows that have an icon and a day label. Each icon takes its
 * resource and its selected state from the entry.
 */
package com.obraren.callshow.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.SignInfo;

import java.util.List;

public class SignAdapter extends BaseQuickAdapter<SignInfo, BaseViewHolder> {

    /**
     * Factory that fixes the layout to mine_sign_item; the public constructor accepts any layout
     * that has iv_icon and tv_day.
     */
    public static SignAdapter create(List<SignInfo> data) {
        return new SignAdapter(R.layout.mine_sign_item, data);
    }

    public SignAdapter(int layoutResId, @Nullable List<SignInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInfo item) {
        ImageView iconView = helper.getView(R.id.iv_icon);
        TextView dayView = helper.getView(R.id.tv_day);
        iconView.setImageResource(item.getIconRes());
        // Selected state is set on every bind, so a recycled icon drops the previous entry's
        // state.
        iconView.setSelected(item.isSelect());
        dayView.setText(item.getDay());
    }

}
