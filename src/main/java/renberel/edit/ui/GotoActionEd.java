/*
 * Edits a goto action: a page name, the word " page", and an optional parameter expression
 * introduced by " for ". createStructures looks the page up by normalized name and keeps it for
 * getPage, which is null until then.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.Action;
import renberel.compile.ui.GotoAction;
import renberel.compile.ui.Page;
import renberel.edit.EdImpl;
import renberel.edit.NameEd;
import renberel.edit.OptionalEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.ui.GotoActionAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class GotoActionEd extends EdImpl implements GotoAction {

	@Override public Action.ActionKind getKind() {return Action.ActionKind.GOTO;}
	
	public GotoActionEd() {
		super(EasyLayout.X);
		add (pageName);
		add (new EasyLabel (" page"));
		add (param);
	}

	@Override
	public void save(PrintWriter out) {
		pageName.save(out);
		param.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		pageName.load(in, version);
		param.load(in, version);
	}
	
	final private NameEd pageName = new NameEd();
	
	final private OptionalEd.ComponentOptionalEd<FreeExpressionEd> param = new OptionalEd.ComponentOptionalEd<FreeExpressionEd>() {

		@Override
		protected String getPresentText() {
			return " for ";
		}
		
		@Override
		protected FreeExpressionEd makeComponent() {
			return new FreeExpressionEd();
		}
	};
	
	/**
	 * The component may be null; createStructures treats null as no parameter.
	 */
	@Override public FreeExpressionEd getParam() {return param.getComponent();}
	
	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append (pageName);
		buf.append (" page");
		buf.append (param);	
	}

	private Page page = null;
	@Override public Page getPage() {return page;}

	public boolean createStructures(PagePartEd pagePart, ClickEd click) {
		// The page is looked up even when the name has errors.
		this.page = Page.getByName(pageName.getNormalized(), true);		
		FreeExpressionEd p = param.getComponent();
		// True only when a parameter exists and has no errors; an absent or faulty parameter gives
		// false.
		if (p != null && p.getErrorCount() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean solveNames(int trial) {return false;}

	public void loadFrom(GotoActionAn an) {
		pageName.setText(an.pageTitle);
		if (an.getParam() == null) {
			param.setPresent(false);
		} else {
			// The parameter is made present before its component is loaded, so getComponent has a
			// component to fill.
			param.setPresent(true);
			param.getComponent().loadFrom(an.getParam());
		}
	}
}
