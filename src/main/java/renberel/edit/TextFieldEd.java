/*
 * A single-line, code-font text field acting as one editable piece of a sentence. Typing calls
 * modified(), which re-lays out the parent and clears the cached lex result. lex() reruns doLex
 * only while that flag is false, and parse() goes on only after a successful lex, so subclasses
 * supply their checks by overriding doLex and doParse. Errors attached to the field are counted to
 * tint its background, and save and load write and read its text as exactly one line.
 */
package renberel.edit;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import renberel.parse.Analysis;
import renberel.parse.Lexable;
import renberel.parse.Parseable;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLayout;

/**
 * A sentence part which is a text field
 */
public class TextFieldEd extends JTextField implements Saveable, SentencePart, Analysis, Lexable, Parseable {

    public TextFieldEd() {
        setBorder(null);
        setFont(EasyLayout.CODE);
        setBackground(Color.white);
        setForeground(Color.black);
        // Only insert and remove events are treated as edits; attribute changes reported by
        // changedUpdate are ignored.
        getDocument().addDocumentListener(new DocumentListener() {
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                modified();
            }
            
            @Override
            public void insertUpdate(DocumentEvent e) {
                modified();
            }
            
            @Override
            public void changedUpdate(DocumentEvent e) { }
        });
    }

    @Override
    public void save(PrintWriter out) {
        out.println(getText());
    }

    @Override
    public void load(BufferedReader in, Version version) throws IOException {
        // Reads exactly one line, matching save's println; the version argument is not consulted.
        setText(in.readLine()); 
    }
    
    @Override 
    public Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();
        // An empty field would shrink to almost no width, so it is kept at least 8 pixels wide;
        // otherwise 2 pixels are added, e.g. 40 becomes 42.
        if (result.width < 8) {
            result.width = 8;
        } else {
            result.width += 2;
        }
        return result;
    }
    
    @Override
    public SentenceEd getSentence() {
        // Needs the field to sit inside an EdPane; the nearest one supplies the SentenceEd.
        return ((SentenceEd.EdPane)SwingUtilities.getAncestorOfClass(SentenceEd.EdPane.class, this)).getSentence();
    }
    
    @Override
    public void edit() {
        requestFocusInWindow();
    }
    
    @Override
    public SentencePart getSentencePart() {
        return (SentencePart)SwingUtilities.getAncestorOfClass(SentencePart.class, this);
    }
    
    private int errorCount = 0;
    
    public int getErrorCount() { return errorCount; }

    @Override
    public void errorAdded(SyntaxError error) {
        // Counting lets errors overlap: the background returns to white only when the last one is
        // removed.
        errorCount += 1;
        setBackground(EasyLayout.ERROR_BACKGROUND);
    }

    @Override
    public void errorRemoved(SyntaxError error) {
        errorCount -= 1;
        if (errorCount <= 0) {
            setBackground(Color.white);
        }
    }
    
    /**
     * Normalisation visitor. The default action, which gets used for data entry via a text field, is to deliver
     * the text if there is any or show missing text if there is no text.
     */
    @Override
    public void appendNormalized(SentenceNormalizer buf) {
        if (getDocument().getLength() <= 0) {
            buf.append(getEmptyDisplayText());
        } else {
            buf.append(getText());
        }
    }
    
    /**
     * Subclasses can override this to change the placeholder shown for an empty field.
     */
    protected String getEmptyDisplayText() {
        return "«missing»";
    }
    
    protected void modified() {
        EasyLayout.refresh(getParent());
        // Any edit invalidates the earlier lex result, so the next lex() analyses the text again.
        lexOK = false;
    }
    
    /**
     * will be turned true by default when the lexical analysis detects no errors
     */
    boolean lexOK = false;
    
    /**
     * default these to OK for subclasses where no further analysis is required
     */
    @Override
    public void lex() {
        // Skips text already lexed cleanly since the last edit.
        if (lexOK) return;
        lexOK = doLex();
    }
    
    protected boolean doLex() {
        return true;
    }

    @Override
    public void parse() {
        // With lexOK false, nothing is parsed.
        if (!lexOK) return;
        doParse();
    }
    
    protected void doParse() { }

}
