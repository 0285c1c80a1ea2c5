package com.obraren.callshow.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bytedance.bdtracker.ImageLoader;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.BannerData;

import java.util.List;

/**
 * A page of the mine tab's banner (R.layout.item_ad_banner): shows the entry's first picture, the
 * one MineFragment checks before following the entry's redirect. An entry without a picture, such
 * as the page MineFragment seeds before the banner data arrives, shows a plain placeholder colour.
 */
public class AdBannerHolderView extends Holder<BannerData.BannerInfo> {
    // No initializer: Holder's constructor calls initView before this class's fields are set up,
    // and an initializer would then clear what initView stored.
    private ImageView bannerView;

    public AdBannerHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        // If iv_ad_banner is missing this stores null, and updateUI then fails on it.
        bannerView = itemView.findViewById(R.id.iv_ad_banner);
    }

    @Override
    public void updateUI(BannerData.BannerInfo data) {
        // data must not be null; only its picture list may be.
        List<String> picUrlList = data.getPicUrlList();
        // Only the first picture is shown, and a null or empty list gives a null url.
        String url = picUrlList == null || picUrlList.isEmpty() ? null : picUrlList.get(0);
        Context context = bannerView.getContext();
        // A null or empty url fails at once, which shows the placeholder as the error image.
        ImageLoader.loadImage(context, bannerView, url, ContextCompat.getColor(context, R.color.ad_banner_placeholder));
    }
}
