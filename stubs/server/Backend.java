// Stand-in for the app's backend (not served here): answers POST /api/<name> with the JSON file
// <folder>/<name>.json, serves <folder>/<path> for GET and stores a PUT body at <folder>/<path>.
// Listens on 127.0.0.1 only. Run: java stubs/server/Backend.java [folder] [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Backend {
    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/server/answers").toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        System.out.println("Backend on http://127.0.0.1:" + port + "/ from " + folder);
    }

    static void answer(HttpExchange exchange, Path folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Path file = folder.resolve(("POST".equals(method) && path.startsWith("/api/")
                ? path.substring(5) + ".json" : path.substring(1))).normalize();
        byte[] request = exchange.getRequestBody().readAllBytes();
        byte[] body = new byte[0];
        int status = 200;
        if (!file.startsWith(folder)) {
            status = 403;
        } else if ("PUT".equals(method)) {
            Files.createDirectories(file.getParent());
            Files.write(file, request);
        } else if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
