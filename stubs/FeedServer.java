/*
 * Stand-in for the league's feed, config, league-pass and twitter servers, which can't be had here.
 * A small file server: it answers every request (any method) for http(s)://<host>/<path> with the file
 * stubs/www/<host>/<path> (a path that ends in "/" reads "index"), or 404. It listens on 127.0.0.1 only,
 * HTTP on port 80 and HTTPS on 443, with a self-signed certificate for every host in stubs/hosts that
 * it makes with keytool at start and whose trust store it leaves in stubs/.run/trust.p12 (password changeit).
 *
 * Run from the project root: java stubs/FeedServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeedServer {

    private static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        Path root = Paths.get("stubs/www").toAbsolutePath();
        Path run = Paths.get("stubs/.run");
        Files.createDirectories(run);
        File keyStore = run.resolve("server.p12").toFile();
        File trustStore = run.resolve("trust.p12").toFile();
        if (!keyStore.exists() || !trustStore.exists()) {
            makeCertificate(keyStore, trustStore, run.resolve("server.cer").toFile());
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        for (HttpServer server : new HttpServer[] { http, https }) {
            server.createContext("/", exchange -> serve(root, exchange));
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("FeedServer: serving " + root + " on 127.0.0.1:80 and :443");
    }

    private static void serve(Path root, HttpExchange exchange) throws java.io.IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/")) {
            path += "index";
        }
        Path file = root.resolve(host + path).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        byte[] data = found ? Files.readAllBytes(file) : ("Not found: " + host + path).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType(path));
        exchange.sendResponseHeaders(found ? 200 : 404, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) return "application/json; charset=utf-8";
        if (path.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        return "text/plain; charset=utf-8";
    }

    private static void makeCertificate(File keyStore, File trustStore, File cer) throws Exception {
        StringBuilder names = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
            String[] parts = line.trim().split("\\s+");
            for (int i = 1; i < parts.length && !parts[0].startsWith("#"); i++) {
                names.append(",dns:").append(parts[i]);
            }
        }
        keyStore.delete();
        trustStore.delete();
        keytool("-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stubs", "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "stubs", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", cer.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stubs", "-file", cer.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", PASSWORD);
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + command);
        }
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
