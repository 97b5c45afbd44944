/*
 * Edits one free-text sentence in a code-font text pane and checks it in two stages. Every edit to
 * the pane calls modified(), which drops the lex flag and the analysis so that the next lex() and
 * parse() start over. lex() trims the text, moves each earlier sentence ending in a period
 * followed by whitespace into a new editor placed before this one in the chapter, and reports an
 * unclosed quote or a missing final period. parse() runs only after a clean lex and stores the
 * parser's analysis. The saved form is the character count on one line followed by the raw text.
 */
package renberel.edit.free;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import renberel.edit.ChapterEd;
import renberel.edit.SentenceEd;
import renberel.edit.SentenceKind;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.parse.Lexable;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLayout;

public class SentenceTextEd extends SentenceEd {
    public SentenceTextEd (boolean edit) {
        super(edit);
        
        text.setBorder(null);
        text.setFont(EasyLayout.CODE);
        // Sets the document's end-of-line property to a single newline; Swing's editor kit uses
        // this property as the line separator when it reads or writes the text.
        text.getDocument().putProperty("__EndOfLine__", "\n");
        text.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate (DocumentEvent e) {
                modified();
            }
            public void insertUpdate (DocumentEvent e) {
                modified();
            }
            public void changedUpdate (DocumentEvent e) {
                // only attribute changes?
            }
        });
        ed.add(text);
    }

    
    //
    // I/O
    //
    
    @Override
    public void save (PrintWriter out) {
        String t = text.getText();
        // The count is in characters, newlines included, so load() can tell how many lines belong
        // to the text; an empty text writes only the count 0.
        out.println(t.length());
        if (t.length() > 0)
            out.println(t);
    }
    
    @Override
    public void load(BufferedReader in, Version version) throws IOException {
        // Reads lines until the saved count is reached, putting back "\n" between them. For
        // example, "a.\nb." has count 5: "a." gives 2, the newline gives 3, and "b." gives 5. A
        // text ending with a newline ends with an empty line, which is read too.
        int l = Integer.parseInt(in.readLine());
        // A count of 0 matches save() writing no text line, so no further line is read.
        if (l > 0) {
            StringBuffer t = new StringBuffer(l);
            t.append(in.readLine());
            while (t.length() < l) {
                t.append("\n");
                t.append(in.readLine());
            }
            text.setText(t.toString());
        } else
            text.setText("");
    }
    
    
    //
    // type
    //
    
    @Override
    public SentenceKind getKind () {
        return SentenceKind.TEXT;
    }
    
    
    //
    // the text
    //
    
    private final JTextPane text = new JTextPane() {
        // Keeps the pane at least 300 by 12 pixels: a preferred width of 250 becomes 300, while
        // 400 becomes 402.
        public Dimension getPreferredSize () {
            Dimension result = super.getPreferredSize();
            if (result.width < 300)
                result.width = 300;
            else
                // allowance for the caret display
                result.width += 2;
            if (result.height < 12)
                result.height = 12;
            return result;
        }
    };

    public void setText (String t) {
        text.setText(t);
    }
    
    @Override
    public boolean requestFocusInWindow () {
        return text.requestFocusInWindow();
    }
    
    /**
     * Called by the listener on every insert or remove, including the setText calls in lex() and
     * load().
     */
    protected void modified () {
        lexOK = false;
        analysis = null;
        EasyLayout.refresh(this);
    }

    
    //
    // Analysis
    //
    
    boolean lexOK = false;
    /**
     * Skipped while lexOK holds, and any edit clears it. lexOK is set only when the text ends in a
     * period outside quotes, and only after the last setText, since each setText fires the
     * listener and would clear it again.
     */
    @Override
    public void lex () {
        if (lexOK)
            return;
        
        clearErrors(null);

        String t = text.getText();
        int len = t.length();
        
        // Empty text leaves lexOK false, so parse() does nothing for it either.
        if (len <= 0)
            return; // nothing to do, not even an error!

        // The text is written back only when trimming changes it, since setText replaces the
        // pane's content and fires modified().
        if (Character.isWhitespace(t.charAt(0)) || Character.isWhitespace(t.charAt(len - 1))) {
            t = t.trim();
            text.setText(t);
            len = t.length();
        }
        
        for (int end = 0; end < len; end++) {
            if (t.charAt(end) == '.') {     // end of sentence
                // A period as the last character ends the whole text, which is then accepted as
                // one sentence.
                if (++end >= len) {
                    // top-level sentence
                    lexOK = true;
                    return;
                }
                // A period followed by whitespace ends an earlier sentence. For "a. b." the period
                // at 1 moves end to 2, the new editor gets "a.", and this one keeps "b." and
                // rescans from 0. A period followed by anything else, as in "3.5", does not split.
                if (Character.isWhitespace(t.charAt(end))) {
                    // several sentences separated by a period, split
                    SentenceTextEd ste = new SentenceTextEd(true);
                    // The parent is taken to be a chapter; the new editor is added at this
                    // editor's index, so the split-off sentence goes just before it.
                    ChapterEd p = (ChapterEd) getParent();
                    p.add(ste, EasyLayout.indexInParent(this));
                    ste.text.setText(t.substring(0, end));
                    // The loop over the chapter's sentences has passed this index already.
                    ste.lex();
                    // end + 1 skips the whitespace character found above, and trim removes any
                    // further blanks.
                    t = t.substring(end + 1).trim();
                    text.setText(t);
                    // This editor may show its whole former text read-only; it shows what remains.
                    setEdit(true);
                    len = t.length();
                    end = -1;       // will be incremented once more at the end of this iteration
                }
            } else if (t.charAt(end) == '"') {
                // A double quote moves end past the quoted text, so periods inside it neither end
                // nor split a sentence; if no closing quote is found, the error covers the text
                // from the quote to the end.
                int begin = end;
                end = Lexable.Utils.findStringEnd(t, end, len, true);
                if (end >= len) {
                    SyntaxError.make(new TextComponentPart(this, text, begin, len),
                            SyntaxError.ErrorKind.LEX, "Unclosed \"");
                    return;
                }
            }
        }
        
        // Reached when no period closes the text; the error is an empty span placed at the end.
        SyntaxError.make(
                new TextComponentPart(this, text, len, len),
                SyntaxError.ErrorKind.LEX, "Missing .");
    }
    
    /**
     * Null until parse() succeeds, and reset by modified().
     */
    SentenceAn analysis = null;
    @Override
    public SentenceAn getAnalysis () {
        return analysis;
    }
    
    @Override
    public void parse () {
        if (null != analysis)
            return;
        if (!lexOK)
            return;
        // Only parse errors are cleared here; any error left, such as one from lex(), stops
        // parsing.
        clearErrors(SyntaxError.ErrorKind.PARSE);
        if (hasErrors())
            return;
        if (text.getDocument().getLength() <= 0)
            return; // remove period?
        analysis = new Parser(
                this,
                text).parse("sentence");
        // A null result marks the whole text as not parseable.
        if (null == analysis) {
            SyntaxError.make(
                    new TextComponentPart(this, text, 0, text.getDocument().getLength()),
                    SyntaxError.ErrorKind.PARSE,
                    "Not parseable");
        }
    }
    
    /**
     * Without an analysis the raw text is used minus one trailing period: "Go home." becomes "Go
     * home".
     */
    @Override
    public void appendNormalized (SentenceNormalizer buf) {
        if (null == analysis) {
            String t = text.getText().trim();
            if (t.endsWith(".")) 
                t = t.substring(0,  t.length() - 1);
            buf.appendMultiline(t);
        } else
            buf.append(analysis);
    }

    @Override
    public char getFirstListSeparator () {
        // question: what to do with non-parseable sentences?
        return null == analysis ? ';' : analysis.getFirstListSeparator(); 
    }
}
