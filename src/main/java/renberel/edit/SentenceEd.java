package renberel.edit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import renberel.Main;
import renberel.edit.free.SentenceTextEd;
import renberel.parse.Lexable;
import renberel.parse.Parseable;
import renberel.parse.Sentence;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.ui.EasyLayout;

/**
 * Superclass of all the sentence types. Maintains the normalised text display
 * and all the layout around the editor component provided by the subclass. 
 */

public abstract class SentenceEd extends JPanel implements Saveable, SentencePart, Lexable, Parseable {
    /**
     * Top 12 pixels and left 12 pixels are left empty; the mouse listener below relies on those
     * strips for insert clicks and the context menu.
     */
    private static final EmptyBorder BORDER = new EmptyBorder(12, 12, 0, 0);
    /**
     * JPanel to contain the editor component provided by a subclass
     */
    public class EdPane extends JPanel {
        
        public EdPane() { super(EasyLayout.Y); setOpaque(false); }
        
        /**
         * Get the containing sentence
         * @return
         */
        public SentenceEd getSentence() { return SentenceEd.this; }
    }
    /**
     * The actual editor panel.
     */
    protected final EdPane ed = new EdPane();
   
    /**
     * build an editor for a sentence. Either adds the editor panel (if edited) or builds and adds a normalised
     * display. In both cases, adds a mouse listener to allow insertion of new sentences and access to a context menu.
     * 
     * @param edit
     */
    protected SentenceEd(boolean edit) {
        super(EasyLayout.X_TOP);
        setOpaque(false);
        setBorder(BORDER);
        addMouseListener(new MouseAdapter() {
            
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click in the top strip inserts a new sentence at this sentence's index, so the
                // new one goes above this one.
                if (e.getY() < 12) {
                    // Assumes the parent is always a ChapterEd; any other parent gives a
                    // ClassCastException here.
                    ChapterEd p = (ChapterEd)getParent();
                    p.createSentence(e, EasyLayout.indexInParent(SentenceEd.this));
                } else if (e.getX() < 12) {
                    JPopupMenu menu = new JPopupMenu();
                    // The panel is being edited exactly when ed is attached to it, so this test
                    // picks which toggle to offer.
                    if (ed.getParent() == SentenceEd.this) {
                        menu.add(new AbstractAction("stop edit") {
                            
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                setEdit(false);
                            }
                        });
                    } else {
                        menu.add(new AbstractAction("edit") {
                            
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                setEdit(true);
                            }
                        });
                    }
                    final ChapterEd p = (ChapterEd)getParent();
                    // The index is captured when the menu opens, so the move actions assume the
                    // order has not changed since then.
                    final int idx = EasyLayout.indexInParent(SentenceEd.this);
                    if (idx > 0) {
                        menu.add(new AbstractAction("^") {
                            
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Re-adding a child that is already in the parent removes it first
                                // and then inserts it, so index idx - 1 moves it up by one place.
                                p.add(SentenceEd.this, idx - 1);
                                EasyLayout.refresh(p);
                            }
                        });
                    }
                    // "v" is offered only when a later sibling exists; e.g. with 3 children and
                    // idx 1, 2 < 3 shows it.
                    if (idx + 1 < p.getComponentCount()) {
                        menu.add(new AbstractAction("v") {
                            
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                p.add(SentenceEd.this, idx + 1);
                                EasyLayout.refresh(p);
                            }
                        }); 
                    }
                    menu.add(new AbstractAction("delete sentence") {
                        
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            p.remove(SentenceEd.this);
                            EasyLayout.refresh(p);
                            // The chapter's error state is re-evaluated only if the removed
                            // sentence itself had errors.
                            if (hasErrors()) {
                                p.setHasErrors(null);
                            }
                        }
                    });
                    if (getKind() == SentenceKind.TEXT) {
                        if (getAnalysis() != null) {
                            menu.add(new AbstractAction("guided edit") {
                                
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    // Requires that a TEXT sentence's analysis is a SentenceAn; it
                                    // is cast without a check.
                                    SentenceEd repl = ((SentenceAn)getAnalysis()).makeEd();
                                    // The replacement is inserted before the old one is removed,
                                    // so it takes the same index.
                                    p.add(repl, EasyLayout.indexInParent(SentenceEd.this));
                                    p.remove(SentenceEd.this);
                                    p.setHasErrors(null);
                                    EasyLayout.refresh(p);
                                } 
                            });
                        }
                    } else {
                        menu.add(new AbstractAction("edit as text") {
                            
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Any answer other than OK, including closing the dialog, leaves
                                // the sentence as it is.
                                if (JOptionPane.showConfirmDialog(Main.INSTANCE, "Edit as text, sure? No undo!") != JOptionPane.OK_OPTION) {
                                    return;
                                }
                                SentenceTextEd repl = new SentenceTextEd(true);
                                // The free-text editor starts from the normalised text, so only
                                // what normalisation prints is kept.
                                repl.setText(new StringSentenceNormalizer(SentenceEd.this).toString());
                                p.add(repl, EasyLayout.indexInParent(SentenceEd.this));
                                p.remove(SentenceEd.this);
                                p.setHasErrors(null);
                                EasyLayout.refresh(p);
                            } 
                        });
                    }
                    menu.show(SentenceEd.this, 0, e.getY());
                } 
            }
        });
        // The normalised pane is built lazily; in edit mode it stays null until editing stops.
        if (edit) {
            add(ed);
        } else {
            normalized = makeNormalized();
            add(normalized);
        }
    }

    /**
     * Display this sentence in normalised form 
     */
    private JTextPane normalized = null;

    /**
     * Make this one (non)editable
     * @param edit
     */
    public void setEdit(boolean edit) {
        // Nothing to do if the requested mode already holds; this also keeps remove(null) from
        // running on the first switch.
        boolean editing = ed.getParent() == this;
        if (editing == edit) {
            return;
        }
        if (edit) {
            // Both views go in at index 0, so the error panel, if present, always stays after
            // them.
            remove(normalized); 
            add(ed, 0);
        } else {
            remove(ed);
            if (normalized == null) {
                normalized = makeNormalized();
            }
            add(normalized, 0);
            // The text is refreshed on every switch to display mode, so edits show as soon as
            // editing stops.
            refreshNormalized();
        }
        EasyLayout.refresh(this);
    }

    private JTextPane makeNormalized() {
        JTextPane result = new JTextPane();
        // Sets the document's end-of-line marker to a plain newline.
        result.getDocument().putProperty("__EndOfLine__", "\n");
        result.setEditable(false);
        result.setFont(EasyLayout.CODE);
        result.setOpaque(false);
        result.setBorder(null);
        // A pane made while errors already exist needs the error border at once; errorAdded only
        // adds it on the 0-to-1 change.
        if (errorCount > 0) {
            EasyLayout.addErrorBorder(result);
        }
        // Clicking the normalised text switches the sentence to edit mode.
        result.addMouseListener(new MouseAdapter() {
            
            @Override
            public void mouseClicked(MouseEvent e) {
                setEdit(true);
            }
        });
        return result;
    }
    
    /**
     * After a change, this will be called to refresh the display of the sentence in normalised form.
     */
    public void refreshNormalized() {
        // Needs normalized to be non-null, i.e. the display pane must have been built.
        normalized.setText(new StringSentenceNormalizer(this).toString());
    }
    
    /**
     * The normalised display will be done by a visitor down the sentence. This tells them what to do at their end.
     * @param buf
     */
    public abstract void appendNormalized(SentenceNormalizer buf);
    /**
     * The normalised display will be done by a visitor down the sentence. This tells them what separator to emit at one end of a list.
     * @return
     */
    public abstract char getFirstListSeparator();
    /**
     * Get the kind of this sentence.
     * @return
     */
    public abstract SentenceKind getKind(); 

    @Override
    public SentenceEd getSentence() { return this; }

    @Override
    public void edit() {
        setEdit(true);
        // Also opens the containing chapter, so clicking an error can bring a sentence in another
        // chapter into view.
        Main.INSTANCE.openEd((ChapterEd)getParent());
    }

    /**
     * used to show errors found on the text of the sentence.
     */
    private static final Border ERRORS_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0),
                    BorderFactory.createMatteBorder(0, 1, 0, 0, Color.red)),
            BorderFactory.createEmptyBorder(0, 5, 0, 0));
    
    /**
     * The editors for sentence components can detect and report syntax errors. All of these go into a JPanel with a
     * boxlayout. Several errors can be shown for each sentence. 
     */
    private JPanel errors = null;

    /**
     * Adds a syntax error to those of the sentence.
     * @param error
     */
    public void addError(SyntaxError error) {
        if (errors == null) {
            errors = new JPanel(EasyLayout.Y);
            errors.setOpaque(false);
            errors.setBorder(ERRORS_BORDER);
        }
        // After clearErrors removed the panel, the panel is reused and attached again.
        if (errors.getParent() != this) {
            add(errors); 
        }
        errors.add(error);
        // added() runs after the error is added to the panel, so the part's border/count update
        // sees it in place.
        error.added();
        EasyLayout.refresh(errors);
        ((ChapterEd)getParent()).setHasErrors(true);
    }
    
    /**
     *  Remove errors of the given kind (all errors of that or a higher kind) or all errors if null.
     * @param kind
     */
    public void clearErrors(SyntaxError.ErrorKind kind) { 
        if (errors != null) {
            if (kind == null) {
                // Goes backwards so removals do not shift indexes still to be visited.
                for (int i = errors.getComponentCount() - 1; i >= 0; i -= 1) {
                    ((SyntaxError)errors.getComponent(i)).removed();
                }
                errors.removeAll();
            } else {
                for (int i = errors.getComponentCount() - 1; i >= 0; i -= 1) {
                    SyntaxError err = (SyntaxError)errors.getComponent(i);
                    // Clears this kind and every later kind in ErrorKind order: clearing LEX also
                    // clears PARSE and COMPILE.
                    if (err.kind.ordinal() >= kind.ordinal()) {
                        err.removed();
                        errors.remove(i);
                    }
                }
                if (errors.getComponentCount() > 0) {
                    ((ChapterEd)getParent()).setHasErrors(true);
                }
            }
            // The empty panel is detached but kept for reuse.
            if (errors.getComponentCount() <= 0) {
                remove(errors);
            }
            EasyLayout.refresh(this);
        }
    }
    
    /**
     * number of errors reported against this sentence itself
     */
    private int errorCount = 0;

    /**
     * Syntax error reporting to the individual editors. Called when a syntax error is added; need to know so's we can
     * use a red border if any exist
     * @param error
     */
    @Override
    public void errorAdded(SyntaxError error) {
        // Border changes happen only on the 0-to-1 and 1-to-0 changes; the count keeps track of
        // how many errors are nested below.
        if (errorCount <= 0) {
            EasyLayout.addErrorBorder(ed);
            if (normalized != null) {
                EasyLayout.addErrorBorder(normalized);
            }
        }
        errorCount += 1; 
    }    
    
    /**
     * Syntax error reporting to the individual editors. Called when a syntax error is removed; need to know so's we can
     * use a red border if any exist
     * @param error
     */
    @Override
    public void errorRemoved(SyntaxError error) {
        errorCount -= 1;
        if (errorCount <= 0) {
            EasyLayout.removeErrorBorder(ed);
            if (normalized != null) {
                EasyLayout.removeErrorBorder(normalized);
            }
        }
    }  
    
    /**
     * Whether this sentence shows any errors.
     * @return
     */
    public boolean hasErrors() { return errors != null && errors.getComponentCount() > 0; }

    /**
     * from Lexable; lexically analyse the sentence
     */
    @Override
    public void lex() {
        // Lexing clears lex and all later errors before it reruns.
        clearErrors(SyntaxError.ErrorKind.LEX);
        Lexable.Utils.lex(ed, false);
    }
    
    /**
     * from Parseable; parse the sentence
     */
    @Override
    public void parse() {
        clearErrors(SyntaxError.ErrorKind.PARSE);
        // Parsing is skipped while any errors remain against the sentence.
        if (errorCount > 0) {
            return;
        }
        Parseable.Utils.parse(ed, false);
    }  
    
    /**
     * Get the structured version of the sentence
     * @return
     */
    public abstract Sentence getAnalysis();
}
