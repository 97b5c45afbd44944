/*
 * Editor for a statement that consists of its keyword alone, chosen when the editor is built. With
 * no other fields, save, load and loadFrom do nothing, the normalized text is the keyword's
 * display text, and name solving never asks for another trial.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.functions.Function;
import renberel.compile.functions.SimpleStatementIfc;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.Version;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class SimpleStatementEd extends StatementEd implements SimpleStatementIfc {

	/**
	 * Fixed at construction; it is both the label shown and the value returned by getKeyword.
	 */
	public final StatementKeyword keyword;

	public SimpleStatementEd(StatementKeyword keyword) {
		super(EasyLayout.X);
		this.keyword = keyword;
		add(new EasyLabel(this.keyword.displayText));
	}

	@Override
	public void save(PrintWriter out) {
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
	}

	@Override
	public StatementKeyword getKeyword() {
		return keyword;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(keyword.displayText);
	}

	@Override
	protected boolean doSolveNames(int trial, Function.FunctionDefinition def, Function.Morph morph,
			Statement previous) {
		return false;
	}

	@Override
	public void loadFrom(StatementAn an) {
	}
}
