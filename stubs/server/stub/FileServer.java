package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's static content host and image host (the servers behind
 * ServerConfig.baseUrl and ServerConfig.assetsUrl, the latter under assets/): a plain file
 * server over stubs/server/data/, which holds the config, style, section, sticker, background
 * and ad-app lists, the template archives, fonts and images the jobs download.
 * Any path is looked up as a file under that folder; %2F (Retrofit's encoding of "/" in a path
 * parameter) is decoded like any other escape. What is not there, or lies outside it, gets 404.
 * Run it alone with the port as argument: java -cp target/test-classes stub.FileServer 8080
 */
public class FileServer {

    private final HttpServer server;
    private final Path root;

    private FileServer(HttpServer server, Path root) {
        this.server = server;
        this.root = root;
    }

    /**
     * Serves the data folder on 127.0.0.1; port 0 takes any free port.
     */
    public static FileServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        FileServer fileServer = new FileServer(server,
            Paths.get("stubs", "server", "data").toAbsolutePath().normalize());
        server.createContext("/", fileServer::handle);
        server.start();
        return fileServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // getPath() decodes every escape, %2F included, so "a%2Fb.json" reads the file a/b.json.
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type",
            file.toString().endsWith(".json") ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        FileServer server = start(Integer.parseInt(args[0]));
        System.out.println("Serving stubs/server/data at " + server.url());
    }
}
