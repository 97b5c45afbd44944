/*
 * Editor for a delete statement: a single row with the keyword followed by one free expression for
 * what is removed. save, load, appendNormalized and loadFrom each pass straight through to that
 * expression.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.functions.Delete;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.DeleteAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class DeleteEd extends StatementEd implements Delete {

	public DeleteEd() {
		super(EasyLayout.X);
		add(new EasyLabel(StatementKeyword.DELETE.displayText));
		add(what);
	}

	@Override
	public void save(PrintWriter out) {
		what.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		what.load(in, version);
	}

	@Override
	public StatementKeyword getKeyword() {
		return StatementKeyword.DELETE;
	}

	private final FreeExpressionEd what = new FreeExpressionEd();

	@Override
	public FreeExpressionEd getWhat() {
		return what;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(StatementKeyword.DELETE.displayText);
		buf.append(what);
	}

	@Override
	public void loadFrom(StatementAn an) {
		// Casts the parsed statement to DeleteAn and copies its expression; the inherited
		// doSolveNames returns false, so this statement never asks for another trial.
		what.loadFrom(((DeleteAn) an).getWhat());
	}
}
