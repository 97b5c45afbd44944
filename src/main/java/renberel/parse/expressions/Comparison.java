package renberel.parse.expressions;

import renberel.compile.expressions.Expression;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

/**
 * A binary comparison operator.
 */
public class Comparison extends ExpressionAn {

	/**
	 * The possible base operators, except the not/is flags.
	 */
	public static enum BaseOperator {
		EQUAL(true, "to"), SMALLER(true, "than"), GREATER(true, "than"), IN(true, null),
		CONTAIN(false, null), START(false, "with"), END(false, "with");

		private BaseOperator(final boolean be, final String preposition) {
			this.be = be;
			// A null preposition becomes a single blank, so the normalized text always ends with a
			// space before the right operand.
			this.preposition = preposition == null ? " " : " " + preposition + " ";
		}

		/** The flag used to generate correct normalized-form. */
		public final boolean be;

		/**
		 * The preposition appended in the normalized-form behind the
		 * BaseOperator, surrounded by blanks, never null, always at least a blank.
		 */
		public final String preposition;
	}

	/**
	 * The possible operators, inclusive not/is flags. Shared instances are
	 * obtained by getInstance.
	 */
	public static class Operator {
		public final BaseOperator base;
		public boolean not;
		public boolean is;
		/**
		 * There are four slots per base, indexed as ordinal*4 + (not ? 2 : 0) + (is ? 1 : 0). For
		 * example, START with not set and is unset lands at 5*4+2 = 22.
		 */
		private static final Operator[] INSTANCES = new Operator[BaseOperator.values().length*4];
		static {
			for (BaseOperator base : BaseOperator.values()) {
				INSTANCES[base.ordinal()*4] = new Operator(base, false, false);
				INSTANCES[base.ordinal()*4+1] = new Operator(base, false, true);
				INSTANCES[base.ordinal()*4+2] = new Operator(base, true, false);
				INSTANCES[base.ordinal()*4+3] = new Operator(base, true, true);
			}
		}
		public static Operator getInstance(final BaseOperator base, final boolean not, final boolean is) {
			return INSTANCES[base.ordinal()*4 + (not ? 2 : 0) + (is ? 1 : 0)];
		}
		/** The fixed normalized representation of the Operator. */
		public final String normalized;
		/** Creates a new Operator. */
		private Operator(final BaseOperator base, final boolean not, final boolean is) {
			this.base = base;	this.not = not; this.is = is;
			// For example, EQUAL with is and not gives " isn't equal to ", CONTAIN with is gives "
			// contains ", and START with not gives " not starting with ".
			if (base.be) normalized = " "+(is ? not ? "isn't " : "is " : not ? "not " : "")+base.name().toLowerCase()+base.preposition;
			else normalized = " "+(is ? not ? "doesn't "+base.name().toLowerCase() : base.name().toLowerCase()+"s"
							: (not ? "not " : "")+base.name().toLowerCase()+"ing")+base.preposition;
		}
	}

	/**
	 * Initialization of the sub-rule definitions. Internal method, do not call
	 * from application code.
	 */
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("comparison", new ParseRule<Expression>(
				"<addition>=left (" +
						"[['doesn\\'t'=not | 'does' 'not'?=not] ['contain'=base | 'start|end'=base 'with'] | ['contains'=base | 'starts|ends'=base 'with'] | ['isn\\'t'=not | 'is' 'not'?=not] ['equal'=base 'to' | 'smaller|greater'=base 'than' | 'in'=base]?" +
						"] <addition>=right)?") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				Expression left = res.getAnalysis("left");
				Expression right = res.getAnalysis("right");
				if (right == null) return left;
				String base = res.getString("base");
				if (base != null) {
					// "contains" and "starts" lose their trailing S to reach the enum name. The
					// bare forms "contain", "start" and "end" have no S and are unchanged.
					base = base.toUpperCase();
					if (base.endsWith("S")) base = base.substring(0, base.length()-1); //cut "S"
				}
				boolean not = res.containsKey("not");
				// When no base word was matched ("is", "is not", "isn't"), the comparison defaults
				// to EQUAL. The is flag is always true here.
				return new Comparison(p.makeLocation(begin, end), left, Operator.getInstance(base == null ? BaseOperator.EQUAL : BaseOperator.valueOf(base), not, true), right);
		}});
		ParseRule.PREDEFINED_SUBS.put("comparisonNois", new ParseRule<Expression>(
				"<addition>=left ('not'?=not ['equal'=base 'to' | 'smaller|greater'=base 'than' | 'in|containing'=base | 'starting|ending'=base 'with']? <addition>=right)?") {
			@Override
			protected Expression makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
				Expression left = res.getAnalysis("left");
				Expression right = res.getAnalysis("right");
				if (right == null) return left;
				String base = res.getString("base");
				if (base != null) {
					base = base.toUpperCase();
					// "containing", "starting" and "ending" lose "ING" to give CONTAIN, START and
					// END. "equal", "smaller" and "in" are already the enum names.
					if (base.endsWith("ING")) base = base.substring(0, base.length()-3); //cut "ING"
				}
				boolean not = res.containsKey("not");
				// This variant has no is/does verbs, so is is always false. A missing base again
				// means EQUAL.
				return new Comparison(p.makeLocation(begin, end), left, Operator.getInstance(base == null ? BaseOperator.EQUAL : BaseOperator.valueOf(base), not, false), right);
		}});
	}
	
	/* Expression implementation. */

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.COMPARISON;
	}

	/* Own constructor and methods. */

	/** The left expression, never null. */
	public final Expression left;

	/** The used operator, never null. */
	public final Operator operator;

	/** The right expression, never null. */
	public final Expression right;

	/**
	 * Creates a new Comparison.
	 * @param location the location locating this in the sentence
	 * @param left the left part, never null
	 * @param operator the used operator, never null
	 * @param right the right part, never null
	 */
	public Comparison(final SentencePart location, final Expression left, final Operator operator,
			final Expression right) {
		super(location);
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		left.appendNormalized(buf);
		buf.append(operator.normalized);
		right.appendNormalized(buf);
	}
}
