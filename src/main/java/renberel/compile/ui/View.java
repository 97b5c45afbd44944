package renberel.compile.ui;

import renberel.compile.expressions.Expression;
import renberel.edit.ui.ExpressionSeeEd;
import renberel.edit.ui.ListSeeEd;
import renberel.edit.ui.SeeEd;
import renberel.edit.ui.TableSeeEd;
import renberel.edit.ui.TextSeeEd;
import renberel.parse.Analysis;

/**
 * A View is a rendering of contents on the page. It can be a piece of text,
 * an expression shown by the default viewer or by a widget, a list or a
 * table.
 * 
 * @param <W>
 *            type of the viewed expression
 */
public interface View<W extends Expression> extends Analysis {

    ViewKind getViewKind();

    W getWhat();

    Label getLabel();

    public static enum ViewKind {

        /**
         * chooseText is the menu wording for each kind; makeSeeEd builds a new, separate editor on
         * every call.
         */
        TEXT("the text/title/notification ...") {
            public SeeEd<?, ?> makeSeeEd() {
                return new TextSeeEd();
            }
        }, EXPRESSION("... (default viewer)") {
            public SeeEd<?, ?> makeSeeEd() {
                // The flag separates the default viewer (false) from the widget viewer (true);
                // both use the same editor class.
                return new ExpressionSeeEd(false);
            }
        }, WIDGET("... using a <widget>") {
            public SeeEd<?, ?> makeSeeEd() {
                return new ExpressionSeeEd(true);
            }
        }, LIST("... as a list") {
            public SeeEd<?, ?> makeSeeEd() {
                return new ListSeeEd();
            }
        }, TABLE("... as a table") {
            public SeeEd<?, ?> makeSeeEd() {
                return new TableSeeEd();
            }
        };

        public final String chooseText;

        private ViewKind(String chooseText) {
            this.chooseText = chooseText;
        }

        public abstract SeeEd<?, ?> makeSeeEd();
    }

}
