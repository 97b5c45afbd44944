package renberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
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
     * Closes the next modal message the program shows and hands back its text.
     */
    static Thread closeNextDialog(List<String> messages) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        List<Component> found = new ArrayList<>();
                        SentencesTest.collect((JDialog) w, JOptionPane.class, found);
                        Object m = ((JOptionPane) found.get(0)).getMessage();
                        if (m instanceof Component) {
                            found.clear();
                            SentencesTest.collect((JDialog) w, JTextPane.class, found);
                            m = ((JTextPane) found.get(0)).getText();
                        }
                        messages.add(String.valueOf(m));
                        SwingUtilities.invokeLater(w::dispose);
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

    @Test
    void aFileOfAnUnknownVersionIsReportedAndReadAsTheFirst(@TempDir Path dir) throws Exception {
        File file = dir.resolve("future.zip").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            PrintWriter out = new PrintWriter(zip);
            zip.putNextEntry(new ZipEntry("version.txt"));
            out.println("V_9_9");
            out.flush();
            zip.putNextEntry(new ZipEntry("chapters/chapter0.txt"));
            out.println("Books");
            out.println("TEXT");
            out.println("47");
            out.println("Each book has a heading which is a short string.");
            out.flush();
        }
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
