/*
 * Manages the chapters of the edited document. Each chapter is a vertical panel of SentenceEd
 * children, and its constructor registers it in the shared INSTANCES model that backs LIST. Static
 * helpers apply one operation to every chapter: saving each into its own zip entry, loading them
 * back, lexing, parsing, or collecting sentence analyses. A chapter's tri-state hasErrors sets the
 * colour of its list entry: black while unknown, red with errors, green when false. lex starts
 * each chapter at false, and compiled fills in false only where no result was set.
 */
package renberel.edit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

import renberel.Main;
import renberel.parse.Lexable;
import renberel.parse.Sentence;
import renberel.ui.EasyLayout;
import renberel.ui.EasyListModel;

public class ChapterEd extends JPanel implements Saveable, Lexable {

    /**
     * The constructor appends every chapter here, and only delete removes one, so list order is
     * creation or load order.
     */
    public static final EasyListModel<ChapterEd> INSTANCES = new EasyListModel<ChapterEd>();
    public static final JList LIST = new JList(INSTANCES);
    public static final Color BACKGROUND;
    
    /**
     * Asks for a title, and cancelling returns null with nothing changed. An existing chapter
     * whose title matches ignoring case is opened instead of creating a duplicate; for example,
     * typing INTRO while Intro exists opens Intro.
     */
    public static ChapterEd create() {
        String title = JOptionPane.showInputDialog(Main.INSTANCE, "title of new chapter");
        if (title == null)
            return null;
        
        ChapterEd result = null;
        // Scans from the end and stops at the first match; result goes back to null on each
        // mismatch so that the loop condition keeps going.
        for (int i = INSTANCES.size()-1; i >= 0 && result == null; i--) {
            result = INSTANCES.get(i);
            if (!title.equalsIgnoreCase(result.title.getText()))
                result = null;
        }
        if (result == null)
            result = new ChapterEd(title);
        Main.INSTANCE.openEd(result);
        result.requestFocusInWindow();
        return result;
    }
    /**
     * Runs backwards because delete removes the chapter from INSTANCES, and removing index i
     * leaves the indices below it unchanged.
     */
    public static void deleteAll() {
        for (int i = INSTANCES.size()-1; i >= 0; i--)
            INSTANCES.get(i).delete();
    }
    /**
     * Each chapter goes to the entry chapters/chapterN.txt, where N is its list index; the entry
     * holds the title line followed by the records written by save.
     */
    public static void saveAll(ZipOutputStream zip, PrintWriter out) throws IOException {
        final int n = INSTANCES.size();
        // Write a zip entry for each chapter.
        for (int i = 0; i < n; i++) {
            zip.putNextEntry(new ZipEntry("chapters/chapter" + i + ".txt"));
            ChapterEd c = INSTANCES.get(i);
            out.println(c.title.getText());
            c.save(out);
            // Flushing before closeEntry writes whatever out has buffered while this chapter's
            // entry is still open.
            out.flush();
            zip.closeEntry();
        }
    }
    /**
     * Reads every entry under chapters/ in the zip's own entry order, and that order becomes the
     * order of the new chapters in INSTANCES. Entries whose first line is missing or blank are
     * skipped.
     */
    public static void loadAll(ZipFile zip, Version version) throws IOException {
        Enumeration<? extends ZipEntry> es = zip.entries();
        while (es.hasMoreElements()) {
            ZipEntry ze = es.nextElement();
            if (ze.getName().startsWith("chapters/")) {
                BufferedReader in = new BufferedReader(new InputStreamReader(zip.getInputStream(ze), "UTF-8"));
                String title = in.readLine(); if (title == null) continue;
                title = title.trim(); if (title.length() <= 0) continue;
                ChapterEd c = new ChapterEd(title);
                c.load(in, version);
            }
        }
    }
    /**
     * Reads the same format as one zip entry: a title line, then sentence records until end of
     * input.
     */
    public static void loadOne(BufferedReader in, Version version) throws IOException {
        String title = in.readLine(); if (title == null) return;
        title = title.trim(); if (title.length() <= 0) return;
        ChapterEd c = new ChapterEd(title);
        c.load(in, version);
    }

    // lex & parse
    
    public static void lexAll() {
        final int n = INSTANCES.size();
        for (int i =  0; i < n; i++)
            INSTANCES.get(i).lex();
    }
    public static void parseAll() {
        final int n = INSTANCES.size();
        for (int i =  0; i < n; i++)
            INSTANCES.get(i).parse();
    }
    /**
     * Walks both chapters and their sentences backwards, so analyses are appended from the last
     * sentence of the last chapter to the first. Sentences without an analysis are left out.
     */
    public static void collectAllSentenceAnalyses(List<Sentence> all) {
        for (int i = INSTANCES.size()-1; i >= 0; i--)
            INSTANCES.get(i).collectSentenceAnalyses(all);
    }
    /**
     * Marks each chapter that has no result yet as error-free, then repaints the list so the
     * colours refresh.
     */
    public static void compiledAll() {
        for (int i = INSTANCES.size()-1; i >= 0; i--)
            INSTANCES.get(i).compiled();
        LIST.repaint();
    }

    /**
     * Builds the tab header from the title and an X label that closes this editor. A click on the
     * panel's own background offers a sentence kind to append after the last sentence.
     */
    public ChapterEd(String title) {
        super(EasyLayout.Y);
        this.title.setText(title);
        tab.add(this.title, BorderLayout.CENTER);

        JLabel closer = new JLabel("X");
        tab.add(closer, BorderLayout.EAST);
        closer.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Main.INSTANCE.closeEd(ChapterEd.this);
            }
        });
        
        setBackground(BACKGROUND);
        setOpaque(true);
        setBorder(BORDER);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                createSentence(e, getComponentCount());
            }
        });
        INSTANCES.addElement(this);
    }
    @Override
    public void save(PrintWriter out) {
        final int n = getComponentCount();
        for (int i = 0; i < n; i++) {
            SentenceEd s = (SentenceEd)getComponent(i);
            out.println(s.getKind().name());
            s.save(out);
        }
    }
    /**
     * Reads until end of input, and each line must be a SentenceKind name or valueOf throws
     * IllegalArgumentException. Each sentence is added to the panel before it loads, and its
     * normalized text is refreshed afterwards.
     */
    @Override public void load(BufferedReader in, Version version) throws IOException {
        for (String l = in.readLine(); l != null; l = in.readLine()) {
            SentenceKind kind = SentenceKind.valueOf(l);
            SentenceEd s = kind.makeSentence(false);
            add(s);
            s.load(in, version);
            s.refreshNormalized();
        }
    }
    public void delete() {
        Main.INSTANCE.closeEd(this);
        INSTANCES.removeElement(this);
    }
    
    private static final EmptyBorder BORDER = new EmptyBorder(0, 0, 12, 0);

    public final JPanel tab = new JPanel(new BorderLayout(10, 0));
    public final JLabel title = new JLabel();
    
    /**
     * Does nothing on cancel, on a blank entry, or when the trimmed title is unchanged. Otherwise
     * it updates the label and notifies the model so the list redraws.
     */
    public void changeTitle() {
        String t = JOptionPane.showInputDialog(Main.INSTANCE,
                                                "new title for " + title.getText(),
                                               title.getText());
        if (t == null)
            return;
        t = t.trim();
        if (t.length() <= 0)
            return;
        if (t.equals(title.getText()))
            return;
        title.setText(t);
        INSTANCES.changed(this);
    }
    public int getSentenceCount() {
        return getComponentCount();
    }
    public SentenceEd getSentenceAt(int index) {
        return (SentenceEd)getComponent(index);
    }
    /**
     * Pops up one action per SentenceKind at the mouse position; the chosen kind's sentence is
     * inserted at index, laid out and focused.
     */
    public void createSentence(MouseEvent e, final int index) {
        JPopupMenu menu = new JPopupMenu();
        for (final SentenceKind kind: SentenceKind.values()) {
            menu.add(new AbstractAction(kind.displayText) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    SentenceEd s = kind.makeSentence(true);
                    add(s, index);
                    EasyLayout.refresh(ChapterEd.this);
                    s.requestFocusInWindow();
                }
            });
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
    // Lexable
    
    @Override
    public void lex() {
        // Starts each lex with a false result, which LIST renders green until setHasErrors stores
        // another value.
        setHasErrors(Boolean.FALSE);
        Lexable.Utils.lex(this, true);
    }

    // parsing
    
    private void parse() {
        int n = getSentenceCount();
        for (int i = 0; i < n; i++)
            getSentenceAt(i).parse();
    }
    private void collectSentenceAnalyses(List<Sentence> all) {
        for (int i = getSentenceCount()-1; i >= 0; i--) {
            Sentence a = getSentenceAt(i).getAnalysis();
            if (a != null)
                all.add(a);
        }
    }
    /**
     * Only fills in an unknown result; a true or false that is already set stays.
     */
    private void compiled() {
        if (hasErrors == null)
            setHasErrors(Boolean.FALSE);
    }
    /**
     * null means no result yet and is shown black in LIST.
     */
    private Boolean hasErrors = null;

    static {
        // Renders each chapter by its title. Unselected rows get black, red or green from
        // getHasErrors, while selected rows keep the selection colours.
        LIST.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                                                        int index, boolean isSelected,
                                                        boolean cellHasFocus) {
                ChapterEd c = (ChapterEd)value;
                Component result = super.getListCellRendererComponent(list, c.title.getText(),
                                                                    index, isSelected, cellHasFocus);
                if (!isSelected) {
                    Boolean e = c.getHasErrors();
                    result.setForeground(e == null ? Color.black :
                                         e.booleanValue() ? Color.red :
                                         EasyLayout.GREEN);
                }
                return result;
            }
        });
        LIST.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click with any button opens the selected chapter; a single click with a
                // button other than the left one renames it.
                if (e.getClickCount() > 1) {
                    ChapterEd c = (ChapterEd)LIST.getSelectedValue();
                    if (c != null)
                        Main.INSTANCE.openEd(c);
                } else if (e.getButton() != MouseEvent.BUTTON1) {
                    ChapterEd c = (ChapterEd)LIST.getSelectedValue();
                    if (c != null)
                        c.changeTitle();
                }
            }
        });

        BACKGROUND = new Color(230, 230, 230);
    }

    public Boolean getHasErrors() { return hasErrors; }

    /**
     * Notifies the model only when a different value is stored, which makes the list repaint this
     * chapter's row.
     */
    public void setHasErrors(Boolean hasErrors) { if (this.hasErrors != hasErrors) {
        this.hasErrors = hasErrors;
        INSTANCES.changed(this);
    } }
}
