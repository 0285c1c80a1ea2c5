package com.obraren.callshow.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bytedance.bdtracker.cto;
import com.bytedance.bdtracker.ctp;
import com.bytedance.bdtracker.cup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.ThemeClassificationData;

/**
 * Topic banners whose placeholder and error drawable are chosen from the row position while the
 * background URL loads.
 */
public class SpecialTopicAdapter extends BaseQuickAdapter<ThemeClassificationData, BaseViewHolder> {

    public SpecialTopicAdapter() {
        super(R.layout.view_specialtopic_item);
    }

    @Override
    protected void a(BaseViewHolder helper, ThemeClassificationData item) {
        // The adapter position picks the placeholder, so the same row gets the same drawable on
        // every rebind.
        int position = helper.getAdapterPosition();

        ImageView backImage = (ImageView) helper.b(R.id.view_specialtopic_item_image);
        Drawable colorDrawable = cup.b(position);
        ctp options = new ctp.a_2()
                .a(colorDrawable)
                .b(colorDrawable)
                .a(item.getBgTopicUrl())
                .a();
        cto.a().b().a(backImage, options, backImage.getContext());
    }

}
