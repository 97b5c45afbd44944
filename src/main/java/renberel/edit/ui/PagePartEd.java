/*
 * Edits a sentence that places a list of cans on a page: the placement, the page (any page, a
 * named page or a widget), and the cans, which are separated by semicolons. The page-kind choice
 * decides both which page createStructures resolves and which placements the placement field
 * offers. During compile, createStructures resolves the page, builds each can with this part as
 * context and registers the part with that page; solveNames then runs over the cans, each given
 * its predecessor, and reports whether another trial is needed. loadFrom rebuilds the editors from
 * a parsed analysis, telling the page kind from the shape of the page name. The editor serves as
 * its own analysis and sentence part.
 */
package renberel.edit.ui;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import renberel.compile.ui.Page;
import renberel.compile.ui.PagePart;
import renberel.compile.ui.Placement;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.NameEd;
import renberel.edit.SentenceEd;
import renberel.edit.SentenceKind;
import renberel.edit.SentencePart;
import renberel.edit.Version;
import renberel.parse.Sentence;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.ui.CanAn;
import renberel.parse.ui.PagePartAn;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLayout;
import renberel.ui.FlatButton;

public class PagePartEd extends SentenceEd implements PagePart {
	/**
	 * The placements offered depend on the current page kind: widget placements for WIDGET, page
	 * placements otherwise; WIDGET's install remaps a chosen page-only placement.
	 */
	final AlternativeEd<PagePartEd, Placement> placement = new AlternativeEd<PagePartEd, Placement>(Placement.ON) {
		@Override protected PagePartEd getOwner() {
			return PagePartEd.this;
		}
		@Override protected Placement[] getOptions() {
			return pageKind.getChosen() == PageKind.WIDGET ? Placement.WIDGET_PLACEMENTS : Placement.PAGE_PLACEMENTS;
		}
	};
	/**
	 * Starts at ANY, whose page needs no name editor.
	 */
	AlternativeEd<PagePartEd, PageKind> pageKind = new AlternativeEd<PagePartEd, PageKind>(PageKind.ANY) {
		@Override protected PagePartEd getOwner() {
			return PagePartEd.this;
		}
		@Override protected PageKind[] getOptions() {
			return PageKind.values();
		}
	};
	/**
	 * Name editors created on first use by the PAGE and WIDGET option delegates and null until
	 * then; createStructures and loadFrom read each one only under its own kind.
	 */
	NameEd pageName = null;
	IdentifierEd widgetName = null;
	/**
	 * Each new element is a fresh CanEd, and loaded elements copy their CanAn through
	 * CanEd.loadFrom.
	 */
	private final ListEd<CanAn, CanEd> cans = new ListEd<CanAn, CanEd>() {
		@Override protected CanEd doCreateElement() {
			return new CanEd();
		}
		@Override protected void loadElementFrom(CanEd element, CanAn an) {
			element.loadFrom(an);
		}
	};
	/**
	 * Placement, page kind and the list's start component share one row, with the list itself
	 * added below that row.
	 */
	public PagePartEd(boolean edit) {
		super(edit);
		JPanel p = new JPanel(EasyLayout.X);
		p.setOpaque(false);
		ed.add(p);
		p.add(placement);
		p.add(pageKind);
		p.add(cans.start);
		ed.add(cans);
	}
	/**
	 * Writes page kind, placement and cans in this order; load must read them in the same order.
	 */
	@Override public void save(PrintWriter out) {
		pageKind.save(out);
		placement.save(out);
		cans.save(out);
	}
	@Override public void load(BufferedReader in, Version version) throws IOException {
		pageKind.load(in, version);
		placement.load(in, version);
		cans.load(in, version);
	}
	@Override public SentenceKind getKind() {
		return SentenceKind.CAN;
	}
	@Override public Placement getPlacement() {
		return placement.getChosen();
	}
	@Override public int getCanCount() {
		return cans.getElementCount();
	}
	@Override public CanEd getCanAt(int index) {
		return cans.getElementAt(index);
	}
	@Override public void appendNormalized(SentenceNormalizer buf) {
		buf.append(placement);
		buf.append(pageKind);
		buf.append(cans, true);
	}
	/**
	 * Reports the semicolon as this sentence's first-level list separator.
	 */
	@Override public char getFirstListSeparator() {
		return ';';
	}
	/**
	 * Cached; createStructures resets it, so each compile shows the current cans.
	 */
	private String displayTextInPage = null;
	/**
	 * Built once from the cans followed by a full stop, then reused until createStructures clears
	 * it.
	 */
	@Override public String getDisplayTextInPage() {
		if (displayTextInPage == null) {
			StringSentenceNormalizer buf = new StringSentenceNormalizer();
			buf.append(cans, false);
			buf.append('.');
			displayTextInPage = buf.toString();
		}
		return displayTextInPage;
	}
	@Override public Sentence getAnalysis() {
		return this;
	}
	@Override public SentencePart getSentencePart() {
		return this;
	}
	/**
	 * Page resolved by the last createStructures; null when the widget name has errors.
	 */
	private Page page = null;
	public Page getPage() {
		return page;
	}
	@Override public boolean createStructures() {
		// Dropping the cache here lets text changed since the last compile show up in the page.
		displayTextInPage = null;
		// ANY uses the shared Page.ANY_PAGE, PAGE looks up by the normalized name, and WIDGET by
		// the identifier's text, skipped when that identifier has errors.
		switch (pageKind.getChosen()) {
		case ANY: page = Page.ANY_PAGE; break;
		case PAGE: page = Page.getByName(pageName.getNormalized(), true); break;
		case WIDGET: page = widgetName.getErrorCount() > 0 ? null : Page.getByName(widgetName.getText(), true); break;
		default: throw new RuntimeException("Unknown PageKind: " + pageKind.getChosen().name());
		}
		boolean result = false;
		// Cans are built with this part as context before it is registered, and every can is built
		// even after one asks for another pass.
		for (int i = 0, n = cans.getElementCount(); i < n; i++)
			if (cans.getElementAt(i).createStructures(this)) result = true;
		// an erroneous widget name leaves no page to register with
		if (page != null) page.parts.addElement(this);
		return result;
	}
	@Override public boolean solveNames(int trial) {
		boolean result = false;
		// Each can gets the can before it, null for the first; the result is true if any can needs
		// another trial.
		CanEd prev = null;
		for (int i = 0, n = cans.getElementCount(); i < n; i++) {
			CanEd c = cans.getElementAt(i);
			if (c.solveNames(trial, prev)) result = true;
			prev = c;
		}
		return result;
	}
	public void loadFrom(PagePartAn an) {
		// The page name picks the kind: exactly "any page" gives ANY, a name starting with a
		// double quote is a page name kept with its quotes, and anything else is taken as a widget
		// identifier.
		if ("any page".equals(an.pageName)) pageKind.setChosen(PageKind.ANY);
		else if (an.pageName.startsWith("\"")) {
			pageKind.setChosen(PageKind.PAGE);
			pageName.setText(an.pageName);
		} else {
			pageKind.setChosen(PageKind.WIDGET);
			widgetName.setText(an.pageName);
		}
		placement.setChosen(an.getPlacement());
		cans.loadFrom(new ArrayIterator<>(an.cans));
	}
	public enum PageKind implements AlternativeEd.Option<PagePartEd, PageKind> {
		ANY(new AlternativeEd.NoDataOptionDelegate<>("any page", " any page")),
		/**
		 * Adds a " page" button after the name editor; clicking it opens a menu of every page kind
		 * so the kind can be switched from within the sentence, and the chosen option then takes
		 * focus.
		 */
		PAGE(new AlternativeEd.EdOptionDelegate<PagePartEd, PageKind, NameEd>("the ... page", " the ") {
			@Override protected NameEd getEd(PagePartEd owner) {
				if (owner.pageName == null) owner.pageName = new NameEd();
				return owner.pageName;
			}
			@Override public void install(PagePartEd owner, AlternativeEd<PagePartEd, PageKind> ed) {
				super.install(owner, ed);
				ed.add(new FlatButton(" page") {
					@Override protected void doit() {
						JPopupMenu menu = new JPopupMenu();
						for (PageKind pk : PageKind.values())
							menu.add(new AbstractAction(pk.getDelegate().chooseText) {
								@Override public void actionPerformed(ActionEvent e) {
									owner.pageKind.setChosen(pk);
									pk.getDelegate().requestFocus(owner, ed);
								}
							});
						menu.show(this, 0, 0);
					}
				});
			}
			@Override public void uninstall(PagePartEd owner, AlternativeEd<PagePartEd, PageKind> ed) {
				// Removes the button install placed right after the name editor, then lets the
				// base class remove the editor.
				ed.remove(ed.getComponent(EasyLayout.indexInParent(owner.pageName) + 1));
				super.uninstall(owner, ed);
			}
			@Override public void appendNormalized(PagePartEd owner, AlternativeEd<PagePartEd, PageKind> ed, SentenceNormalizer buf) {
				super.appendNormalized(owner, ed, buf);
				buf.append(" page");
			}
		}),
		WIDGET(new AlternativeEd.EdOptionDelegate<PagePartEd, PageKind, IdentifierEd>("a ... (widget)", " a ") {
			@Override protected IdentifierEd getEd(PagePartEd owner) {
				if (owner.widgetName == null) owner.widgetName = new IdentifierEd();
				return owner.widgetName;
			}
			@Override public void install(PagePartEd owner, AlternativeEd<PagePartEd, PageKind> ed) {
				super.install(owner, ed);
				// Maps the page-only choices HEADER, MENU and FOOTER to TOP, ON and BOTTOM, so
				// switching to a widget keeps a comparable placement; any other choice is kept.
				if (owner.placement.getChosen() == Placement.HEADER) owner.placement.setChosen(Placement.TOP);
				else if (owner.placement.getChosen() == Placement.MENU) owner.placement.setChosen(Placement.ON);
				else if (owner.placement.getChosen() == Placement.FOOTER) owner.placement.setChosen(Placement.BOTTOM);
			}
		}),
		;
		public final AlternativeEd.OptionDelegate<PagePartEd, PageKind> delegate;
		PageKind(AlternativeEd.OptionDelegate<PagePartEd, PageKind> delegate) {
			this.delegate = delegate;
		}
		@Override public AlternativeEd.OptionDelegate<PagePartEd, PageKind> getDelegate() {
			return delegate;
		}
	}
}
