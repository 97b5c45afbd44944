/*
 * Edits an attribute path on top of TextFieldEd, whose doParse hook here runs the Parser for
 * "path" and caches the result. Every edit clears that cache through modified after the inherited
 * reset. getKind, getSpecific and appendNormalized use the cached path when present, otherwise
 * reporting MISSING or UNPARSEABLE or falling back to the inherited normalized text.
 */
package renberel.edit.expressions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;
import renberel.edit.SyntaxError;
import renberel.edit.TextFieldEd;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.expressions.ExpressionKind;

public class PathEd extends TextFieldEd implements Path, ExpressionEd<Path> {

	@Override
	protected String getEmptyDisplayText() { return "«missing path»"; }

	@Override
	protected void modified() {
		super.modified();
		analysis = null;
	}

	private Path analysis = null;
	@Override
	protected void doParse() {
		// Whenever the parser returns null, an error is added here regardless of any error already
		// attached.
		analysis = new Parser(getSentence(), this).parse("path");
		if(analysis == null)
			SyntaxError.make(this, SyntaxError.ErrorKind.PARSE, "not an attribute path");
	}
	
	@Override
	public ExpressionKind getKind() { return analysis == null 
			? (getDocument().getLength() <= 0 ? ExpressionKind.MISSING : ExpressionKind.UNPARSEABLE)
					: analysis.getKind(); }
	@Override
	public <E extends Expression> E getSpecific() { return analysis == null ? null : analysis.<E> getSpecific(); }

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		if(analysis == null) 
			super.appendNormalized(buf);
		else 
			buf.append(analysis);
	}
	
	@Override
	public void loadFrom(Path an) {
		// The path is written out in normalized form and that text becomes the content, which also
		// clears the cached analysis; null empties the field.
		if(an == null)
			setText("");
		else {
			StringSentenceNormalizer buf = new StringSentenceNormalizer();
			buf.append(an);
			setText(buf.toString());
		}
	}
}
