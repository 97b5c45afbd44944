package renberel.parse.expressions;

import renberel.compile.expressions.Path;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * An attribute use, applied on the context.
 */
public class ContextAttributeUse extends ExpressionAn implements Path {

	/**
	 * The possible operators. The normalized form is set while construction.
	 */
	public static enum Operator {
		HIS, ITS, THEIR, THE_GIVEN, THE_CURRENT, ALL, EVERY;

		/** Creates a new Operator. */
		private Operator() {
			// For example, THE_GIVEN normalizes to "the given" and EVERY to "every".
			normalized = name().toLowerCase().replace('_', ' ');
		}

		/** The fixed normalized representation of the Operator. */
		public final String normalized;
	}

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("contextAttribute", new ParseRule<ContextAttributeUse>(
				"['his|its|their'=op <attributeName> | 'the' 'given|current'=opthe <attributeName> | 'all'=opall ['users|admins|files|images'=attribute | attribute] " +
				"| 'every|each'=opeach ['user|admin|file|image'=attribute | attribute]]") {
			@Override
			protected ContextAttributeUse makeAnalysis(final Parser p, final int begin, final int end,
				final ParseResult res) {
				String op = res.getString("op");
				String opthe = res.getString("opthe");
				String opall = res.getString("opall");
				String opeach = res.getString("opeach");
				// "each" also maps to EVERY. Otherwise the op word is uppercased ("his" becomes
				// HIS), or "THE_" is prefixed to the opthe word ("current" becomes THE_CURRENT).
				Operator o = opall != null ? Operator.ALL : opeach != null ? Operator.EVERY : Operator.valueOf(op == null ? "THE_" + opthe.toUpperCase() : op.toUpperCase());
				String id = res.getString("attributeName");
				// The his, its, their and the forms bind attributeName. The all and every forms
				// bind attribute, which includes the plural or singular user, admin, file and
				// image words.
				return new ContextAttributeUse(p.makeLocation(begin, end), o, id == null ? res.getString("attribute") : id);
		}});
	}
	
	/* Expression implementation. */

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.CONTEXT_ATTRIBUTE;
	}

	/* Own constructor and methods. */

	/** The used operator, never null. */
	public final Operator operator;

	/** The name of the used attribute, never null. */
	public final String attributeName;

	/**
	 * Creates a new ContextAttributeUse.
	 * @param location the location locating this in the sentence
	 * @param operator the used operator, never null
	 * @param attributeName the name of the identifying attribute
	 */
	public ContextAttributeUse(final SentencePart location, final Operator operator, final String attributeName) {
		super(location);
		this.operator = operator;
		this.attributeName = attributeName;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		// The normalized word is written here, not the word that was matched, so "each user"
		// normalizes to "every user".
		buf.append(operator.normalized);
		buf.append(' ');
		buf.append(attributeName);
	}
}
