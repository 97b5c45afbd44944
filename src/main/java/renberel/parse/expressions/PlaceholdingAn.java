/*
 * Represents quoted text made of literal strings and embedded expressions. The "placeholding" rule
 * returns the analysis the parser already built for the quoted token. appendNormalized writes it
 * back in quotes, passing string parts through appendMultiline and putting each expression part
 * inside braces.
 */
package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Placeholding;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class PlaceholdingAn extends ExpressionAn implements Placeholding {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("placeholding", new ParseRule<PlaceholdingAn>("\"-{placeholding}-\"") {

			@Override
			protected PlaceholdingAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// No new node is made here; the placeholding capture is already a PlaceholdingAn.
				return res.getAnalysis("placeholding");
			}
		});
	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.PLACEHOLDING;
	}

	/**
	 * Each element is either a String or an Expression; anything else fails the cast in
	 * appendNormalized.
	 */
	public final Object[] parts;

	public PlaceholdingAn(SentencePart location, Object[] parts) {

		super(location);

		this.parts = parts;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append('"');

		for (Object p : parts) {
			if (p instanceof String) {
				// e.g. the parts "Hello " and an expression name normalize as "Hello {name}",
				// inside quote marks.
				buf.appendMultiline((String) p);
			} else {
				buf.append('{');
				buf.append((Expression) p);
				buf.append('}');
			}
		}

		buf.append('"');
	}
}
