/*
 * Registers the rule for "the text" followed by quoted text, and keeps the quoted part as a
 * PlaceholdingAn. appendNormalized writes "the text " and then the quoted part.
 */
package renberel.parse.expressions;

import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class StringConstant extends Constant {

	public static void initSubs() {

		ParseRule.PREDEFINED_SUBS.put("string", new ParseRule<StringConstant>("'the' 'text' \"{text}\"") {

			@Override
			protected StringConstant makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// The text capture holds the analysis of the quoted part, which may contain
				// embedded expressions.
				return new StringConstant(p.makeLocation(begin, end), res.getAnalysis("text"));
			}
		});
	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.STRING;
	}

	public final PlaceholdingAn text;

	public StringConstant(SentencePart location, PlaceholdingAn text) {

		super(location);

		this.text = text;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append("the text ");
		buf.append(text);
	}
}
