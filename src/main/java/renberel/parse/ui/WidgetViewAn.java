/*
 * Shows an expression through a named widget page. appendNormalized writes the parent's normalized
 * text, then a comma if there is a label, then " using a " and the widget name. createStructures
 * looks up the page by that name and stores it for getWidget before handing on to the parent.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Page;
import renberel.compile.ui.View;
import renberel.compile.ui.WidgetView;
import renberel.edit.SentencePart;
import renberel.parse.SentenceNormalizer;

public class WidgetViewAn extends ViewAn<Expression> implements WidgetView {
    public final String widgetName;
    @Override
    public View.ViewKind getViewKind() {
        return View.ViewKind.WIDGET;
    }

    public WidgetViewAn(SentencePart location,
                        Expression what,
                        LabelAn label,
                        String widgetName) {
        super(location, what, label);
        this.widgetName = widgetName;
    }

    @Override
    public void appendNormalized(SentenceNormalizer buf) {
        super.appendNormalized(buf);
        // The comma appears only when a label is present, so widget name "x" adds " using a x"
        // without a label and ", using a x" with one.
        if (label != null)
            buf.append(',');
        buf.append(" using a ");
        buf.append(widgetName);
    }

    /**
     * Stays null until createStructures runs, so getWidget returns null before that call.
     */
    private Page widget = null;

    @Override
    public Page getWidget() {
        return widget;
    }

    @Override
    public boolean createStructures(PagePartAn pagePart) {
        // The lookup runs on every call and replaces any earlier page; the parent's boolean result
        // is passed back unchanged.
        widget = Page.getByName(widgetName, true);
        return super.createStructures(pagePart);
    }
}
