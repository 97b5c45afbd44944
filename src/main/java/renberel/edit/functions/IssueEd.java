/*
 * Editor for a statement that issues a notification: the keyword, a kind chosen from
 * NotificationKind, placeholder text, and a placement chosen from PlacementKind or left empty.
 * save, load and appendNormalized handle the kind, text and placement in that order, and loadFrom
 * copies them from a parsed IssueAn.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.functions.Issue;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.AlternativeEd;
import renberel.edit.NameEd;
import renberel.edit.Version;
import renberel.edit.expressions.PathEd;
import renberel.edit.expressions.PlaceholdingEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.IssueAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class IssueEd extends StatementEd implements Issue {

	public IssueEd() {
		super(EasyLayout.X);
		add(new EasyLabel(StatementKeyword.ISSUE.displayText));
		add(notificationKind);
		add(text);
		add(placement);
	}

	@Override
	public void save(PrintWriter out) {
		notificationKind.save(out);
		text.save(out);
		placement.save(out);
	}

	@Override
	public void load(BufferedReader in, Version version) throws IOException {
		notificationKind.load(in, version);
		text.load(in, version);
		placement.load(in, version);
	}

	@Override
	public StatementKeyword getKeyword() {
		return StatementKeyword.ISSUE;
	}

	/**
	 * Kind picker that starts at NOTIFICATION; getOwner ties it to this statement and its options
	 * are the NotificationKind values.
	 */
	private final AlternativeEd<IssueEd, NotificationKind> notificationKind = new AlternativeEd<>(
			NotificationKind.NOTIFICATION) {

		@Override
		protected IssueEd getOwner() {
			return IssueEd.this;
		}

		@Override
		protected NotificationKind[] getOptions() {
			return NotificationKind.values();
		}

	};

	@Override
	public NotificationKind getNotificationKind() {
		return notificationKind.getChosen();
	}

	private final PlaceholdingEd text = new PlaceholdingEd();

	@Override
	public PlaceholdingEd getText() {
		return text;
	}

	/**
	 * Placement picker that starts at null; canChooseNull keeps null as a valid choice, meaning no
	 * placement.
	 */
	private final AlternativeEd<IssueEd, PlacementKind> placement = new AlternativeEd<>(null) {

		@Override
		protected IssueEd getOwner() {
			return IssueEd.this;
		}

		@Override
		protected boolean canChooseNull() {
			return true;
		}

		@Override
		protected PlacementKind[] getOptions() {
			return PlacementKind.values();
		}

	};

	@Override
	public PlacementKind getPlacementKind() {
		return placement.getChosen();
	}

	public NameEd buttonText = null;

	@Override
	public String getButtonText() {
		return buttonText.getNormalized();
	}

	public PathEd nextTo = null;

	@Override
	public PathEd getNextTo() {
		return nextTo;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(StatementKeyword.ISSUE.displayText);
		buf.append(notificationKind);
		buf.append(text);
		buf.append(placement);
	}

	/**
	 * The placement is set from the parsed kind, and only NEXT_TO_BUTTON then reads the button
	 * text and only NEXT_TO_PATH reads a path; any other kind loads neither.
	 */
	@Override
	public void loadFrom(StatementAn an) {
		IssueAn ia = (IssueAn) an;
		notificationKind.setChosen(ia.getNotificationKind());
		text.loadFrom(ia.getText());
		PlacementKind pk = ia.getPlacementKind();
		placement.setChosen(pk);
		if (pk == PlacementKind.NEXT_TO_BUTTON)
			buttonText.setText(ia.getButtonText());
		else if (pk == PlacementKind.NEXT_TO_PATH)
			nextTo.loadFrom(ia.getNextTo());
	}
}
