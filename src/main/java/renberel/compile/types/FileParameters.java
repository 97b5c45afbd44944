/*
 * Holds the file extensions allowed for a file-typed value. It writes them into a
 * SentenceNormalizer as an English list and compares two lists while ignoring case and order.
 */
package renberel.compile.types;

import java.util.Locale;

import renberel.parse.SentenceNormalizer;

public class FileParameters implements TypeParameters {
	public final String[] allowedExtensions;

	public FileParameters( String[] allowedExtensions ) {
		this.allowedExtensions = allowedExtensions;
	}

	public void appendNormalized( SentenceNormalizer buf ) {
		// At least one extension is required, since index 0 is read unconditionally. Middle items
		// are separated by commas and the last is joined with "or": {"pdf","doc","txt"} gives
		// "pdf, doc or txt", and a single item is written alone.
		buf.append( this.allowedExtensions[0] );
		for( int i = 1; i < this.allowedExtensions.length - 1; i++ ) {
			buf.append( ", " );
			buf.append( this.allowedExtensions[i] );
		}
		if( this.allowedExtensions.length > 1 ) {
			buf.append( " or " );
			buf.append( this.allowedExtensions[this.allowedExtensions.length-1]  );
		}
	}

	@Override
	public boolean equals( Object o ) {
		if( o == null ) return false;
		if( o == this ) return true;
		if( ! (o instanceof FileParameters) ) return false;
		FileParameters other = (FileParameters) o;

		// The two lists are equal when they have the same length and every extension on each side
		// matches one on the other side, ignoring case.
		if( this.allowedExtensions.length != other.allowedExtensions.length ) return false;

		for( String allowedExtension: this.allowedExtensions ) {
			boolean found = false;
			for( int j = 0; j < other.allowedExtensions.length && ! found; j++ )
				found = allowedExtension.equalsIgnoreCase( other.allowedExtensions[j] );
			if( ! found ) return false;
		}
		
		for( String allowedExtension: other.allowedExtensions ) {
			boolean found = false;
			for( int j = 0; j < this.allowedExtensions.length && ! found; j++ )
				found = allowedExtension.equalsIgnoreCase( this.allowedExtensions[j] );
			if( ! found ) return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// order- and case-independent, consistent with equals
		int hash = 0;
		for( String allowedExtension: this.allowedExtensions )
			if( allowedExtension != null ) hash += allowedExtension.toLowerCase( Locale.ROOT ).hashCode();
		return hash;
	}
}
