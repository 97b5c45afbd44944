/*
 * Edits a function-call action as a function name followed by an optional parameter expression.
 * createStructures resolves the name to a Function and keeps it for getFunction, which stays null
 * until that call. An empty parameter counts as absent throughout.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.functions.Function;
import renberel.compile.ui.Action;
import renberel.compile.ui.FunctionCall;
import renberel.edit.EdImpl;
import renberel.edit.IdentifierEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.FunctionCallAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class FunctionCallEd extends EdImpl implements FunctionCall {

	@Override public Action.ActionKind getKind() {return Action.ActionKind.FUNCTION_CALL;}
	
	public FunctionCallEd() {
		super(EasyLayout.X);
		add (functionName);
		add (new EasyLabel (" "));
		add (param);
	}

	@Override
	public void save(PrintWriter out) {
		functionName.save(out);
		param.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		functionName.load(in, version);
		param.load(in, version);
	}
	
	final private IdentifierEd functionName = new IdentifierEd();
	
	/**
	 * The parameter may be left empty; with text it normalizes as a space plus that text, so name
	 * "f" with parameter "x" gives "f x" and an empty one gives just "f".
	 */
	final private FreeExpressionEd param = new FreeExpressionEd() {
		@Override
		protected boolean allowsEmpty() {
			return true;
		}
		@Override
		public void appendNormalized(SentenceNormalizer buf) {
			if (getDocument().getLength() > 0) {
				buf.append(' ');
				buf.append (getText());
			}	
		}
	};
	
	@Override public FreeExpressionEd getParam() {return param.getDocument().getLength() <= 0 ? null : param;}
	
	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append (functionName);
		buf.append (param);	
	}

	private Function function = null;
	@Override public Function getFunction() {return function;}

	public boolean createStructures(PagePartEd pagePart, ClickEd click) {
		// A name with errors is not looked up and leaves the function null.
		this.function = functionName.getErrorCount() > 0 ? null : Function.getByName(functionName.getText(), true);		
		// The result reports whether a parameter was given, not whether the function was found.
		if (param.getDocument().getLength() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean solveNames(int trial) {return false;}

	public void loadFrom(FunctionCallAn an) {
		functionName.setText(an.functionName);
		param.loadFrom(an.getParam());
	}
}
