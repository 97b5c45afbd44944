/*
 * Registers the "number" rule, which reads a number with an optional unit, and keeps the value,
 * unit and decimal count found by the parser. The constructor computes the normalized text once,
 * choosing the format by value type and decimal count, and appendNormalized just emits it.
 */
package renberel.parse.expressions;

import java.text.NumberFormat;
import java.util.Locale;

import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class NumericConstant extends Constant {

	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("number", new ParseRule<NumericConstant>("%=value $?=unit") {

			@Override
			protected NumericConstant makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// value_decimals is a separate capture; when it is null, the default format is
				// used.
				return new NumericConstant(p.makeLocation(begin, end), res.getNumber("value"), res.getString("unit"), res.getNumber("value_decimals"));
			}
		});
	}

	@Override
	public ExpressionKind getKind() {
		return ExpressionKind.NUMBER;
	}

	/**
	 * A shared English-locale format, so the decimal mark is '.'; it is configured once in the
	 * static block below.
	 */
	public final static NumberFormat FORMAT = NumberFormat.getInstance(Locale.ENGLISH);
	static {
		FORMAT.setGroupingUsed(false);
	}

	public final Number value;
	public final String unit;
	public final Integer decimals;
	public final String normalized;

	public NumericConstant(SentencePart location, final Number value, final String unit, final Integer decimals) {

		super(location);

		this.value = value;
		this.unit = unit;
		this.decimals = decimals;

		String n = null;
		// No value is printed with grouping separators, so the text parses back.
		if (value instanceof Long) {
			// Longs are printed by plain string conversion, e.g. 1500L gives "1500".
			n = "" + value;
		} else if (decimals == null) {
			// Without a decimal count the default format applies, which keeps at most three
			// fraction digits, e.g. 2.5 gives "2.5".
			n = FORMAT.format(value);
		} else {
			// A fresh format is built for each call so that the fixed digit count does not change
			// the shared FORMAT; with decimals 2, the value 2.5 gives "2.50".
			final NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
			f.setMaximumFractionDigits(decimals);
			f.setMinimumFractionDigits(decimals);
			f.setGroupingUsed(false);
			n = f.format(value);
		}

		// The unit is appended with no space, e.g. "10" with unit "kg" gives "10kg".
		normalized = unit == null ? n : n + unit;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {

		buf.append(normalized);
	}
}
