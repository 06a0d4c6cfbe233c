/*
 * Stand-ins for the servers the app calls, which can't be reached here: the rating service (JSONP), the SOAP
 * account service, Facebook's Graph API and the IP echo. One HTTP server on loopback serves all four, working on
 * the data in stubs/servers/data.json (votes, accounts and comments are kept while it runs).
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=standins.StandIns -Dexec.classpathScope=test [-Dexec.args=PORT]
 * It prints the settings (Java system properties) that point the app at it.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIns {

    static final String DATA_FILE = System.getProperty("standins.data", "stubs/servers/data.json");

    private static HttpServer server;
    static JSONObject data;
    static final Map<String, String> accounts = new HashMap<>();
    /** while set, a request whose address holds it is answered by an error page, as from a server that is down */
    public static volatile String failing;

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        for (Map.Entry<String, String> setting : settings(base).entrySet()) {
            System.out.println("-D" + setting.getKey() + "=" + setting.getValue());
        }
    }

    /** starts the stand-ins once on 127.0.0.1 (port 0: any free port) and answers their base address */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/service/", unlessFailing(RatingService::handle));
            server.createContext("/pvws.asmx", unlessFailing(StandIns::account));
            server.createContext("/graph/", unlessFailing(GraphApi::handle));
            server.createContext("/graph/pictures/", unlessFailing(GraphApi::pictureFile));
            // The echo answers the address the request came from, which here is always a loopback
            // address, unlike a real IP echo, which reports the caller's public address.
            server.createContext("/ip", unlessFailing(exchange -> send(exchange, 200, "text/plain",
                    exchange.getRemoteAddress().getAddress().getHostAddress())));
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static HttpHandler unlessFailing(HttpHandler handler) {
        return exchange -> {
            String failing = StandIns.failing;
            if (failing != null && exchange.getRequestURI().toString().contains(failing)) {
                send(exchange, 503, "text/html", "<html><body><h1>503 Service Unavailable</h1></body></html>");
            } else {
                handler.handle(exchange);
            }
        };
    }

    /** the settings that point CallJson and CallSoap at the stand-ins */
    public static Map<String, String> settings(String base) {
        Map<String, String> settings = new HashMap<>();
        settings.put("vpglobal.rating_service", base + "/service/");
        settings.put("vpglobal.soap_service", base + "/pvws.asmx");
        settings.put("vpglobal.graph_api", base + "/graph/");
        settings.put("vpglobal.ip_echo", base + "/ip");
        return settings;
    }

    /** forgets what was stored while running and reads the data file again */
    public static synchronized void reset() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(DATA_FILE, e);
        }
        accounts.clear();
        failing = null;
    }

    // SOAP account service: Registration stores an account (1, or 0 when the login exists); IsValid checks one
    static synchronized void account(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        Matcher operation = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(body);
        if (!operation.find()) {
            // Errors come back as a bare fault element, unlike a SOAP 1.1 service, which wraps
            // them as a soap:Fault with faultcode and faultstring inside the Envelope and Body, so
            // a client that parses faults finds neither here.
            send(exchange, 500, "text/xml", "<fault>no operation</fault>");
            return;
        }
        String name = operation.group(1);
        String login = param(body, "login_nm");
        String result;
        if (name.equals("Registration")) {
            result = accounts.containsKey(login) ? "0" : "1";
            accounts.putIfAbsent(login, param(body, "password"));
        } else if (name.equals("IsValid")) {
            result = String.valueOf(accounts.containsKey(login) && accounts.get(login).equals(param(body, "password")));
        } else {
            send(exchange, 500, "text/xml", "<fault>unknown operation " + name + "</fault>");
            return;
        }
        send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + name + "Response xmlns=\"http://www.matchrating.example/\"><" + name + "Result>" + result
                + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
    }

    private static String param(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : "";
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
