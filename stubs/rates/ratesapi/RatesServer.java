/*
 * Reads one record per non-comment line of countries.tsv; the sixth column is units per dollar. A
 * convert rate is the target's units over the source's, rounded to six decimals. An unknown or
 * malformed pair gets an empty results object with status 200, any other path gets a 404 with no
 * body, and every request is counted.
 */
package ratesapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the online rates API, which can't be reached from here. A small HTTP server on
 * loopback that answers the app's two requests from countries.tsv:
 * {@code GET .../countries} and {@code GET .../convert?q=FROM_TO}.
 */
public final class RatesServer {

    private final HttpServer server;
    private final Map<String, JSONObject> countries = new LinkedHashMap<>();
    private final Map<String, Double> unitsPerDollar = new LinkedHashMap<>();
    /** How many requests the server has answered. */
    public final AtomicInteger requests = new AtomicInteger();

    /** Starts the server on 127.0.0.1 at the given port, or at a free one for port 0. */
    public RatesServer(int port) throws IOException, JSONException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                RatesServer.class.getResourceAsStream("countries.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.isEmpty()) continue;
                String[] f = line.split("\t");
                countries.put(f[0], new JSONObject().put("id", f[0]).put("name", f[1])
                        .put("currencyId", f[2]).put("currencyName", f[3]).put("currencySymbol", f[4]));
                unitsPerDollar.put(f[2], Double.parseDouble(f[5]));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The API base address to give the app, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v7/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        JSONObject results = new JSONObject();
        int status = 200;
        try {
            if (path.endsWith("/countries")) {
                for (Map.Entry<String, JSONObject> e : countries.entrySet()) {
                    results.put(e.getKey(), e.getValue());
                }
            } else if (path.endsWith("/convert")) {
                String pair = param(query, "q");
                String[] codes = pair == null ? new String[0] : pair.split("_");
                if (codes.length == 2 && unitsPerDollar.containsKey(codes[0])
                        && unitsPerDollar.containsKey(codes[1])) {
                    double rate = unitsPerDollar.get(codes[1]) / unitsPerDollar.get(codes[0]);
                    results.put(pair, new JSONObject().put("id", pair).put("fr", codes[0])
                            .put("to", codes[1]).put("val", Math.round(rate * 1e6) / 1e6));
                }
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = status == 404 ? new byte[0]
                : ("{\"results\":" + results + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String part : query.split("&")) {
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        return null;
    }
}
