/*
 * Represents a view that shows an expression as a list, drawn either by a named widget or by can
 * sentences describing what the user can do. getListKind picks the form: a widget name means
 * WIDGET, otherwise CANS. createStructures and solveNames first run the ViewAn steps and then
 * handle the cans, and only the widget form looks up a Page.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Can;
import renberel.compile.ui.ListView;
import renberel.compile.ui.Page;
import renberel.compile.ui.View;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;

public class ListViewAn extends ViewAn<Expression> implements ListView {
  @Override public View.ViewKind getViewKind() {return View.ViewKind.LIST;}
  @Override public ListKind getListKind() {
    return widgetName == null ? ListKind.CANS : ListKind.WIDGET;
  }

  public final String widgetName;
  public final CanAn cans[];
  @Override public int getCanCount() {
    // A null cans array counts as zero; getCanAt does not check for null.
    return cans == null ? 0 : cans.length;
  }
  @Override public Can getCanAt(int index) {
    return cans[index];
  }
  public ListViewAn(SentencePart location, Expression what, LabelAn label, String widgetName, CanAn[] cans) {
    super(location, what, label);
    this.widgetName = widgetName;
    this.cans = cans;
  }
  @Override public void appendNormalized(SentenceNormalizer buf) {
    super.appendNormalized(buf);
    if (label != null)
      buf.append(',');
    buf.append(" as a list ");
    if (widgetName != null) {
      buf.append("using a ");
      buf.append(widgetName);
    } else  {
      buf.append("where");
      buf.append(cans, false);
    }
  }
  private Page widget = null;
  @Override public Page getWidget() {
    return widget;
  }
  @SuppressWarnings("null")
  @Override public boolean createStructures(PagePartAn pagePart) {
    boolean result = super.createStructures(pagePart);
    // In the cans form every can receives the page part and is built even after one asks for
    // solving; the widget form resolves its Page instead.
    if (widgetName == null) {
      for (CanAn c : cans)
        if (c.createStructures(pagePart))
          result = true;
      return result;
    }
    widget = Page.getByName(widgetName, true);
    return result;
  }
  @SuppressWarnings("null")
  @Override public boolean solveNames(int trial) {
    boolean result = super.solveNames(trial);
    if (cans != null) {
      CanAn prev = null;
      for (CanAn c : cans) {
        if (c.solveNames(trial, prev))
          result = true;
        prev = c;
      }
      return result;
    }
    return result;
  }
}
