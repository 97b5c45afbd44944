// Host stand-in, no part of the program: it does the browser Java plug-in's part for the applet
// renberel.MainApplet and no more. It creates the applet, gives it an AppletStub (the parameters
// from the command line, the code base http://localhost:<port>/ of the server stand-in
// stubs/SiteServer.java) and an AppletContext whose showDocument prints the address, shows it in
// a window, calls init() and start(), and stop() when the window closes.
// Start: java -cp target/renberel.jar stubs/AppletHost.java <port> dir=<folder> dbPrefix=<prefix> canUnzip=true|false

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.JFrame;
import renberel.MainApplet;

@SuppressWarnings("removal")
public class AppletHost {
    public static void main(String[] args) throws Exception {
        URL codeBase = new URL("http://localhost:" + args[0] + "/");
        Map<String, String> parameters = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            parameters.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        MainApplet applet = new MainApplet();
        AppletContext context = new AppletContext() {
            // Only prints; a browser plug-in would open the address.
            public void showDocument(URL url, String target) {
                System.out.println("showDocument " + url + " (target " + target + ")");
            }
            public void showDocument(URL url) {
                showDocument(url, "_self");
            }
            public void showStatus(String status) {
                System.out.println("status: " + status);
            }
            public AudioClip getAudioClip(URL url) {
                return null;
            }
            public Image getImage(URL url) {
                return Toolkit.getDefaultToolkit().getImage(url);
            }
            public Applet getApplet(String name) {
                return null;
            }
            public Enumeration<Applet> getApplets() {
                return Collections.enumeration(List.of(applet));
            }
            public void setStream(String key, InputStream stream) {
            }
            public InputStream getStream(String key) {
                return null;
            }
            public Iterator<String> getStreamKeys() {
                return Collections.emptyIterator();
            }
        };
        applet.setStub(new AppletStub() {
            // Always true here, even before start() and after stop(). In a browser plug-in an
            // applet is active only from just before start() to just before stop().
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
                return context;
            }
            public void appletResize(int width, int height) {
                applet.setSize(width, height);
            }
        });
        JFrame frame = new JFrame("renberel.MainApplet from " + codeBase);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                System.out.println("window closed: stop() called");
                System.exit(0);
            }
        });
        frame.add(applet);
        applet.init();
        frame.setSize(500, 120);
        frame.setVisible(true);
        applet.start();
    }
}
