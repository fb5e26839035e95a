// Replacement for the more-apps server at apps.example, which can't be had here: an HTTP server on
// 127.0.0.1 port 80 that serves the files of a folder (stubs/moreapps, ROOT) by request path (404
// for any other path). stubs/hosts, given to the test JVM, points apps.example at this machine.
package com.melsano.photo.cube.livewallpaper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MoreAppsServer {
    static final File ROOT = new File("stubs/moreapps");

    public static HttpServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
