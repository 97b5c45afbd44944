/*
 * Runs MainApplet against an HttpServer on the loopback interface that plays the site. open.php
 * returns a one-chapter project built by MainTest.writeProject, save.php keeps the request body in
 * saved, and deploy.php keeps it in deployed and answers with a refusal when the path on its first
 * line starts with ../. The @BeforeAll method starts the server first and then gives the applet a
 * stub whose code and document base is the server's root. After that it runs init on the event
 * thread, so the tests can check what the handlers recorded in the static fields.
 */
package renberel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import renberel.edit.ChapterEd;
import renberel.generate.Configuration.GenerateException;
import renberel.generate.Deployer;

/**
 * The applet against a site served in the test: open.php hands out a project, save.php keeps the
 * body, deploy.php keeps the body and refuses a path outside the site.
 */
@SuppressWarnings("removal")
class MainAppletTest {
    static HttpServer server;
    static MainApplet applet;
    static byte[] saved;
    static String deployed;

    /**
     * Sends status 200 with the body; HttpServer takes -1 as the length for no body at all, while
     * 0 would mean a chunked body of unknown length, so an empty reply is sent as -1.
     */
    static void reply(HttpExchange x, byte[] body) throws IOException {
        x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    @BeforeAll
    static void startSiteAndApplet() throws Exception {
        ByteArrayOutputStream project = new ByteArrayOutputStream();
        // The chapter holds one free-text sentence, with its length 41 written ahead of it; the
        // save check below expects these same four lines back.
        MainTest.writeProject(project, "V_0_0", "Shelf", "Each shelf has a number called its width.");
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the code base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/open.php", x -> reply(x, project.toByteArray()));
        server.createContext("/save.php", x -> {
            saved = x.getRequestBody().readAllBytes();
            reply(x, "OK\n".getBytes(UTF_8));
        });
        server.createContext("/deploy.php", x -> {
            deployed = new String(x.getRequestBody().readAllBytes(), UTF_8);
            // The body's first line is the target path; what follows is left for the assertions to
            // compare.
            String path = deployed.substring(0, deployed.indexOf('\n'));
            // A path such as ../outside.php gets a reply naming it, which the second test expects
            // the deployer to raise as a GenerateException.
            reply(x, (path.startsWith("../") ? "Refused: " + path + " is outside the site\n" : "OK\n").getBytes(UTF_8));
        });
        server.start();

        URL codeBase = new URL("http://localhost:" + server.getAddress().getPort() + "/");
        // dir and dbPrefix come back through getDir and getDbPrefix, and dir also forms the base
        // URL app/index.php under the code base.
        Map<String, String> parameters = Map.of("dir", "app", "dbPrefix", "t_", "canUnzip", "false");
        applet = new MainApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }
            public URL getDocumentBase() {
                return codeBase;
            }
            public URL getCodeBase() {
                return codeBase;
            }
            public String getParameter(String name) {
                return parameters.get(name);
            }
            public AppletContext getAppletContext() {
                return null;
            }
            public void appletResize(int width, int height) {
            }
        });
        // Both steps run on the event thread, and the caller waits for them; deleteAll comes first
        // so chapters left by other tests in this JVM don't add to the count of one checked later.
        SwingUtilities.invokeAndWait(() -> {
            ChapterEd.deleteAll();
            applet.init();
        });
    }

    @AfterAll
    static void stopSite() {
        server.stop(0);
    }

    /**
     * Checks the parameters and that init loaded the served chapter. It also checks that save
     * posts a zip whose chapter0.txt matches what open.php handed out, and that a deployed text
     * file arrives as its path, then 3 (matching the three printed lines), then the lines.
     */
    @Test
    void loadsSavesAndDeploysThroughTheSite() throws Exception {
        assertEquals(new File("app"), applet.getDir());
        assertEquals("t_", applet.getDbPrefix());
        assertEquals(new URL(applet.getCodeBase(), "app/index.php"), applet.getBaseURL());
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, ChapterEd.INSTANCES.size());
            assertEquals("Shelf", ChapterEd.INSTANCES.get(0).title.getText());
        });

        SwingUtilities.invokeAndWait(() -> Main.INSTANCE.save());
        String chapter = null;
        // Only chapters/chapter0.txt is kept; the other entries of the saved zip are skipped.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(saved));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            if (e.getName().equals("chapters/chapter0.txt")) {
                chapter = new String(zip.readAllBytes(), UTF_8);
            }
        }
        assertEquals("Shelf\nTEXT\n41\nEach shelf has a number called its width.\n", chapter);

        Deployer deployer = applet.makeDeployer();
        PrintWriter out = deployer.openTextFile(new File("app", "index.php"), null);
        out.println("<?php");
        out.println();
        out.println("?>");
        out.close();
        deployer.deploy();
        assertEquals("app/index.php\n3\n<?php\n\n?>\n", deployed);
    }

    /**
     * The site's refusal text must surface as the start of the exception message; the file is
     * opened and closed empty, so only its path matters.
     */
    @Test
    void aRefusalOfTheSiteIsAGenerationError() throws Exception {
        Deployer deployer = applet.makeDeployer();
        deployer.openTextFile(new File("../outside.php"), null).close();
        GenerateException x = assertThrows(GenerateException.class, deployer::deploy);
        assertTrue(x.getMessage().startsWith("Refused: ../outside.php"), x.getMessage());
    }
}
