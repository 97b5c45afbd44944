/*
 * Edits a quoted name: a text field sits between two quote labels. The name is saved and loaded as
 * one raw line and normalized with surrounding double quotes.
 */
package renberel.edit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JLabel;

import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLayout;

public class NameEd extends EdImpl {

    public NameEd() {
        super(EasyLayout.X);
        add(new JLabel("\""));
        add(text);
        add(new JLabel("\""));
    }
    @Override
    public void save(PrintWriter out) {
        out.println(text.getText());
    }
    @Override public void load(BufferedReader in, Version version) throws IOException {
        text.setText(in.readLine());
    }
    private TextFieldEd text = new TextFieldEd() {
        @Override
        protected String getEmptyDisplayText() {
            return "";
        }
        @Override
        protected boolean doLex() {
            String t = getText();
            int len = t.length();
            // escape every unescaped double quote
            for (int pos = len-1; pos >= 0; pos--) {
                if (t.charAt(pos) != '"') continue;
                if (pos > 0 && t.charAt(pos-1) == '\\') continue;
                // Inserts a backslash before the quote, so a"b becomes a\"b; working from the end
                // means an insertion never shifts the characters still to be checked.
                setText(t = t.substring(0, pos) + "\\" + t.substring(pos));
            }
            return true;
        }
    };
    public void setText(String t) {
        // When the text starts with a quote, strips its first and last character, so "abc" becomes
        // abc; any other text is taken as is.
        text.setText(t.startsWith("\"") ? t.substring(1, t.length()-1) : t);
    }
    @Override
    public boolean requestFocusInWindow() {
        return text.requestFocusInWindow();
    }
    @Override
    public void appendNormalized(SentenceNormalizer buf) {
        buf.append('"');
        buf.append(text);
        buf.append('"');
    }
    public String getNormalized() {
        return "\"" + text.getText() + "\"";
    }
}
