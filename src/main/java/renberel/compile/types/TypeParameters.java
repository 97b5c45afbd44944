/*
 * Type parameters that write a normalized form and redeclare equals and hashCode.
 */
package renberel.compile.types;

import renberel.parse.SentenceNormalizer;

public interface TypeParameters {

	void appendNormalized(SentenceNormalizer out);

	@Override
	boolean equals(Object obj);

	@Override
	int hashCode();

}
