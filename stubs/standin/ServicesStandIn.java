/*
 * One HttpServer handler answers every path: it merges the query and the form body into one map,
 * then picks the SMS, mail, cell or log reply by path or by the Action field. The tunnel accepts
 * sockets on its own thread and gives each one a thread. After the CONNECT, that thread wraps the
 * socket in server-side TLS and pumps bytes both ways to a plain socket on the HTTP port. The
 * deposit is shared state and changes only inside the synchronized sms method, so concurrent sends
 * cannot overdraw it. Only cell rows with nine comma-separated fields that do not start with # are
 * loaded, keyed by their first five fields.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

/**
 * Stand-in for the outside services that this library calls and that cannot be reached here:
 * the SMS API (/v1/send.json, /v1/send_batch.json, /v1/status.json), the Aliyun DirectMail API
 * (Action=SingleSendMail), the cell-location API (/cell/) and the remote log service (/log).
 * It listens on 127.0.0.1; the JVM's http.proxyHost/http.proxyPort or the SDK's endpoint point
 * the services here. HTTPS comes through a tunnel port for https.proxyHost/https.proxyPort, which
 * answers CONNECT, speaks TLS with a certificate made at start for the SMS API's host (trusted
 * through javax.net.ssl.trustStore set to keyStore, password "standin") and hands the plain HTTP
 * on to the same handler. Its keys and deposit come from its arguments, its cells from a table file.
 */
public class ServicesStandIn {
    private final HttpServer server;
    private final String smsKey;
    private final String mailKey;
    private final Map<String, String[]> cells = new HashMap<String, String[]>();
    private int deposit;
    /** Each log event received, as its form fields. */
    public final BlockingQueue<Map<String, String>> logs = new LinkedBlockingQueue<Map<String, String>>();
    /** The PKCS12 key store, password "standin", holding the tunnel's certificate. */
    public final File keyStore;
    private final SSLContext tls;
    private final ServerSocket tunnel;

    /**
     * Starts the stand-in; port 0 takes any free port.
     */
    public ServicesStandIn(int port, String smsKey, int deposit, String mailKey, File cellTable) throws Exception {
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

        keyStore = File.createTempFile("standin", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storepass", "standin", "-alias", "standin", "-keyalg", "RSA",
                "-dname", "CN=stand-in", "-ext", "SAN=dns:sms-api.luosimao.com", "-validity", "2").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keyStore, "standin".toCharArray()), "standin".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept);
        accept.setDaemon(true);
        accept.start();
    }

    /** The tunnel's port, for https.proxyPort. */
    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    /** The port listened on. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops listening. */
    public void stop() {
        server.stop(0);
        close(tunnel);
    }

    private void accept() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread connection = new Thread(() -> connect(client));
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers one CONNECT, then pumps the TLS connection's plain bytes to and from the HTTP server. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("closed before CONNECT");
                }
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                throw new IOException("not a CONNECT");
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // The TLS socket wraps the client that is already connected and closes it when it is
            // itself closed; the handshake happens on the first read or write.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), getPort());
            Thread upstream = new Thread(() -> pump(secure, plain));
            upstream.setDaemon(true);
            upstream.start();
            pump(plain, secure);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        // Body fields overwrite query fields of the same name.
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
        // Each non-blank number costs one unit: with deposit 2 and mobile_list "a,,b,c", count is
        // 3, so -20 is returned and nothing is deducted.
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
    public static void main(String[] args) throws Exception {
        ServicesStandIn standIn = new ServicesStandIn(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]),
                args[3], new File(args.length > 4 ? args[4] : "stubs/cells.csv"));
        System.out.println("stand-in listening on 127.0.0.1:" + standIn.getPort() + ", tunnel on 127.0.0.1:"
                + standIn.getTunnelPort() + ", key store " + standIn.keyStore);
    }
}
