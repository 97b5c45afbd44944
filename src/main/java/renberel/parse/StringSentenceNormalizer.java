package renberel.parse;

import renberel.edit.ListEd;
import renberel.edit.SentenceEd;

/**
 * A SentenceNormalizer that creates a String.
 */
public class StringSentenceNormalizer extends SentenceNormalizer {

	/** Creates an empty StringSentenceNormalizer. */
	public StringSentenceNormalizer() {
		super();
	}

	/**
	 * Creates a StringSentenceNormalizer to normalize the specified Sentence.
	 * @param sen the Sentence to normalize
	 */
	public StringSentenceNormalizer(final Sentence sen) {
		// The Sentence form gets a '.' appended after the whole sentence, so toString always ends
		// with a period.
		super(sen.getFirstListSeparator(), true);
		append(sen);
		buf.append('.');
	}

	/**
	 * Creates a StringSentenceNormalizer to normalize the specified SentenceEd.
	 * @param sen the SentenceEd to normalize
	 */
	public StringSentenceNormalizer(final SentenceEd sen) {
		super(sen.getFirstListSeparator(), true);
		// Same as the Sentence constructor, but the SentenceEd writes itself into this normalizer,
		// and the period again comes last.
		sen.appendNormalized(this);
		buf.append('.');
	}

	/** The used StringBuffer. */
	private final StringBuffer buf = new StringBuffer();

	/** The used indent level, to indent nested list items. */
	private int indent = 0;

	@Override
	public void append(final char c) {
		buf.append(c);
	}

	@Override
	public void append(final String s) {
		buf.append(s);
	}

	@Override
	public void append(final int i) {
		buf.append(i);
	}

	@Override
	public void append(final Analysis an) {
		an.appendNormalized(this);
	}

	@Override
	public void append(final Analysis[] list, final boolean needsComma) {
		// A single item is written inline after ", " or a blank, with no colon and no bullet, and
		// the indent level is left unchanged.
		if (list.length == 1) {
			if (needsComma) buf.append(", ");
			else buf.append(' ');
			append(list[0]);
		} else {
			buf.append(':');
			String bullet = " ";
			// The indent rises for each nested multi-item list and is restored after it, so
			// bullets and separators depend on the nesting depth.
			++indent;
			if (withNL) {//make List Items
				bullet = "\n";
				for (int i = 0; i < indent; ++i) bullet += "  ";
				// With newlines, depth 1 gives "\n  * " and depth 2 gives "\n    - ", so star and
				// dash bullets alternate by level.
				bullet += indent % 2 == 0 ? "- " : "* ";
			}
			// Depth 1 uses firstListSeparator, depths 2 and 3 use the other of ',' and ';', and
			// depth 4 uses firstListSeparator again, because of indent % 4.
			final char sep = indent % 4 < 2 ? firstListSeparator : //the first two levels use the given separator
				firstListSeparator == ',' ? ';' : ','; //the next two levels use the other comma-like character
			boolean first = true;
			for (Analysis an : list) {
				// The separator goes only between items, before each bullet, so there is never a
				// trailing separator.
				if (first) first = false;
				else buf.append(sep);
				buf.append(bullet);
				append(an);
			}
			--indent;
		}
	}

	@Override
	public void append(final ListEd<?, ?> list, final boolean needsComma) {
		// This mirrors the Analysis[] overload. Each element is cast to Analysis, so the elements
		// of the ListEd must be Analysis instances.
		if (list.getElementCount() == 1) {
			if (needsComma) buf.append(", ");
			else buf.append(' ');
			append((Analysis) list.getElementAt(0));
		} else {
			buf.append(':');
			String bullet = " ";
			++indent;
			if (withNL) {//make List Items
				bullet = "\n";
				for (int i = 0; i < indent; ++i) bullet += "  ";
				bullet += indent % 2 == 0 ? "- " : "* ";
			}
			final char sep = indent % 4 < 2 ? firstListSeparator : //the first two levels use the given separator
				firstListSeparator == ',' ? ';' : ','; //the next two levels use the other comma-like character
			boolean first = true;
			for (int i = 0, n = list.getElementCount(); i < n; ++i) {
				if (first) first = false;
				else buf.append(sep);
				buf.append(bullet);
				append((Analysis) list.getElementAt(i));
			}
			--indent;
		}
	}

	@Override
	public String toString() {
		return buf.toString();
	}

	public int length() {
		return buf.length();
	}
}
