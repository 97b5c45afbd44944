/*
 * Edits a string constant with replacements in braces, shown as a text pane between two quote
 * labels. Each edit of the pane drops the cached lex and parse results and refreshes the layout.
 * lex checks that every unescaped opening brace is closed, and only then does parse run the Parser
 * for "placeholding" on the pane's text. Normalized output uses the parsed form when present, else
 * the raw text wrapped in quotes. save writes the length and then the text, and load reads lines
 * until that length is reached.
 */
package renberel.edit.expressions;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Placeholding;
import renberel.edit.EdImpl;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.edit.free.TextComponentPart;
import renberel.parse.Lexable;
import renberel.parse.Parseable;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.expressions.ExpressionKind;
import renberel.parse.expressions.PlaceholdingAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class PlaceholdingEd  extends EdImpl implements ExpressionEd<Placeholding>, Lexable, Parseable, Placeholding {
		
	public PlaceholdingEd() {
		super(EasyLayout.X);
		add(new EasyLabel("\""));
		add(text);
		text.setBorder(null);
		text.setFont(EasyLayout.CODE);
		text.getDocument().putProperty ("__EndOfLine__", "\n");
		text.getDocument().addDocumentListener(new DocumentListener() {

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
		add(new EasyLabel("\""));
	}

	@Override
	public void save(PrintWriter out) {
		String t = text.getText();
		out.println(t.length());
		if(t.length() > 0) out.println(t);
	}

	/**
	 * A newline goes back in only while the text is still short of the saved length; e.g. count 7
	 * for "ab\ncdef" reads "ab", adds "\n" (length 3), reads "cdef" (length 7) and stops.
	 */
	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		int l = Integer.parseInt(in.readLine());
		if(l > 0) {
			StringBuffer t = new StringBuffer(l);
			while(t.length() < l) {
				t.append(in.readLine());
				if(t.length() < l) t.append("\n");
			}
			text.setText(t.toString());
		} else
			text.setText("");
	}

	/**
	 * The inner pane keeps at least 8 pixels of width so an empty string still shows a gap between
	 * the quote labels, otherwise 2 pixels more than the text needs.
	 */
	JTextPane text = new JTextPane() {
		@Override
		public Dimension getPreferredSize() {
			Dimension result = super.getPreferredSize();
			if(result.width < 8) result.width = 8;
			else result.width += 2;
			return result;
		}
	};
	/**
	 * Focus goes to the inner text pane, the only editable part of this panel.
	 */
	@Override
	public boolean requestFocusInWindow() {
		return text.requestFocusInWindow();
	}

	/**
	 * Unparsed text is wrapped in quotes here because the pane holds only the inside of the
	 * constant, without the quotes the labels show.
	 */
	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		if(analysis == null) {
			buf.append('"');
			buf.appendMultiline(text.getText());
			buf.append('"');
		} else 
			buf.append(analysis);
	}

	protected void modified() {
		lexOK = false;
		analysis = null;
		EasyLayout.refresh(this);
	}

	boolean lexOK = false;
	@Override
	public void lex() {
		if(lexOK) return;
		String t = text.getText();
		int len = t.length();
		for(int end = 0; end < len; end++) {
			// an opening brace not escaped by a backslash starts a replacement
			if(t.charAt(end) == '{' && (end <= 0 || t.charAt(end - 1) != '\\')) {
				int begin = end;
				// Scanning resumes after the brace end found; an end at or past len means no
				// closing brace and is reported from the opening brace to the end of the text.
				end = Lexable.Utils.findBraceEnd(t, end, len);
				if(end >= len) {
					SyntaxError.make(new TextComponentPart(getSentence(), text, begin, len), SyntaxError.ErrorKind.LEX, "Unclosed {");
					return;
				}
			}
		}
		lexOK = true;
	}

	private PlaceholdingAn analysis = null;
	@Override
	public void parse() {
		// Runs only after a successful lex, and the parser reads the inner pane, so the quote
		// labels are not part of the parsed text.
		if(!lexOK) return;
		analysis = new Parser(getSentence(), text).parse("placeholding");
		// The generic message is added only when no error is counted yet, so it does not duplicate
		// a parser error.
		if(analysis == null && getErrorCount() <= 0) {
			SyntaxError.make(this, SyntaxError.ErrorKind.PARSE, "Not a string constant with replacements in {}");
		}
	}

	/**
	 * There is no MISSING case: without an analysis the kind is UNPARSEABLE even for an empty
	 * string.
	 */
	@Override
	public ExpressionKind getKind() { return analysis == null 
			? ExpressionKind.UNPARSEABLE
					: analysis.getKind(); }
	@Override
	public <E extends Expression> E getSpecific() { return analysis == null ? null : analysis.<E> getSpecific(); }
	
	@Override
	public void loadFrom(Placeholding an) {
		if(an == null)
			text.setText("");
		else {
			StringSentenceNormalizer buf = new StringSentenceNormalizer();
			buf.append(an);
			// The normalized form has its quotes, which the labels show here.
			text.setText(buf.toString().substring(1, buf.length() - 1));
		}
	}
}
