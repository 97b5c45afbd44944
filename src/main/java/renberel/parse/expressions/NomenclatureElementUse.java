/*
 * Registers the "nomen" rule, which turns the matched text into a constant of kind NOMEN, and
 * writes that text back when normalized.
 */
package renberel.parse.expressions;

import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class NomenclatureElementUse extends Constant {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("nomen", new ParseRule<NomenclatureElementUse>("\"text\"") {

			@Override
			protected NomenclatureElementUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				return new NomenclatureElementUse(p.makeLocation(begin, end), res.getString("text"));
			}
		});
	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.NOMEN;
	}

	public final String text;

	public NomenclatureElementUse(SentencePart location, String text) {

		super(location);

		this.text = text;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		// Appends the captured text as stored; no quote marks are added here, unlike in
		// PlaceholdingAn.
		buf.append(this.text);
	}
}
