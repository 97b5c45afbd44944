/*
 * A view of an expression shown as a list, either through a named widget or with rules written
 * inline. The ListKind delegates give the alternative editor on a ListSeeEd its sub-editor. That
 * sub-editor is an identifier field or a list of rule editors, each created once and cached on the
 * owner.
 */
package renberel.compile.ui;

import javax.swing.JPanel;

import renberel.compile.expressions.Expression;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.ui.CanEd;
import renberel.edit.ui.ListSeeEd;
import renberel.parse.ui.CanAn;
import renberel.ui.EasyLayout;

public interface ListView extends View<Expression> {

	public ListKind getListKind();

	public Page getWidget();

	public int getCanCount();

	public Can getCanAt(int index);

	enum ListKind implements AlternativeEd.Option<ListSeeEd, ListKind> {

		WIDGET(new AlternativeEd.EdOptionDelegate<ListSeeEd, ListKind, IdentifierEd>("using a <widget>", " using a ") {

			@Override
			protected IdentifierEd getEd(ListSeeEd owner) {
				if (owner.widgetName == null) {
					owner.widgetName = new IdentifierEd();
				}
				return owner.widgetName;
			}

		}), CANS(new AlternativeEd.EdOptionDelegate<ListSeeEd, ListKind, ListEd<CanAn, CanEd>>(" where ...", " where") {

			@Override
			protected ListEd<CanAn, CanEd> getEd(ListSeeEd owner) {
				if (owner.cans == null) {
					// Element factory for the rule list: a new row gets a CanEd, and a loaded row
					// copies from its CanAn.
					owner.cans = new ListEd<CanAn, CanEd>() {

						@Override
						protected CanEd doCreateElement() {
							return new CanEd();
						}

						@Override
						protected void loadElementFrom(CanEd element, CanAn an) {
							element.loadFrom(an);
						}

					};
				}
				return owner.cans;
			}

			@Override
			public void install(ListSeeEd owner, AlternativeEd<ListSeeEd, ListKind> ed) {
				// This reshapes the owner as for anonymous procedures, but the list's start goes
				// onto the alternative editor ed, not the row, and the layout turns vertical
				// before the row is added.
				JPanel p = new JPanel(EasyLayout.X);
				p.setOpaque(false);
				for (int i = owner.getComponentCount() - 1; i >= 0; i--) {
					p.add(owner.getComponent(i), 0);
				}
				owner.setLayout(EasyLayout.Y);
				owner.add(p);
				ListEd<CanAn, CanEd> l = this.getEd(owner);
				ed.add(l.start);
				owner.add(l);
			}

			@Override
			public void uninstall(ListSeeEd owner, AlternativeEd<ListSeeEd, ListKind> ed) {
				// Relies on install having run, so child 0 is the row. The start comes off ed,
				// then the row's children return to the owner in their order.
				JPanel p = (JPanel) owner.getComponent(0);
				ListEd<CanAn, CanEd> l = this.getEd(owner);
				owner.remove(l);
				owner.remove(p);
				ed.remove(l.start);
				owner.setLayout(EasyLayout.X);
				for (int i = p.getComponentCount() - 1; i >= 0; i--) {
					owner.add(p.getComponent(i), 0);
				}
			}

		});

		private ListKind(AlternativeEd.OptionDelegate<ListSeeEd, ListKind> delegate) {
			this.delegate = delegate;
		}

		@Override
		public AlternativeEd.OptionDelegate<ListSeeEd, ListKind> getDelegate() {
			return this.delegate;
		}

		public final AlternativeEd.OptionDelegate<ListSeeEd, ListKind> delegate;

	}

}
