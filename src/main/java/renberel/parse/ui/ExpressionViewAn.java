/*
 * Represents a view that shows the value of an expression, optionally under a label; all state and
 * behaviour come from ViewAn, and this class only reports the EXPRESSION view kind.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.ExpressionView;
import renberel.compile.ui.View;
import renberel.edit.SentencePart;

public class ExpressionViewAn extends ViewAn<Expression> implements ExpressionView {
  @Override public View.ViewKind getViewKind() {return View.ViewKind.EXPRESSION;}

  public ExpressionViewAn(SentencePart location, Expression what, LabelAn label) {
    super(location, what, label);
  }
}
