/*
 * Describes an issue statement: a notification kind, a text and a placement chosen from four
 * options. The two enums are the choices of an AlternativeEd inside IssueEd. NotificationKind
 * options and the top and bottom placements carry no extra data. Placement next to a button or
 * next to a path attaches an editor that is created lazily and kept on the IssueEd owner.
 */
package renberel.compile.functions;

import renberel.compile.expressions.Path;
import renberel.compile.expressions.Placeholding;
import renberel.edit.AlternativeEd;
import renberel.edit.NameEd;
import renberel.edit.expressions.PathEd;
import renberel.edit.functions.IssueEd;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public interface Issue
extends Statement
{
	public static enum NotificationKind
	implements AlternativeEd.Option<IssueEd, NotificationKind>
	{
		/**
		 * SUCCESS supplies its own texts; the others derive them from the constant name. For
		 * example, WARNING gives choose text "warning", display text "warning " and plural
		 * "warnings".
		 */
		SUCCESS("success", "success notification ", "success notifications"),
		NOTIFICATION,
		WARNING,
		ERROR;
		
		public final AlternativeEd.OptionDelegate<IssueEd, NotificationKind> delegate;
		
		public final String plural;
		
		private NotificationKind(String chooseText, String displayText, String plural)
		{
			this.delegate = new AlternativeEd.NoDataOptionDelegate<IssueEd, NotificationKind>(
				chooseText,
				displayText);
			this.plural = plural;
		}
		
		private NotificationKind()
		{
			this.delegate = new AlternativeEd.NoDataOptionDelegate<IssueEd, NotificationKind>(
				name().toLowerCase(),
				name().toLowerCase() + ' ');
			this.plural = name().toLowerCase() + 's';
		}
		
		@Override
		public AlternativeEd.OptionDelegate<IssueEd, NotificationKind> getDelegate()
		{
			return this.delegate;
		}
	}
	
	NotificationKind getNotificationKind();
	
	Placeholding getText();
	
	public static enum PlacementKind
	implements AlternativeEd.Option<IssueEd, PlacementKind>
	{
		TOP(
			new AlternativeEd.NoDataOptionDelegate<IssueEd, Issue.PlacementKind>(
				"at the top of the page",
				" at the top of the page")),
		BOTTOM(
			new AlternativeEd.NoDataOptionDelegate<IssueEd, Issue.PlacementKind>(
				"at the bottom of the page",
				" at the bottom of the page")),
		NEXT_TO_BUTTON(
			new AlternativeEd.EdOptionDelegate<IssueEd, Issue.PlacementKind, NameEd>(
				"next to the ... button",
				" next to the ")
			{
				@Override
				protected NameEd getEd(IssueEd owner)
				{
					// Created on first use and afterwards reused from the owner.
					if (owner.buttonText == null)
					{
						owner.buttonText = new NameEd();
					}
					return owner.buttonText;
				}
				
				@Override
				public void install(IssueEd owner, AlternativeEd<IssueEd, Issue.PlacementKind> ed)
				{
					super.install(owner, ed);
					ed.add(new EasyLabel(" button"));
				}
				
				@Override
				public void uninstall(
					IssueEd owner,
					AlternativeEd<IssueEd, Issue.PlacementKind> ed)
				{
					// Removes the " button" label that install placed right after the name editor.
					ed.remove(EasyLayout.indexInParent(getEd(owner)) + 1);
					super.uninstall(owner, ed);
				}
				
				@Override
				public void appendNormalized(
					IssueEd owner,
					AlternativeEd<IssueEd, Issue.PlacementKind> ed,
					SentenceNormalizer buf)
				{
					super.appendNormalized(owner, ed, buf);
					// Appends the same trailing " button" that the label shows, giving " next to
					// the " + name + " button".
					buf.append(" button");
				}
			}),
		/**
		 * Adds no trailing label, so it keeps the delegate's inherited install, uninstall and
		 * normalization.
		 */
		NEXT_TO_PATH(
			new AlternativeEd.EdOptionDelegate<IssueEd, Issue.PlacementKind, PathEd>(
				"next to <editor>",
				" next to ")
			{
				@Override
				protected PathEd getEd(IssueEd owner)
				{
					if (owner.nextTo == null)
					{
						owner.nextTo = new PathEd();
					}
					return owner.nextTo;
				}
			});
		
		public final AlternativeEd.OptionDelegate<IssueEd, PlacementKind> delegate;
		
		private PlacementKind(AlternativeEd.OptionDelegate<IssueEd, PlacementKind> delegate)
		{
			this.delegate = delegate;
		}
		
		@Override
		public AlternativeEd.OptionDelegate<IssueEd, PlacementKind> getDelegate()
		{
			return this.delegate;
		}
	}
	
	String getButtonText();
	
	Path getNextTo();
	
	PlacementKind getPlacementKind();
}
