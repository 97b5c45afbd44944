package renberel.parse.expressions;

import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.SentenceNormalizer;

/**
 * The use of an identifier, located inside the sentence.
 */
public class IdentifierUse extends AnalysisImpl {

	/** The identifier, never null. */
	public final String identifier;

	/**
	 * Creates a new IdentifierUse.
	 * @param location the location locating this in the sentence
	 * @param identifier the identifier, never null
	 */
	public IdentifierUse(final SentencePart location, final String identifier) {
		super(location);
		this.identifier = identifier;
	}

	@Override
	public void appendNormalized(final SentenceNormalizer buf) {
		buf.append(identifier);
	}
}
