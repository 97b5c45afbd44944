/*
 * Edits an optional label as a kind choice, where null means no label, plus a name for its text;
 * the choice doubles as the label kind.
 */
package renberel.edit.ui;

import renberel.compile.ui.Label;
import renberel.edit.AlternativeEd;
import renberel.edit.NameEd;
import renberel.parse.ui.LabelAn;

public class LabelEd extends AlternativeEd<LabelEd, Label.LabelKind> implements Label {
	@Override protected LabelEd getOwner() {return this;}
	
	@Override protected boolean canChooseNull() {return true;}

	@Override protected LabelKind[] getOptions() {return LabelKind.values();}

	@Override
	public LabelKind getKind() {
		return getChosen();
	}
	
	public LabelEd() {
		super (null);
	}
	
	public NameEd text = null;
	@Override public String getText() { return text.getNormalized();}

	public void loadFrom(LabelAn an) {
		// A null analysis clears the choice and leaves the text untouched.
		if (an == null) {
			setChosen(null);
		} else {
			setChosen (an.getKind());
			text.setText(an.getText());
		}
	}
}
