/*
 * Editor for a statement that goes to a page: the keyword, a page title, the word " page" and an
 * optional parameter expression shown after " for ". save and load handle the title and then the
 * parameter in that fixed order, and name solving looks up the page from the normalized title each
 * time it runs.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.expressions.Expression;
import renberel.compile.functions.Function;
import renberel.compile.functions.GotoStatement;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.compile.ui.Page;
import renberel.edit.NameEd;
import renberel.edit.OptionalEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.GotoStatementAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class GotoStatementEd extends StatementEd implements GotoStatement {

	public GotoStatementEd() {
		super(EasyLayout.X);
		add(new EasyLabel(StatementKeyword.GOTO.displayText));
		add(pageTitle);
		add(new EasyLabel(" page"));
		add(param);
	}

	@Override
	public void save(PrintWriter out) {
		pageTitle.save(out);
		param.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		pageTitle.load(in, version);
		param.load(in, version);
	}

	@Override
	public StatementKeyword getKeyword() {
		return StatementKeyword.GOTO;
	}

	private final NameEd pageTitle = new NameEd();

	private final OptionalEd.ComponentOptionalEd<FreeExpressionEd> param = new OptionalEd.ComponentOptionalEd<>() {
		@Override
		protected String getPresentText() {
			return " for ";
		}

		@Override
		protected FreeExpressionEd makeComponent() {
			return new FreeExpressionEd();
		}
	};

	@Override
	public Expression getParam() {
		return param.getComponent();
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(StatementKeyword.GOTO.displayText);
		buf.append(pageTitle);
		buf.append(" page");
		buf.append(param);
	}

	/**
	 * Page found by doSolveNames; it is public and is also read back through getPage.
	 */
	public Page page = null;

	@Override
	public Page getPage() {
		return page;
	}

	@Override
	protected boolean doSolveNames(int trial, Function.FunctionDefinition def, Function.Morph morph,
			Statement previous) {
		// Returns false whatever the lookup finds, so StatementEd marks the statement solved and
		// repeats the lookup only on a later first trial.
		page = Page.getByName(pageTitle.getNormalized(), true);
		return false;
	}

	@Override
	public void loadFrom(StatementAn an) {
		GotoStatementAn gsa = (GotoStatementAn) an;
		pageTitle.setText(gsa.pageTitle);
		// A null parameter hides the optional part; otherwise the part is shown and loaded from
		// the parsed expression.
		if (gsa.param == null)
			param.setPresent(false);
		else {
			param.setPresent(true);
			param.getComponent().loadFrom(gsa.param);
		}
	}
}
