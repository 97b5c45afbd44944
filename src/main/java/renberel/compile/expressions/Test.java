/*
 * Defines the keyword choices for a conditional test and the accessors a test provides. IF and
 * ELSE_IF each attach a condition editor to the TestEd owner, followed by a ", " label. OTHERWISE
 * carries no data. The condition editor is created lazily and kept on the owner, and it adds a
 * parse error when a cleanly parsed expression is not a condition.
 */
package renberel.compile.expressions;

import renberel.edit.AlternativeEd;
import renberel.edit.SyntaxError;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.expressions.TestEd;
import renberel.parse.SentenceNormalizer;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public interface Test
{
	public static enum TestKeyword
	implements AlternativeEd.Option<TestEd, TestKeyword>
	{
		IF("if", "if "),
		ELSE_IF("else if", "else if "),
		OTHERWISE(new AlternativeEd.NoDataOptionDelegate<TestEd, TestKeyword>(
			"otherwise",
			"otherwise, "));
		
		public final AlternativeEd.OptionDelegate<TestEd, TestKeyword> delegate;
		
		private TestKeyword(AlternativeEd.OptionDelegate<TestEd, TestKeyword> delegate)
		{
			this.delegate = delegate;
		}
		
		private TestKeyword(String chooseText, String displayText)
		{
			this.delegate = new AlternativeEd.EdOptionDelegate<TestEd, TestKeyword, FreeExpressionEd>(
				chooseText,
				displayText)
			{
				@Override
				protected FreeExpressionEd getEd(TestEd owner)
				{
					// Created on first use and afterwards reused from the owner, so IF and ELSE_IF
					// share the same condition editor.
					if (owner.condition == null)
					{
						owner.condition = new FreeExpressionEd()
						{
							@Override
							protected String getEmptyDisplayText()
							{
								return "\u00abmissing condition\u00bb";
							}
							
							@Override
							public void parse()
							{
								super.parse();
								// The check runs only when parsing produced an analysis with no
								// errors, so "Not a condition." is never added on top of earlier
								// errors.
								if (this.analysis != null && getErrorCount() <= 0 &&
									! this.analysis.getKind().isCondition)
								{
									SyntaxError.make(
										this,
										SyntaxError.ErrorKind.PARSE,
										"Not a condition.");
								}
							}
						};
					}
					return owner.condition;
				}
				
				@Override
				public void install(TestEd owner, AlternativeEd<TestEd, TestKeyword> ed)
				{
					super.install(owner, ed);
					ed.add(new EasyLabel(", "));
				}
				
				@Override
				public void uninstall(TestEd owner, AlternativeEd<TestEd, TestKeyword> ed)
				{
					// Removes the ", " label that install added, found as the component just after
					// the condition editor.
					ed.remove(EasyLayout.indexInParent(getEd(owner)) + 1);
					super.uninstall(owner, ed);
				}
				
				@Override
				public void appendNormalized(
					TestEd owner,
					AlternativeEd<TestEd, TestKeyword> ed,
					SentenceNormalizer buf)
				{
					super.appendNormalized(owner, ed, buf);
					// Keeps the normalized text in line with the displayed ", " label.
					buf.append(", ");
				}
			};
		}
		
		@Override
		public AlternativeEd.OptionDelegate<TestEd, TestKeyword> getDelegate()
		{
			return this.delegate;
		}
	}
	
	boolean elseWithoutIf();
	
	TestKeyword getKeyword();
	
	Expression getCondition();
}
