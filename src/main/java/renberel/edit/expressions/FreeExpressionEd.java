/*
 * Edits an expression as free text in a text pane, where every insert or removal drops the cached
 * lex and parse results. lex rejects empty text unless a subclass allows it, trims surrounding
 * whitespace and checks that each string quote is closed, setting lexOK only on success. parse
 * runs the Parser for "expression" only after a successful lex and only if no analysis is cached.
 * When an analysis exists it drives getKind, getSpecific and appendNormalized; otherwise the raw
 * text or a placeholder is used. Attached syntax errors are counted to switch the background
 * between the error color and white, and save writes the length before the text so load can
 * rebuild it.
 */
package renberel.edit.expressions;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import renberel.compile.expressions.Expression;
import renberel.edit.SentenceEd;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.edit.free.TextComponentPart;
import renberel.parse.Lexable;
import renberel.parse.Parseable;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.expressions.ExpressionKind;
import renberel.ui.EasyLayout;

public class FreeExpressionEd extends JTextPane implements ExpressionEd<Expression>, Lexable, Parseable {

	public FreeExpressionEd() { 
		setBorder(null);
		setFont(EasyLayout.CODE);
		setBackground(Color.white);
		setForeground(Color.black);
		// Fixes the document's end-of-line string to a single newline, the separator that load
		// puts back between lines.
		getDocument().putProperty ("__EndOfLine__", "\n");
		// Only inserts and removals count as edits; attribute-only changes (changedUpdate) leave
		// the lex and parse state alone.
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
			public void changedUpdate(DocumentEvent e) {}
		});
	}

	/**
	 * The length goes on its own line before the text, which may span several lines, so load knows
	 * how much to read; empty text writes only "0".
	 */
	@Override
	public void save(PrintWriter out) {
		String t = getText();
		out.println(t.length());
		if(t.length() > 0) out.println(t);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		// Rebuilds the text line by line until the saved count is reached, restoring the newlines
		// readLine drops; e.g. count 7 for "ab\ncdef" reads "ab", adds "\n", then reads "cdef".
		// A text ending with a newline ends with an empty line, which is read too.
		int l = Integer.parseInt(in.readLine());
		if(l > 0) {
			StringBuffer t = new StringBuffer(l);
			t.append(in.readLine());
			while(t.length() < l) {
				t.append("\n");
				t.append(in.readLine());
			}
			setText(t.toString());
		} else
			setText("");
	}

	/**
	 * Keeps the pane at least 8 pixels wide even when empty, otherwise 2 pixels wider than the
	 * text needs; e.g. 5 becomes 8, 30 becomes 32.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension result = super.getPreferredSize();
		if(result.width < 8) result.width = 8;
		else result.width += 2;
		return result;
	}

	/**
	 * The pane must sit inside a SentenceEd.EdPane, since the ancestor found here is dereferenced
	 * without a null check.
	 */
	@Override
	public SentenceEd getSentence() {
		return ((SentenceEd.EdPane) SwingUtilities.getAncestorOfClass(SentenceEd.EdPane.class, this)).getSentence();
	}

	@Override
	public void edit() {
		requestFocusInWindow();
	}

	@Override
	public SentencePart getSentencePart() {
		return this;
	}

	/**
	 * Placeholder written by appendNormalized for an empty editor; subclasses may give their own
	 * wording.
	 */
	protected String getEmptyDisplayText() { return "«missing expression»"; }
	/**
	 * Empty text gives the placeholder, text not yet parsed is passed on as raw (possibly
	 * multi-line) text, and a parsed analysis is written in its normalized form.
	 */
	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		if(getDocument().getLength() <= 0) 
			buf.append(getEmptyDisplayText());
		else if(analysis == null) {
			buf.appendMultiline(getText());
		} else 
			buf.append(analysis);
	}

	/**
	 * Number of syntax errors currently attached; the background stays the error color until it
	 * drops back to zero or below.
	 */
	private int errorCount = 0;
	public int getErrorCount() { return errorCount; }
	@Override
	public void errorAdded(SyntaxError error) {
		errorCount++;
		setBackground(EasyLayout.ERROR_BACKGROUND);
	}
	@Override
	public void errorRemoved(SyntaxError error) {
		errorCount--;
		if(errorCount <= 0) setBackground(Color.white);
	}

	/**
	 * Invalidates both cached results so the next lex and parse start over, and refreshes the
	 * parent's layout since the preferred width may have changed.
	 */
	protected void modified() {
		lexOK = false;
		analysis = null;
		EasyLayout.refresh(getParent());
	}
	/**
	 * Subclasses return true to let empty text pass lex without an error.
	 */
	protected boolean allowsEmpty() { return false; }

	boolean lexOK = false;
	@Override
	public void lex() {
		if(lexOK) return;
		String t = getText();
		int len = t.length();
		if(len <= 0) { 
			if(!allowsEmpty())
				SyntaxError.make(this, SyntaxError.ErrorKind.LEX, "Missing expression");
			return; 
		}
		// Trims only when the first or last character is whitespace, because setText fires
		// modified and would otherwise reset state for nothing; the trimmed text may turn out
		// empty.
		if(Character.isWhitespace(t.charAt(0)) || Character.isWhitespace(t.charAt(len - 1))) {
			t = t.trim();
			setText(t);
			len = t.length();
			if(len <= 0) { 
				if(!allowsEmpty())
					SyntaxError.make(this, SyntaxError.ErrorKind.LEX, "Missing expression");
				return; 
			}
		}
		// Each quote starts a string whose end comes from findStringEnd, and scanning resumes
		// after it; an end at or past len is reported as an unclosed string spanning from the
		// quote to the end of the text.
		for(int end = 0; end < len; end++) {
			if(t.charAt(end) == '"') {
				int begin = end;
				end = Lexable.Utils.findStringEnd(t, end, len, true);
				if(end >= len) {
					SyntaxError.make(new TextComponentPart(getSentence(), this, begin, len), SyntaxError.ErrorKind.LEX, "Unclosed \"");
					return;
				}
			}
		}
		lexOK = true;
	}

	/**
	 * Parsed form of the text; null while empty, unparsed or unparseable, and cleared by every
	 * edit.
	 */
	protected Expression analysis = null;
	@Override
	public void parse() {
		if(analysis != null) return;
		if(!lexOK) return;
		if(getDocument().getLength() > 0) {
			analysis = new Parser(getSentence(), this).parse("expression");
			// The generic message is added only when no error is attached yet, so a parser error
			// is not joined by a second one.
			if(analysis == null && errorCount <= 0) {
				SyntaxError.make(this, SyntaxError.ErrorKind.PARSE, "Not an expression.");
			}
		}
	}

	/**
	 * Without an analysis, empty text counts as MISSING and any other text as UNPARSEABLE.
	 */
	@Override
	public ExpressionKind getKind() { return analysis == null 
			? (getDocument().getLength() <= 0 ? ExpressionKind.MISSING : ExpressionKind.UNPARSEABLE)
					: analysis.getKind(); }
	@Override
	public <E extends Expression> E getSpecific() { return analysis == null ? null : analysis.<E> getSpecific(); }

	@Override
	public void setText(String t) { super.setText(t); }
	/**
	 * setText fires modified, so loading also drops any previous analysis and the text must be
	 * lexed and parsed again; null clears the editor.
	 */
	@Override
	public void loadFrom(Expression an) {
		if(an == null)
			setText("");
		else {
			StringSentenceNormalizer buf = new StringSentenceNormalizer();
			buf.append(an);
			setText(buf.toString());
		}
	}
}
