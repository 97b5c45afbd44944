/*
 * An action run by a click. Its ActionKind carries a delegate that the alternative editor on a
 * ClickEd uses for choose and display texts and, for data-taking kinds, to fetch the sub-editor.
 */
package renberel.compile.ui;

import javax.swing.JPanel;

import renberel.edit.AlternativeEd;
import renberel.edit.functions.AnonymousFunctionEd;
import renberel.edit.functions.BlockEd;
import renberel.edit.ui.ClickEd;
import renberel.edit.ui.FunctionCallEd;
import renberel.edit.ui.GotoActionEd;
import renberel.edit.ui.OpenEd;
import renberel.parse.Analysis;
import renberel.ui.EasyLayout;

public interface Action extends Analysis {

	public ActionKind getKind();

	enum ActionKind implements AlternativeEd.Option<ClickEd, ActionKind> {

		/**
		 * Each data kind's getEd creates its editor on first use and caches it in a ClickEd field,
		 * so switching away and back keeps what was entered.
		 */
		LOGOUT, SAVE, SKIP, CONTINUE, CANCEL, GOTO(new AlternativeEd.EdOptionDelegate<ClickEd, ActionKind, GotoActionEd>("go to «page»", " to go to the ") {

			@Override
			protected GotoActionEd getEd(ClickEd owner) {
				if (owner.gotoEd == null) {
					owner.gotoEd = new GotoActionEd();
				}
				return owner.gotoEd;
			}

		}), OPEN(new AlternativeEd.EdOptionDelegate<ClickEd, ActionKind, OpenEd>("open «url»", " to open ") {

			@Override
			protected OpenEd getEd(ClickEd owner) {
				if (owner.open == null) {
					owner.open = new OpenEd();
				}
				return owner.open;
			}

		}), FUNCTION_CALL(new AlternativeEd.EdOptionDelegate<ClickEd, ActionKind, FunctionCallEd>("«procedure call»", " to ") {

			@Override
			protected FunctionCallEd getEd(ClickEd owner) {
				if (owner.call == null) {
					owner.call = new FunctionCallEd();
				}
				return owner.call;
			}

		}), ANONYMOUS_FUNCTION(new AlternativeEd.EdOptionDelegate<ClickEd, ActionKind, AnonymousFunctionEd>("«statements» (anonymous procedure)", " to") {

			@Override
			protected AnonymousFunctionEd getEd(ClickEd owner) {
				if (owner.anonymous == null) {
					owner.anonymous = new AnonymousFunctionEd();
				}
				return owner.anonymous;
			}

			@Override
			public void install(ClickEd owner, AlternativeEd<ClickEd, ActionKind> ed) {
				// Moves the owner's children into a horizontal row. The loop walks backwards and
				// inserts at 0, which keeps their order and stops removals from shifting indices
				// still to visit. The owner then turns vertical, the block's start ends the row
				// and the block body goes below.
				JPanel p = new JPanel(EasyLayout.X);
				p.setOpaque(false);
				for (int i = owner.getComponentCount() - 1; i >= 0; i--) {
					p.add(owner.getComponent(i), 0);
				}
				owner.add(p);
				owner.setLayout(EasyLayout.Y);
				BlockEd l = this.getEd(owner);
				p.add(l.start);
				owner.add(l);
			}

			@Override
			public void uninstall(ClickEd owner, AlternativeEd<ClickEd, ActionKind> ed) {
				// Relies on install having run, so child 0 is the row panel. The start leaves the
				// row first, so only the original children move back, in order, before the
				// horizontal layout returns.
				JPanel p = (JPanel) owner.getComponent(0);
				BlockEd l = this.getEd(owner);
				owner.remove(l);
				owner.remove(p);
				p.remove(l.start);
				for (int i = p.getComponentCount() - 1; i >= 0; i--) {
					owner.add(p.getComponent(i), 0);
				}
				owner.setLayout(EasyLayout.X);
			}

		});

		private ActionKind() {
			// For example, SAVE gets the choose text "save" and the display text " to save".
			this.delegate = new AlternativeEd.NoDataOptionDelegate<ClickEd, ActionKind>(this.name().toLowerCase(), " to " + this.name().toLowerCase());
		}

		private ActionKind(AlternativeEd.OptionDelegate<ClickEd, ActionKind> delegate) {
			this.delegate = delegate;
		}

		@Override
		public AlternativeEd.OptionDelegate<ClickEd, ActionKind> getDelegate() {
			return this.delegate;
		}

		public final AlternativeEd.OptionDelegate<ClickEd, ActionKind> delegate;

	}

}
