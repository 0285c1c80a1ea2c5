/*
 * Stores themes in an ObjectBox box and applies them either as the current call theme or per
 * contact. applyTheme and applyThemeToContacts fetch the media through RequestUtil. For video
 * themes the download callback splits the combined file into video and optional ringtone audio,
 * then updates the box. Each outcome reaches the BooleanConsumer through AppExecutors.post. Path
 * helpers place images and combined videos in app caches, and split video and audio in folders
 * under the external Downloads directory. Like handling keeps only liked themes, or the current
 * theme, in the box.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.AsyncTask;

import com.annimon.stream.Optional;
import com.annimon.stream.function.BooleanConsumer;
import com.blankj.utilcode.util.PathUtils;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.base.bean.ThemeData_;
import com.obraren.callshow.bean.AddLikeOrUseCountData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.util.RequestUtil;

import io.objectbox.Box;

import java.io.File;
import java.util.List;

public class ThemeManager {

    /**
     * Set by initBox. Every query except hasThemes dereferences it, so initBox must run first.
     */
    private static Box<ThemeData> themeBox;

    public static void initBox() {
        themeBox = BoxStoreHolder.getBoxStore().boxFor(ThemeData.class);
    }

    public static boolean hasThemes() {
        // Returns false before initBox instead of touching the box.
        return themeBox != null && themeBox.query().equal(ThemeData_.isTheme, true).build().count() > 0L;
    }

    public static ThemeData getCurrentTheme() {
        // Returns null when no stored theme is flagged as current.
        return themeBox.query().equal(ThemeData_.isCurrentTheme, true).build().findFirst();
    }

    public static ThemeData findByPhoneNumber(String phone) {
        return themeBox.query().equal(ThemeData_.phoneNumber, phone).build().findFirst();
    }

    /**
     * A null context or theme returns without ever calling res. Video themes are copied or
     * downloaded to the combined file in the external cache; other themes are downloaded to the
     * image path in the internal cache.
     */
    public static void applyTheme(Context context, ThemeData theme, boolean setRing, BooleanConsumer res) {
        if (context == null || theme == null) {
            return;
        }
        if (theme.isVideo()) {
            RequestUtil.copyOrDownloadFile(theme.getVideoUrl(), getCurrentVideoWithAudioPath(), file -> onVideoWithAudioDownloaded(res, context, theme, setRing, file));
        } else {
            RequestUtil.downloadFile(theme.getVideoUrl(), getCurrentImagePath(), file -> onVideoOnlyDownloaded(res, theme, file));
        }
    }

    /**
     * A null file means the fetch failed. Otherwise the old outputs are deleted and the combined
     * file is split. On success the ringtone and its saved name are set when setRing is true. Rows
     * flagged as current are then deleted before this theme is flagged and saved, so no earlier
     * row keeps the current flag.
     */
    private static void onVideoWithAudioDownloaded(BooleanConsumer res, Context context, ThemeData theme, boolean setRing, File videoWithAudioFile) {
        if (videoWithAudioFile == null) {
            AppExecutors.post(() -> notifyDownloadFailed(res));
            return;
        }
        // The audio name is the app name, a hyphen and the theme title; for example, an app named
        // Show and a title Rain give Show-Rain.mp3. This call also records the path in SpHelper.
        String audio = getCurrentAudioPath(AppInfoUtil.getAppName(context, context.getPackageName()) + "-" + theme.getDisplayTitle());
        String video = getCurrentVideoPath();

        FileHelper.deleteFile(audio);
        FileHelper.deleteFile(video);

        String videoWithAudio = getCurrentVideoWithAudioPath();
        // Passing null for the audio skips writing it when no ringtone is wanted, and a false
        // result from the split reports failure through res.
        boolean success = RingFileChecker.splitAudioVideo(videoWithAudio, setRing ? audio : null, video);
        if (!success) {
            AppExecutors.post(() -> notifyValidationFailed(res));
            return;
        }
        if (setRing) {
            RingtoneHelper.setRingtoneFromFile(context, audio);
            theme.setRingtone(audio);
            SpHelper.putString("currentRingName", theme.getDisplayTitle());
        }
        themeBox.query().equal(ThemeData_.isCurrentTheme, true).build().remove();
        theme.setCurrentTheme(true);
        theme.setTheme(true);
        theme.setVideoDownloadSuccess(true);
        saveTheme(theme);
        AppExecutors.post(() -> notifySuccess(res));
    }

    private static void notifyDownloadFailed(BooleanConsumer res) {
        if (res != null) {
            res.accept(false);
        }
    }

    private static void notifyValidationFailed(BooleanConsumer res) {
        if (res != null) {
            res.accept(false);
        }
    }

    private static void notifySuccess(BooleanConsumer res) {
        if (res != null) {
            res.accept(true);
        }
    }

    /**
     * Image themes only need the file to be present; the rest mirrors the video path without
     * ringtone work.
     */
    private static void onVideoOnlyDownloaded(BooleanConsumer res, ThemeData theme, File file) {
        if (file == null) {
            AppExecutors.post(() -> notifyVideoOnlyFailed(res));
            return;
        }

        themeBox.query().equal(ThemeData_.isCurrentTheme, true).build().remove();
        theme.setCurrentTheme(true);
        theme.setTheme(true);
        theme.setImageDownloadSuccess(true);
        saveTheme(theme);
        AppExecutors.post(() -> notifyVideoOnlySuccess(res));
    }

    private static void notifyVideoOnlyFailed(BooleanConsumer res) {
        if (res != null) {
            res.accept(false);
        }
    }

    private static void notifyVideoOnlySuccess(BooleanConsumer res) {
        if (res != null) {
            res.accept(true);
        }
    }

    /**
     * The shared media is fetched once to paths keyed by the theme id, and each contact then gets
     * its own stored copy of the theme.
     */
    public static void applyThemeToContacts(Context context, ThemeData theme, boolean setRing, List<ContactInfo> contacts, BooleanConsumer res) {
        if (theme.isVideo()) {
            RequestUtil.copyOrDownloadFile(theme.getVideoUrl(), getContactVideoWithAudioPath(theme.getId()), file -> onContactVideoWithAudioDownloaded(res, context, theme, contacts, setRing, file));
        } else {
            RequestUtil.downloadFile(theme.getVideoUrl(), getContactImagePath(theme.getId()), file -> onContactVideoOnlyDownloaded(res, contacts, theme, file));
        }
    }

    private static void onContactVideoWithAudioDownloaded(BooleanConsumer res, Context context, ThemeData theme, List<ContactInfo> contacts, boolean setRing, File videoWithAudioFile) {
        if (videoWithAudioFile == null) {
            AppExecutors.post(() -> notifyContactDownloadFailed(res));
            return;
        }

        String audio = getContactAudioPath(AppInfoUtil.getAppName(context, context.getPackageName()) + "-" + theme.getDisplayTitle());
        String video = getContactVideoPath(theme.getId());
        FileHelper.deleteFile(audio);
        FileHelper.deleteFile(video);

        String videoWithAudio = getContactVideoWithAudioPath(theme.getId());
        boolean success = RingFileChecker.splitAudioVideo(videoWithAudio, setRing ? audio : null, video);
        if (!success) {
            AppExecutors.post(() -> notifyContactValidationFailed(res));
            return;
        }

        for (ContactInfo contact : contacts) {
            // Each contact gets a deep copy with entity id 0, so put inserts a new row that is not
            // current and is keyed by the contact's number. Any earlier row for that number is
            // deleted first, leaving one theme row per number.
            ThemeData newTheme = ObjectCopier.deepCopy(theme);
            newTheme.setEntityId(0);
            newTheme.setCurrentTheme(false);
            newTheme.setPhoneNumber(contact.getPhoneNum());
            newTheme.setVideoDownloadSuccess(true);
            if (setRing) {
                // A failed contact ringtone only shows a toast; the copy still records the audio
                // path and saving continues.
                if (!RingtoneHelper.setContactRingtone(contact.getContactId(), audio, context)) {
                    AppExecutors.post(() -> showSetRingFailedToast());
                }
                newTheme.setRingtone(audio);
                SpHelper.putString("currentRingName", theme.getDisplayTitle());
            }
            themeBox.query().equal(ThemeData_.phoneNumber, newTheme.getPhoneNumber()).build().remove();
            newTheme.setTheme(true);
            saveTheme(newTheme);
        }
        AppExecutors.post(() -> notifyContactSuccess(res));
    }

    private static void notifyContactDownloadFailed(BooleanConsumer res) {
        if (res != null) {
            res.accept(false);
        }
    }

    private static void notifyContactValidationFailed(BooleanConsumer res) {
        res.accept(false);
    }

    private static void showSetRingFailedToast() {
        ToastUtils.showLong("\u94c3\u58f0\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e");
    }

    private static void notifyContactSuccess(BooleanConsumer res) {
        res.accept(true);
    }

    private static void onContactVideoOnlyDownloaded(BooleanConsumer res, List<ContactInfo> contacts, ThemeData theme, File file) {
        if (file == null) {
            AppExecutors.post(() -> notifyContactOnlyFailed(res));
            return;
        }

        for (ContactInfo contact : contacts) {
            ThemeData newTheme = ObjectCopier.deepCopy(theme);
            newTheme.setEntityId(0);
            newTheme.setCurrentTheme(false);
            newTheme.setPhoneNumber(contact.getPhoneNum());
            newTheme.setImageDownloadSuccess(true);
            themeBox.query().equal(ThemeData_.phoneNumber, newTheme.getPhoneNumber()).build().remove();
            newTheme.setTheme(true);
            saveTheme(newTheme);
        }
        AppExecutors.post(() -> notifyContactOnlySuccess(res));
    }

    private static void notifyContactOnlyFailed(BooleanConsumer res) {
        res.accept(false);
    }

    private static void notifyContactOnlySuccess(BooleanConsumer res) {
        res.accept(true);
    }

    public static void saveTheme(ThemeData theme) {
        themeBox.put(theme);
    }

    /**
     * The current theme's image goes to the internal cache and contact images are keyed by theme
     * id, following the same scheme as the other path helpers.
     */
    public static String getCurrentImagePath() {
        return PathUtils.getInternalAppCachePath() + File.separator + "CurrentSettingThemeImage.png";
    }

    public static String getContactImagePath(String id) {
        return PathUtils.getInternalAppCachePath() + File.separator + "ContactThemeImage_" + id + ".png";
    }

    public static String getCurrentVideoWithAudioPath() {
        return PathUtils.getExternalAppCachePath() + File.separator + "CurrentSettingThemeVideoWithAudio.mp4";
    }

    public static String getContactVideoWithAudioPath(String id) {
        return PathUtils.getExternalAppCachePath() + File.separator + "ContactThemeVideoWithAudio_" + id + ".mp4";
    }

    public static String getCurrentVideoPath() {
        return getVideoDir() + File.separator + "CurrentSettingThemeVideo.mp4";
    }

    public static String getContactVideoPath(String id) {
        return getVideoDir() + File.separator + "ContactThemeVideo_" + id + ".mp4";
    }

    /**
     * Each call also stores the returned path in SpHelper under CurrentSettingThemeAudioPath.
     */
    public static String getCurrentAudioPath(String ringName) {
        String ret = getAudioDir() + File.separator + ringName + ".mp3";
        SpHelper.putString("CurrentSettingThemeAudioPath", ret);
        return ret;
    }

    public static String getContactAudioPath(String ringName) {
        return getAudioDir() + File.separator + ringName + ".mp3";
    }

    private static String getAudioDir() {
        String dirString = PathUtils.getExternalDownloadsPath() + File.separator + "callshowaudio";
        // mkdirs runs on every lookup, so the directory exists before a path inside it is
        // returned.
        new File(dirString).mkdirs();
        return dirString;
    }

    private static String getVideoDir() {
        String dirString = PathUtils.getExternalDownloadsPath() + File.separator + ".callshowvideo";
        new File(dirString).mkdirs();
        return dirString;
    }

    public static String getRingDir() {
        String dirString = PathUtils.getExternalDownloadsPath() + File.separator + "ring";
        File dirFile = new File(dirString);
        if (!dirFile.isDirectory() || !dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    public static List<ThemeData> getLikedThemes() {
        return themeBox.query().equal(ThemeData_.isLike, true).build().find();
    }

    public static void toggleLikeById(String id) {
        // A liked current theme stays stored with its like cleared; any other matching theme row
        // is deleted.
        ThemeData theme = themeBox.query().equal(ThemeData_.id, id).build().findFirst();
        if (theme.isCurrentTheme()) {
            theme.setLike(false);
            themeBox.put(theme);
        } else {
            themeBox.remove(theme);
        }
    }

    public static void saveThemeAsync(final ThemeData theme) {
        // Runs on AsyncTask's shared thread pool, so the caller returns before the write happens.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> saveThemeSync(theme));
    }

    private static void saveThemeSync(ThemeData theme) {
        // Reuses the entity id of the first stored row with the same theme id, so put updates that
        // row instead of adding another; unliked themes are removed rather than saved.
        List<ThemeData> themes = themeBox.find(ThemeData_.id, theme.getId());
        if (themes != null && !themes.isEmpty()) {
            theme.setEntityId(themes.get(0).getEntityId());
        }
        if (theme.isLike()) {
            themeBox.put(theme);
        } else {
            themeBox.remove(theme);
        }
    }

    public static void toggleLike(ThemeData theme) {
        // Flips the like state and moves the count by one; for example, an unliked theme with 10
        // likes becomes liked with 11. Advertisement entries stop here, changed only in memory.
        // Other themes are saved or removed asynchronously and posted to the server with
        // actionType 1.
        theme.setLike(!theme.isLike());
        int inc = -1;
        if (theme.isLike()) {
            inc = 1;
        }
        theme.setLikeCount(theme.getLikeCount() + inc);
        if (theme.isAdvertisement()) {
            return;
        }
        saveThemeAsync(theme);
        RequestUtil.postRequest("/callshow-account/api/app/material/addlikeorusecount", AddLikeOrUseCountData.class, map -> {
            map.put("templateId", theme.getId());
            map.put("actionType", 1);
        }, ThemeManager::onLikeRequestFailed);
    }

    private static void onLikeRequestFailed(Optional e) {
    }

    public static List<ThemeData> getAllThemes() {
        // Contact copies are saved with the theme flag set, so they are included here.
        return themeBox.query().equal(ThemeData_.isTheme, true).build().find();
    }
}
