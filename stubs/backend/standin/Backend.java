// Stand-in for the app's PHP web service (api.php, webservice.php, /uploads/), used for tests and the README start: the HTTP(S) server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every host on 127.0.0.1 (the hosts file stubs/backend/hosts points the app's host names here):
 * {@code /Android-Web-Services/api.php/<endpoint>}, {@code /webservice.php?act=<act>} and {@code /uploads/<folder>/<file>}.
 * Reference data and marks come from the files in {@code stubs/backend/data} (system property {@code standin.data}).
 */
public final class Backend {

    public static final int HTTP_PORT = 80, HTTPS_PORT = 443;
    public static final String KEYSTORE = "target/standin.p12", PASSWORD = "changeit";

    private static final String API = "/Android-Web-Services/api.php/";
    private static final Pattern UPLOAD = Pattern.compile("/uploads/(dicussion_files|documents)/([A-Za-z0-9_-]+\\.[a-z0-9]+)");
    private static HttpServer http;
    private static HttpsServer https;
    private static File uploads;
    private static Api api;

    private Backend() { }

    /** Starts the stand-in with the default ports and keystore (relative to the working directory). */
    public static void start() throws IOException {
        start(HTTP_PORT, HTTPS_PORT, new File(KEYSTORE), PASSWORD.toCharArray());
    }

    /** Starts once per class loader; later calls do nothing. HTTPS is skipped when keystore is null. */
    public static synchronized void start(int httpPort, int httpsPort, File keystore, char[] password) throws IOException {
        if (http != null) return;
        if (api == null) reset();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        plain.createContext("/", Backend::handle);
        plain.setExecutor(pool);
        if (keystore != null) {
            try (InputStream in = new FileInputStream(keystore)) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, password);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", Backend::handle);
                https.setExecutor(pool);
            } catch (GeneralSecurityException e) {
                throw new IOException("keystore " + keystore + ": " + e, e);
            }
        }
        plain.start();
        if (https != null) https.start();
        http = plain;
    }

    /** Stops both servers; a later start() starts them again. */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
    }

    /** A fresh store: no accounts, courses, posts or uploads; reference data and marks re-read from the data files. */
    public static synchronized void reset() throws IOException {
        if (uploads == null) uploads = Files.createTempDirectory("standin-uploads").toFile();
        try (Stream<Path> walk = Files.walk(uploads.toPath())) {
            walk.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(uploads.toPath())).forEach(f -> f.toFile().delete());
        }
        api = new Api(new Store(new File(System.getProperty("standin.data", "stubs/backend/data"))), uploads);
    }

    /** Sets one exam's mark: course is a course id or enrolment code, student a user id or e-mail. */
    public static synchronized void setMarks(String course, String student, String exam, int marks) throws IOException {
        if (api == null) reset();
        api.s.setMark(course, student, exam, marks);
    }

    /** The last mail the stand-in printed (verification link or new password), or "". */
    public static synchronized String lastMail() {
        return api == null ? "" : api.s.lastMail;
    }

    /** Usage: Backend [httpPort httpsPort keystore password] (defaults 80 443 target/standin.p12 changeit). */
    public static void main(String[] args) throws Exception {
        if (args.length == 4) start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]), args[3].toCharArray());
        else start();
        System.out.println("stand-in backend listening on 127.0.0.1:" + http.getAddress().getPort()
                + (https == null ? "" : " and https 127.0.0.1:" + https.getAddress().getPort()));
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath();
            Matcher upload = UPLOAD.matcher(path);
            if (upload.matches()) {
                File f = new File(new File(uploads, upload.group(1)), upload.group(2));
                if (f.isFile()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    send(x, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                } else send(x, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, Api.Part> files = new HashMap<>();
            parse(x, params, files);
            String reply;
            synchronized (Backend.class) {
                if (path.contains(API)) {
                    String endpoint = path.substring(path.indexOf(API) + API.length());
                    if (endpoint.contains("/")) endpoint = endpoint.substring(0, endpoint.indexOf('/'));
                    reply = api.api(endpoint, params, files);
                } else if (path.endsWith("/webservice.php")) {
                    reply = api.clicker(params.getOrDefault("act", ""), params);
                } else reply = null;
            }
            if (reply == null) System.err.println("stand-in: no such endpoint " + x.getRequestURI() + " " + params.keySet());
            send(x, reply == null ? 404 : 200, "text/html; charset=UTF-8", (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(x, 500, "text/plain", new byte[0]);
            } catch (IOException ignored) {
            }
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean none = body.length == 0 || x.getRequestMethod().equalsIgnoreCase("HEAD");
        x.sendResponseHeaders(status, none ? -1 : body.length);
        if (!none) try (OutputStream out = x.getResponseBody()) { out.write(body); }
    }

    private static void parse(HttpExchange x, Map<String, String> params, Map<String, Api.Part> files) throws IOException {
        urlencoded(x.getRequestURI().getRawQuery(), params);
        byte[] body = x.getRequestBody().readAllBytes();
        String type = x.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Matcher boundary = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
        if (type.toLowerCase().startsWith("multipart/form-data") && boundary.find())
            multipart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2), params, files);
        else if (!type.toLowerCase().contains("json")) urlencoded(new String(body, StandardCharsets.ISO_8859_1), params);
    }

    private static void urlencoded(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (!name.isEmpty()) params.put(name, value);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final Pattern FILENAME = Pattern.compile("(?i)[;\\s]filename=(?:\"([^\"]*)\"|([^;\\s]*))");

    private static String attribute(Pattern p, String headers) {
        Matcher m = p.matcher(headers);
        return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, Api.Part> files) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (at >= 0) {
            int start = at + delimiter.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = attribute(NAME, headers), filename = attribute(FILENAME, headers);
            if (name != null && !name.isEmpty()) {
                if (filename == null) params.put(name, new String(data, StandardCharsets.UTF_8));
                else if (!filename.isEmpty()) files.put(name, new Api.Part(new File(filename.replace('\\', '/')).getName(), data));
            }
            at = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
