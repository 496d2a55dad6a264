package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Stand-in for the outside services that this library calls and that cannot be reached here:
 * the SMS API (/v1/send.json, /v1/send_batch.json, /v1/status.json), the Aliyun DirectMail API
 * (Action=SingleSendMail), the cell-location API (/cell/) and the remote log service (/log).
 * It listens on 127.0.0.1; the JVM's http.proxyHost/http.proxyPort or the SDK's endpoint point
 * the services here. Its keys and deposit come from its arguments, its cells from a table file.
 */
public class ServicesStandIn {
    private final HttpServer server;
    private final String smsKey;
    private final String mailKey;
    private final Map<String, String[]> cells = new HashMap<String, String[]>();
    private int deposit;
    /** Each log event received, as its form fields. */
    public final BlockingQueue<Map<String, String>> logs = new LinkedBlockingQueue<Map<String, String>>();

    /**
     * Starts the stand-in; port 0 takes any free port.
     */
    public ServicesStandIn(int port, String smsKey, int deposit, String mailKey, File cellTable) throws IOException {
        this.smsKey = smsKey;
        this.deposit = deposit;
        this.mailKey = mailKey;
        for (String line : Files.readAllLines(cellTable.toPath(), StandardCharsets.UTF_8)) {
            String[] row = line.split(",");
            if (!line.startsWith("#") && row.length == 9) {
                cells.put(String.join(",", row[0], row[1], row[2], row[3], row[4]), row);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The port listened on. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops listening. */
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        JSONObject reply;
        if (path.startsWith("/v1/")) {
            String auth = "Basic " + Base64.getEncoder().encodeToString(("api:key-" + smsKey).getBytes(StandardCharsets.UTF_8));
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                reply = result("error", -10, "wrong api key");
            } else {
                reply = sms(path, params);
            }
        } else if ("SingleSendMail".equals(params.get("Action"))) {
            reply = mail(params);
            status = reply.has("Code") ? 400 : 200;
        } else if (path.startsWith("/cell/")) {
            String[] row = cells.get(String.join(",", params.get("mcc"), params.get("mnc"), params.get("lac"),
                    params.get("ci"), params.get("coord")));
            reply = row == null ? result("errcode", 10001, "unknown cell")
                    : new JSONObject().put("errcode", 0).put("lat", Double.valueOf(row[5]))
                            .put("lon", Double.valueOf(row[6])).put("radius", Integer.valueOf(row[7])).put("address", row[8]);
        } else if (path.equals("/log")) {
            System.out.println("stand-in log: " + params);
            logs.add(params);
            reply = result("errcode", 0, "ok");
        } else {
            status = 404;
            reply = result("error", 404, "no such path " + path);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject sms(String path, Map<String, String> params) {
        if (path.equals("/v1/status.json")) {
            return new JSONObject().put("error", 0).put("deposit", deposit);
        }
        String mobiles = path.equals("/v1/send_batch.json") ? params.get("mobile_list") : params.get("mobile");
        int count = 0;
        for (String mobile : mobiles == null ? new String[0] : mobiles.split(",")) {
            count += mobile.trim().isEmpty() ? 0 : 1;
        }
        if (count == 0) {
            return result("error", -40, "empty mobile");
        }
        if (params.get("message") == null || params.get("message").isEmpty()) {
            return result("error", -30, "empty message");
        }
        if (count > deposit) {
            return result("error", -20, "deposit too small");
        }
        deposit -= count;
        System.out.println("stand-in sms to " + mobiles + ": " + params.get("message"));
        return result("error", 0, "ok");
    }

    private JSONObject mail(Map<String, String> params) {
        String requestId = UUID.randomUUID().toString();
        if (!mailKey.equals(params.get("AccessKeyId"))) {
            return new JSONObject().put("RequestId", requestId).put("Code", "InvalidAccessKeyId.NotFound")
                    .put("Message", "Specified access key is not found.");
        }
        for (String field : new String[] {"ToAddress", "Subject", "AccountName"}) {
            if (params.get(field) == null || params.get(field).isEmpty()) {
                return new JSONObject().put("RequestId", requestId).put("Code", "InvalidParameter")
                        .put("Message", field + " is mandatory for this action.");
            }
        }
        System.out.println("stand-in mail from " + params.get("AccountName") + " to " + params.get("ToAddress")
                + ": " + params.get("Subject"));
        return new JSONObject().put("RequestId", requestId).put("EnvId", Math.abs(requestId.hashCode()));
    }

    private static JSONObject result(String codeName, int code, String msg) {
        return new JSONObject().put(codeName, code).put("msg", msg);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /**
     * Arguments: port (0 for any free one), SMS api key, deposit, DirectMail access key, cell
     * table file (default stubs/cells.csv).
     */
    public static void main(String[] args) throws IOException {
        ServicesStandIn standIn = new ServicesStandIn(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]),
                args[3], new File(args.length > 4 ? args[4] : "stubs/cells.csv"));
        System.out.println("stand-in listening on 127.0.0.1:" + standIn.getPort());
    }
}
