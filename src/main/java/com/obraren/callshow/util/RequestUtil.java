/*
 * Sends the app's HTTP calls through one shared OkHttp client and hands results back as annimon
 * Optionals. sendRequest builds the URL from getBaseUrl, merges the caller's parameters with
 * phead, timestamp and sign, sends them as a GET query or a JSON POST body, and parses the answer
 * with Gson into the caller's BaseModel type, with failures arriving as Optional.empty(). Image
 * uploads fetch a qiniu token through postRequest before putting the file through the
 * UploadManager. The static block builds the client and upload manager once, and the client IP is
 * cached in a static field.
 */
package com.obraren.callshow.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.bdtracker.ChannelUtils;
import com.bytedance.bdtracker.DeviceInfo;
import com.bytedance.bdtracker.DebugHelper;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.ThreadExecutor;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.MediaCache;
import com.bytedance.bdtracker.SlotConfigStore;
import com.bytedance.bdtracker.FileHelper;
import com.bytedance.bdtracker.HashUtils;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.bean.BannerData;
import com.obraren.callshow.bean.SignInRequsetHeader;
import com.obraren.callshow.bean.SignInRespone;
import com.obraren.callshow.bean.UploadImageData;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class RequestUtil {
    /** When set (for example to a local server), the app's server and check-in host are there. */
    public static final String SERVER_PROPERTY = "callshow.server";
    /**
     * Built once by the static block; when SERVER_PROPERTY holds a valid http or https URL,
     * uploads go to that host and port without HTTPS.
     */
    private static UploadManager uploadManager;
    /**
     * Shared by every request, download and the sign-in call, so they all share its interceptors
     * and its 10-second connect timeout.
     */
    private static OkHttpClient httpClient;
    /**
     * Null until the first asynchronous IP lookup answers, so the earliest requests send a null
     * cip.
     */
    private static String clientIp;
    private static long lastIpFetchTime;

    static {
        // Runs once, when the class is first used, so SERVER_PROPERTY must be set before then to
        // affect the upload manager, while getBaseUrl rereads it on every call.
        initHttpClient();
        initUploadManager();
    }

    private static void refreshClientIp() {
        long now = System.currentTimeMillis();
        // Allows one lookup per five minutes; the time is recorded as soon as a lookup starts, so
        // calls made before it answers start no second one, and Math.abs also lets a clock moved
        // back by more than five minutes trigger a lookup.
        if (Math.abs(now - lastIpFetchTime) > TimeUnit.MINUTES.toMillis(5)) {
            NetworkUtils.getIPAddressAsync(true, RequestUtil::updateClientIp);
            lastIpFetchTime = now;
        }
    }

    @SensorsDataInstrumented
    private static void updateClientIp(String clientIp) {
        RequestUtil.clientIp = clientIp;
        SensorsDataAutoTrackHelper.trackTabHost(RequestUtil.clientIp);
    }

    /**
     * Returns the cached address, possibly null or stale; a lookup starts only when it is empty,
     * and its answer shows up in later calls, not this one.
     */
    public static String getClientIp() {
        if (TextUtils.isEmpty(clientIp)) {
            refreshClientIp();
        }
        return clientIp;
    }

    public static String getBaseUrl() {
        if (!TextUtils.isEmpty(System.getProperty(SERVER_PROPERTY))) {
            return System.getProperty(SERVER_PROPERTY);
        }
        if (DebugHelper.isDebug()) {
            return "https://test.api-host.example";
        }
        return "https://www.api-host.example";
    }

    /**
     * Plain concatenation adds no slash, so paths must begin with one, as
     * /callshow-account/api/sys/qiniuToken does.
     */
    public static String buildUrl(String url) {
        return RequestUtil.getBaseUrl() + url;
    }

    private static void initUploadManager() {
        // HttpUrl.parse gives null for the empty default or any text that is not an http or https
        // URL, which falls through to the default UploadManager; server.port() gives the scheme's
        // default port when none is written, for example 80 for http.
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
        if (server != null) {
            // qiniu's own configuration sends the uploads to the same server
            uploadManager = new UploadManager(new Configuration.Builder().useHttps(false)
                    .zone(new FixedZone(new String[]{server.host() + ":" + server.port()})).build());
            return;
        }
        uploadManager = new UploadManager();
    }

    private static void initHttpClient() {
        LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor.Builder()
            .tag("CallShow_HttpLog")
            .loggable(false)
            .setLevel(Level.BASIC)
            .log(Log.INFO)
            .build();

        // Application interceptors run in the order added, so proceedRequest sees each request
        // before the logging interceptor, which writes nothing while loggable is false.
        httpClient = new OkHttpClient.Builder()
            .addInterceptor(RequestUtil::proceedRequest)
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();
    }

    /**
     * Copies the request through newBuilder without changing it and passes it down the chain.
     */
    private static Response proceedRequest(@NotNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        return chain.proceed(builder.build());
    }

    public static Map<String, Object> getCommonParams() {
        // A fresh map on every call, filled at call time from device info, the push client and
        // SharedPreferences.
        Map<String, Object> params = new HashMap<>();
        params.put("pversion", "1"); // 接口版本
        // phoneId
        params.put("phoneid", DeviceInfo.getPhoneId(Utils.getApp()));
        // cversion
        params.put("cversion", DeviceInfo.getVersionCode(Utils.getApp()));
        // cversionname
        params.put("cversionname", DeviceInfo.getAppVersion(Utils.getApp()));
        // 渠道
        params.put("channel", ChannelUtils.getChannel());
        // language
        params.put("lang", DeviceInfo.getLanguage());
        // imsi
        params.put("imsi", DeviceInfo.getImsi());
        // imei
        params.put("imei", DeviceInfo.getImei());
        // dpi
        params.put("dpi", DeviceInfo.getDpi(Utils.getApp()));
        // sys
        params.put("sys", DeviceInfo.getOsVersion());
        // phone
        params.put("phone", DeviceInfo.getModel());
        // 个推 cid
        params.put("gt_cid", CallShowApplication.getInstance().getPushClientId());
        // 个推类型
        params.put("gt_type", CallShowApplication.getInstance().getPushType());
        // 平台
        params.put("platform", "android");
        // 设备品牌
        params.put("brand", DeviceInfo.getBrand());
        // 产品ID
        params.put("prdid", "15202");
        //oaid
        params.put("oaid", SpHelper.getString("oaid"));
        params.put("cip", clientIp);
        // cip was read before this refresh, so a newly fetched address reaches only later calls.
        refreshClientIp();
        return params;
    }

    /**
     * The fields every request body carries besides its own: phead, timestamp and sign.
     */
    public static Map<String, Object> getRequestParams() {
        // One timestamp feeds both timestamp and sign, so the server can recompute the MD5 of the
        // salt followed by the decimal millisecond value.
        final long now = System.currentTimeMillis();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("phead", getCommonParams());
        paramsMap.put("timestamp", String.valueOf(now));
        paramsMap.put("sign", HashUtils.md5("YOUR_SIGN_SALT" + now));
        return paramsMap;
    }

    public static JSONObject getCommonParamsJson() {
        Map<String, Object> map = getCommonParams();
        return new JSONObject(map);
    }

    public static <T extends BaseModel> void postRequest(String url,
            @Nullable Class<T> clazz,
            @Nullable Consumer<Map<String, Object>> paramsCallback,
            @Nullable Consumer<Optional<T>> callback) {
        sendRequest(url, Method.POST, clazz, paramsCallback, callback);
    }

    public static <T extends BaseModel> void sendRequest(String url, Method method,
            @Nullable Class<T> clazz,
            @Nullable Consumer<Map<String, Object>> paramsCallback,
            @Nullable Consumer<Optional<T>> callback) {
        String actualUrl = buildUrl(url);
        Request.Builder builder = buildRequest(actualUrl, method, paramsCallback);
        Request request = builder.build();
        Call call = httpClient.newCall(request);
        // The call is queued asynchronously, so this method returns before any callback runs; the
        // result callback fires only when both clazz and callback are given.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and timeouts reach the callback as Optional.empty().
                notifyFailure(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Without a callback or a target class the body is never read, so the response is
                // closed here to release the connection.
                if (callback != null && clazz != null) {
                    ResponseBody body = response.body();
                    final String content = body == null ? "" : body.string();
                    if (TextUtils.isEmpty(content)) {
                        notifyFailure(callback);
                    } else {
                        try {
                            // The try covers only handing the task to AppExecutors; parsing
                            // happens later in deliverResult, which catches JsonSyntaxException
                            // itself.
                            AppExecutors.post(() -> {
                                postResult(callback, content, clazz);
                            });
                        } catch (Exception e) {
                            notifyFailure(callback);
                        }
                    }
                } else {
                    response.close();
                }
            }

            private void postResult(@Nullable Consumer callback, String content, @Nullable Class clazz) {
                ThreadExecutor.run(() -> {
                    deliverResult(callback, content, clazz);
                });
            }

            private void deliverResult(@Nullable Consumer callback, String content, @Nullable Class clazz) {
                Object result = null;
                try {
                    // Gson fills only the fields it finds, so JSON of another shape still gives a
                    // non-null object with default fields; the literal null or non-JSON text gives
                    // an empty Optional.
                    result = new Gson().fromJson(content, clazz);
                } catch (JsonSyntaxException e) {
                    // an answer that is not JSON (an error page) is a failure, as in notifyFailure
                }
                // callback is non-null here because onResponse schedules this only after checking
                // it.
                callback.accept(Optional.ofNullable(result));
            }
        });
    }

    /**
     * Sign-in is attempted only when slot config "12" has at least one banner; otherwise the
     * method returns without ever calling the callback.
     */
    public static void signIn(@Nullable Consumer<Optional<SignInRespone>> callback) {
        List<BannerData.BannerInfo> bannerList = SlotConfigStore.getInstance().getBanners("12");
        if (bannerList == null) {
            return;
        }
        if (bannerList.isEmpty()) {
            return;
        }
        String url = DebugHelper.isDebug() ? "https://test.sign-host.example/scenead_core_service/thirdParty/signIn"
                : "https://sign-host.example/scenead_core_service/thirdParty/signIn";
        // A set SERVER_PROPERTY replaces the whole host while keeping the same path.
        if (!TextUtils.isEmpty(System.getProperty(SERVER_PROPERTY))) {
            url = System.getProperty(SERVER_PROPERTY) + "/scenead_core_service/thirdParty/signIn";
        }
        Gson gson = new Gson();
        // The Authorization header carries the JSON text of SignInRequsetHeader.pheadMap(), not
        // the phead built by getCommonParams.
        String pheadStr = gson.toJson(new SignInRequsetHeader().pheadMap());
        HttpUrl httpUrl = HttpUrl.parse(url);
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
        // The query carries the same product id as prdid in the common params, plus the phone id
        // as deviceId.
        httpBuilder.addQueryParameter("prdId", "15202");
        httpBuilder.addQueryParameter("deviceId", DeviceInfo.getPhoneId(Utils.getApp()));
        Request request = new Request.Builder()
                .url(httpBuilder.build())
                .addHeader("Authorization", pheadStr)
                .get()
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, IOException e) {
                notifyFailure(callback);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    final String content = body == null ? "" : body.string();
                    if (TextUtils.isEmpty(content)) {
                        notifyFailure(callback);
                    } else {
                        // Unlike sendRequest, parsing happens inside the try, so malformed JSON
                        // reaches the callback as Optional.empty() through notifyFailure.
                        final SignInRespone signInRespone = gson.fromJson(content, SignInRespone.class);
                        AppExecutors.post(() -> {
                            postSignInResult(callback, signInRespone);
                        });

                    }
                } catch (Exception e) {
                    notifyFailure(callback);
                }
            }

            private void postSignInResult(@Nullable Consumer callback, SignInRespone signInRespone) {
                ThreadExecutor.run(() -> {
                    deliverSignInResult(callback, signInRespone);
                });
            }

            private void deliverSignInResult(@Nullable Consumer callback, SignInRespone signInRespone) {
                callback.accept(Optional.ofNullable(signInRespone));
            }
        });

    }

    /**
     * A null callback is skipped; a failure takes one hop through AppExecutors.post, while
     * successes also pass through ThreadExecutor.run.
     */
    private static <T> void notifyFailure(@Nullable Consumer<Optional<T>> callback) {
        if (callback == null) {
            return;
        }
        AppExecutors.post(() -> deliverFailure(callback));
    }

    private static void deliverFailure(@Nullable Consumer callback) {
        callback.accept(Optional.empty());
    }

    private static Request.Builder buildRequest(String url, Method method, @Nullable Consumer<Map<String, Object>> paramsCallback) {
        Request.Builder builder = new Request.Builder();

        // Caller entries go in first and putAll then adds phead, timestamp and sign, so a caller
        // key with one of those names is overwritten; a caller's own timestamp, for example, is
        // replaced by the current one.
        Map<String, Object> paramsMap = collectParams(paramsCallback);
        // common & auth params
        paramsMap.putAll(getRequestParams());
        if (method == Method.GET) {
            // 请求方式get时,参数拼接到url上
            if (!paramsMap.isEmpty()) {
                HttpUrl parsed = HttpUrl.parse(url);
                // If the URL cannot be parsed, no parameters are added and the URL stays as it
                // was.
                if (parsed != null) {
                    HttpUrl.Builder newBuilder = parsed.newBuilder();
                    // Every value becomes text through String.valueOf, so the nested phead map
                    // enters the query as its Map.toString text, such as {pversion=1, ...}.
                    for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                        newBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    url = newBuilder.build().url().toString();
                }
            }
            builder.get();
        }
        // FormBody.create is the inherited RequestBody.create, so the body is the JSON text of the
        // map, with phead as a nested object, sent as application/json.
        if (method == Method.POST) {
            // 请求方式post
            builder.post(FormBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(paramsMap).toString()));
        }
        builder.url(url);
        return builder;
    }

    private static Map<String, Object> collectParams(@Nullable Consumer<Map<String, Object>> paramsCallback) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (paramsCallback == null) {
            return paramsMap;
        }

        // The map is returned as soon as ThreadExecutor.run returns, so buildRequest sees only the
        // entries the caller's consumer has added by then.
        ThreadExecutor.run(() -> {
            applyParams(paramsCallback, paramsMap);
        });

        return paramsMap;
    }

    private static void applyParams(@Nullable Consumer paramsCallback, Map paramsMap) {
        paramsCallback.accept(paramsMap);
    }


    public static void uploadImages(List<String> uris, Consumer<Optional<List<String>>> callback) {
        // Null or empty input answers at once with Optional.empty(), while a finished batch always
        // answers with a list.
        if (uris == null || uris.isEmpty()) {
            callback.accept(Optional.empty());
            return;
        }

        // The queue counts pending uploads: each uri is queued before its upload starts, and each
        // completion removes one entry, whichever it is.
        final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
        final List<String> results = Collections.synchronizedList(new ArrayList<String>());
        for (String uri : uris) {
            queue.offer(uri);
            uploadImage(uri, new UploadCallback() {
                @Override
                public void onUploaded(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        // Failed uploads report null and are left out, so three uris with one
                        // failure yield a list of two, in completion order rather than input
                        // order.
                        results.add(url);
                    }
                    queue.poll();
                    // Fires when the last pending entry is removed, passing the synchronized
                    // result list itself.
                    if (queue.isEmpty()) {
                        callback.accept(Optional.ofNullable(results));
                    }
                }
            });
        }
    }

    public static void uploadImage(String uri, UploadCallback callback) {
        // Each image first asks the server for a qiniu token, file name and image host, then
        // uploads with them.
        postRequest("/callshow-account/api/sys/qiniuToken", UploadImageData.class, null, result -> {
            handleUploadToken(callback, uri, result);
        });
    }

    private static void handleUploadToken(UploadCallback callback, String uri, Optional<UploadImageData> result) {
        // A missing answer or one whose isFailure() is true ends this upload with null.
        if (result.mapToBoolean(BaseModel::isFailure).orElse(false) || result.isEmpty()) {
            callback.onUploaded(null);
            return;
        }
        UploadImageData data = result.orElse(null);
        if (data == null) {
            callback.onUploaded(null);
            return;
        }
        final UploadImageData.UploadImageInfo uploadInfo = data.getData();
        if (uploadInfo == null) {
            callback.onUploaded(null);
            return;
        }

        // Uploads the local file at uri under the server-given file name; the null last argument
        // means no extra upload options.
        uploadManager.put(uri, uploadInfo.getFileName(), uploadInfo.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // The public URL is the image host, a slash and the stored key: host H and key
                    // k give H/k.
                    callback.onUploaded(uploadInfo.getImgHost() + "/" + key);
                } else {
                    callback.onUploaded(null);
                }
            }
        }, null);
    }

    /***
     * 先从缓存中拷贝 如果缓存不存在从网络下载
     */
    public static void copyOrDownloadFile(String url, String uri, Consumer<File> callback) {
        //先从缓存中拷贝 如果缓存不存在从网络下载
        String cachePath = MediaCache.getCachedUri(url);
        // getCachedUri gives a URI string, hence URI.create; the cached file is copied over any
        // file at the target, and a failed copy falls back to the network download below.
        if (!TextUtils.isEmpty(cachePath)) {
            //存在直接拷贝到目标地址
            File targetFile = new File(uri);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (FileUtils.copy(new File(URI.create(cachePath)), targetFile)) {
                callback.accept(targetFile);
                return;
            }
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Call netCall = httpClient.newCall(builder.build());
        netCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                callback.accept(null);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                // Only status 200 counts here, so 206 or other 2xx answers end in null, unlike
                // downloadFile, which accepts any 2xx.
                if (response.code() == 200 && response.body() != null) {
                    File newFile = new File(uri);
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    // The old file is deleted first, and writeStreamToFile's boolean decides
                    // between the file and null; the callback must be non-null, as no path here
                    // checks it.
                    boolean out = FileHelper.writeStreamToFile(newFile, response.body().byteStream());
                    if (out) {
                        callback.accept(newFile);
                    } else {
                        callback.accept(null);
                    }
                } else {
                    response.close();
                    callback.accept(null);
                }
            }
        });


    }

    /**
     * 从网络下载文件到指定路径
     */
    public static void downloadFile(String url, String uri, Consumer<File> callback) {
        // Skips the cache, accepts a null callback and treats any 2xx status as success.
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Call netCall = httpClient.newCall(builder.build());
        netCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if (callback != null) {
                    callback.accept(null);
                }
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    File newFile = new File(uri);
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    boolean out = FileHelper.writeStreamToFile(newFile, response.body().byteStream());
                    if (out) {
                        if (callback != null) {
                            callback.accept(newFile);
                        }
                    } else {
                        if (callback != null) {
                            callback.accept(null);
                        }
                    }
                } else {
                    response.close();
                    if (callback != null) {
                        callback.accept(null);
                    }
                }
            }
        });
    }

    /**
     * buildRequest puts every parameter into the query for GET and sends them as a JSON body for
     * POST.
     */
    public enum Method {
        GET,
        POST
    }

    interface UploadCallback {
        /**
         * Receives the uploaded image's public URL, or null when the token request, its data or
         * the upload fails.
         */
        void onUploaded(String url);
    }

}
