// Stand-in for the app's config server (not the real one): answers
// GET /api/queryConfigByKey?key=K with the reply that the data file holds for K, read afresh for
// each request, and with code 404 for a key it does not hold.
// Run, once compiled: mvn -q exec:java -Dexec.mainClass=configserver.ConfigServer -Dexec.args="8080 stubs/configserver/configs.json"
package configserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigServer {
    private final HttpServer server;

    public ConfigServer(int port, File data) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/queryConfigByKey", exchange -> {
            String key = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("key=")) {
                    key = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
            String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
            JsonElement reply = key == null ? null : JsonParser.parseString(json).getAsJsonObject().get(key);
            byte[] body = (reply != null ? reply.toString() : "{\"code\":404,\"msg\":\"no config for this key\"}")
                    .getBytes(StandardCharsets.UTF_8);
            System.out.println("config server: key " + key + " -> " + new String(body, StandardCharsets.UTF_8));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * The base address for the app's rxhttp.baseUrl setting.
     */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = new ConfigServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/configserver/configs.json"));
        System.out.println("config server at " + server.baseUrl());
    }
}
