package renberel.edit.free;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import renberel.edit.SentenceEd;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.ui.EasyLayout;

/**
 * An easy way to build/remove errors on tokens that correspond to parts of a JTextPane or JTextArea
 */
public class TextComponentPart implements SentencePart {
    
    /**
     * Build a part with a sentence, a component, and an interval in the text of the component
     * @param sentence  This sentence, typically
     * @param component Component where the interval is located
     * @param begin     Begin of interval
     * @param end       End of interval (exclusive)
     */
    public TextComponentPart (SentenceEd sentence, JTextComponent component, int begin, int end) {
        // The begin and end offsets become document Positions. A begin outside the document falls
        // back to 0, and an end outside it falls back to the document length.
        this.sentence = sentence;
        this.component = component;
        Position pos = null;
        try {
            // A Position moves with inserts and removals, so getBegin() and getEnd() keep pointing
            // at the same text after later edits.
            pos = component.getDocument().createPosition(begin);
        } catch (BadLocationException x) {
            try {
                pos = component.getDocument().createPosition(0);
            } catch (BadLocationException y) {}
        }
        this.begin = pos;
        try {
            pos = component.getDocument().createPosition(end);
        } catch (BadLocationException x) {
            try {
                pos = component.getDocument().createPosition(component.getDocument().getLength());
            } catch (BadLocationException y) {}
        }
        this.end = pos;
    }
    
    // ----------------------------------------------------------------
    //
    // the required methods of SentencePart
    //
    // ----------------------------------------------------------------
    
    @Override
    public SentenceEd getSentence () {      // a SentenceEd thank you!
        return sentence;
    }

    // ----------------------------------------------------------------
    //
    // some convenience methods to make error handling easy
    //
    // ----------------------------------------------------------------
    
    private final SentenceEd sentence;
    private final JTextComponent component;
    private final Position begin;
    private final Position end;

    /** 
     * Start position of this token, in the text of the component */ 
    public int getBegin () {
        return begin.getOffset(); }
    
    /** 
     * End position of this token, in the text of the component */ 
    public int getEnd () {
        return end.getOffset(); }
    
    /**
     * Put the cursor at this token, in the text of the component */ 
    @Override
    public void edit () {
        // Selects the interval so the user lands on the faulty token.
        component.setSelectionStart(begin.getOffset());
        component.setSelectionEnd(end.getOffset());
        component.requestFocusInWindow();
    }

    // ----------------------------------------------------------------
    //
    // General design for error handling:
    // just highlight the token by changing its background color
    // for displays that are not rooted in the part.
    //
    // ----------------------------------------------------------------
    
    private int errorCount = 0;
    
    /**
     * The whole component's background marks the error, not only the interval. errorCount tracks
     * how many errors this part still carries.
     */
    @Override
    public void errorAdded (SyntaxError error) {
        ++errorCount;
        component.setBackground(EasyLayout.ERROR_BACKGROUND);
    }
    
    @Override
    public void errorRemoved (SyntaxError error) {
        --errorCount;
        // The background returns to white only when this part's count drops to zero or below.
        if (errorCount <= 0)
            component.setBackground(Color.white);
    }
}
