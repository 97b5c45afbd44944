/*
 * Parses a "To <function> means <statements>." definition into a function name, an optional
 * parameter type and a statement list, and links it to a compiled Function. createStructures gets
 * the Function by name and the morph for this definition and parameter type, then attaches the
 * statements as that morph's body. solveNames passes each trial to the parameter type and the
 * morph, so it depends on the morph stored by createStructures and must run after it.
 */
package renberel.parse.functions;

import java.util.List;

import renberel.compile.functions.Function;
import renberel.compile.types.SimpleType;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.functions.ToEd;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.TypeUse;

public class ToAn extends SentenceAn implements Function.FunctionDefinition {
	public final String functionName;
	public final TypeUse paramType;
	public final StatementAn[] statements;
	
	public static void initRules() {
		ParseRule.PREDEFINED_SUBS.put("to", 
				new ParseRule<ToAn>("'To' function <parameterType>? 'means'? {statement} '.'") {

			@Override
			protected ToAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				List<StatementAn> sts = res.getAnalysisList("statement");
				return new ToAn(
						p.makeLocation(begin, end),
						res.getString("function"), 
						res.getAnalysis("parameterType"),
						sts.toArray(new StatementAn[sts.size()]));
			}});
	}

	public ToAn(SentencePart location, String function, TypeUse paramType, StatementAn[] statements) {
		super(location);
		this.functionName = function;
		this.paramType = paramType;
		this.statements = statements;
	}

	@Override
	public boolean isAnonymous() {
		return false;
	}
	
	@Override
	public char getFirstListSeparator() {
		// Statements of the body are separated by semicolons in the normalized text.
		return ';';
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append("To ");
		buf.append(functionName);
		
		if(this.paramType!=null) {
			// Picks the words before the parameter type: a SimpleType.NULL base gets a single
			// space, a list gets " a list of ", and anything else gets " a ".
			buf.append(this.paramType.base==SimpleType.NULL?" ":this.paramType.isList?" a list of ":" a ");
			buf.append(this.paramType);
		}
		
		buf.append(statements, true);
	}

	private Function function = null;
	private Function.Morph morph = null;
	
	@Override
	public boolean createStructures() {
		// The parameter type's structures are created before asking for the morph, because the
		// morph is selected by this definition together with that type.
		this.function = Function.getByName(this.functionName, true);
		
		if(this.paramType!=null)
			this.paramType.createStructures(null, null);
	
		this.morph  = this.function.getMorph(this, this.paramType, true);
		// The first definition to reach a morph sets its body; a later one with a different array
		// reports a compile error and keeps the first body. The test compares array references, so
		// a textually identical body from another sentence still counts as different.
		if( this.morph.statements==null )
			this.morph.statements = statements;
		else if(this.morph.statements!=this.statements )
			SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE, "Recreating procedure with different body.");
		return true;
	}

	@Override
	public boolean solveNames(int trial) {
		// Both parts are solved on every call, even when the first already reports pending work;
		// the result is true if either needs another trial.
		boolean result = false;
		if(this.paramType!=null) {
			if(this.paramType.solveNames(trial))
				result = true;
		}
		if(this.morph.solveNames(trial))
			result = true;
		return result;
	}
	
	@Override
	public ToEd makeEd() {
		ToEd result = new ToEd(true);
		result.loadFrom(this);
		return result;
	}

}
