// Stand-in for Qiniu's upload host (zone0 of qiniu-android-sdk 7.2.3: upload.qiniu.com / up.qiniu.com) and for
// the image host that serves the uploads back at http://<image host>/@<key>; neither can be had here.
// Issues and checks upload tokens, takes the SDK's form upload and its resumable mkblk/bput/mkfile upload,
// and keeps the bytes in memory by key.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class Uploads {

    private static final String ACCESS_KEY = "stubAccessKey";

    private final byte[] secret = new byte[20];
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Blocks of resumable uploads in progress, by block id; a ctx is "<block id>_<bytes so far>". */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    private int failNext;

    Uploads() {
        new SecureRandom().nextBytes(secret);
    }

    /** "accessKey:sign:policy" as the SDK's UpToken.parse wants it: a policy with a scope and a non-zero deadline. */
    String newToken(long validSeconds) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "app-bucket");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + validSeconds);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    private boolean tokenValid(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(hmac(parts[2])))) return false;
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        // Only the policy's deadline is checked, and its scope is never read. Qiniu also checks
        // the bucket, and the key when one is given, that the scope names.
        return new Gson().fromJson(policy, JsonObject.class).get("deadline").getAsLong() > System.currentTimeMillis() / 1000;
    }

    synchronized void failNext(int n) {
        failNext = n;
    }

    void put(String key, byte[] data) {
        files.put(key, data);
    }

    /** {width, height} of a stored image, or null when the key holds no readable image. */
    int[] imageSize(String key) {
        try {
            BufferedImage image = files.containsKey(key) ? ImageIO.read(new ByteArrayInputStream(files.get(key))) : null;
            return image == null ? null : new int[]{image.getWidth(), image.getHeight()};
        } catch (IOException e) {
            return null;
        }
    }

    /** The image host: GET /@<key>. */
    Reply image(String path) {
        byte[] data = path.startsWith("/@") ? files.get(path.substring(2)) : null;
        if (data == null) return Reply.text(404, "text/plain", "Not Found");
        String lower = path.toLowerCase();
        return new Reply(200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream", data);
    }

    /**
     * Form upload: multipart POST / with token, key, crc32 and the part "file".
     * Resumable (files over the app's putThreshhold), each with "Authorization: UpToken <token>":
     * POST /mkblk/<block size> (first chunk), POST /bput/<ctx>/<offset in block> (next chunks), both answered
     * {ctx, checksum, crc32, offset, host}; then POST /mkfile/<size>/mimeType/<b64>/fname/<b64>/key/<b64 key>
     * with the last ctx of every block, comma separated. Uploads are answered {"hash", "key"}.
     */
    synchronized Reply handleUpload(Req req) {
        String path = req.path;
        boolean form = path.equals("/") && "POST".equals(req.method);
        String[] seg = path.substring(1).split("/");
        if (!form && !seg[0].matches("mkblk|bput|mkfile")) return json(404, "error", "no such upload path");
        if (!tokenValid(form ? req.param("token") : req.header("authorization").replaceFirst("^UpToken ", ""))) {
            return json(401, "error", "invalid upload token");
        }
        if ((form || seg[0].equals("mkblk")) && failNext > 0) {
            failNext--; // 400 carries X-Reqid, so the SDK reports it instead of retrying
            return json(400, "error", "upload refused (test hook)");
        }
        if (form) {
            byte[] data = req.files.get("file");
            if (data == null) return json(400, "error", "file is missing");
            if (req.params.containsKey("crc32") && !req.param("crc32").equals(String.valueOf(crc(data)))) {
                return json(406, "error", "crc32 mismatch");
            }
            return store(req.params.containsKey("key") ? req.param("key") : etag(data), data);
        }
        if (!seg[0].equals("mkfile")) {
            String id = seg[0].equals("mkblk") ? UUID.randomUUID().toString().replace("-", "") : seg[1].split("_")[0];
            if (seg[0].equals("mkblk")) blocks.put(id, new ByteArrayOutputStream());
            ByteArrayOutputStream block = blocks.get(id);
            if (block == null || seg[0].equals("bput") && (seg.length < 3 || !seg[2].equals(String.valueOf(block.size())))) {
                return json(400, "error", "unknown context or wrong offset");
            }
            block.write(req.body, 0, req.body.length);
            return json(200, "ctx", id + "_" + block.size(), "checksum", b64(sha1(block.toByteArray())),
                    "crc32", crc(req.body), "offset", block.size(), "host", "http://" + req.host);
        }
        String key = null;
        for (int i = 2; i + 1 < seg.length; i += 2) {
            if (seg[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
        }
        String[] ctxs = new String(req.body, StandardCharsets.UTF_8).split(",");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String ctx : ctxs) {
            ByteArrayOutputStream block = blocks.get(ctx.trim().split("_")[0]);
            if (block == null) return json(400, "error", "unknown context " + ctx);
            all.write(block.toByteArray(), 0, block.size());
        }
        if (all.size() != Long.parseLong(seg[1])) return json(400, "error", "size mismatch");
        for (String ctx : ctxs) blocks.remove(ctx.trim().split("_")[0]);
        return store(key != null ? key : etag(all.toByteArray()), all.toByteArray());
    }

    private Reply store(String key, byte[] data) {
        // An existing key is always overwritten here. Qiniu by default refuses an upload to a key
        // that already holds different content unless the token's scope names that key.
        files.put(key, data);
        return json(200, "hash", etag(data), "key", key);
    }

    /** Every answer carries X-Reqid: without it the SDK takes a reply as not coming from Qiniu. */
    private static Reply json(int code, Object... keysAndValues) {
        Reply reply = Reply.text(code, "application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(Api.map(keysAndValues)));
        reply.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    /** The file's hash as reported back: url-safe base64 of its SHA-1. */
    private static String etag(byte[] data) {
        // Qiniu's own etag puts a marker byte before the SHA-1 and, for files over 4 MB, hashes
        // the SHA-1s of the 4 MB blocks. This is the plain SHA-1 of the whole file, so its hashes
        // differ from Qiniu's for the same bytes.
        return b64(sha1(data));
    }

    private static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
