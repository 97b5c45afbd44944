package renberel.edit;

import java.awt.Color;

import renberel.ui.FlatButton;

/**
 * Class to report/manage syntax errors detected by the editors.
 */
public class SyntaxError extends FlatButton {
    
    /**
     * We currently have 3 kinds of error
     */
    public enum ErrorKind {
        /**
         * Order matters: clearErrors removes a given kind and every kind after it.
         */
        LEX,
        PARSE,
        COMPILE
    }

    /**
     * Make a new syntax error.
     * @param location
     * @param kind
     * @param message
     */
    public static void make(final SentencePart location, ErrorKind kind, final String message) {
        // The new error is attached to the sentence that owns the location, not to the location
        // itself.
        location.getSentence().addError(new SyntaxError(location, kind, message));
    }

    /**
     * tell editors added for sentence adjusting their borders etc
     */
    public void added() {
        location.errorAdded(this);
    }

    /**
     * tell editors removed for sentence adjusting their borders etc
     */
    public void removed() {
        location.errorRemoved(this);    
    }

    /**
     * New syntax error. Make it look clickable.
     * @param location
     * @param kind
     * @param message
     */
    private SyntaxError(SentencePart location, ErrorKind kind, String message) {
        super(message);
        setForeground(Color.red);
        this.location = location;
        this.kind = kind;
        this.message = message;
    }

    @Override
    protected void doit() {
        // The sentence is opened for editing first so the part is shown and can take focus.
        location.getSentence().edit();
        location.edit();
    }

    /**
     * the sentence part where this error was found
     */
    public final SentencePart location;

    /**
     * the kind of this error
     */
    public final ErrorKind kind;
    /**
     * Error message to display
     */
    public final String message;
}
