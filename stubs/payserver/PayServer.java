/*
 * Stand-in for the game's pay server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 (a free port) that speaks the contract BaseMgr and ByPayView use. Point a payment at
 * it with "officialUrl=<url()>" in otherOrderParams.
 *   /index.php/Sdk/Check/     checks the sign with the app key it was started with, gives a token
 *   /index.php/Sdk/Order/     makes an order for a known token: an app link to pay and its query id
 *   /index.php/Sdk/Query/     the order's status: 0 (unpaid) until markPaid, then 1
 *   /index.php/Sdk/Recharge/  the cashier page, and result.php the result page, with item: links
 * As a billing stand-in it never takes money: an order is paid only when a caller marks it so.
 */
package payserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {
    private final String appKey;
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Order id to status: 0 unpaid, 1 paid. */
    private final Map<String, Integer> orders = new ConcurrentHashMap<>();

    private PayServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/index.php/Sdk/Check/", json(this::check));
        server.createContext("/index.php/Sdk/Order/", json(this::order));
        server.createContext("/index.php/Sdk/Query/", json(this::query));
        server.createContext("/index.php/Sdk/Recharge/", exchange -> reply(exchange, "text/html", cashierPage()));
        server.createContext("/index.php/Sdk/Recharge/result.php", exchange -> reply(exchange, "text/html",
                resultPage(form(exchange.getRequestURI().getRawQuery()).get("queryOrder"))));
    }

    /**
     * Starts a server that signs with appKey.
     */
    public static PayServer start(String appKey) throws IOException {
        PayServer payServer = new PayServer(appKey);
        payServer.server.start();
        return payServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void markPaid(String orderId) {
        orders.replace(orderId, 1);
    }

    /**
     * Ids of the orders made so far.
     */
    public Set<String> orderIds() {
        return orders.keySet();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject check(Map<String, String> form) {
        String sign = form.remove("sign");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if (!md5Hex(query + ":" + appKey).equals(sign)) {
            return answer(403, "签名错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = answer(200, "ok");
        answer.getAsJsonObject("data").addProperty("token", token);
        return answer;
    }

    private JsonObject order(Map<String, String> form) {
        if (!tokens.contains(String.valueOf(form.get("token")))) {
            return answer(401, "token无效");
        }
        String orderId = "BY" + UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, 0);
        String payUrl = "2".equals(form.get("payway"))
                ? "weixin://wxpay/bizpayurl?pr=" + orderId
                : "alipays://platformapi/startapp?orderId=" + orderId;
        JsonObject answer = answer(200, "ok");
        answer.getAsJsonObject("data").addProperty("url", payUrl);
        answer.getAsJsonObject("data").addProperty("queryorder", orderId);
        return answer;
    }

    private JsonObject query(Map<String, String> form) {
        Integer status = orders.get(String.valueOf(form.get("queryorder")));
        if (status == null) {
            return answer(404, "订单不存在");
        }
        JsonObject answer = answer(200, "ok");
        answer.getAsJsonObject("data").addProperty("status", status);
        return answer;
    }

    private static String cashierPage() {
        return "<html><body><h3>收银台</h3>"
                + "<p><a href=\"item:Pay?payMethod=1\">支付宝支付</a></p>"
                + "<p><a href=\"item:Pay?payMethod=2\">微信支付</a></p>"
                + "<p><a href=\"item:payCancel\">取消支付</a></p>"
                + "<p><a href=\"item:back\">返回</a></p></body></html>";
    }

    private String resultPage(String orderId) {
        Integer status = orders.get(String.valueOf(orderId));
        String text = status == null ? "订单不存在" : status == 1 ? "支付成功" : "未支付";
        return "<html><body><h3>" + text + "</h3><p><a href=\"item:back\">返回</a></p></body></html>";
    }

    private static JsonObject answer(int respCode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("respCode", respCode);
        answer.addProperty("msg", msg);
        answer.add("data", new JsonObject());
        return answer;
    }

    private interface FormHandler {
        JsonObject handle(Map<String, String> form);
    }

    private static HttpHandler json(FormHandler handler) {
        return exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            reply(exchange, "application/json", handler.handle(form(body)).toString());
        };
    }

    /**
     * The pairs of a form body or query, decoded and sorted by key.
     */
    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new TreeMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
