/*
 * Keeps each upload in a temporary directory that delete() empties, and takes only a token string
 * this instance issued and signed with its own random per-instance secret, unlike qiniu, which
 * keeps files in the bucket and takes any token signed with the account's secret key.
 */
package localapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The qiniu-style picture upload: issues upload tokens
 * ({@code accessKey:urlsafeBase64(hmacSha1(encodedPolicy)):encodedPolicy}, the policy holding
 * {@code scope} "bucket:key" and {@code deadline} in epoch seconds), takes the SDK's form upload
 * (a multipart POST to the upload host's root with the fields token, key, file and crc32) only with
 * a token it issued that is not past its deadline, stores the file in a temporary directory and
 * serves it back under /uploads/{key}.
 */
final class Uploads {
    private static final String ACCESS_KEY = "localapi";
    private static final String BUCKET = "callshow-feedback";
    private static final Pattern FIELD_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

    private final byte[] secret = new byte[20];
    private final SecureRandom random = new SecureRandom();
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final AtomicInteger seq = new AtomicInteger();
    private final Path dir;
    private final Clock clock = Clock.systemDefaultZone();

    Uploads(Path dir) {
        this.dir = dir;
        random.nextBytes(secret);
    }

    /** A new key with its token (valid for an hour) and the host the upload is served from. */
    JsonObject issue(String baseUrl) {
        String key = String.format("feedback-%d-%08x", seq.incrementAndGet(), random.nextInt());
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + key);
        policy.addProperty("deadline", clock.millis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = ACCESS_KEY + ":" + base64(hmac(encoded)) + ":" + encoded;
        issued.add(token);
        JsonObject info = new JsonObject();
        info.addProperty("fileName", key);
        info.addProperty("token", token);
        info.addProperty("imgHost", baseUrl + "/uploads");
        return info;
    }

    /** POST / from the SDK's form uploader; answers like qiniu, with an X-Reqid header. */
    void upload(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", String.format("%016x", random.nextLong()));
        Map<String, byte[]> fields = multipart(ex);
        String token = text(fields.get("token"));
        String key = text(fields.get("key"));
        byte[] file = fields.get("file");
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !issued.contains(token) || !parts[1].equals(base64(hmac(parts[2])))) {
            reply(ex, 401, "bad token", null);
            return;
        }
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < clock.millis() / 1000) {
            reply(ex, 401, "expired token", null);
            return;
        }
        String scopeKey = policy.get("scope").getAsString().substring(BUCKET.length() + 1);
        if (key == null) {
            key = scopeKey;
        }
        Path target = dir.resolve(key).normalize();
        if (!key.equals(scopeKey) || !target.getParent().equals(dir)) {
            reply(ex, 403, "key doesn't match with scope", null);
        } else if (file == null) {
            reply(ex, 400, "file is required", null);
        } else if (fields.containsKey("crc32") && !text(fields.get("crc32")).equals(String.valueOf(crc32(file)))) {
            reply(ex, 406, "crc32 not match", null);
        } else {
            Files.write(target, file);
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key);
            answer.addProperty("hash", etag(file));
            reply(ex, 200, null, answer);
        }
    }

    /** The stored upload under this key, or null. */
    byte[] read(String key) throws IOException {
        Path file = dir.resolve(key).normalize();
        return file.getParent().equals(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    void delete() {
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temporary directory: left for the system to clean
        }
    }

    private static void reply(HttpExchange ex, int status, String error, JsonObject answer) throws IOException {
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("error", error);
        }
        LocalApiServer.send(ex, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The form fields of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> fields = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            return fields;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headers = pos + delimiter.length + 2;
            int content = indexOf(body, blank, headers);
            int next = content < 0 ? -1 : indexOf(body, delimiter, content + 4);
            if (next < 0) {
                break;
            }
            Matcher name = FIELD_NAME.matcher(new String(body, headers, content - headers, StandardCharsets.UTF_8));
            if (name.find()) {
                byte[] value = new byte[Math.max(0, next - 2 - (content + 4))];
                System.arraycopy(body, content + 4, value, 0, value.length);
                fields.put(name.group(1), value);
            }
            pos = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Qiniu's etag: SHA-1 of the file (of its 4 MB blocks' SHA-1s when larger), prefixed. */
    private static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest outer = MessageDigest.getInstance("SHA-1");
            if (data.length <= block) {
                return base64(concat((byte) 0x16, outer.digest(data)));
            }
            for (int i = 0; i < data.length; i += block) {
                MessageDigest inner = MessageDigest.getInstance("SHA-1");
                inner.update(data, i, Math.min(block, data.length - i));
                outer.update(inner.digest());
            }
            return base64(concat((byte) 0x96, outer.digest()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] concat(byte prefix, byte[] digest) {
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return out;
    }

    private byte[] hmac(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
