/*
 * Holds optional image limits and thumbnail dimensions, keyed by Param. It writes the values that
 * are set as a list in pixels and compares two instances by which parameters are set and what
 * their values are. LIMITS and THUMBNAIL group the parameters, and PARAMS fixes the order in which
 * values are written and compared.
 */
package renberel.compile.types;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import renberel.parse.SentenceNormalizer;

public class ImageParameters implements TypeParameters {
	public enum Param {
		MIN_SIZE,
		MIN_WIDTH,
		MIN_HEIGHT,
		MAX_SIZE,
		MAX_WIDTH,
		MAX_HEIGHT,
		THUMBNAIL_SIZE,
		THUMBNAIL_WIDTH,
		THUMBNAIL_HEIGHT
		;

		public final String normalized;

		private Param() {
			// MAX_WIDTH becomes "max width". Locale.ROOT keeps the lower-casing independent of the
			// default locale.
			this.normalized = this.name().toLowerCase( Locale.ROOT ).replace( '_', ' ' );
		}
	}

	public static final Param[] LIMITS		= new Param[] {
		Param.MIN_SIZE,
		Param.MIN_WIDTH,
		Param.MIN_HEIGHT,

		Param.MAX_SIZE,
		Param.MAX_WIDTH,
		Param.MAX_HEIGHT
	};
	public static final Param[] THUMBNAIL	= new Param[] {
		Param.THUMBNAIL_SIZE,
		Param.THUMBNAIL_WIDTH,
		Param.THUMBNAIL_HEIGHT
	};

	private static final Param[] PARAMS = Param.values();

	public final Map<Param,Number> values = new HashMap<Param,Number>();

	public void appendNormalized( SentenceNormalizer buf ) {
		boolean first = true;
		// The parentheses are written even when no value is set, which gives " ()". Each value is
		// truncated to an int and followed by "px". For example, MAX_SIZE 500 and MIN_WIDTH 100
		// give " (min width 100px, max size 500px)", because the PARAMS order is used.
		buf.append( " (" );
		for( Param p: PARAMS ) {
			if( this.values.containsKey( p ) ) {
				if( first ) first = false; else buf.append( ", " );
				buf.append( p.normalized );
				buf.append( ' ' );
				buf.append( this.values.get( p ).intValue() );
				buf.append( "px" );
			}
		}
		buf.append( ')' );
	}

	@Override
	public boolean equals( Object o ) {
		if( o == null ) return false;
		if( o == this ) return true;
		if( ! (o instanceof ImageParameters) ) return false;
		ImageParameters other = (ImageParameters) o;

		for( Param p: PARAMS ) {
			if( this.values.containsKey( p ) ) {
				if( ! other.values.containsKey( p ) ) return false;
				// Numbers are compared with equals, so an Integer 100 and a Long 100 count as
				// different.
				if( ! this.values.get( p ).equals( other.values.get( p ) ) ) return false;
			} else {
				if( other.values.containsKey( p ) ) return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		return this.values.hashCode();
	}
}
