/*
 * Holds an optional unit and an optional number of decimals for a number-typed value. It writes
 * them as trailing phrases and compares both fields with null-aware equality.
 */
package renberel.compile.types;

import renberel.parse.SentenceNormalizer;

public class FloatParameters implements TypeParameters {
	public final String unit;
	public final Long decimals;

	public FloatParameters( String unit, Long decimals ) {
		this.unit = unit;
		this.decimals = decimals;
	}

	public void appendNormalized( SentenceNormalizer buf ) {
		// Each part is written only when it is set. For example, unit "kg" with decimals 2 gives "
		// of kg with 2 decimals".
		if( this.unit != null ) {
			buf.append( " of " );
			buf.append( this.unit );
		}
		if( this.decimals != null ) {
			buf.append( " with " + this.decimals );
			buf.append( " decimals" );
		}
	}

	@Override
	public boolean equals( Object o ) {
		if( o == null ) return false;
		if( o == this ) return true;
		if( ! (o instanceof FloatParameters) ) return false;
		FloatParameters other = (FloatParameters) o;

		if(
			(this.unit == null ? other.unit == null : other.unit != null && this.unit.equals( other.unit )) &&
			(this.decimals == null ? other.decimals == null : other.decimals != null && this.decimals.equals( other.decimals ))
		) return true;
		return false;
	}

	@Override
	public int hashCode() {
		// The decimals hash is multiplied by 17 so that the unit and the decimals contribute
		// differently.
		return (this.unit == null ? 0 : this.unit.hashCode()) + (this.decimals == null ? 0 : 17 * this.decimals.hashCode());
	}
}
