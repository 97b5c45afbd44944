/*
 * A caption of one of three kinds. All three delegates fetch the same NameEd, created once on the
 * LabelEd's text field, so switching between label, title and header keeps the typed text.
 */
package renberel.compile.ui;

import renberel.edit.AlternativeEd;
import renberel.edit.NameEd;
import renberel.edit.ui.LabelEd;
import renberel.parse.Analysis;

public interface Label extends Analysis {

	public LabelKind getKind();

	public String getText();

	enum LabelKind implements AlternativeEd.Option<LabelEd, LabelKind> {

		LABEL("under the label ...", " under the label "), TITLE("under the title ...", " under the title "), HEADER("under the header ...", " under the header ");

		private LabelKind(String chooseText, String displayText) {
			// Each constant builds its own delegate, but getEd always returns owner.text.
			this.delegate = new AlternativeEd.EdOptionDelegate<LabelEd, LabelKind, NameEd>(chooseText, displayText) {

				@Override
				protected NameEd getEd(LabelEd owner) {
					if (owner.text == null) {
						owner.text = new NameEd();
					}
					return owner.text;
				}

			};
		}

		@Override
		public AlternativeEd.OptionDelegate<LabelEd, LabelKind> getDelegate() {
			return this.delegate;
		}

		public final AlternativeEd.OptionDelegate<LabelEd, LabelKind> delegate;

	}

}
