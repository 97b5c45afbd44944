/*
 * Edits an attribute whose type is an enumeration declared inline. It has a kind chooser limited
 * to one or several anonymous enum values, an attribute name, and a list of element names.
 * Creating structures builds an anonymous Nomenclature named from the owning structure and the
 * attribute, adds the distinct elements, and registers the attribute on the owner. save and load
 * store only the name and the elements, not the kind.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JPanel;

import renberel.compile.Noun;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.Struc;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.NameEd;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.HadAn;
import renberel.parse.types.NomenclatureDefinition;
import renberel.parse.types.NomenclatureElementDef;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLayout;

public class AnonymousNomenclatureEd extends HadEd implements NomenclatureDefinition {
	
	public AnonymousNomenclatureEd( final AttributeKind kind ) {
		setLayout(EasyLayout.Y);
		JPanel p = new JPanel(EasyLayout.X);
		p.setOpaque(false);
		add(p);
		this.kind = makeKindChooser(KINDS,kind);
		p.add(this.kind);
		p.add(name);
		elements.start.setText(" among:");
		p.add(elements.start);
		add(elements);
	}
	
	@Override public void save( final PrintWriter out ) {
		name.save(out);
		elements.save(out);
	}
	
	@Override public void load( final BufferedReader in, final Version version ) throws IOException {
		name.load(in,version);
		elements.load(in,version);
	}
	
	/**
	 * Only these two kinds are offered, so this editor can switch only between one value and
	 * several values.
	 */
	private static final AttributeKind[] KINDS = new AttributeKind[]{
		AttributeKind.SINGLE_ANONYMOUS_ENUM,
		AttributeKind.MULTIPLE_ANONYMOUS_ENUM,
	};
	private final AlternativeEd<HadEd,AttributeKind> kind;
	@Override public AttributeKind getKind() { return kind.getChosen(); }
	
	/**
	 * Each element is a NameEd; loading copies the parsed element's text into it.
	 */
	private final ListEd<NomenclatureElementDef,NameEd> elements = new ListEd<NomenclatureElementDef,NameEd>(){
		@Override protected NameEd doCreateElement() { return new NameEd(); }
		@Override protected void loadElementFrom( final NameEd element, final NomenclatureElementDef an ) { element.setText(an.text); }
	};
	private final IdentifierEd name = new IdentifierEd();
	
	@Override public void appendNormalized( final SentenceNormalizer buf ) {
		buf.append(kind);
		buf.append(name);
		// "which is" or "which are" as the attribute rule reads them
		buf.append(kind.getChosen().isList ? ", which are among" : ", which is among");
		buf.append(elements,false);
	}
	
	/**
	 * A name with errors stops before anything is built. For a list kind the name is read as a
	 * plural. The nomenclature is named from the owner's singular plus a space plus the noun's
	 * singular, for example "order" + " " + that singular. The method returns false on every path.
	 */
	@Override protected boolean doCreateStructures( final Struc owner, final boolean ref ) {
		if( name.getErrorCount()>0 )
			return false;
		final Noun nn = getKind().isList?Noun.getByPlural(name.getText(),true):Noun.getBySingular(name.getText(),true);
		final String t = owner.name.singular+" "+nn.singular;
		final Nomenclature nomen = Nomenclature.createAnonymous(this,t);
		final int n = elements.getElementCount();
		for( int i=0; i<n; i++ ) {
			final NameEd e = elements.getElementAt(i);
			String et = e.getNormalized();
			// Elements are compared by normalized text. The first occurrence is kept and each
			// later repeat gets its own compile error.
			if( nomen.hasElement(et) )
				SyntaxError.make(e,SyntaxError.ErrorKind.COMPILE,"Repeated enum element "+et+".");
			else
				nomen.addElement(et);
		}
		createAttribute(owner,ref,name,nomen.name,nomen,null);
		return false;
	}
	
	// Edition ////////////////////////////////////////////////////////////////////////////
	
	@Override public void loadFrom( final HadAn an ) {
		name.setText(an.name);
		elements.loadFrom(new ArrayIterator<>(an.type.nomens));
	}
	
}
