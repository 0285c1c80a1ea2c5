/*
 * Shows the user's liked themes as images, each with a delete button. setThemes and setData keep
 * the caller's list itself rather than a copy, so deleting a row removes the theme from that same
 * list. Each row loads its image over a colored placeholder. A delete tap removes the theme and
 * toggles its like through ThemeManager, and a row tap opens ThemeDetailsActivity at that row's
 * position. Analytics are reported for both taps.
 */
package com.obraren.callshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.ThemeDetailsActivity;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.VideoActivityData;

import java.util.List;

/**
 * 我的收藏主题适配器
 */
public class MineLikeAdapter extends RecyclerView.Adapter<MineLikeAdapter.LikeViewHolder> {

    private List<ThemeData> themes;
    private Context context;

    public MineLikeAdapter(Context context) {
        this.context = context;
    }

    public void setThemes(List<ThemeData> themes) {
        // Stores the list reference as given, so later changes by the caller show up after the
        // next notify.
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setData(List<ThemeData> themes) {
        setThemes(themes);
    }

    @NonNull
    @Override
    public LikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_like_item, parent, false);
        return new LikeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LikeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Cycled by position, so neighboring rows get different placeholder colors.
     */
    private static final int[] placeholderColors = {
            0XFFECB3FF, 0XFFFFDE8C, 0XFFA4E3EA, 0XFFFFB2EA, 0XFFFFADBB, 0XFF98CEFE
    };

    public void bindItem(@NonNull LikeViewHolder holder, int pos) {

        ThemeData data = themes.get(pos);

        //按位置取占位底色
        ColorDrawable colorDrawable = new ColorDrawable(placeholderColors[pos % placeholderColors.length]);

        DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder().url(data.getImageUrl()).placeholder(colorDrawable).build();
        // The loader is given the application context rather than the activity.
        ImageLoader.getInstance().getLoader().load(holder.themeImage, options, context.getApplicationContext());

        //删除我喜欢的主题
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // pos was captured at bind time. notifyDataSetChanged rebinds every row, so each
                // listener is replaced with the updated positions.
                themes.remove(pos);
                notifyDataSetChanged();

                // Toggles the like state stored for this theme's id, after the row is removed
                // locally.
                ThemeManager.toggleLikeById(data.getId());

                //删除，埋点
                AnalyticsTracker.trackAppClick("我喜欢的", "删除", "");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //启动详情页
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context. The row position is passed along with the "mine_like" source.
                ThemeDetailsActivity.startFromActivity((Activity) context, new VideoActivityData("mine_like", "收藏"), pos);

                //跳转主题详情，埋点
                AnalyticsTracker.trackAppClick("我喜欢的", "视频素材", "");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before the first setThemes the list is null, which gives zero rows.
        return themes == null ? 0 : themes.size();
    }


    static class LikeViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        ImageView themeImage;
        ImageView deleteButton;

        public LikeViewHolder(@NonNull View itemView) {
            super(itemView);

            // The whole item view is the target of the row click.
            rootView = itemView;

            themeImage = itemView.findViewById(R.id.iv_theme);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
