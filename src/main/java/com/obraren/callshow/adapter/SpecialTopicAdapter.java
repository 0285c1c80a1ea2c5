/*
 * Shows one image card per topic classification and loads its background from getBgTopicUrl
 * through the shared ImageLoader. While the image loads, or after a failure, the card shows a
 * color drawable picked by the row's adapter position. Taps on the image are delivered through the
 * adapter's child-click callback.
 */
package com.obraren.callshow.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.ThemeColors;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.ThemeClassificationData;

public class SpecialTopicAdapter extends BaseQuickAdapter<ThemeClassificationData, BaseViewHolder> {

    public SpecialTopicAdapter() {
        super(R.layout.view_specialtopic_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeClassificationData item) {
        int position = helper.getAdapterPosition();

        ImageView backImage = helper.getView(R.id.view_specialtopic_item_image);
        // the row's click listener is a child-click one
        helper.addOnClickListener(R.id.view_specialtopic_item_image);
        // The same drawable serves as both placeholder and error image, so a failed load leaves
        // the position's color in place.
        Drawable colorDrawable = ThemeColors.getDrawable(position);
        DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                .placeholder(colorDrawable)
                .error(colorDrawable)
                .url(item.getBgTopicUrl())
                .build();
        ImageLoader.getInstance().getLoader().load(backImage, options, backImage.getContext());
    }

}
