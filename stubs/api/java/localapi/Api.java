package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local server's endpoints under /callshow-account/api/ and the daily check-in: answers are
 * computed from the data file and the state kept while the server runs (devices by phoneid, like
 * and use counts per theme). Every method is synchronized, so the state is thread-safe.
 */
final class Api {
    /** One device, known by its phead.phoneid. */
    private final class Device {
        String originalChannel;
        int coins = data.getAsJsonObject("defaults").get("startCoins").getAsInt();
        int pushStatus = data.getAsJsonObject("defaults").get("pushStatus").getAsInt();
        int signDays;
        LocalDate lastSign;
        final LocalDate registered = today();
        final Set<String> likes = new HashSet<>();
        final Set<String> exchanged = new HashSet<>();
    }

    private final JsonObject data;
    private final Uploads uploads;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Integer> likeDelta = new HashMap<>();
    private final Map<String, Integer> useCount = new HashMap<>();
    private int exchangeSeq;
    /** The feedback sent, oldest first: content, contact, imgUrls and the sender's phoneid. */
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final Clock clock = Clock.systemDefaultZone();

    Api(JsonObject data, Uploads uploads) {
        this.data = data;
        this.uploads = uploads;
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    /** The answer to POST /callshow-account/api/{path}, or null for an unknown path. */
    synchronized JsonObject call(String path, JsonObject body, String baseUrl) {
        JsonObject phead = body.has("phead") && body.get("phead").isJsonObject()
                ? body.getAsJsonObject("phead") : new JsonObject();
        String phoneId = string(phead, "phoneid");
        Device dev = phoneId == null ? null : devices.computeIfAbsent(phoneId, id -> new Device());
        switch (path) {
            case "user/setDeviceInfo": {
                if (dev == null) return fail(1001, "phoneid is required");
                if (dev.originalChannel == null) {
                    String channel = string(phead, "channel");
                    dev.originalChannel = channel != null ? channel
                            : data.getAsJsonObject("defaults").get("channel").getAsString();
                }
                return ok(jsonObject("originalChannel", dev.originalChannel));
            }
            case "user/userInfo": {
                if (dev == null) return fail(1001, "phoneid is required");
                JsonObject info = jsonObject("point", dev.coins);
                JsonObject defaults = data.getAsJsonObject("defaults");
                info.add("headImg", defaults.get("headImg"));
                info.add("storeCheckHide", defaults.get("storeCheckHide"));
                info.addProperty("signToday", today().equals(dev.lastSign));
                info.addProperty("signDays", currentStreak(dev));
                return ok(info);
            }
            case "user/updatePushStatus": {
                if (dev == null) return fail(1001, "phoneid is required");
                Integer status = integer(body, "pushStatus");
                if (status == null || (status != 0 && status != 1)) return fail(1002, "pushStatus must be 0 or 1");
                dev.pushStatus = status;
                return ok(jsonObject("pushStatus", status));
            }
            case "sys/feedback": {
                String content = string(body, "content");
                if (content == null || content.isBlank()) return fail(1002, "content is required");
                JsonObject entry = jsonObject("content", content);
                entry.add("contact", body.get("contact"));
                entry.add("imgUrls", body.has("imgUrls") ? body.get("imgUrls") : new JsonArray());
                entry.addProperty("phoneid", phoneId);
                feedback.add(entry);
                return ok(null);
            }
            case "user/logout": {
                if (dev == null) return fail(1001, "phoneid is required");
                for (String themeId : dev.likes) likeDelta.merge(themeId, -1, Integer::sum);
                devices.remove(phoneId);
                return ok(null);
            }
            case "feature/config": {
                boolean pop = data.getAsJsonObject("featureConfig").getAsJsonObject("newUserRedEnvelopePop")
                        .get("pop").getAsBoolean() && (dev == null || dev.registered.equals(today()));
                return ok(jsonObject("newUserRedEnvelopePop", jsonObject("pop", pop)));
            }
            case "app/tab/list": {
                String tabType = string(body, "tabType");
                if (tabType == null) return fail(1002, "tabType is required");
                JsonElement tabs = data.getAsJsonObject("tabs").get(tabType);
                return ok(jsonObject("tabList", tabs == null ? new JsonArray() : tabs));
            }
            case "banner/list":
                return ok(jsonObject("bannerConfigs", data.get("banners")));
            case "banner/fprbFloatWindow":
                return ok(data.get("floatAds"));
            case "sys/app/update": {
                Integer cversion = integer(phead, "cversion");
                JsonObject config = data.getAsJsonObject("appUpdate").deepCopy();
                boolean newer = config.remove("versionCode").getAsInt() > (cversion == null ? 0 : cversion);
                JsonObject answer = jsonObject("updateFlag", newer);
                if (newer) answer.add("config", config);
                return ok(answer);
            }
            case "sys/qiniuToken":
                return ok(uploads.issue(baseUrl));
            case "redEnvelope/rewardList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("rewards")) {
                    JsonObject reward = e.getAsJsonObject().deepCopy();
                    if (dev != null && newUserOnly(reward) && dev.exchanged.contains(string(reward, "id"))) {
                        reward.addProperty("status", 0);
                    }
                    list.add(reward);
                }
                return ok(jsonObject("list", list));
            }
            case "redEnvelope/exchange": {
                if (dev == null) return fail(1001, "phoneid is required");
                JsonObject reward = find(data.getAsJsonArray("rewards"), string(body, "rewardDetailId"));
                if (reward == null) return fail(2001, "no such reward");
                if (reward.get("status").getAsInt() != 1
                        || (newUserOnly(reward) && dev.exchanged.contains(string(reward, "id")))) {
                    return fail(2002, "reward not available");
                }
                int cost = reward.get("point").getAsInt();
                if (dev.coins < cost) return fail(2003, "金币不足");
                dev.coins -= cost;
                dev.exchanged.add(string(reward, "id"));
                JsonObject answer = jsonObject("exchangeRecordId", "ex" + (++exchangeSeq));
                answer.addProperty("point", dev.coins);
                return ok(answer);
            }
            case "app/material/materialclassifylist": {
                String type = string(body, "type");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject category = e.getAsJsonObject().deepCopy();
                    if (category.remove("type").getAsString().equals(type == null ? "0" : type)) list.add(category);
                }
                return ok(jsonObject("list", list));
            }
            case "app/material/materialclassifyInfo": {
                String classifyId = string(body, "classifyId");
                int page = Math.max(1, orElse(integer(body, "page"), 1));
                int size = Math.min(100, Math.max(1, orElse(integer(body, "size"), 20)));
                JsonArray matching = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("themes")) {
                    JsonArray ids = e.getAsJsonObject().getAsJsonArray("classifyIds");
                    if (classifyId == null || classifyId.isEmpty() || ids.contains(new JsonPrimitive(classifyId))) {
                        matching.add(e);
                    }
                }
                JsonArray list = new JsonArray();
                int from = (page - 1) * size;
                for (int i = from; i < Math.min(matching.size(), from + size); i++) {
                    list.add(theme(matching.get(i).getAsJsonObject(), dev));
                }
                JsonObject answer = jsonObject("hasNext", from + size < matching.size());
                answer.add("list", list);
                return ok(answer);
            }
            case "app/material/detail": {
                JsonObject theme = find(data.getAsJsonArray("themes"), string(body, "id"));
                return theme == null ? fail(3001, "no such theme") : ok(theme(theme, dev));
            }
            case "app/material/addlikeorusecount": {
                JsonObject theme = find(data.getAsJsonArray("themes"), string(body, "templateId"));
                if (theme == null) return fail(3001, "no such theme");
                String id = string(theme, "id");
                Integer action = integer(body, "actionType");
                if (action != null && action == 1) {
                    if (dev == null) return fail(1001, "phoneid is required");
                    boolean unlike = dev.likes.contains(id);
                    if (unlike) dev.likes.remove(id); else dev.likes.add(id);
                    likeDelta.merge(id, unlike ? -1 : 1, Integer::sum);
                } else if (action != null && action == 2) {
                    useCount.merge(id, 1, Integer::sum);
                } else {
                    return fail(1002, "actionType must be 1 (like/unlike) or 2 (use)");
                }
                return ok(theme(theme, dev));
            }
            case "app/permission/script":
                return ok(jsonObject("scriptList", data.get("permissionScripts")));
            default:
                return null;
        }
    }

    /**
     * The daily check-in: the first call of a day adds the day's coins and a sign-in day and
     * answers coinState 1; later calls that day answer coinState 0 with the milliseconds left until
     * the next day's coins are due.
     */
    synchronized JsonObject signIn(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) return fail(1001, "deviceId is required");
        Device dev = devices.computeIfAbsent(deviceId, id -> new Device());
        LocalDate today = today();
        if (today.equals(dev.lastSign)) {
            ZonedDateTime now = ZonedDateTime.now(clock);
            long left = Duration.between(now, today.plusDays(1).atStartOfDay(now.getZone())).toMillis();
            JsonObject answer = jsonObject("coinState", 0);
            answer.addProperty("receiveCoinTimeMillis", left);
            answer.addProperty("signDays", dev.signDays);
            return ok(answer);
        }
        dev.signDays = currentStreak(dev) + 1;
        dev.lastSign = today;
        JsonArray perDay = data.getAsJsonObject("defaults").getAsJsonArray("signInCoins");
        int coins = perDay.get((dev.signDays - 1) % perDay.size()).getAsInt();
        dev.coins += coins;
        JsonObject answer = jsonObject("coinState", 1);
        answer.addProperty("receiveCoinTimeMillis", 0);
        answer.addProperty("coin", coins);
        answer.addProperty("signDays", dev.signDays);
        return ok(answer);
    }

    /** Days signed in a row, counting only a run that reaches today or yesterday. */
    private int currentStreak(Device dev) {
        LocalDate today = today();
        return today.equals(dev.lastSign) || today.minusDays(1).equals(dev.lastSign) ? dev.signDays : 0;
    }

    /** A theme as the app reads it: the counts so far and whether this device likes it. */
    private JsonObject theme(JsonObject source, Device dev) {
        JsonObject theme = source.deepCopy();
        theme.remove("classifyIds");
        String id = string(theme, "id");
        theme.addProperty("likeCount", theme.get("likeCount").getAsInt() + likeDelta.getOrDefault(id, 0));
        theme.addProperty("useCount", useCount.getOrDefault(id, 0));
        theme.addProperty("isLike", dev != null && dev.likes.contains(id));
        return theme;
    }

    private static boolean newUserOnly(JsonObject reward) {
        return reward.has("forNewUser") && reward.get("forNewUser").getAsInt() == 1;
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement e : items) {
            if (id != null && id.equals(string(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Integer integer(JsonObject o, String key) {
        try {
            String s = string(o, key);
            return s == null ? null : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int orElse(Integer value, int fallback) {
        return value == null ? fallback : value;
    }

    private static JsonObject jsonObject(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    static JsonObject ok(JsonElement payload) {
        JsonObject answer = jsonObject("code", 0);
        answer.addProperty("message", "success");
        if (payload != null) answer.add("data", payload);
        return answer;
    }

    static JsonObject fail(int code, String message) {
        JsonObject answer = jsonObject("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
