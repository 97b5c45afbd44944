/*
 * Registers the "literal" parse rule and represents its result as a constant holding the matched
 * text, with a kind of email, url, timestamp or date. The rule's makeAnalysis picks the kind by
 * checking the captured groups in a fixed order, and appendNormalized writes the stored text back
 * unchanged.
 */
package renberel.parse.expressions;

import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class LiteralConstant extends Constant {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("literal", new ParseRule<LiteralConstant>("[['today'=date | -=date] ('at'? :=time)? | 'now'=time | @=email | /=url]") {

			@Override
			protected LiteralConstant makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				// Email and url are checked first; a result with neither falls through to the time
				// and date checks.
				String s = res.getString("email");
				if (s != null)
					return new LiteralConstant(p.makeLocation(begin, end), ExpressionKind.EMAIL, s);

				s = res.getString("url");
				if (s != null)
					return new LiteralConstant(p.makeLocation(begin, end), ExpressionKind.URL, s);

				s = res.getString("time");
				if (s != null) {
					final String d = res.getString("date");
					// When both a date and a time are captured, they are joined with one space,
					// e.g. date "today" and time "10:00" give "today 10:00". With no date the time
					// stands alone, as for 'now'.
					return new LiteralConstant(p.makeLocation(begin, end), ExpressionKind.TIMESTAMP, d == null ? s : d + " " + s);
				}

				// Reached only when none of email, url or time was captured, so the date
				// alternative matched.
				return new LiteralConstant(p.makeLocation(begin, end), ExpressionKind.DATE, res.getString("date"));
			}
		});
	}

	public final ExpressionKind kind;

	@Override
	public ExpressionKind getKind() {
		return kind;
	}

	public LiteralConstant(SentencePart location, ExpressionKind kind, String value) {

		super(location);

		this.kind = kind;
		this.value = value;
	}

	public final String value;

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append(value);
	}
}
