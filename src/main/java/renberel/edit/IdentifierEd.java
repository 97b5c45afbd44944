/*
 * Validates an identifier field during lexing: it trims surrounding whitespace, collapses runs of
 * spaces, and reports the first problem found as a SyntaxError, returning false.
 */
package renberel.edit;

import renberel.edit.free.TextComponentPart;
import renberel.parse.ParseRule;

public class IdentifierEd extends TextFieldEd {

    @Override
    protected String getEmptyDisplayText() {
        return "\u00abmissing identifier\u00bb";
    }
    @Override
    protected boolean doLex() {
        String t = getText();
        int len = t.length();
        if (len <= 0) {
            SyntaxError.make(this, SyntaxError.ErrorKind.LEX, "Missing identifier");
            return false;
        }
        // Trimming writes the result back to the field, and a text made only of whitespace then
        // fails the second empty check.
        if (Character.isWhitespace(t.charAt(0)) 
                || Character.isWhitespace(t.charAt(len-1)))
            setText(t = t.trim()); len = t.length();
        if (len <= 0) {
            SyntaxError.make(this, SyntaxError.ErrorKind.LEX, "Missing identifier");
            return false;
        }
        if (!Character.isJavaIdentifierStart(t.charAt(0))) {
            SyntaxError.make(new TextComponentPart(getSentence(), this, 0, 1), SyntaxError.ErrorKind.LEX,
                    "Identifier must start with a letter");
            return false;
        }
        // Scans right to left, deleting each space that follows another space; "a  b" becomes "a
        // b", and iSpace ends at the leftmost remaining space, 1 in that example. Only the plain
        // space gets this treatment, and any other character must pass isJavaIdentifierPart.
        int iSpace = -1;
        for (int i = len-1; i >= 0; i--) {
            if (t.charAt(i) == ' ') {
                // A space never sits at index 0, because that character already passed the
                // identifier-start check, so i-1 stays in range.
                if (t.charAt(i-1) == ' ') {
                    t = t.substring(0, i) + t.substring(i+1);
                    setText(t);
                    if (iSpace >= i)
                        iSpace--;
                } else {
                    iSpace = i;
                }
            } else if (!Character.isJavaIdentifierPart(t.charAt(i))) {
                SyntaxError.make(new TextComponentPart(getSentence(), this, i, i+1), SyntaxError.ErrorKind.LEX,
                        "Identifier must only contain letters, digits or _");
                return false;
            }
        }
        // Checks the lowercased text against the keywords. A keyword, or any text that still
        // contains a space, passes only if allowsKeyword accepts it, which the default here never
        // does.
        String l = t.toLowerCase();
        if (ParseRule.KEYWORDS.contains(l)) {
            if (!allowsKeyword(l)) {
                SyntaxError.make(this, SyntaxError.ErrorKind.LEX,
                        "Keyword " + t + " not allowed here");
                return false;
            }
        } else if (iSpace >= 0 && !allowsKeyword(l)) {
            SyntaxError.make(new TextComponentPart(getSentence(), this, iSpace, iSpace+1), SyntaxError.ErrorKind.LEX,
                    "Identifier must only contain letters, digits or _");
            return false;
        }
        return true;
    }
    protected boolean allowsKeyword(String keyword) {
        return false;
    }
}
