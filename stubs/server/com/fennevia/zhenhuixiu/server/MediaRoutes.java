package com.fennevia.zhenhuixiu.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The backend stand-in's upload endpoint and the files it keeps.
 * <p>
 * addimg (multipart, as loopj posts a put InputStream): common params of a logged-in account,
 * {@code type} (11 avatar, 12 certificates, 1 photo, 2 recording) and the file part
 * {@code uploadFile}. An avatar becomes the account's head image. It keeps the bytes in memory
 * under a new id and replies
 * {@code {"returnValue":"1","imgId":id,"imgUrl":url}}, the shape the app's upload callers read;
 * the url serves the bytes back. It refuses (returnValue "0" with tipMsg) a request without a
 * session, without a type, or whose file is missing or empty. Nothing is persisted.
 */
final class MediaRoutes {

    static final String UPLOAD_PATH = "/wx/m/app2/addimg";
    static final String FILE_PATH = "/upload/media";
    private static final String FILE_HOST = "http://www.repairhub.example";
    /** The instance serving each running server, for the routes that name uploaded files. */
    private static final Map<BackendServer, MediaRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** One uploaded file. */
    private static final class Stored {
        final byte[] bytes;
        final String contentType;

        Stored(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final BackendServer server;
    /** Uploaded files by their name in the url ("id.ext"). */
    private final Map<String, Stored> files = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(5000);

    private MediaRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MediaRoutes media = new MediaRoutes(server);
        INSTANCES.put(server, media);
        server.route(UPLOAD_PATH, media::addImg);
        server.route(FILE_PATH, media::file);
    }

    /** addimg: keeps the uploaded file and replies its id and url. */
    private JSONObject addImg(Map<String, String> params) {
        JSONObject account = server.sessionAccount(params);
        if (account == null) {
            return BackendServer.fail("登录已失效，请重新登录");
        }
        String type = params.get("type");
        if (type == null || type.trim().isEmpty()) {
            return BackendServer.fail("请选择上传类型");
        }
        String content = params.get("uploadFile");
        if (content == null || params.get("uploadFile.filename") == null) {
            return BackendServer.fail("请选择上传文件");
        }
        if (content.isEmpty()) {
            return BackendServer.fail("上传文件为空");
        }
        String contentType = params.get("uploadFile.contentType");
        String ext = contentType.startsWith("audio/") ? ".mp3"
                : contentType.startsWith("image/") ? ".jpg" : "";
        String id = String.valueOf(nextId.incrementAndGet());
        files.put(id + ext, new Stored(content.getBytes(StandardCharsets.ISO_8859_1), contentType));

        JSONObject reply = BackendServer.ok();
        reply.put("imgId", id);
        reply.put("imgUrl", FILE_HOST + FILE_PATH + "?file=" + id + ext);
        if ("11".equals(type)) {
            account.put("headImgId", id);
            account.put("headImgUrl", reply.getString("imgUrl"));
        }
        return reply;
    }

    /**
     * The addresses under host of the files with these ids ("1,2"), each with the suffix it was
     * kept under (".mp3" for a recording); ".jpg" for an id that was not uploaded here.
     */
    static String urls(BackendServer server, String host, String ids) {
        MediaRoutes media = INSTANCES.get(server);
        List<String> urls = new ArrayList<>();
        for (String item : (ids == null ? "" : ids).split(",")) {
            String id = item.trim();
            if (!id.isEmpty()) {
                String ext = media != null && media.files.containsKey(id + ".mp3") ? ".mp3" : ".jpg";
                urls.add(host + FILE_PATH + "?file=" + id + ext);
            }
        }
        return String.join(",", urls);
    }

    /** /upload/media?file=id.ext: the bytes of an uploaded file. */
    private void file(HttpExchange exchange, Map<String, String> params) throws IOException {
        String name = params.get("file");
        Stored stored = name == null ? null : files.get(name);
        if (stored == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", stored.contentType);
        exchange.sendResponseHeaders(200, stored.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(stored.bytes);
        }
    }
}
