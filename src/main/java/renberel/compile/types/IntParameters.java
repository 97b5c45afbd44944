/*
 * Holds the unit of a whole-number value, such as "B" for file size or "px" for image dimensions.
 * It writes the unit as " of <unit>" and compares by unit.
 */
package renberel.compile.types;

import renberel.parse.SentenceNormalizer;

public class IntParameters implements TypeParameters {
	public final String unit;

	public IntParameters( String unit ) {
		this.unit = unit;
	}

	public void appendNormalized( SentenceNormalizer buf ) {
		buf.append( " of " );
		buf.append( this.unit );
	}

	@Override
	public boolean equals( Object o ) {
		if( o == null ) return false;
		if( o == this ) return true;
		if( ! (o instanceof IntParameters) ) return false;
		IntParameters other = (IntParameters) o;

		// The unit must not be null, because equals and hashCode call methods on it.
		return this.unit.equals( other.unit );
	}

	@Override
	public int hashCode() {
		return this.unit.hashCode();
	}
}
