/*
 * Registers the "statement" parse rule and is the base class for every parsed statement. initSubs
 * registers each statement subtype's rule first, then a rule that either hands back the analysis
 * built by the create, arithmetic, issue, sendEmail or if sub-rule, or builds a delete, clear,
 * go-to/open, save or terminate statement from the captured verb. Name solving goes through
 * solveNames, which runs the subclass hook doSolveNames on the first trial and after that only
 * while the hook last reported pending work.
 */
package renberel.parse.functions;

import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;

public abstract class StatementAn extends AnalysisImpl implements Statement {
	public final StatementKeyword kind;
	
	@Override
	public StatementKeyword getKeyword() {
		return kind;
	}
	
	public static void initSubs() {
		// initialize all currently known subtypes
		CreateAn.initSubs();
		ArithmeticStatementAn.initSubs();
		IssueAn.initSubs();
		SendEmailAn.initSubs();
		ConditionalStatementAn.initSubs();
		
		// finally this (it will have references to the other types above)
		ParseRule.PREDEFINED_SUBS.put("statement", new ParseRule<StatementAn>(
				"['save'=verb | 'terminate'=verb ('the' 'current'? 'process')? " +
				"| 'delete'=verb <expression>=what | 'clear'=verb <path> " +
				"| ['go'=verb 'to' | 'open'=verb] 'the' \"pageTitle\" 'page' ('for' <expression>=param)? " +
				"| <create> | <arithmetic> | <issue> | <sendEmail> | <if>" +
				"]") {		

			@Override
			protected StatementAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// The order of these key checks decides which sub-result is used, and composite
				// statements come back as their own analysis objects without any wrapper.
				if(res.containsKey("create"))
					return res.getAnalysis("create");
				else if(res.containsKey("arithmetic"))
					return res.getAnalysis("arithmetic");
				else if(res.containsKey("issue"))
					return res.getAnalysis("issue");
				else if(res.containsKey("sendEmail"))
					return res.getAnalysis("sendEmail");
				else if(res.containsKey("if"))
					return res.getAnalysis("if");
				else {
					// Only the built-in alternatives reach this branch, and each of them captures
					// a verb; lowercasing lets "Save" and "save" match alike, so "Open the "Home"
					// page" gives verb "open" and a GotoStatementAn.
					String verb = res.getString("verb").toLowerCase();
					if("delete".equals(verb)) {
						return new DeleteAn(p.makeLocation(begin, end), res.getAnalysis("what"));
					} else if("clear".equals(verb)) {
						return new ClearAn(p.makeLocation(begin, end), res.getAnalysis("path"));
					} else if("go".equals(verb) || "open".equals(verb)) {
						return new GotoStatementAn(
								p.makeLocation(begin, end), 
								res.getString("pageTitle"), 
								res.getAnalysis("param"));
					} else if("save".equals(verb)) {
						return new SimpleStatement(
								StatementKeyword.SAVE, 
								p.makeLocation(begin, end));
					} else if("terminate".equals(verb)) {
						return new SimpleStatement(
								StatementKeyword.TERMINATE, 
								p.makeLocation(begin, end));
					} else {
						// The message quotes the input from this statement's start to the end of
						// the text.
						throw new RuntimeException("Unknown verb " + res.getString("verb") + " in " + p.t.substring(begin));
					}
				}
			}});
		
	}
	
	protected StatementAn(StatementKeyword kind, SentencePart location) {
		super(location);
		this.kind = kind;
	}
	
	/**
	 * Starts true so that the hook runs on any trial until it first reports that it is finished.
	 */
	private boolean needsSolve = true;
	@Override
	public boolean solveNames(int trial, 
			Function.FunctionDefinition def,
			Function.Morph morph,
			Statement previous) {
		// The hook always runs on the first trial and otherwise only while its last result was
		// true; if it returns true on the first trial and false on the second, every later trial
		// skips it and returns false.
		if(trial==SentenceAn.FIRST_TRIAL || needsSolve)
			this.needsSolve = this.doSolveNames(trial, def, morph, previous);
		return needsSolve;
	}
	
	/**
	 * By default a statement has no names to resolve, so it reports false, meaning no further
	 * trials are needed.
	 */
	protected boolean doSolveNames(int trial, 
			Function.FunctionDefinition def,
			Function.Morph morph,
			Statement previous) {
		return false;
	}

}
