/*
 * Parses phrases like "there are no error notifications" or "there are warnings" into a constant
 * that records whether the test is negated and which notification kind it concerns. makeAnalysis
 * maps the matched word to an Issue.NotificationKind, and appendNormalized rebuilds the phrase
 * from the flag and the kind's plural.
 */
package renberel.parse.expressions;

import renberel.compile.functions.Issue;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class NotificationTest extends Constant {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("notificationTest", new ParseRule<NotificationTest>("'there' 'are' 'no'?=negative ['success|error|warning'?=kind 'notifications' | 'errors|warnings'=kinds]") {

			@Override
			protected NotificationTest makeAnalysis(Parser p, int begin, int end, ParseResult res) {

				String s = res.getString("kinds");
				// The singular 'kind' word is used only when no plural 'kinds' word matched.
				if (s == null)
					s = res.getString("kind");
				else
					// drop the plural 's'
					s = s.substring(0, s.length() - 1);

				// With neither word, as in "there are notifications", the kind is NOTIFICATION.
				// Otherwise the word is upper-cased, e.g. "errors" becomes "error" and then ERROR,
				// and it must name an enum constant or valueOf throws.
				final Issue.NotificationKind kind = s == null ? Issue.NotificationKind.NOTIFICATION : Issue.NotificationKind.valueOf(s.toUpperCase());

				// negative depends on whether 'no' was captured, not on its text.
				return new NotificationTest(p.makeLocation(begin, end), res.containsKey("negative"), kind);
			}
		});
	}

	public final boolean negative;
	public final Issue.NotificationKind kind;

	public NotificationTest(SentencePart location, boolean negative, Issue.NotificationKind kind) {

		super(location);

		this.negative = negative;
		this.kind = kind;
	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.NOTIFICATION_TEST;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append(negative ? "there are no " : "there are ");
		// Writes the kind's plural, so singular and plural input forms normalize the same way.
		buf.append(kind.plural);

	}

}
