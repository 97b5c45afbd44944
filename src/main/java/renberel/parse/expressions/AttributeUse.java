package renberel.parse.expressions;

import java.util.List;

import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * An attribute use.
 */
public class AttributeUse extends ExpressionAn implements Path {

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("attributeName", new ParseRule<String>(
				"['boolean|date|timestamp|number|text|password|url|file|files|image|images|visitor|user|admin'=identifier | 'email' 'address|addresses'=email | 'short' 'string'=string | 'whole'=int 'number' | identifier]") {
			@Override
			protected String makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				// The rule returns a canonical multi-word name: "email " plus the matched word,
				// "short string", "whole number", or else the plain identifier.
				return res.containsKey("email") ? "email "+res.getString("email") : res.containsKey("string") ?
						"short string" : res.containsKey("int") ? "whole number" : res.getString("identifier");
			}
		});
		ParseRule.PREDEFINED_SUBS.put("attribute", new ParseRule<IdentifierUse>("<attributeName>") {
			@Override
			protected IdentifierUse makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				return new IdentifierUse(p.makeLocation(begin, end), res.getString("attributeName"));
			}
		});
		ParseRule.PREDEFINED_SUBS.put("path", new ParseRule<Path>(
				"[<strucConstant>=start|<contextAttribute>=start] <'\\'s' attribute>?=steps") {
			@Override
			protected Path makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				Path result = res.getAnalysis("start");
				List<IdentifierUse> steps = res.getAnalysisList("steps");
				if (steps != null && !steps.isEmpty()) {
					// Each step wraps the result so far, so "a's b's c" becomes
					// AttributeUse(AttributeUse(a, b), c), built left-associatively. Each location
					// runs from the path's begin to the end of that step.
					for (IdentifierUse s : steps) result = new AttributeUse(p.makeLocation(begin, s.getSentencePart()), result, s.identifier);
					return result;
				} else return result;
			}
		});
	}
	
	/* Expression implementation. */

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.ATTRIBUTE;
	}

	/* Own constructor and methods. */

	/**
	 * The structorial expression used to get the attribute value, never null.
	 */
	public final Expression struc;

	/** The name of the used attribute, never null. */
	public final String attributeName;

	/**
	 * Creates a new AttributeUse.
	 * @param location the location locating this in the sentence
	 * @param struc the structorial expression which owns the attribute, never
	 *        null
	 * @param attributeName the name of the identifying attribute
	 */
	public AttributeUse(final SentencePart location, final Expression struc, final String attributeName) {
		super(location);
		this.struc = struc;
		this.attributeName = attributeName;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		// The output is the struc followed by "'s " and then the name, which matches the form the
		// path rule parses.
		struc.appendNormalized(buf);
		buf.append("'s ");
		buf.append(attributeName);
	}
}
