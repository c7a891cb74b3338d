import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the licence server and the billing server, which cannot be had here: a small HTTP
 * server on 127.0.0.1 that answers every request with "1", which the game reads as a refused
 * licence (LicenseCanvas) and as an unpaid upgrade (GameScreens.requestServerOk). It prints each
 * request it gets. Usage: java stubs/server/StandInServer.java PORT
 */
public final class StandInServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println("stand-in server: " + exchange.getRequestURI() + " -> 1");
            byte[] reply = {'1'};
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
