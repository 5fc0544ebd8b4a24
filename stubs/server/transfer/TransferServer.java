// Stand-in for the transfer server (a host that can't be had here). It answers the app's calls over
// HTTP from a folder: one subfolder per device id, holding the files sent to that device; a file
// whose name ends in .url is a link message, its text the URL. Answers are {"code", "data"} in the
// app's answer encoding (Base64); code 104 for a device it doesn't know or that has unbound.
// Every listing encrypts each file with AES/GCM under a fresh key: fileUrl serves the cipher text,
// and the entry carries the GCM tag (keyHex), the IV (ivHex) and the key (saltHex), in Base64.
// Run: java stubs/server/transfer/TransferServer.java FOLDER [PORT]
package transfer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TransferServer {

    private static final int TAG_BYTES = 16;
    private final File root;
    private final Set<String> unbound = ConcurrentHashMap.newKeySet();
    // fileId -> {key, iv} of its last listing
    private final Map<String, byte[][]> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private TransferServer(File root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        start(new File(args[0]), port);
        System.out.println("transfer server on port " + port + ", devices in " + args[0]);
    }

    public static HttpServer start(File root, int port) throws IOException {
        TransferServer server = new TransferServer(root);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/file/")) {
                String[] parts = path.substring(6).split("/");
                byte[] cipherText = parts.length == 2 ? download(parts[0], parts[1]) : null;
                send(exchange, cipherText == null ? 404 : 200, cipherText == null ? new byte[0] : cipherText);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String deviceId = field(body, "deviceId");
            String answer;
            if (!isBound(deviceId)) {
                answer = answer(104, quote("device not bound: " + deviceId));
            } else if (path.equals("/transfer/list")) {
                answer = answer(200, list(deviceId, exchange.getRequestHeaders().getFirst("Host")));
            } else if (path.equals("/transfer/delete")) {
                answer = delete(deviceId, body);
            } else if (path.equals("/device/unbind")) {
                unbound.add(deviceId);
                answer = answer(200, quote("unbound"));
            } else {
                send(exchange, 404, new byte[0]);
                return;
            }
            send(exchange, 200, Base64.getEncoder().encode(answer.getBytes(UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        }
    }

    private boolean isBound(String deviceId) {
        return deviceId != null && !deviceId.contains("/") && !deviceId.startsWith(".")
                && new File(root, deviceId).isDirectory() && !unbound.contains(deviceId);
    }

    private File[] files(String deviceId) {
        File[] files = new File(root, deviceId).listFiles(File::isFile);
        Arrays.sort(files, Comparator.comparing(File::lastModified).reversed().thenComparing(File::getName));
        return files;
    }

    private static String fileId(String deviceId, File file) {
        return UUID.nameUUIDFromBytes((deviceId + "/" + file.getName()).getBytes(UTF_8)).toString();
    }

    private String list(String deviceId, String host) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (File file : files(deviceId)) {
            String id = fileId(deviceId, file);
            String name = file.getName();
            json.append(json.length() > 1 ? "," : "").append("{\"fileId\":").append(quote(id))
                    .append(",\"time\":").append(file.lastModified());
            if (name.endsWith(".url")) {
                json.append(",\"msgType\":\"WxStdSendMsg.WxStdSendLink\",\"fileName\":")
                        .append(quote(name.substring(0, name.length() - 4))).append(",\"fileUrl\":")
                        .append(quote(new String(Files.readAllBytes(file.toPath()), UTF_8).trim())).append("}");
                continue;
            }
            byte[] key = new byte[16];
            byte[] iv = new byte[12];
            random.nextBytes(key);
            random.nextBytes(iv);
            keys.put(id, new byte[][]{key, iv});
            byte[] sealed = encrypt(file, key, iv);
            byte[] tag = Arrays.copyOfRange(sealed, sealed.length - TAG_BYTES, sealed.length);
            Base64.Encoder b64 = Base64.getEncoder();
            json.append(",\"msgType\":\"WxStdSendMsg.WxStdSendFile\",\"fileName\":").append(quote(name))
                    .append(",\"size\":").append(file.length())
                    .append(",\"fileUrl\":").append(quote("http://" + host + "/file/" + deviceId + "/" + id))
                    .append(",\"keyHex\":").append(quote(b64.encodeToString(tag)))
                    .append(",\"ivHex\":").append(quote(b64.encodeToString(iv)))
                    .append(",\"saltHex\":").append(quote(b64.encodeToString(key))).append("}");
        }
        return json.append("]").toString();
    }

    // The cipher text of a listed file, without its tag; null for a file or device it doesn't have.
    private byte[] download(String deviceId, String fileId) throws Exception {
        byte[][] key = keys.get(fileId);
        if (key == null || !isBound(deviceId)) {
            return null;
        }
        for (File file : files(deviceId)) {
            if (fileId(deviceId, file).equals(fileId)) {
                byte[] sealed = encrypt(file, key[0], key[1]);
                return Arrays.copyOf(sealed, sealed.length - TAG_BYTES);
            }
        }
        return null;
    }

    private String delete(String deviceId, String body) {
        Matcher list = Pattern.compile("\"fileIds\"\\s*:\\s*\\[(.*?)]").matcher(body);
        Matcher ids = Pattern.compile("\"([^\"]*)\"").matcher(list.find() ? list.group(1) : "");
        Map<String, File> files = new ConcurrentHashMap<>();
        for (File file : files(deviceId)) {
            files.put(fileId(deviceId, file), file);
        }
        StringBuilder missing = new StringBuilder();
        while (ids.find()) {
            File file = files.get(ids.group(1));
            if (file == null || !file.delete()) {
                missing.append(missing.length() > 0 ? ", " : "").append(ids.group(1));
            }
        }
        return missing.length() > 0 ? answer(105, quote("no such file: " + missing)) : answer(200, quote("deleted"));
    }

    private static byte[] encrypt(File file, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BYTES * 8, iv));
        return cipher.doFinal(Files.readAllBytes(file.toPath()));
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String answer(int code, String data) {
        return "{\"code\":" + code + ",\"data\":" + data + "}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
