/*
 * Holds the maximum length of a string value. It writes it as " (max N characters)" and compares
 * and hashes by that length alone.
 */
package renberel.compile.types;

import renberel.parse.SentenceNormalizer;

public class StringParameters implements TypeParameters {
	public final int maxLength;

	public StringParameters( int maxLength ) {
		this.maxLength = maxLength;
	}

	public void appendNormalized( SentenceNormalizer buf ) {
		buf.append( " (max " + this.maxLength + " characters)" );
	}

	@Override
	public boolean equals( Object o ) {
		if( o == null ) return false;
		if( o == this ) return true;
		if( ! (o instanceof StringParameters) ) return false;
		StringParameters other = (StringParameters) o;

		if( this.maxLength == other.maxLength ) return true;

		return false;
	}

	@Override
	public int hashCode() {
		// The length itself serves as the hash, so equal lengths always give equal hashes.
		return this.maxLength;
	}
}
