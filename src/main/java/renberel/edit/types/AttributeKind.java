/*
 * Lists the kinds an attribute declaration can take. Each constant has an isList flag, a chooser
 * option with choose and display text, and a makeHadEd factory that builds the editor for that
 * kind and passes it the constant. Editors use the flag for singular or plural wording.
 * SINGLE_KINDS holds every constant whose isList is false, and MULTIPLE_KINDS every constant whose
 * isList is true.
 */
package renberel.edit.types;

import renberel.edit.AlternativeEd;

public enum AttributeKind implements AlternativeEd.Option<HadEd,AttributeKind> {
	SHORT_STRING(false){ public StringHadEd makeHadEd() { return new StringHadEd(this); }},
	TEXT(false){ public StringHadEd makeHadEd() { return new StringHadEd(this); }},
	BOOLEAN(false){ public SimpleTypeHadEd makeHadEd() { return new SimpleTypeHadEd(this); }},
	DATE(false){ public SimpleTypeHadEd makeHadEd() { return new SimpleTypeHadEd(this); }},
	TIMESTAMP(false){ public SimpleTypeHadEd makeHadEd() { return new SimpleTypeHadEd(this); }},
	PASSWORD(false){ public StringHadEd makeHadEd() { return new StringHadEd(this); }},
	EMAIL_ADDRESS(false){ public SimpleTypeHadEd makeHadEd() { return new SimpleTypeHadEd(this); }},
	WHOLE_NUMBER(false){ public NumberHadEd makeHadEd() { return new NumberHadEd(this); }},
	NUMBER(false){ public NumberHadEd makeHadEd() { return new NumberHadEd(this); }},
	FILE(false,"file","a "){ public FileHadEd makeHadEd() { return new FileHadEd(this); }},
	IMAGE(false){ public ImageHadEd makeHadEd() { return new ImageHadEd(this); }},
	URL(false){ public SimpleTypeHadEd makeHadEd() { return new SimpleTypeHadEd(this); }},
	STRUC_OR_NOMEN(false,"a <structure/enumeration/role>","a "){ public StrucOrNomenHadEd makeHadEd() { return new StrucOrNomenHadEd(this); }},
	SINGLE_ANONYMOUS_ENUM(false,"one among ... (anonymous enumeration)", "a "){ public AnonymousNomenclatureEd makeHadEd() { return new AnonymousNomenclatureEd(this); }},
	FILES(true,"files","a list of "){ public FileHadEd makeHadEd() { return new FileHadEd(this); }},
	IMAGES(true){ public ImageHadEd makeHadEd() { return new ImageHadEd(this); }},
	EMAIL_ADDRESSES(true){ public SimpleTypeHadEd makeHadEd() { return new SimpleTypeHadEd(this); }},
	STRUCS_OR_NOMENS(true,"a list of <structure/enumeration/role>","a list of "){ public StrucOrNomenHadEd makeHadEd() { return new StrucOrNomenHadEd(this); }},
	MULTIPLE_ANONYMOUS_ENUM(true,"several among ... (anonymous enumeration)", "a list of "){ public AnonymousNomenclatureEd makeHadEd() { return new AnonymousNomenclatureEd(this); }},
	;
	
	/**
	 * Used when the display text must differ from the derived form. FILE and FILES display only "a
	 * " or "a list of ", and FileHadEd adds its extensions and then " file" or " files" after
	 * that.
	 */
	AttributeKind( final boolean isList, final String chooseText, final String displayText ) {
		this.isList = isList;
		delegate = new AlternativeEd.NoDataOptionDelegate<>(chooseText,displayText);
	}
	/**
	 * The text comes from the constant name in lower case with underscores turned into spaces. For
	 * example, EMAIL_ADDRESSES shows "email addresses" in the chooser and "a list of email
	 * addresses" when displayed, and WHOLE_NUMBER shows "whole number" and "a whole number".
	 */
	AttributeKind( final boolean isList ) {
		this.isList = isList;
		String ct = name().toLowerCase().replace('_',' ');
		this.delegate = new AlternativeEd.NoDataOptionDelegate<>(ct,(this.isList?"a list of ":"a ")+ct);
	}
	@Override public AlternativeEd.OptionDelegate<HadEd,AttributeKind> getDelegate() { return delegate; }
	public final AlternativeEd.OptionDelegate<HadEd,AttributeKind> delegate;
	public final boolean isList;
	
	/**
	 * Each constant overrides this with a narrower return type that fits its editor.
	 */
	public abstract HadEd makeHadEd();
	
	/**
	 * A new constant has to be added to whichever of these two arrays matches its isList flag.
	 */
	final static public AttributeKind[] SINGLE_KINDS = {
		SHORT_STRING,
		TEXT,
		BOOLEAN,
		DATE,
		TIMESTAMP,
		PASSWORD,
		EMAIL_ADDRESS,
		WHOLE_NUMBER,
		NUMBER,
		FILE,
		IMAGE,
		URL,
		STRUC_OR_NOMEN,
		SINGLE_ANONYMOUS_ENUM,
	};
	final static public AttributeKind[] MULTIPLE_KINDS = {
		FILES,
		IMAGES,
		EMAIL_ADDRESSES,
		STRUCS_OR_NOMENS,
		MULTIPLE_ANONYMOUS_ENUM,
	};
	
}
