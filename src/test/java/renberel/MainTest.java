/*
 * Drives the desktop program's Main on the event thread and answers the modal dialogs it opens
 * from a separate polling thread, since invokeAndWait does not return while such a dialog is open.
 * Each test starts the watcher before the call that shows the dialog and joins it afterwards.
 * writeProject builds the zipped project that these tests and MainAppletTest feed in: a version
 * entry and one chapter entry.
 */
package renberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renberel.edit.ChapterEd;

class MainTest {

    /**
     * Runs the action on the next modal dialog the program shows.
     */
    static Thread onNextDialog(Consumer<JDialog> action) {
        // Polls every 50 ms, up to 200 times, so about ten seconds; if no JDialog is showing by
        // then, or on interrupt, the thread ends without running the action and the caller's join
        // simply returns.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // The action runs on this polling thread, not the event thread, so the
                        // callers shown hand their Swing changes to invokeLater.
                        action.accept((JDialog) w);
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException x) {
                    return;
                }
            }
        });
        t.start();
        return t;
    }

    /**
     * Closes the next modal message the program shows and hands back its text.
     */
    static Thread closeNextDialog(List<String> messages) {
        return onNextDialog(d -> {
            List<Component> found = new ArrayList<>();
            SentencesTest.collect(d, JOptionPane.class, found);
            // When the message is itself a component, its text is read from the first JTextPane
            // inside the dialog instead of from toString.
            Object m = ((JOptionPane) found.get(0)).getMessage();
            if (m instanceof Component) {
                found.clear();
                SentencesTest.collect(d, JTextPane.class, found);
                m = ((JTextPane) found.get(0)).getText();
            }
            messages.add(String.valueOf(m));
            // Disposing the modal dialog on the event thread lets the waiting invokeAndWait
            // return.
            SwingUtilities.invokeLater(d::dispose);
        });
    }

    /**
     * Writes a project file of one chapter holding one free-text sentence.
     */
    static void writeProject(OutputStream stream, String version, String title, String sentence) throws IOException {
        // Closing the ZipOutputStream finishes the archive and also closes the given stream, so a
        // caller's FileOutputStream needs no close of its own.
        try (ZipOutputStream zip = new ZipOutputStream(stream)) {
            PrintWriter out = new PrintWriter(zip);
            zip.putNextEntry(new ZipEntry("version.txt"));
            out.println(version);
            // The PrintWriter buffers, so it is flushed before the next putNextEntry; otherwise
            // the version text would end up inside the chapter entry.
            out.flush();
            zip.putNextEntry(new ZipEntry("chapters/chapter0.txt"));
            out.println(title);
            out.println("TEXT");
            // The sentence's character count goes on its own line ahead of the text.
            out.println(sentence.length());
            out.println(sentence);
            out.flush();
        }
    }

    /**
     * Starts the program from main, checks the window, its single default chapter and the button
     * labels, then opens about and reads its notice back through closeNextDialog.
     */
    @Test
    void startShowsTheMainWindowAndAboutShowsTheNotice() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ChapterEd.deleteAll();
            Main.main(new String[0]);
        });
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(Main.INSTANCE.isShowing());
            assertEquals(1, ChapterEd.INSTANCES.size());
            assertEquals("Chapter 1", ChapterEd.INSTANCES.get(0).title.getText());
        });
        List<Component> buttons = new ArrayList<>();
        SentencesTest.collect(Main.INSTANCE.getContentPane(), AbstractButton.class, buttons);
        List<String> texts = new ArrayList<>();
        for (Component b : buttons) {
            texts.add(((AbstractButton) b).getText());
        }
        assertTrue(texts.containsAll(List.of("save, parse, compile", "configurations", "save as", "open", "about")), texts.toString());
        List<String> messages = new ArrayList<>();
        Thread closer = closeNextDialog(messages);
        SwingUtilities.invokeAndWait(Main::about);
        closer.join();
        assertTrue(messages.get(0).contains("Renberel"), messages.toString());
    }

    /**
     * A version the program doesn't know gets exactly one message, yet the chapter is still read
     * and reports no errors.
     */
    @Test
    void aFileOfAnUnknownVersionIsReportedAndReadAsTheFirst(@TempDir Path dir) throws Exception {
        File file = dir.resolve("future.zip").toFile();
        writeProject(new FileOutputStream(file), "V_9_9", "Books", "Each book has a heading which is a short string.");
        List<String> messages = new ArrayList<>();
        Thread closer = closeNextDialog(messages);
        SwingUtilities.invokeAndWait(() -> Main.INSTANCE.open(file));
        closer.join();
        assertEquals(List.of("Unknown Renberel version: V_9_9"), messages);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Books", ChapterEd.INSTANCES.get(0).title.getText());
            assertEquals(Boolean.FALSE, ChapterEd.INSTANCES.get(0).getHasErrors());
        });
    }
}
