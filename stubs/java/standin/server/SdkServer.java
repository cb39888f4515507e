// Stand-in for the SDK server and the ACE content-check service (servers that can't be had): a
// small HTTP server on a free loopback port. It answers from what it is sent and what it holds:
// paid orders (none until a test's or a run's own call adds one), uploaded images and crash
// reports. Its lists: FILTERED_WORDS are masked, OFFENSIVE_WORDS make a text or image offensive,
// and so does an image that is mostly red.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer {

    public static final List<String> FILTERED_WORDS = Arrays.asList("笨蛋", "傻瓜");
    public static final List<String> OFFENSIVE_WORDS = Arrays.asList("赌博", "诈骗");

    private final HttpServer server;
    private final Map<String, List<String>> paidOrders = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> crashReports = new ArrayList<>();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                JSONObject answer;
                try {
                    answer = answer(exchange, body);
                } catch (Exception e) {
                    answer = null;
                }
                byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
                exchange.getResponseBody().write(out);
                exchange.close();
            }
        });
        server.start();
    }

    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    /** The base address, e.g. http://127.0.0.1:40000. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a paid order that the check-order address hands to userId until it is finished. */
    public synchronized void addPaidOrder(String userId, String gameOrderId, String productId, String sdkOrderId) {
        orders(userId).add(gameOrderId + "," + productId + "," + sdkOrderId);
    }

    public synchronized List<String> crashReports() {
        return new ArrayList<>(crashReports);
    }

    private List<String> orders(String userId) {
        if (!paidOrders.containsKey(userId)) {
            paidOrders.put(userId, new ArrayList<String>());
        }
        return paidOrders.get(userId);
    }

    private synchronized JSONObject answer(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith("/ace/")) {
            if (exchange.getRequestHeaders().getFirst("X-HMAC-SIGNATURE") == null) {
                return new JSONObject().put("err_code", 401).put("err_msg", "unsigned request");
            }
            JSONArray tasks = new JSONObject(text).getJSONArray("tasks");
            JSONArray data = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                data.put(path.equals("/ace/check/batch_text")
                        ? aceText(tasks.getJSONObject(i).optString("text"))
                        : acePicture(tasks.getJSONObject(i).optString("url")));
            }
            return new JSONObject().put("err_code", 0).put("data", data);
        }
        if (path.equals("/content/upload_image")) {
            return uploadImage(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        Map<String, String> form = parseForm(text);
        switch (path) {
            case "/order/check":
                return ok().put("content", new JSONArray(orders(form.get("userId"))));
            case "/order/finish":
                for (String order : orders(form.get("userId"))) {
                    if (order.endsWith("," + form.get("orderId"))) {
                        orders(form.get("userId")).remove(order);
                        return ok();
                    }
                }
                return fail("unknown order");
            case "/content/check_text":
                String words = form.get("text");
                if (words == null || words.isEmpty()) {
                    return fail("文本为空");
                }
                return ok().put("content", new JSONObject().put("filtered_text", mask(words, FILTERED_WORDS)));
            case "/content/check_image":
                String fault = imageFault(form.get("image_url"));
                return fault == null ? ok() : fail(fault);
            case "/statistics/crash":
                crashReports.add(form.get("title") + ": " + form.get("msg"));
                return ok();
            default:
                return null;
        }
    }

    private JSONObject aceText(String text) throws Exception {
        if (text.isEmpty()) {
            return new JSONObject().put("err_code", 1).put("err_msg", "text is empty");
        }
        int checkResult = 0;
        if (!mask(text, OFFENSIVE_WORDS).equals(text)) {
            checkResult = 1;
        } else if (!mask(text, FILTERED_WORDS).equals(text)) {
            checkResult = 2;
        }
        JSONObject result = new JSONObject().put("check_result", checkResult)
                .put("filtered_text", mask(mask(text, OFFENSIVE_WORDS), FILTERED_WORDS));
        return new JSONObject().put("err_code", 0).put("text_check_result", result);
    }

    private JSONObject acePicture(String url) throws Exception {
        if (!images.containsKey(url)) {
            return new JSONObject().put("err_code", 1).put("err_msg", "image not found");
        }
        String fault = imageFault(url);
        return new JSONObject().put("err_code", 0).put("check_result", fault == null ? 0 : 1)
                .put("check_desc", fault == null ? "" : fault);
    }

    /** Why an image is refused, or null for a stored, clean one. */
    private String imageFault(String url) throws IOException {
        if (url == null || !images.containsKey(url)) {
            return "图片不存在";
        }
        if (!mask(url, OFFENSIVE_WORDS).equals(url) || mostlyRed(images.get(url))) {
            return "违规图片";
        }
        return null;
    }

    private static boolean mostlyRed(byte[] jpeg) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) {
            return false;
        }
        long red = 0;
        long other = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xff;
                other += ((rgb >> 8) & 0xff) + (rgb & 0xff);
            }
        }
        return red > other;
    }

    /** Stores the multipart part's bytes and answers the address it is kept under. */
    private JSONObject uploadImage(String contentType, byte[] body) throws Exception {
        byte[] boundary = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int end = start < 0 ? -1 : indexOf(body, boundary, start);
        if (end < 0) {
            return fail("no file");
        }
        String url = url() + "/images/" + (images.size() + 1) + ".jpg";
        images.put(url, Arrays.copyOfRange(body, start + 4, end));
        return ok().put("content", new JSONObject().put("image_url", url));
    }

    private static String mask(String text, List<String> words) {
        for (String word : words) {
            text = text.replace(word, new String(new char[word.length()]).replace('\0', '*'));
        }
        return text;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("ret", 0);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("ret", 1).put("msg", msg);
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        search:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue search;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
