/*
 * Main window of the editor: a chapter list and tabbed chapter editors, six lists of compiled
 * entities with a viewer area, and a configuration panel whose rows carry generate and browse
 * buttons. A single frame, INSTANCE, is built in the static initialiser and laid out by init,
 * which either main (standalone) or setApplet (applet mode) calls. The applet field switches many
 * paths: saving to a file or to an applet stream, the deployer used for generation, how URLs are
 * shown, and which buttons exist. Projects are zip archives holding version.txt, application.txt,
 * then the configuration entries and the chapter entries. Loading is followed by the lex, parse
 * and compile passes.
 */
package renberel;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import renberel.compile.functions.Function;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.NomenclatureViewer;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.types.TypeViewer;
import renberel.compile.ui.Page;
import renberel.compile.ui.PageViewer;
import renberel.compile.ui.Role;
import renberel.compile.ui.RoleViewer;
import renberel.edit.ChapterEd;
import renberel.edit.Version;
import renberel.generate.Configuration;
import renberel.generate.ConfigurationEd;
import renberel.generate.Deployer;
import renberel.generate.FilesystemDeployer;
import renberel.generate.Platform;
import renberel.generate.php.PHPConfiguration;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.ui.EasyButton;
import renberel.ui.EasyLayout;
import renberel.ui.TitledList;

public class Main extends JFrame {
    /**
     * Loaded from a classpath resource beside this class when the class initialises, and used as
     * the frame icon in the constructor.
     */
    public static final ImageIcon ICON = new ImageIcon(Main.class.getResource("icon.png"));

    /**
     * By now the static initialiser has built INSTANCE. DISPOSE_ON_CLOSE together with the
     * overridden dispose makes closing the window exit the JVM.
     */
    public static void main(String[] args) {
        INSTANCE.init(JFrame.DISPOSE_ON_CLOSE);
        INSTANCE.setVisible(true);
        if (args.length > 0) {
            // The file is opened through invokeLater, so loading runs on the event thread after
            // the window is shown.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    INSTANCE.open(new File(args[0]));
                }
            });
        } else if (ChapterEd.LIST.getModel().getSize() <= 0) {
            INSTANCE.openEd(new ChapterEd("Chapter 1"));
        }
    }

    /**
     * Package-private; the static initialiser creates the only instance, as an anonymous subclass.
     */
    Main() {
        super("Renberel");
        setIconImage(ICON.getImage());
    }

    /**
     * Builds the whole layout and then initialises Parser and SimpleType. The applet field must
     * already be set when this runs, because it decides which bottom buttons are created and how
     * many grid rows they get.
     */
    public void init(int closeOperation) {
        setDefaultCloseOperation(closeOperation);
        Dimension s = getToolkit().getScreenSize();
        Insets in = getToolkit().getScreenInsets(getGraphicsConfiguration());
        // Fills the screen minus its insets. For example, a 1920x1080 screen with a 40-pixel
        // bottom taskbar gives bounds 0,0,1920,1040.
        setBounds(in.left, in.top, s.width - in.left - in.right, s.height - in.top - in.bottom);

        JPanel right = new JPanel(new BorderLayout());
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, right);
        // Uses getWidth, so it must follow setBounds. It leaves the right panel about 600 pixels
        // wide and gives the rest to the chapter tabs.
        sp.setDividerLocation(getWidth() - 600);

        JPanel left = new JPanel(new BorderLayout());
        // The variable is reused: the inner split becomes the right side of an outer split, with
        // the 200-pixel chapter column on the left.
        sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, sp);
        sp.setDividerLocation(200);
        getContentPane().add(sp, BorderLayout.CENTER);
        JPanel q = new JPanel(new BorderLayout());
        left.add(q, BorderLayout.NORTH);
        left.add(new JScrollPane(ChapterEd.LIST), BorderLayout.CENTER);
        left.add(input, BorderLayout.SOUTH);

        q.add(new JLabel("chapters"), BorderLayout.WEST);
        JPanel r = new JPanel(EasyLayout.X);
        q.add(r, BorderLayout.EAST);
        r.add(new EasyButton("+") {
            protected void doit() {
                ChapterEd.create();
            }
        });
        r.add(new EasyButton("r") {
            @Override
            protected void doit() {
                ChapterEd chapter = (ChapterEd) ChapterEd.LIST.getSelectedValue();
                if (chapter != null) {
                    chapter.changeTitle();
                }
            }
        });
        // With exactly one chapter selected, the confirmation names it and the handler returns
        // whether or not the user agrees. With several selected, the confirmation only gives the
        // count.
        r.add(new EasyButton("-") {
            @Override
            protected void doit() {
                ChapterEd chapter = (ChapterEd) ChapterEd.LIST.getSelectedValue();
                if (chapter != null && ChapterEd.LIST.getSelectedIndices().length == 1) {
                    if (JOptionPane.showConfirmDialog(INSTANCE, "Delete chapter " + chapter.title.getText() + ", sure ?") == JOptionPane.YES_OPTION) {
                        chapter.delete();
                    }
                    return;
                }
                int[] idx = ChapterEd.LIST.getSelectedIndices();
                if (idx != null && idx.length > 0) {
                    if (JOptionPane.showConfirmDialog(INSTANCE, "Delete " + idx.length + " chapters, sure ?") == JOptionPane.YES_OPTION) {
                        // Walks the selected indices from highest to lowest. If a delete removes
                        // its entry from the list model, the indices still to be handled keep
                        // pointing at the same chapters; for [1,3], index 3 goes first and 1 stays
                        // valid.
                        for (int i = idx.length - 1; i >= 0; i--) {
                            ((ChapterEd) ChapterEd.LIST.getModel().getElementAt(idx[i])).delete();
                        }
                    }
                }
            }
        });
        r = new JPanel(EasyLayout.Y);
        q.add(r, BorderLayout.NORTH);
        // save may first open the save-as dialog when no file is set; compiling runs even if that
        // dialog is cancelled.
        r.add(new EasyButton("save, parse, compile") {
            @Override
            protected void doit() {
                save();
                Main.compile();
            }
        });
        // Starts empty; makeGenerateButton adds one row per configuration.
        r.add(generateButtons);
        r.add(new EasyButton("configurations") {
            @Override
            protected void doit() {
                openConfigurations();
            }
        });
        // Two columns. There is one row for save as and open (standalone only), one for handbook
        // and feedback (only when browsing works), and always one for the version label and about.
        // Standalone with desktop support gives 3 rows; applet mode gives 2.
        r = new JPanel(new GridLayout((applet == null ? 1 : 0) + (canBrowse() ? 1 : 0) + 1, 2));
        left.add(r, BorderLayout.SOUTH);
        if (applet == null) {
            r.add(new EasyButton("save as") {
                @Override
                protected void doit() {
                    saveAs();
                }
            });
            r.add(new EasyButton("open") {
                @Override
                protected void doit() {
                    open();
                }
            });
        }
        if (canBrowse()) {
            r.add(new EasyButton("handbook") {
                @Override
                protected void doit() {
                    try {
                        browse(new URL("http://www.product-site.example/handbook"), "handbook");
                    } catch (MalformedURLException x) {
                        x.printStackTrace();
                    }
                }
            });
            r.add(new EasyButton("feedback") {
                @Override
                protected void doit() {
                    try {
                        browse(new URL("mailto:info@product-site.example?subject=Feedback"), "feedback");
                    } catch (MalformedURLException x) {
                        x.printStackTrace();
                    }
                }
            });
        }
        r.add(new JLabel(Version.CURRENT.displayText, JLabel.CENTER));
        r.add(new EasyButton("about") {
            @Override
            protected void doit() {
                about();
            }
        });

        // Six lists in a 3x2 grid. Selecting an item points the matching singleton viewer at it
        // and shows that viewer. Clearing a selection hides a viewer only if it is the one on
        // display, so clearing one list does not hide another list's viewer.
        JPanel p = new JPanel(new GridLayout(3, 2));
        right.add(p, BorderLayout.NORTH);
        // Structures and simple types share TypeViewer, so selecting in either list replaces what
        // the other showed.
        p.add(new TitledList<Struc>("structures", Struc.INSTANCES) {
            protected String getDisplayText(Struc element) {
                return element.name.singular;
            }

            protected void clicked(Struc selected, boolean dbl) {
                TypeViewer.INSTANCE.setCurrent(selected);
                if (selected == null) {
                    if (parts == TypeViewer.INSTANCE) {
                        setParts(null);
                    }
                } else {
                    setParts(TypeViewer.INSTANCE);
                }
            }
        });
        p.add(new TitledList<Nomenclature>("enumerations", Nomenclature.INSTANCES) {
            protected String getDisplayText(Nomenclature element) {
                return element.name.singular;
            }

            protected void clicked(Nomenclature selected, boolean dbl) {
                NomenclatureViewer.INSTANCE.setCurrent(selected);
                if (selected == null) {
                    if (parts == NomenclatureViewer.INSTANCE) {
                        setParts(null);
                    }
                } else {
                    setParts(NomenclatureViewer.INSTANCE);
                    // A double-click on an enumeration also opens its editor, in addition to
                    // showing the viewer.
                    if (dbl) {
                        selected.edit();
                    }
                }
            }
        });
        p.add(new TitledList<Role>("roles", Role.INSTANCES) {
            protected String getDisplayText(Role element) {
                return element.name.singular;
            }

            protected void clicked(Role selected, boolean dbl) {
                RoleViewer.INSTANCE.setCurrent(selected);
                if (selected == null) {
                    if (parts == RoleViewer.INSTANCE) {
                        setParts(null);
                    }
                } else {
                    setParts(RoleViewer.INSTANCE);
                }
            }
        });
        // Procedures have no viewer; only a double-click does anything, and that opens the
        // procedure's editor.
        p.add(new TitledList<Function.Morph>("procedures", Function.MORPH_INSTANCES) {
            protected String getDisplayText(Function.Morph element) {
                return element.displayText;
            }

            protected void clicked(Function.Morph selected, boolean dbl) {
                if (selected != null && dbl) {
                    selected.edit();
                }
            }
        });
        p.add(new TitledList<Page>("pages", Page.INSTANCES) {
            protected String getDisplayText(Page element) {
                return element.name;
            }

            protected void clicked(Page selected, boolean dbl) {
                PageViewer.INSTANCE.setCurrent(selected);
                if (selected == null) {
                    if (parts == PageViewer.INSTANCE) {
                        setParts(null);
                    }
                } else {
                    setParts(PageViewer.INSTANCE);
                }
            }
        });
        p.add(new TitledList<SimpleType>("simple types", SimpleType.INSTANCES) {
            protected String getDisplayText(SimpleType element) {
                return element.name.singular;
            }

            protected void clicked(SimpleType selected, boolean dbl) {
                TypeViewer.INSTANCE.setCurrent(selected);
                if (selected == null) {
                    if (parts == TypeViewer.INSTANCE) {
                        setParts(null);
                    }
                } else {
                    setParts(TypeViewer.INSTANCE);
                }
            }
        });

        // The viewer area below the lists, filled and emptied by setParts.
        right.add(partsContainer, BorderLayout.CENTER);

        // Parser and SimpleType are initialised only after the layout exists.
        Parser.init();
        SimpleType.init();
    }

    /**
     * Package-private so other classes in this package can reach it. Its only placement in the
     * shown code is the bottom of the left column.
     */
    final JPanel input = new JPanel(new BorderLayout());

    private final JTabbedPane tabs = new JTabbedPane();
    private final JPanel partsContainer = new JPanel(new BorderLayout());

    /**
     * The viewer currently shown, or null. The list handlers compare it by identity to decide
     * whether clearing a selection should hide it.
     */
    JComponent parts = null;

    /**
     * Does nothing when the same component is passed again, avoiding a needless relayout.
     * Otherwise it swaps the content, and the invalidate, revalidate and repaint calls make Swing
     * lay out and redraw the container, which otherwise may keep showing the old child.
     */
    void setParts(JComponent parts) {
        if (this.parts == parts) {
            return;
        }
        partsContainer.removeAll();
        this.parts = parts;
        if (this.parts != null) {
            partsContainer.add(this.parts, BorderLayout.CENTER);
        }
        partsContainer.invalidate();
        partsContainer.revalidate();
        partsContainer.repaint();
    }

    /**
     * Looks for a tab whose scroll pane shows this editor. When none is found, the loop leaves i
     * equal to the tab count, which is exactly the index addTab gives the new tab. That lets the
     * same i serve for the custom header (the chapter's tab component) and for selection. Every
     * tab must hold a JScrollPane because of the cast, and all tabs added here and in
     * openConfigurations do.
     */
    public void openEd(ChapterEd c) {
        int i;
        for (i = 0; i < tabs.getTabCount(); i++) {
            JScrollPane sp = (JScrollPane) tabs.getComponentAt(i);
            if (sp.getViewport().getView() == c) {
                break;
            }
        }
        if (i >= tabs.getTabCount()) {
            tabs.addTab(c.title.getText(), new JScrollPane(c));
            tabs.setTabComponentAt(i, c.tab);
        }
        tabs.setSelectedIndex(i);
        c.requestFocusInWindow();
    }

    /**
     * Removes the tab showing this editor and stops at the first match; does nothing if the editor
     * is not open.
     */
    public void closeEd(ChapterEd c) {
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            JScrollPane sp = (JScrollPane) tabs.getComponentAt(i);
            if (sp.getViewport().getView() == c) {
                tabs.removeTabAt(i);
                return;
            }
        }
    }

    /**
     * Built lazily by the first openConfigurations call and null until then. Code that adds or
     * removes configuration editors therefore checks for null.
     */
    private JPanel configurations = null;

    private final JPanel generateButtons = new JPanel(new GridLayout(1, 0));
    /**
     * Maps each configuration to the name label in its generate row. The label's parent is the row
     * panel, which rename and removal work on.
     */
    private final HashMap<Configuration, JLabel> generateButtonByConfiguration = new HashMap<>();

    /**
     * On the first call it builds the panel in a fixed order: the application-title row at
     * position 0, the create button at 1, then one editor per existing configuration. open(File)
     * relies on this order when it inserts at i + 2. The tab is then found or added with the same
     * index trick as openEd.
     */
    public void openConfigurations() {
        if (configurations == null) {
            configurations = new JPanel(EasyLayout.Y);
            JPanel p = new JPanel(new BorderLayout());
            configurations.add(p);
            p.add(new JLabel("Application title: "), BorderLayout.WEST);
            p.add(applicationTitle, BorderLayout.CENTER);

            EasyButton create = new EasyButton("create configuration") {
                protected void doit() {
                    createConfiguration();
                }
            };
            configurations.add(create);
            // In applet mode the button stays visible but disabled, and createConfiguration itself
            // also returns early there.
            if (applet != null) {
                create.setEnabled(false);
                create.setToolTipText("Can't create additional configurations in online test.");
            }
            int n = Configuration.INSTANCES.size();
            for (int i = 0; i < n; i++) {
                configurations.add(Configuration.INSTANCES.get(i).getEd(true));
            }
        }
        int i;
        for (i = 0; i < tabs.getTabCount(); i++) {
            JScrollPane sp = (JScrollPane) tabs.getComponentAt(i);
            if (sp.getViewport().getView() == configurations) {
                break;
            }
        }
        if (i >= tabs.getTabCount()) {
            tabs.addTab("configurations", new JScrollPane(configurations));

            JPanel p = new JPanel(new BorderLayout(2, 0));
            p.add(new JLabel("configurations"), BorderLayout.WEST);
            // The tab header gets its own close button, which removes the tab but keeps the panel
            // for reuse.
            p.add(new EasyButton("X") {
                @Override
                protected void doit() {
                    closeConfigurations();
                }
            }, BorderLayout.EAST);
            tabs.setTabComponentAt(i, p);
        }
        tabs.setSelectedIndex(i);
        configurations.requestFocusInWindow();
    }

    /**
     * Removes the configurations tab if present; the lazily built panel stays in the field, so
     * reopening shows it again.
     */
    void closeConfigurations() {
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            JScrollPane sp = (JScrollPane) tabs.getComponentAt(i);
            if (sp.getViewport().getView() == configurations) {
                tabs.removeTabAt(i);
                return;
            }
        }
    }

    /**
     * Adds at most one row per configuration, keyed by identity in the map, so repeated calls for
     * the same configuration change nothing. Each gen click builds a fresh deployer through
     * makeDeployer. The ini, app and doc buttons exist only when browsing works.
     */
    private void makeGenerateButton(final Configuration c) {
        JLabel gb = generateButtonByConfiguration.get(c);
        if (gb == null) {
            gb = new JLabel(c.getName());
            JPanel pp = new JPanel(new BorderLayout());
            pp.add(gb, BorderLayout.WEST);
            JPanel p = new JPanel(EasyLayout.X);
            pp.add(p, BorderLayout.EAST);
            p.add(new EasyButton("gen") {
                protected void doit() {
                    c.generate(makeDeployer());
                }
            });
            if (canBrowse()) {
                p.add(new EasyButton("ini") {
                    @Override
                    protected void doit() {
                        browse(c.getInitUrl(), "application");
                    }
                });
                p.add(new EasyButton("app") {
                    @Override
                    protected void doit() {
                        browse(c.getApplicationUrl(), "application");
                    }
                });
                p.add(new EasyButton("doc") {
                    @Override
                    protected void doit() {
                        browse(c.getDocUrl(), "doc");
                    }
                });
            }
            generateButtonByConfiguration.put(c, gb);
            // gb's parent is the row panel pp, so the whole row is added, not just the label.
            generateButtons.add(gb.getParent());
            generateButtons.invalidate();
            generateButtons.revalidate();
            generateButtons.repaint();
        }
    }

    /**
     * Standalone generation writes through a FilesystemDeployer; in applet mode the applet
     * supplies the deployer.
     */
    public Deployer makeDeployer() {
        return applet == null ? new FilesystemDeployer() : applet.makeDeployer();
    }

    /**
     * Returns null in applet mode or when the platform dialog is cancelled. The chosen Platform
     * builds the configuration, which then gets a generate row, an editor in the panel if the
     * panel exists, and focus in the configurations tab.
     */
    Configuration createConfiguration() {
        if (applet != null) {
            return null;
        }
        Platform p = (Platform) JOptionPane.showInputDialog(this, "platform of new configuration", "create new configuration", JOptionPane.WARNING_MESSAGE, null, Platform.values(), null);
        if (p == null) {
            return null;
        }
        Configuration result = p.makeConfiguration();
        makeGenerateButton(result);
        // When the panel does not exist yet, the openConfigurations call below builds it.
        if (configurations != null) {
            configurations.add(result.getEd(true));
            configurations.invalidate();
            configurations.revalidate();
            configurations.repaint();
        }
        openConfigurations();
        result.getEd(true).requestFocusInWindow();
        return result;
    }

    /**
     * Only the label text changes; a configuration without a row is ignored.
     */
    public void configurationRenamed(Configuration c, String name) {
        JLabel gb = generateButtonByConfiguration.get(c);
        if (gb != null) {
            gb.setText(name);
        }
    }

    /**
     * Removes the configuration's generate row and map entry, then its editor from the panel.
     * getEd(false) is used here, and a null result is skipped, as is a panel not yet built.
     */
    public void configurationRemoving(Configuration c) {
        JLabel gb = generateButtonByConfiguration.get(c);
        if (gb != null) {
            generateButtons.remove(gb.getParent());
            generateButtons.invalidate();
            generateButtons.revalidate();
            generateButtons.repaint();
            generateButtonByConfiguration.remove(c);
        }
        ConfigurationEd ed = c.getEd(false);
        if (ed != null && configurations != null) {
            configurations.remove(ed);
            configurations.invalidate();
            configurations.revalidate();
            configurations.repaint();
        }
    }

    /**
     * True in applet mode, where the applet context shows documents, or when the platform supports
     * Desktop.
     */
    public boolean canBrowse() {
        if (applet == null && !Desktop.isDesktopSupported()) {
            return false;
        }
        return true;
    }

    /**
     * A null URL is ignored. Standalone, the system browser opens it: an IOException is reported
     * in a dialog, while a URL that cannot become a URI is only printed. In applet mode the page
     * opens in the browser window named by target.
     */
    public void browse(URL url, String target) {
        if (url == null) {
            return;
        }
        if (applet == null) {
            try {
                Desktop.getDesktop().browse(url.toURI());
            } catch (IOException x) {
                JOptionPane.showMessageDialog(INSTANCE, x.getLocalizedMessage(), "Could not browse " + url, JOptionPane.ERROR_MESSAGE);
            } catch (URISyntaxException x) {
                x.printStackTrace();
            }
        } else {
            applet.getAppletContext().showDocument(url, target);
        }
    }

    /**
     * Saved as application.txt and restored on open; the open paths fill it from that entry.
     */
    private final JTextField applicationTitle = new JTextField();

    public String getApplicationTitle() {
        return applicationTitle.getText();
    }

    private MainApplet applet = null;

    /**
     * Only the first non-null applet takes effect; later calls return at once. The field is set
     * before init so that init builds the applet layout with HIDE_ON_CLOSE. A PHP configuration
     * tied to the applet then gets its generate row and, if the panel exists, its editor.
     */
    public void setApplet(MainApplet applet) {
        if (this.applet != null) {
            return;
        }
        this.applet = applet;
        if (this.applet != null) {
            init(JFrame.HIDE_ON_CLOSE);
            PHPConfiguration config = new PHPConfiguration(applet);
            makeGenerateButton(config);
            if (configurations != null) {
                configurations.add(config.getEd(true));
                configurations.invalidate();
                configurations.revalidate();
                configurations.repaint();
            }
        }
    }

    public static final Main INSTANCE;

    static {
        // The look and feel is set before the frame is created so its components use it; on
        // failure the error is printed and the default stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception x) {
            x.printStackTrace();
        }

        // Disposing the frame also exits the JVM. In applet mode HIDE_ON_CLOSE means closing the
        // window only hides it.
        INSTANCE = new Main() {
            @Override
            public void dispose() {
                super.dispose();
                System.exit(0);
            }
        };
    }

    private File file = null;

    /**
     * A null file resets the title. Otherwise the canonical path is stored, with the absolute path
     * as fallback when canonicalisation throws, and shown as the window title.
     */
    private void setFile(File file) {
        if (file == null) {
            this.file = null;
            setTitle("Renberel");
            return;
        }
        try {
            this.file = file.getCanonicalFile();
        } catch (IOException x) {
            this.file = file.getAbsoluteFile();
        }
        setTitle(this.file.toString());
    }

    /**
     * Standalone without a file goes through saveAs, which sets the file and calls back here. The
     * archive gets version.txt with the version's enum name, application.txt with the title, then
     * whatever Configuration.saveAll and ChapterEd.saveAll write. Each entry's writer is flushed
     * before closeEntry; because the PrintWriter buffers, unflushed text would otherwise land in
     * the next entry.
     */
    void save() {
        if (applet == null && file == null) {
            saveAs();
            return;
        }
        try {
            // The target is the chosen file standalone, or a stream supplied by the applet.
            OutputStream stream = (applet == null ? new FileOutputStream(file) : applet.openSaveStream());
            ZipOutputStream zip = new ZipOutputStream(stream);
            PrintWriter out = new PrintWriter(new OutputStreamWriter(zip, "UTF-8"));

            zip.putNextEntry(new ZipEntry("version.txt"));
            out.println(Version.CURRENT.name());
            out.flush();
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("application.txt"));
            out.println(applicationTitle.getText());
            out.flush();
            zip.closeEntry();

            Configuration.saveAll(zip, out);
            ChapterEd.saveAll(zip, out);
            out.flush();
            // Closing the zip finishes the archive and closes the underlying stream. On
            // IOException the message names the file, which is null in applet mode.
            zip.close();
        } catch (IOException x) {
            x.printStackTrace();
            JOptionPane.showMessageDialog(this, x.getLocalizedMessage(), "Error saving " + file, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The chooser starts in the working directory and preselects the current file. Cancelling
     * leaves the file and the project untouched.
     */
    void saveAs() {
        JFileChooser fc = new JFileChooser(".");
        if (file != null) {
            fc.setSelectedFile(file);
        }
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        setFile(fc.getSelectedFile());
        save();
    }

    /**
     * Cancelling the chooser changes nothing; otherwise the chosen file replaces the whole
     * project.
     */
    void open() {
        JFileChooser fc = new JFileChooser(".");
        if (file != null) {
            fc.setSelectedFile(file);
        }
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        open(fc.getSelectedFile());
    }

    /**
     * Resets the file, chapters, configurations and title before reading, so a missing or failed
     * file still leaves an empty project. Only files that exist and are longer than 10 bytes are
     * read.
     */
    void open(File file) {
        setFile(file);
        ChapterEd.deleteAll();
        Configuration.destroyAll();
        applicationTitle.setText("Renberel Application");

        if (file.exists() && file.length() > 10) {
            try (ZipFile zip = new ZipFile(file)) {
                Version v = null;
                ZipEntry ze = zip.getEntry("version.txt");
                // A missing version entry or an empty first line means V_0_0. An unknown name is
                // reported and also treated as V_0_0. The version is passed to both loaders.
                if (ze == null) {
                    v = Version.V_0_0;
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(zip.getInputStream(ze), "UTF-8"));
                    String vn = in.readLine();
                    if (vn != null && vn.length() > 0) {
                        try {
                            v = Version.valueOf(vn);
                        } catch (IllegalArgumentException x) {
                            JOptionPane.showMessageDialog(this, "Unknown Renberel version: " + vn, "Bad version", JOptionPane.ERROR_MESSAGE);
                            v = Version.V_0_0;
                        }
                    } else {
                        v = Version.V_0_0;
                    }
                }

                // The title is the entry's first line. Without the entry, the default title set
                // above stays.
                ze = zip.getEntry("application.txt");
                if (ze != null) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(zip.getInputStream(ze), "UTF-8"));
                    applicationTitle.setText(in.readLine());
                }

                // Each loaded configuration gets a generate row. If the panel already exists, its
                // editor is inserted at i + 2, after the title row and the create button, keeping
                // the panel in load order.
                Configuration.loadAll(zip, v);
                int n = Configuration.INSTANCES.size();
                for (int i = 0; i < n; i++) {
                    Configuration c = Configuration.INSTANCES.get(i);
                    makeGenerateButton(c);
                    if (configurations != null) {
                        // after the application title row and the "create configuration" button
                        configurations.add(c.getEd(true), i + 2);
                        configurations.invalidate();
                        configurations.revalidate();
                        configurations.repaint();
                    }
                }
                // Chapters are loaded after configurations; compiling follows, all inside the try,
                // so a read error skips it.
                ChapterEd.loadAll(zip, v);
                zip.close();
                compile();
            } catch (IOException x) {
                x.printStackTrace();
                JOptionPane.showMessageDialog(this, x.getLocalizedMessage(), "Error opening " + file, JOptionPane.ERROR_MESSAGE);
            }
        }
        // Guarantees at least one chapter, also after a failed or skipped load.
        if (ChapterEd.LIST.getModel().getSize() <= 0) {
            INSTANCE.openEd(new ChapterEd("Chapter 1"));
        }
    }

    /**
     * Reads entries in stream order, with one reader over the zip stream for all of them. It does
     * not clear existing chapters or configurations, and it loads no configurations. The version
     * starts as V_0_0 and stays so if version.txt is missing, comes after the chapters, or names
     * an unknown version. Entries whose names start with chapters/ each load one chapter. A
     * non-empty title also becomes the window title.
     */
    public void open(InputStream stream) throws IOException {
        Version v = Version.V_0_0;
        ZipInputStream zip = new ZipInputStream(stream);
        BufferedReader in = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
        for (ZipEntry ze = zip.getNextEntry(); ze != null; ze = zip.getNextEntry()) {
            if ("version.txt".equals(ze.getName())) {
                String vn = in.readLine();
                if (vn != null && vn.length() > 0) {
                    try {
                        v = Version.valueOf(vn);
                    } catch (IllegalArgumentException x) {
                        JOptionPane.showMessageDialog(this, "Unknown Renberel version: " + vn, "Bad version", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } else if ("application.txt".equals(ze.getName())) {
                String title = in.readLine();
                applicationTitle.setText(title);
                if (title != null && title.length() > 0) {
                    setTitle(title);
                }
            } else if (ze.getName().startsWith("chapters/")) {
                ChapterEd.loadOne(in, v);
            }
            zip.closeEntry();
        }
        in.close();
        // Either creates a first chapter when none were loaded, or compiles what was loaded; the
        // fresh chapter is not compiled here.
        if (ChapterEd.LIST.getModel().getSize() <= 0) {
            INSTANCE.openEd(new ChapterEd("Chapter 1"));
        } else {
            compile();
        }
    }

    /**
     * Runs the three passes over all chapters in this order: lexing, parsing, then sentence
     * compilation.
     */
    static void compile() {
        ChapterEd.lexAll();
        ChapterEd.parseAll();
        SentenceAn.compileAll();
    }

    static void about() {
        JTextPane p = new JTextPane();
        p.setEditable(false);
        p.getDocument().putProperty("__EndOfLine__", "\n");
        try {
            p.setPage(Main.class.getResource("copyright.txt"));
        } catch (IOException x) {
            x.printStackTrace();
        }
        JOptionPane.showMessageDialog(INSTANCE, new JScrollPane(p), "About Renberel", JOptionPane.INFORMATION_MESSAGE);
    }
}
