package renberel.edit;

/**
 * A sentence part which is a text field for a whole number
 */
public class IntEd extends TextFieldEd {

    /**
     * the number in the text as of the last parse, null if the text is no whole number
     */
    protected Long value = null;

    public Long getValue() {
        return value;
    }

    /**
     * Runs at every parse, so value always follows the current text.
     */
    @Override
    protected void doParse() {
        // Cleared before parsing, so text that is no whole number, or lies outside the range of a
        // long, leaves null and not an earlier value.
        value = null;
        try {
            value = Long.valueOf(getText());
        } catch (NumberFormatException x) {
            SyntaxError.make(this, SyntaxError.ErrorKind.PARSE, "Whole number expected");
        }
    }
}
