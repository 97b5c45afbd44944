/*
 * Parses one attribute phrase of an ownership sentence, single or list, named or named after its
 * type, and turns it into an Attribute on an owning Struc. createStructures receives the owner and
 * the owns/knows flag from the enclosing sentence, creates the type's structures, picks the
 * attribute noun, and either uses the existing attribute after checking for conflicts or gets a
 * new one before writing list, ref, type and parameters. solveNames later resolves the type on
 * further trials and copies its base into the attribute once known; needsSolve links the two
 * calls.
 */
package renberel.parse.types;

import renberel.compile.Noun;
import renberel.compile.types.Attribute;
import renberel.compile.types.Had;
import renberel.compile.types.Struc;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.types.AttributeKind;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class HadAn extends AnalysisImpl implements Had {
	public final TypeUse type;
	public final String name;
	
	/**
	 * The type rules are registered first because the "had" rule refers to them by name.
	 */
	public static void initSubs() {
		TypeUse.initSubs();
		// Both the list and the single forms capture their type under the key "type", so
		// makeAnalysis reads one key for either form.
		ParseRule.PREDEFINED_SUBS.put("had", new ParseRule<HadAn>(
				"[" +
				// list
					"['a' 'list' 'of'|'several'] " +
					"[name ','? 'which' 'are' <elementType>=type | <elementType>=type ('called' 'its|his' name)?] "
				+ "| " +
				// single
					"['a|an' name ','? 'which' 'is' <type> | <type> ('called' 'its|his' name)?]]"
		) {

			@Override
			protected HadAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				return new HadAn(
						p.makeLocation(begin, end),
						res.getAnalysis("type"), 
						res.getString("name"));
			}});
	}
	
	@Override
	public AttributeKind getKind() {
		return type.getAttributeKind();
	}

	public HadAn(SentencePart location, TypeUse type, String name) {
		super(location);
		this.type = type;
		this.name = name;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		// A named list normalizes as "a list of managers, which are " followed by the element
		// type.
		if(type.isList) {
			buf.append("a list of ");
			if(name!=null) {
				buf.append(name);
				buf.append(", which are ");
			}
		} else {
			// An anonymous enumeration's type starts with "among", which takes no "a".
			if(name!=null || type.nomens==null)
				buf.append("a ");
			// A named single attribute with no nomenclature reads "a title, which is a <type>";
			// with a nomenclature it drops the second "a", giving "a colour, which is " before the
			// type.
			if(name!=null) {
				buf.append(name);
				buf.append(type.nomens==null ? ", which is a " : ", which is ");
			}
		}
		buf.append(type);
	}
	
	private Attribute attribute = null;
	private boolean needsSolve = true;
	
	public boolean createStructures(Struc owner, boolean ref) {
		// needsSolve starts from the type's own report of whether it still needs solving.
		this.needsSolve = this.type.createStructures(owner, this);
		// Without a name the attribute is called after its type's noun; a named list is looked up
		// by plural and a named single by singular, so "a list of managers" uses the noun whose
		// plural is "managers".
		Noun attributeNoun = this.name==null?this.type.noun:
			this.type.isList?Noun.getByPlural(this.name, true):Noun.getBySingular(this.name, true);
		
		// The first call, with null and false, only probes for an existing attribute; the second
		// call, with this and true, supplies the attribute when none is found.
		this.attribute = owner.getAttributeByName(null, attributeNoun, false);
		if(this.attribute==null)
			this.attribute = owner.getAttributeByName(this, attributeNoun, true);
		else {
			// Each check treats a null getter as not yet set, so only a known, different value
			// conflicts. On conflict the error is reported, needsSolve is cleared so solveNames
			// does nothing later, and the attribute is left unchanged.
			if(this.attribute.getIsList()!=null && this.attribute.getIsList()!=this.type.isList) {
				SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, 
						"Redefining attribute " + attributeNoun + " with different single/list.");
				this.needsSolve = false;
				return false;
			}
			if(this.attribute.getRef()!=null && this.attribute.getRef()!=ref) {
				SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, 
						"Redefining attribute " + attributeNoun + " with different owns/knows.");
				this.needsSolve = false;
				return false;
			}
			// The owned type's name is compared with the type's noun by reference.
			if(this.attribute.getOwned()!=null && this.attribute.getOwned().name!=this.type.noun) {
				SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, 
						"Redefining attribute " + attributeNoun + " with different type.");
				this.needsSolve = false;
				return false;
			}
			// Type parameters are compared only when both the attribute and this type have them.
			if(this.attribute.getParameters()!=null && this.type.parameters!=null) {
				if(!this.type.parameters.equals(this.attribute.getParameters())) {
					SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, 
							"Redefining attribute " + attributeNoun + " with different type parameters.");
					this.needsSolve = false;
					return false;
				}
			}
		}
		// The values are written only after every check passes, so a later definition of the same
		// attribute is checked against them.
		this.attribute.setIsList(this.type.isList?true:false);
		this.attribute.setRef(ref?true:false);
		// The base may still be null here; solveNames fills the owned type once it resolves.
		if(this.type.base!=null)
			this.attribute.setOwned(this.type.base);
		if(this.type.parameters!=null)
			this.attribute.setParameters(this.type.parameters);
		
		return this.needsSolve;
	}
	
	public boolean solveNames(int trial) {
		if(!this.needsSolve) return false;
		this.needsSolve = this.type.solveNames(trial);
		if(this.type.base!=null)
			this.attribute.setOwned(this.type.base);
		return this.needsSolve;
	}
}
