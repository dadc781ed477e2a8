/*
 * Each request goes through handle, which demands a bearer header, lets X-HTTP-Method-Override
 * replace the method and routes by path: listings walk the folder with collect, reads resolve an
 * id with fileOf, and uploads open a numbered session in the shared uploads map. Ids are the
 * unpadded URL-safe Base64 of the path relative to the folder, so idOf and fileOf must stay
 * inverse. A PUT to a session works only after the PATCH that opened it. Chunks collect in a
 * temporary file, which replaces the target once the declared size has arrived and so ends the
 * session.
 */
package stub.drive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Google Drive v3 server: a small HTTP server on this machine that keeps the
 * files in a folder. Sub-folders are Drive folders and "*.pdf" files are PDFs. It answers what the
 * app's Drive client sends: files.list (the mimeType terms of q), files.get (metadata, and
 * alt=media with byte ranges) and files.update through the resumable upload protocol. Requests
 * need a bearer token. The app's client is pointed at it by the system property
 * "drive.root.url" (see GoogleDriveManager).
 *
 * Run alone: java stub.drive.DriveServer FOLDER [PORT]
 */
public final class DriveServer {
    private static final String FOLDER_TYPE = "application/vnd.google-apps.folder";
    private final File root;
    private final Map<String, Upload> uploads = new HashMap<>();
    private HttpServer server;
    private int nextUpload;

    private static final class Upload {
        final File target;
        final File part;
        final long length;

        Upload(File target, File part, long length) {
            this.target = target;
            this.part = part;
            this.length = length;
        }
    }

    public DriveServer(File root) {
        this.root = root;
    }

    /** Starts on the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String rootUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        DriveServer driveServer = new DriveServer(new File(args[0]));
        driveServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Drive server for " + args[0] + " at " + driveServer.rootUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any token after the prefix passes; the real Drive service checks it and answers 401
            // when it is not valid.
            if (auth == null || !auth.startsWith("Bearer ")) {
                send(exchange, 401, error(401, "Login Required"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            // clients that cannot send PATCH post it with this header
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                send(exchange, 200, list(query.get("q")));
            } else if (path.startsWith("/drive/v3/files/") && method.equals("GET")) {
                File file = fileOf(path.substring("/drive/v3/files/".length()));
                if (file == null) {
                    send(exchange, 404, error(404, "File not found"));
                } else if ("media".equals(query.get("alt"))) {
                    download(exchange, file);
                } else {
                    send(exchange, 200, metadata(file));
                }
            } else if (path.startsWith("/upload/drive/v3/files/") && method.equals("PATCH")
                    && "resumable".equals(query.get("uploadType"))) {
                File file = fileOf(path.substring("/upload/drive/v3/files/".length()));
                if (file == null || file.isDirectory()) {
                    send(exchange, 404, error(404, "File not found"));
                    return;
                }
                // The metadata that the real service would apply with the upload, such as a new
                // name, is read and dropped.
                exchange.getRequestBody().readAllBytes();
                String length = exchange.getRequestHeaders().getFirst("X-Upload-Content-Length");
                String id;
                synchronized (uploads) {
                    id = String.valueOf(++nextUpload);
                    uploads.put(id, new Upload(file, File.createTempFile("upload", ".part"),
                            length == null ? -1 : Long.parseLong(length)));
                }
                exchange.getResponseHeaders().set("Location", rootUrl() + "upload/session/" + id);
                send(exchange, 200, "");
            } else if (path.startsWith("/upload/session/") && method.equals("PUT")) {
                Upload upload;
                synchronized (uploads) {
                    upload = uploads.get(path.substring("/upload/session/".length()));
                }
                if (upload == null) {
                    send(exchange, 404, error(404, "Upload not found"));
                } else {
                    uploadChunk(exchange, upload);
                }
            } else {
                send(exchange, 404, error(404, "Not found"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private String list(String q) {
        // the listing honours the mimeType terms of q; nothing here is ever trashed
        List<String> types = new ArrayList<>();
        if (q != null) {
            // A file is listed when it matches any mimeType term, whatever joins the terms, and
            // other terms such as parent filters are ignored, so a query for one folder's children
            // gets the whole tree.
            Matcher m = Pattern.compile("mimeType\\s*=\\s*'([^']*)'").matcher(q);
            while (m.find()) {
                types.add(m.group(1));
            }
        }
        List<File> found = new ArrayList<>();
        collect(root, found);
        // The whole tree goes out in one response with no nextPageToken, where the real service
        // pages long listings.
        StringBuilder json = new StringBuilder("{\"kind\":\"drive#fileList\",\"files\":[");
        String separator = "";
        for (File file : found) {
            if (types.isEmpty() || types.contains(mimeType(file))) {
                json.append(separator).append(metadata(file));
                separator = ",";
            }
        }
        return json.append("]}").toString();
    }

    private void collect(File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    found.add(child);
                    collect(child, found);
                } else if (child.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                    found.add(child);
                }
            }
        }
    }

    private void download(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        long count = Math.max(0, to - from + 1);
        exchange.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.skip(from);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private void uploadChunk(HttpExchange exchange, Upload upload) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher m = range == null ? null : Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+|\\*)").matcher(range);
        long total = upload.length;
        if (m != null && m.matches()) {
            try (RandomAccessFile out = new RandomAccessFile(upload.part, "rw")) {
                out.seek(Long.parseLong(m.group(1)));
                out.write(body);
            }
            if (!m.group(3).equals("*")) {
                total = Long.parseLong(m.group(3));
            }
        } else if (range == null) {
            Files.write(upload.part.toPath(), body);
            total = body.length;
        } else if (range.endsWith("/*") || range.startsWith("bytes */")) {
            if (range.startsWith("bytes */")) {
                total = Long.parseLong(range.substring("bytes */".length()));
            }
        }
        long received = upload.part.length();
        if (total >= 0 && received >= total) {
            Files.move(upload.part.toPath(), upload.target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            synchronized (uploads) {
                uploads.values().remove(upload);
            }
            send(exchange, 200, metadata(upload.target));
        } else {
            if (received > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
            }
            send(exchange, 308, "");
        }
    }

    private String metadata(File file) {
        if (file.equals(root)) {
            return "{\"kind\":\"drive#file\",\"id\":\"root\",\"name\":\"My Drive\",\"mimeType\":\"" + FOLDER_TYPE + "\"}";
        }
        // Every field is written whatever the fields parameter asks, while the real v3 service
        // gives only a few basic fields unless fields names more.
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder json = new StringBuilder("{\"kind\":\"drive#file\"");
        json.append(",\"id\":\"").append(idOf(file)).append('"');
        json.append(",\"name\":\"").append(escape(file.getName())).append('"');
        json.append(",\"mimeType\":\"").append(mimeType(file)).append('"');
        json.append(",\"parents\":[\"").append(idOf(file.getParentFile())).append("\"]");
        json.append(",\"modifiedTime\":\"").append(rfc3339.format(new Date(file.lastModified()))).append('"');
        if (file.isFile()) {
            json.append(",\"size\":\"").append(file.length()).append('"');
        }
        return json.append('}').toString();
    }

    private static String mimeType(File file) {
        return file.isDirectory() ? FOLDER_TYPE : "application/pdf";
    }

    private String idOf(File file) {
        if (file.equals(root)) {
            return "root";
        }
        String relative = root.toPath().relativize(file.toPath()).toString();
        return Base64.getUrlEncoder().withoutPadding().encodeToString(relative.getBytes(StandardCharsets.UTF_8));
    }

    /** The file of an id, or null when it is not inside the folder. */
    private File fileOf(String id) {
        if (id.equals("root")) {
            return root;
        }
        try {
            String relative = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
            File file = new File(root, relative).getCanonicalFile();
            return file.exists() && file.toPath().startsWith(root.getCanonicalFile().toPath()) ? file : null;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + escape(message) + "\"}}";
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
