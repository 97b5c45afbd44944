/*
 * Parses "Each <owner> has/owns/knows ..." and "The application/session ..." sentences that list
 * the attributes of a struc. createStructures finds or creates the owner Struc under the owner's
 * singular noun and passes it and the ref flag to each HadAn. solveNames then passes trials on to
 * every HadAn, returning true while any still needs solving.
 */
package renberel.parse.types;

import java.util.List;

import renberel.compile.Noun;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeKind;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.types.HasEd;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;

public class HasAn extends SentenceAn {
	public final String ownerStrucName;
	public final boolean ref;
	public final HadAn[] hads;
	
	public static void initRules() {
		// ref is captured only by 'knows|references', so "has", "owns" and "is made up of" all
		// mean owning.
		ParseRule.PREDEFINED_SUBS.put("has", new ParseRule<HasAn>(
				// the owner
					"['Each|Every' [owner | 'user|admin|session'=owner] " +
					"| 'The' 'application|session'=owner] " +
				// Operator and maybe referenced
					"['has|owns' | 'knows|references'=ref | 'is' 'made' 'up' 'of'] " +
				// List of "hads"
					"{had} " +
				// End
					"'.'"
		) {

			@Override
			protected HasAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				List<HadAn> hadList = res.getAnalysisList("had");
				return new HasAn(
						p.makeLocation(begin, end),
						res.getString("owner"), 
						res.getString("ref")!=null,
						hadList.toArray(new HadAn[hadList.size()]));
			}});
	}
	
	public HasAn(SentencePart location, String ownerStrucName, boolean ref, HadAn[] hads) {
		super(location);
		this.ownerStrucName = ownerStrucName;
		this.ref = ref;
		this.hads = hads;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		// Only "application" is written with "The", so a parsed "The session ..." normalizes as
		// "Each session ...".
		buf.append("application".equalsIgnoreCase(this.ownerStrucName)?"The ":"Each ");
		buf.append(this.ownerStrucName);
		// Whatever verb was parsed, the normalized text uses "owns" or "knows".
		buf.append(ref?" knows":" owns");
		buf.append(this.hads, false);
	}
	
	@Override
	public char getFirstListSeparator() {
		return ',';
	}

	private Struc ownerStruc = null;
	
	@Override
	public boolean createStructures() {
		Noun ownerNoun = Noun.getBySingular(this.ownerStrucName, true);
		// A name not yet used as a type gets a new Struc; a type of another kind cannot take
		// attributes, so the error is reported and none of the attributes are processed.
		Type existing = Type.INSTANCES_BY_NAME.get(ownerNoun);
		if(existing==null)
			this.ownerStruc = new Struc(ownerNoun);
		else if(existing.kind==TypeKind.STRUC)
			this.ownerStruc = (Struc)existing;
		else {
			this.ownerStruc = null;
			SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, "A " + ownerNoun.singular + " can't have attributes (not a struc).");
			return false;
		}
		boolean result = false;
		// Every attribute is processed even after one reports pending work; the result is true if
		// any does.
		for(HadAn had: this.hads) {
			if(had.createStructures(this.ownerStruc, this.ref))
				result = true;
		}
		//and now we are ready to solve
		
		return result;
	}

	@Override
	public boolean solveNames(int trial) {
		boolean result  = false;
		for(HadAn had: this.hads) {
			if(had.solveNames(trial))
				result = true;
		}
		return result;
	}
	
	@Override
	public HasEd makeEd() {
		HasEd result = new HasEd(true);
		result.loadFrom(this);
		return result;
	}

}
