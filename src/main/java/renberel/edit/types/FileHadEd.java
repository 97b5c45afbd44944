/*
 * Edits a file attribute. It has a kind chooser between one file and several, an optional
 * extensions field, a "file"/"files" label that follows the kind, and an optional name. Non-empty
 * extension text is parsed with the "fileParameters" rule into params. params is passed, possibly
 * null, to the attribute created on the owner with the FILE structure as its type. The components
 * are laid out in the same order as the normalized text, and save and load use kind, extensions,
 * name.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.types.FileParameters;
import renberel.compile.types.Struc;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.OptionalEd;
import renberel.edit.SyntaxError;
import renberel.edit.TextFieldEd;
import renberel.edit.Version;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.types.HadAn;
import renberel.ui.EasyLabel;

public class FileHadEd extends HadEd {
	
	public FileHadEd( AttributeKind kind ) {
		// The label is assigned before the chooser is built, because the chooser's setChosen
		// writes to it.
		this.kindLabel = new EasyLabel(kind.isList?" files":" file");
		this.kind = makeKindChooser(KINDS,kind);
		add(this.kind);
		this.extensions.setToolTipText("Allowed extensions without ., eg: pdf, odt or doc");
		add(this.extensions);
		add(this.kindLabel);
		add(this.name);
	}
	
	@Override public void save( final PrintWriter out ) {
		kind.save(out);
		this.extensions.save(out);
		name.save(out);
	}
	
	@Override public void load( final BufferedReader in, final Version version ) throws IOException {
		kind.load(in,version);
		this.extensions.load(in,version);
		name.load(in,version);
	}
	
	final static AttributeKind[] KINDS = new AttributeKind[]{
		AttributeKind.FILE,
		AttributeKind.FILES,
	};
	private final AlternativeEd<HadEd,AttributeKind> kind;
	/**
	 * Overridden so that each change of kind also switches the label between " file" and " files".
	 */
	@Override protected AlternativeEd<HadEd,AttributeKind> makeKindChooser( AttributeKind[] kinds, AttributeKind initialKind ) {
		return new AlternativeEd<HadEd,AttributeKind>(initialKind){
			@Override protected HadEd getOwner() { return FileHadEd.this; }
			@Override protected AttributeKind[] getOptions() { return kinds; }
			@Override public void setChosen( AttributeKind chosen ) {
				super.setChosen(chosen);
				kindLabel.setText(chosen.isList?" files":" file");
			}
		};
	}
	@Override public AttributeKind getKind() { return kind.getChosen(); }
	
	private final TextFieldEd extensions = new TextFieldEd(){
		@Override protected String getEmptyDisplayText() { return ""; }
		// Any edit clears params so an old parse is not kept. doParse parses again only when the
		// text is non-empty, so empty text leaves params null. A failed parse also leaves params
		// null and adds a parse error.
		@Override protected void modified() { params = null; }
		@Override protected void doParse() {
			if( getDocument().getLength()>0 ) {
				params = new Parser(getSentence(),this).parse("fileParameters");
				if( params==null )
					SyntaxError.make(this,SyntaxError.ErrorKind.PARSE,"Expecting , and or separated file extensions without ., eg. pdf, odt or doc");
			}
		}
	};
	FileParameters params = null;
	final EasyLabel kindLabel;
	private final OptionalEd.ComponentOptionalEd<IdentifierEd> name = makeName();
	
	@Override public void appendNormalized( final SentenceNormalizer buf ) {
		buf.append(kind);
		buf.append(extensions);
		buf.append(getKind().isList?" files":" file");
		buf.append(name);
	}
	
	/**
	 * Returns false whether or not params holds parsed extensions.
	 */
	@Override protected boolean doCreateStructures( Struc owner, boolean ref ) {
		createAttribute(owner,ref,name.getComponent(),Struc.FILE.name,Struc.FILE,params);
		return false;
	}
	
	// Edition ////////////////////////////////////////////////////////////////////////////
	
	@Override public void loadFrom( final HadAn an ) {
		if( an.type.parameters==null )
			extensions.setText("");
		else {
			StringSentenceNormalizer buf = new StringSentenceNormalizer();
			((FileParameters)an.type.parameters).appendNormalized(buf);
			extensions.setText(buf.toString());
		}
		if( an.name==null )
			name.setPresent(false);
		else {
			name.setPresent(true);
			name.getComponent().setText(an.name);
		}
	}
	
}
