/*
 * Round-trips whole projects through files: a test fills the program with chapters and a
 * configuration, saves them, puts other content in place and opens the file again, then compares
 * the before and after states. project() flattens the chapters into titles plus each sentence's
 * kind and normalized text, and values() flattens a configuration into its property values, so
 * either state compares with a single assertEquals. Each test reinitialises Main.INSTANCE itself
 * and runs every Swing step on the event thread.
 */
package renberel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renberel.edit.ChapterEd;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.free.SentenceTextEd;
import renberel.generate.ConfigProperty;
import renberel.generate.Configuration;
import renberel.generate.DirectoryConfigProperty;
import renberel.generate.Platform;
import renberel.generate.StringConfigProperty;
import renberel.parse.SentenceAn;
import renberel.parse.StringSentenceNormalizer;

class ProjectFileTest {

    /** Every chapter's title, and each sentence's kind and normalized text. */
    static List<String> project() {
        // Each chapter adds its title and then one entry per sentence, such as "free text editor
        // Each shelf has a width which is a number.".
        List<String> result = new ArrayList<>();
        for (int c = 0; c < ChapterEd.INSTANCES.size(); c++) {
            ChapterEd chapter = ChapterEd.INSTANCES.get(c);
            result.add(chapter.title.getText());
            for (int i = 0; i < chapter.getSentenceCount(); i++) {
                result.add(chapter.getSentenceAt(i).getKind() + " " + new StringSentenceNormalizer(chapter.getSentenceAt(i)));
            }
        }
        return result;
    }

    static Map<String, Object> values(Configuration c) {
        // Keyed by sortKey in a TreeMap, so the order is fixed and two configurations compare
        // equal exactly when their values match.
        Map<String, Object> result = new TreeMap<>();
        for (ConfigProperty<?, ?> p : c.properties.values()) {
            result.put(p.sortKey, p.getValue());
        }
        return result;
    }

    /**
     * Saves a free-text chapter of every sample sentence, a guided chapter built from their
     * analyses, a fully set PHP configuration and an application title through save as, then
     * checks that open restores exactly these.
     */
    @Test
    void saveAsAndOpenBringBackTheWholeProject(@TempDir Path dir) throws Exception {
        File file = dir.resolve("shop.zip").toFile();
        List<String> saved = new ArrayList<>();
        Map<String, Object> savedValues = new TreeMap<>();
        SwingUtilities.invokeAndWait(() -> {
            Main.INSTANCE.init(JFrame.DISPOSE_ON_CLOSE);
            ChapterEd free = SentencesTest.chapter(String.join(" ", SentencesTest.SENTENCES));
            free.title.setText("free");
            // Compiling first gives each free sentence the analysis that makeEd turns into a
            // guided editor below.
            Main.compile();
            ChapterEd guided = new ChapterEd("guided");
            for (int i = 0; i < free.getSentenceCount(); i++) {
                guided.add(((SentenceAn) free.getSentenceAt(i).getAnalysis()).makeEd());
            }
            Configuration c = Platform.PHP.makeConfiguration();
            c.setName("Shop");
            // Every property gets a value: directories point into the temporary folder, url gets a
            // loopback address, and each other string gets its own key followed by a quoted x, so
            // any swap between properties shows in the comparison.
            for (ConfigProperty<?, ?> p : c.properties.values()) {
                if (p instanceof DirectoryConfigProperty) {
                    ((DirectoryConfigProperty) p).setValue(dir.resolve("site").toFile());
                } else {
                    ((StringConfigProperty) p).setValue("url".equals(p.key) ? "http://127.0.0.1:8099/" : p.key + " 'x'");
                }
            }
            savedValues.putAll(values(c));
            Main.INSTANCE.openConfigurations();
            List<Component> fields = new ArrayList<>();
            SentencesTest.collect(Main.INSTANCE.getContentPane(), JTextField.class, fields);
            ((JTextField) fields.get(0)).setText("Book Shop");
            saved.addAll(project());
        });
        // "save as" asks for the file
        Thread chooser = MainTest.onNextDialog(d -> {
            List<Component> found = new ArrayList<>();
            SentencesTest.collect(d, JFileChooser.class, found);
            JFileChooser fc = (JFileChooser) found.get(0);
            // The selection is made on the event thread; approveSelection closes the chooser, so
            // saveAs can go on and write the file.
            SwingUtilities.invokeLater(() -> {
                fc.setSelectedFile(file);
                fc.approveSelection();
            });
        });
        SwingUtilities.invokeAndWait(Main.INSTANCE::saveAs);
        chooser.join();
        SwingUtilities.invokeAndWait(() -> {
            // After save as, the window title is the saved file's absolute path.
            assertEquals(file.getAbsolutePath(), Main.INSTANCE.getTitle());
            // An extra chapter and configuration are created so the open below has to replace
            // them; the count of one configuration shows the extra one is gone.
            new ChapterEd("another project");
            Platform.PHP.makeConfiguration();
            Main.INSTANCE.open(file);
            assertEquals(saved, project());
            assertEquals("Book Shop", Main.INSTANCE.getApplicationTitle());
            assertEquals(1, Configuration.INSTANCES.size());
            assertEquals("Shop", Configuration.INSTANCES.get(0).getName());
            assertEquals(savedValues, values(Configuration.INSTANCES.get(0)));
            // The init URL is the saved url with init.php appended.
            assertEquals("http://127.0.0.1:8099/init.php", Configuration.INSTANCES.get(0).getInitUrl().toString());
        });
    }

    /**
     * Checks that a blank title and texts ending in a newline don't cut the saved project short:
     * the expected list has no entry for the blank-titled chapter, while every chapter after it
     * comes back whole.
     */
    @Test
    void aBlankTitleAndTextsEndingWithANewlineKeepTheFollowingChapters(@TempDir Path dir) throws Exception {
        File file = dir.resolve("lines.zip").toFile();
        SwingUtilities.invokeAndWait(() -> {
            Main.INSTANCE.init(JFrame.DISPOSE_ON_CLOSE);
            // Opening the not yet written file makes it the current file, so the plain save
            // further down writes there.
            Main.INSTANCE.open(file);
            ChapterEd.deleteAll();
            SentencesTest.chapter("Each shelf has a width which is a number.").title.setText(" ");
            ChapterEd free = SentencesTest.chapter("To check a book means: if its price is 0, terminate.");
            Main.compile();
            ChapterEd guided = SentencesTest.guided(free);
            List<Component> found = new ArrayList<>();
            SentencesTest.collect(guided, FreeExpressionEd.class, found);
            ((FreeExpressionEd) found.get(0)).setText("its price is 0\n");
            ChapterEd last = SentencesTest.chapter("Each book has a heading which is a short string.\n");
            last.title.setText("last");
            SentenceTextEd more = new SentenceTextEd(true);
            more.setText("Each shelf has a width which is a number.");
            last.add(more);
            Main.INSTANCE.save();
            Main.INSTANCE.open(file);
            // Normalization rewrites the sentences; for example "is 0" becomes "is equal to 0" and
            // "has a heading which" becomes "owns a heading, which".
            assertEquals(List.of("test", "free text editor To check a book, if its price is equal to 0, terminate .",
                    "guided", "to (procedure definition) To check a book, if its price is equal to 0, terminate .",
                    "last", "free text editor Each book owns a heading, which is a short string.",
                    "free text editor Each shelf has a width which is a number."), project());
        });
    }
}
