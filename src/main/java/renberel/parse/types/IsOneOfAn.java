/*
 * Parses "A <name> is one of "x", "y"." sentences that define an enumeration as a Nomenclature
 * type. createStructures looks up the type under the name's singular noun: a new name creates the
 * Nomenclature with its elements, an existing Nomenclature with no elements gets them from this
 * sentence, one that already has elements is compared with this list, and any other type under the
 * name is an error. No work is left for later trials, so createStructures and solveNames both
 * return false.
 */
package renberel.parse.types;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import renberel.compile.Noun;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.Type;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.types.IsOneOfEd;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.ui.ArrayIterator;

public class IsOneOfAn extends SentenceAn implements NomenclatureDefinition {
	private final String name;
	private final NomenclatureElementDef[] elements;
	
	public static void initRules() {
		ParseRule.PREDEFINED_SUBS.put("isOneOf", new ParseRule<IsOneOfAn>(
				"'A|An' name 'is' 'one' 'among|of' {nomenclatureElement} '.'"
		) {
			@Override
			protected IsOneOfAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				List<NomenclatureElementDef> defs = res.getAnalysisList("nomenclatureElement");
				return new IsOneOfAn(
						p.makeLocation(begin, end),
						res.getString("name"), 
						defs.toArray(new NomenclatureElementDef[defs.size()]));
				}
			});
	}
	
	public String getName() {
		return this.name;
	}
	
	
	public Iterator<NomenclatureElementDef> getElements() {
		return new ArrayIterator<NomenclatureElementDef>(this.elements);
	}

	public IsOneOfAn(SentencePart location, String name, NomenclatureElementDef[] elements) {
		super(location);
		this.name = name;
		this.elements = elements;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append("A ");
		buf.append(name);
		buf.append(" is one of");
		buf.append(elements, false);
	}

	@Override
	public char getFirstListSeparator() {
		return ',';
	}

	private Nomenclature nomenclature = null;
	
	@Override
	public boolean createStructures() {
		Noun noun = Noun.getBySingular(name, true);
		
		Type existing = Type.INSTANCES_BY_NAME.get(noun);
		if(existing==null) {
			// The nomenclature keeps this sentence as its definition.
			this.nomenclature = new Nomenclature(this, noun);
			this.createElements(this.nomenclature);
			return false;
		}
		if(existing instanceof Nomenclature) {
			this.nomenclature = (Nomenclature)existing;
			// A count of zero or less means the element list has not been given yet, so this
			// sentence supplies it.
			if(this.nomenclature.getElementCount()<=0) //no elements yet: define them here
				this.createElements(this.nomenclature);
			else
				this.checkElements(this.nomenclature);
			return false;
		}
			
		this.nomenclature = null;
		SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, "There's already a type named " + name + ".");
		return false;
	}

	private void createElements(Nomenclature nomenclature) {
		for(NomenclatureElementDef element: this.elements) {
			// A repeated element is reported at its own location and the first copy is kept:
			// "red", "blue", "red" yields red and blue plus one error.
			if(nomenclature.hasElement(element.text))
				SyntaxError.make(element.location, SyntaxError.ErrorKind.COMPILE, "Repeated enum element " + element.text + ".");
			else
				nomenclature.addElement(element.text);
		}
	}

	/**
	 * Compares both ways: with existing red and blue and a new list of red and green, it reports
	 * "adding green" at the element and "missing blue" at the sentence. Duplicates in the new list
	 * collapse in the set and are not reported here.
	 */
	private void checkElements(Nomenclature nomenclature) {
		HashSet<String> names = new HashSet<String>();
		for(NomenclatureElementDef element: this.elements) {
			if(!nomenclature.hasElement(element.text))
				SyntaxError.make(element.location, SyntaxError.ErrorKind.COMPILE, 
						"Redefining enum with different element set, adding " + element.text + ".");
			names.add(element.text);
		}
		for(int i=0; i<nomenclature.getElementCount(); i++)
			if(!names.contains(nomenclature.getElementAt(i)))
				SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, 
						"Redefining enum with different element set, missing "+nomenclature.getElementAt(i)+".");
	}

	@Override
	public boolean solveNames(int trial) {
		return false;
	}
	
	@Override
	public IsOneOfEd makeEd() {
		IsOneOfEd result = new IsOneOfEd(true);
		result.loadFrom(this);
		return result;
	}

}
