/*
 * Loads game data, classification tabs and quit recommendations, each from a JSON file saved in
 * the app's data directory when it holds usable content, and otherwise from a bundled asset with a
 * different name. Four private readers do the work: two take a Class for plain beans and two take
 * a reflective Type for generic lists, and each pair splits into a saved-file version and an asset
 * version. Every reader turns a missing source, empty text or a parse exception into null and logs
 * the cause, so callers only test for null. Nothing is cached, so each public call reads and
 * parses again.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 游戏数据加载器
 * 优先读取本地保存的网络数据，没有则读取assets里面的数据
 */
public class GameDataLoader {
    public static GameClassifyInfo loadClassifyInfo() {
        // The saved file wins only if it parses and has a non-empty classify list; otherwise the
        // asset result is returned unchecked, and it may be null or empty.
        GameClassifyInfo netInfo = readSavedFile("cmgamenet_classify_info.json", GameClassifyInfo.class);
        if (null != netInfo) {
            if (null != netInfo.getClassifyList() && netInfo.getClassifyList().size() > 0) {
                Log.d("gamesdk_GameData", "GameClassifyInfo from net file " + netInfo);
                return netInfo;
            } else {
                Log.d("gamesdk_GameData", "GameClassifyInfo from net file gameList is null");
            }
        }
        return readAssetFile("cmgamesdk_classify_tabs.json", GameClassifyInfo.class);
    }

    public static List<QuitRecommendInfo.Item> loadQuitRecommendInfo() {
        // The anonymous TypeToken subclass keeps the List element type at runtime, which a Class
        // argument cannot express; the same token is built again for the asset read.
        List<QuitRecommendInfo.Item> netInfo = readSavedFileByType("cmgamenet_quit_recommend_info.json", new TypeToken<List<QuitRecommendInfo.Item>>() {
        }.getType());
        // An empty saved list falls back to the asset, just as a null one does.
        if (null != netInfo && netInfo.size() > 0) {
            Log.d("gamesdk_GameData", "QuitRecommendInfo from net file " + netInfo);
            return netInfo;
        }
        return readAssetFileByType("cmgamesdk_quit_recommend_info.json", new TypeToken<List<QuitRecommendInfo.Item>>() {
        }.getType());
    }

    /**
     * 加载游戏数据
     * 优先使用网络更新的数据，没有则使用assets里面的
     */
    private static GameInfo loadGameInfo() {
        // Same rule as the classify loader: a saved GameInfo whose game list is null or empty is
        // ignored in favour of the bundled asset.
        GameInfo netInfo = readSavedFile("cmgamenetinfo.json", GameInfo.class);
        if (null != netInfo) {
            if (null != netInfo.getGameList() && netInfo.getGameList().size() > 0) {
                Log.d("gamesdk_GameData", "GameInfo from net file " + netInfo);
                return netInfo;
            } else {
                Log.d("gamesdk_GameData", "GameInfo from net file gameList is null");
            }
        }
        return readAssetFile("cmgamesdkinfo.json", GameInfo.class);
    }

    /**
     * Public entry point that reparses on every call; AppConfigProvider reaches it whenever the
     * cached game info lacks an app config.
     */
    public static GameInfo getGameInfo() {
        return GameDataLoader.loadGameInfo();
    }

    /**
     * The path is the data directory path passed through PathHelper.normalizeDirPath, with the
     * file name appended; a null directory returns null before any read.
     */
    private static <DataBean> DataBean readSavedFile(String fileName, Class<DataBean> clazz) {
        File sdCardDir = FileStorage.getDataDir(ContextProvider.getContext());
        if (sdCardDir == null) {
            return null;
        }
        String sdPath = sdCardDir.getPath();
        String filePath = PathHelper.normalizeDirPath(sdPath) + fileName;
        String dataJson = FileStorage.readFile(filePath);
        if (TextUtils.isEmpty(dataJson)) {
            Log.d("gamesdk_GameData", "GameInfoFromSavedFile external data empty fileName: " + filePath);
            return null;
        }
        try {
            // Gson can return null without throwing, for example on JSON text that is just null.
            // That result is logged but still returned, so callers see the same null as for a
            // missing file.
            DataBean data = new Gson().fromJson(dataJson, clazz);
            Log.d("gamesdk_GameData", "GameInfoFromSavedFile assets data " + data);
            if (data == null) {
                Log.e("gamesdk_GameData", "GameInfoFromSavedFile data is null fileName: " + filePath + " dataJson: " + dataJson);

            }
            return data;
        } catch (Exception e) {
            // The full JSON text is logged before the stack trace, so a large file produces a
            // large log entry.
            Log.e("gamesdk_GameData", "GameInfoFromSavedFile parse external data error dataJson: " + dataJson);
            Log.e("gamesdk_GameData", "GameInfoFromSavedFile parse external data error", e);
        }
        return null;
    }

    /**
     * Mirrors readSavedFile but parses against a Type for generic targets such as lists; the
     * unchecked cast to DataBean relies on the caller matching the Type to the expected return
     * type.
     */
    private static <DataBean> DataBean readSavedFileByType(String fileName, Type type) {
        File sdCardDir = FileStorage.getDataDir(ContextProvider.getContext());
        if (sdCardDir == null) {
            return null;
        }
        String sdPath = sdCardDir.getPath();
        String filePath = PathHelper.normalizeDirPath(sdPath) + fileName;
        String dataJson = FileStorage.readFile(filePath);
        if (TextUtils.isEmpty(dataJson)) {
            Log.d("gamesdk_GameData", "GameInfoFromSavedFile2 external data empty fileName: " + filePath);
            return null;
        }
        try {
            DataBean data = new Gson().fromJson(dataJson, type);
            Log.d("gamesdk_GameData", "GameInfoFromSavedFile2 assets data " + data);
            if (data == null) {
                Log.e("gamesdk_GameData", "GameInfoFromSavedFile2 data is null fileName: " + filePath + " dataJson: " + dataJson);

            }
            return data;
        } catch (Exception e) {
            Log.e("gamesdk_GameData", "GameInfoFromSavedFile2 parse external data error dataJson: " + dataJson);
            Log.e("gamesdk_GameData", "GameInfoFromSavedFile2 parse external data error", e);
        }
        return null;
    }

    /**
     * Reads a bundled asset through AssetReader and parses it with the given Class; an empty or
     * unreadable asset is logged at debug level and yields null.
     */
    private static <DataBean> DataBean readAssetFile(String fileName, Class<DataBean> clazz) {
        String assetsData = AssetReader.readAsset(ContextProvider.getContext(), fileName);
        if (!TextUtils.isEmpty(assetsData)) {
            try {
                DataBean data = new Gson().fromJson(assetsData, clazz);
                Log.d("gamesdk_GameData", "DataFromAssets assets data " + data);
                if (data == null) {
                    Log.e("gamesdk_GameData", "DataFromAssets data is null fileName: " + fileName + " dataJson: " + assetsData);

                }
                return data;
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "DataFromAssets parse assets CmGameClassifyInfo data error dataJson: " + assetsData);
                Log.e("gamesdk_GameData", "DataFromAssets parse assets CmGameClassifyInfo data error", e);
            }
        } else {
            Log.d("gamesdk_GameData", "DataFromAssets Assets file data not found fileName: " + fileName);
        }
        return null;
    }

    /**
     * Type-based twin of readAssetFile, used here for the quit recommendation list.
     */
    private static <DataBean> DataBean readAssetFileByType(String fileName, Type type) {
        String assetsData = AssetReader.readAsset(ContextProvider.getContext(), fileName);
        if (!TextUtils.isEmpty(assetsData)) {
            try {
                DataBean data = new Gson().fromJson(assetsData, type);
                Log.d("gamesdk_GameData", "DataFromAssets2 assets data " + data);
                if (data == null) {
                    Log.e("gamesdk_GameData", "DataFromAssets2 data is null fileName: " + fileName + " dataJson: " + assetsData);
                }
                return data;
            } catch (Exception e) {
                Log.e("gamesdk_GameData", "DataFromAssets2 parse assets CmGameClassifyInfo data error dataJson: " + assetsData);
                Log.e("gamesdk_GameData", "DataFromAssets2 parse assets CmGameClassifyInfo data error", e);
            }
        } else {
            Log.d("gamesdk_GameData", "DataFromAssets2 Assets file data not found fileName: " + fileName);
        }
        return null;
    }

}
