// Stand-in for the app's server, which cannot be had here (README.md, "Stand-in").
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the app's server, which cannot be had here. It serves, on 127.0.0.1:
 * GET /splash: result, url, checksum (hex MD5), start and end (seconds: the image's last change and
 * a day after) of splash.png in its folder; GET /update: result, the versionCode it is told to
 * offer and the url of update.apk in its folder; and any file of its folder. A missing file gives
 * result -1 or 404.
 * Run: java stubs/AppServerStub.java PORT FOLDER VERSIONCODE
 */
public class AppServerStub {

    public static HttpServer start(int port, File folder, int versionCode) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            File image = new File(folder, "splash.png");
            File apk = new File(folder, "update.apk");
            byte[] body;
            if (name.equals("splash")) {
                long start = image.lastModified() / 1000;
                body = (image.isFile() ? "{\"result\":0,\"url\":\"" + base + "splash.png\",\"checksum\":\"" + md5(image)
                        + "\",\"start\":" + start + ",\"end\":" + (start + 86400) + "}" : "{\"result\":-1}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (name.equals("update")) {
                body = (apk.isFile() ? "{\"result\":0,\"versionCode\":" + versionCode + ",\"url\":\"" + base
                        + "update.apk\"}" : "{\"result\":-1}").getBytes(StandardCharsets.UTF_8);
            } else if (new File(folder, name).isFile()) {
                body = Files.readAllBytes(new File(folder, name).toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]));
        System.out.println("serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
