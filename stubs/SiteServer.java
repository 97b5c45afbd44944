// Server stand-in, no part of the program: a small HTTP server on localhost that plays the web site
// the applet renberel.MainApplet talks to. open.php returns the stored project file (an empty reply
// when there is none), save.php stores the request body as the project file and answers OK,
// deploy.php takes a zip (AppletZipDeployer) or the text form (AppletNozipDeployer: for each file
// its path, its line count and its lines) and writes the files under the site folder, answering OK
// or the error, e.g. for a path outside the site folder.
// Start: java stubs/SiteServer.java <site folder> [port, 8080 by default]
// The project file is <site folder>/project.zip.

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SiteServer {
    static Path site;
    static Path project;

    public static void main(String[] args) throws IOException {
        site = Path.of(args[0]).toAbsolutePath().normalize();
        Files.createDirectories(site);
        project = site.resolve("project.zip");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/open.php", x -> reply(x, Files.exists(project) ? Files.readAllBytes(project) : new byte[0]));
        server.createContext("/save.php", x -> {
            Files.write(project, x.getRequestBody().readAllBytes());
            reply(x, "OK\n".getBytes(UTF_8));
        });
        server.createContext("/deploy.php", x -> {
            String answer;
            try {
                answer = deploy(x.getRequestBody().readAllBytes());
            } catch (IOException | RuntimeException e) {
                answer = "Could not deploy: " + e + "\n";
            }
            reply(x, answer.getBytes(UTF_8));
        });
        server.start();
        System.out.println("Site " + site + " served on http://localhost:" + port + "/");
    }

    static void reply(HttpExchange x, byte[] body) throws IOException {
        System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + body.length + " bytes"
                + (x.getRequestURI().getPath().equals("/open.php") ? "" : ": " + new String(body, UTF_8).trim()));
        x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** Writes the files of a deployment under the site folder; returns "OK" or the error. */
    static String deploy(byte[] body) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (body.length >= 4 && body[0] == 'P' && body[1] == 'K' && (body[2] == 3 || body[2] == 5)) {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body));
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (!e.isDirectory()) files.put(e.getName(), zip.readAllBytes());
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(body), UTF_8));
            for (String path = in.readLine(); path != null; path = in.readLine()) {
                String count = in.readLine();
                if (count == null || !count.matches("\\d+")) return "Bad line count for " + path + ": " + count + "\n";
                StringBuilder text = new StringBuilder();
                for (int n = Integer.parseInt(count); n > 0; n--) {
                    String line = in.readLine();
                    if (line == null) return "File " + path + " ends " + n + " lines early\n";
                    text.append(line).append('\n');
                }
                files.put(path, text.toString().getBytes(UTF_8));
            }
        }
        for (String name : files.keySet()) {
            if (!site.resolve(name).normalize().startsWith(site)) return "Refused: " + name + " is outside the site folder\n";
        }
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            Path p = site.resolve(f.getKey()).normalize();
            Files.createDirectories(p.getParent());
            Files.write(p, f.getValue());
        }
        System.out.println("Wrote " + files.keySet() + " under " + site);
        return "OK\n";
    }
}
