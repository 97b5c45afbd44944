package renberel.compile.ui;

import renberel.compile.expressions.Expression;

/**
 * A "... using a <widget>" view.
 * 
 */
public interface WidgetView extends View<Expression> {

    /**
     * The page used as the widget for this view.
     */
    public Page getWidget();

}
