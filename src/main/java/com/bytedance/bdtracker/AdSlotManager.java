package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obraren.callshow.bean.BannerData;

import java.util.List;

/**
 * Ad slots and the ads that redirects open. A slot's ad comes from the server's banner config for
 * that slot (see {@link SlotConfigStore}): its first entry gives the ad id (the redirect id) and the scene
 * name reported with it (the entry's title).
 */
public class AdSlotManager {

    /**
     * Built eagerly; it keeps no state, every call reads the slot config anew.
     */
    private static final AdSlotManager instance = new AdSlotManager();

    public static AdSlotManager getInstance() {
        return instance;
    }

    /**
     * The ad id of a slot, or null when the slot has no ad configured.
     */
    public String getAdId(String slot) {
        BannerData.BannerInfo info = getSlotInfo(slot);
        // An entry without a redirect gives no ad id, even though its title still gives a scene
        // name.
        if (info == null || info.getRedirectDto() == null) {
            return null;
        }
        return info.getRedirectDto().getRedirectId();
    }

    /**
     * The scene name reported with a slot's ad, or null when the slot has no ad configured.
     */
    public String getSceneId(String slot) {
        BannerData.BannerInfo info = getSlotInfo(slot);
        // Depends only on the entry, so it can be non-null while getAdId returns null.
        return info == null ? null : info.getTitle();
    }

    /**
     * Loads the ad adId and shows it on its own over the activity as soon as it has loaded.
     */
    public void showDialog(String adId, Activity activity) {
        load(activity, adId, null);
    }

    /**
     * Loads the ad adId and shows it inside view (which must be a view group to hold it) as soon
     * as it has loaded.
     */
    public void showOnView(Context context, View view, String adId) {
        // A non-activity context hands the controller a null activity.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // A view that is not a view group leaves the container without a parent, as showDialog
        // does.
        load(activity, adId, view instanceof ViewGroup ? (ViewGroup) view : null);
    }

    private BannerData.BannerInfo getSlotInfo(String slot) {
        List<BannerData.BannerInfo> list = SlotConfigStore.getInstance().getBanners(slot);
        // Only the first entry counts; a null or empty list means the slot has no ad.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The controller is released once the ad has failed, could not be shown or was closed.
     */
    private void load(Activity activity, String adId, ViewGroup parent) {
        AdContainer container = new AdContainer();
        container.setContainer(parent);
        // A new controller for every call; nothing is kept here, so two calls load two separate
        // ads.
        final AdController controller = new AdController(activity, adId, container);
        controller.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it loads, with no check that the screen is still there.
                controller.show();
            }

            @Override
            public void onAdFailed(String msg) {
                controller.destroy();
            }

            @Override
            public void onAdShowFailed() {
                controller.destroy();
            }

            @Override
            public void onAdClosed() {
                controller.destroy();
            }
        });
        // The listener is set before load() so that a result reported during load is heard too.
        controller.load();
    }
}
