/*
 * Binds each entry of the "mine" page banner into a MineOptionView. Entries with redirect type
 * 1000 to 1003 get a built-in local icon, with title and label taken from the entry. Every other
 * type shows one image picked at random from the entry's picture URLs.
 */
package com.obraren.callshow.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.BannerData;
import com.obraren.callshow.view.MineOptionView;

import java.util.List;
import java.util.Random;

/**
 * 我的界面Banner适配器
 */
public class MineBannerAdapter extends BaseQuickAdapter<BannerData.BannerInfo, BaseViewHolder> {

    public MineBannerAdapter(int layoutResId, @Nullable List<BannerData.BannerInfo> data) {
        super(layoutResId, data);
    }


    public static MineBannerAdapter create(List<BannerData.BannerInfo> data) {
        return new MineBannerAdapter(R.layout.mine_banner, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerData.BannerInfo item) {
        // The redirect type alone chooses the path: the four fixed option types use local icons,
        // and everything else is treated as a normal banner.
        switch (item.getRedirectType()) {
            case 1000:
            case 1001:
            case 1002:
            case 1003:
                bindOptionItem(helper, item);
                break;
            default:
                bindBannerItem(helper, item);
                break;
        }
    }

    /**
     * banner的跳转type 为1000,1001,1002,1003的时候使用本地图标
     * 1000 修复工具 1001 问题排查 1002 反馈中心 1003 设置中心
     */
    private void bindOptionItem(BaseViewHolder helper, BannerData.BannerInfo item) {
        MineOptionView optionView = helper.getView(R.id.option_view);
        switch (item.getRedirectType()) {
            case 1000:
                optionView.setAdImageResource(R.mipmap.ic_mine_fix_tools);
                optionView.setAdText(item.getTitle());
                optionView.setAdTag(item.getLabelText());
                // Only the 1000 entry starts the pulse animation.
                optionView.startPulseAnimation();
                break;
            case 1001:
                optionView.setAdImageResource(R.mipmap.ic_mine_quession);
                optionView.setAdText(item.getTitle());
                optionView.setAdTag(item.getLabelText());
                break;
            case 1002:
                optionView.setAdImageResource(R.mipmap.ic_mine_feedback);
                optionView.setAdText(item.getTitle());
                optionView.setAdTag(item.getLabelText());
                break;
            case 1003:
                optionView.setAdImageResource(R.mipmap.ic_mine_setting);
                optionView.setAdText(item.getTitle());
                optionView.setAdTag(item.getLabelText());
                break;
            // convert sends only types 1000 to 1003 here, so this branch is never reached from it.
            default:
                break;
        }
    }

    /**
     * 普通banner项，从图片列表中随机取一张显示
     */
    private void bindBannerItem(BaseViewHolder helper, BannerData.BannerInfo item) {
        MineOptionView optionView = helper.getView(R.id.option_view);
        optionView.setAdText(item.getTitle());

        List<String> picUrlList = item.getPicUrlList();
        // A null or empty list skips image loading and leaves the image as the view last had it.
        if (picUrlList != null && !picUrlList.isEmpty()) {
            // A new Random is used on each bind, so rebinding the same row can show a different
            // picture. Example: with three URLs the index is 0, 1 or 2.
            int index = new Random().nextInt(picUrlList.size());
            String picUrl = picUrlList.get(index);
            optionView.loadAdImage(picUrl);
        }

        optionView.setAdTag(item.getLabelText());
    }
}
