/*
 * A text view shows a Placeholding with one of a fixed set of text kinds, each an option for an
 * AlternativeEd owned by a TextSeeEd whose delegate only carries texts.
 */
package renberel.compile.ui;

import renberel.compile.expressions.Placeholding;
import renberel.edit.AlternativeEd.NoDataOptionDelegate;
import renberel.edit.AlternativeEd.Option;
import renberel.edit.AlternativeEd.OptionDelegate;
import renberel.edit.ui.TextSeeEd;

public interface TextView extends View<Placeholding> {

    public static enum TextKind implements Option<TextSeeEd, TextKind> {

        TEXT, LABEL, TITLE, HEADER, NOTIFICATION, SUCCESS("success notification"), WARNING, ERROR;

        public final OptionDelegate<TextSeeEd, TextKind> delegate;

        /**
         * Texts come from the lower-case name: WARNING gives choose text "the warning" and display
         * text " the warning ".
         */
        private TextKind() {
            delegate = new NoDataOptionDelegate<TextSeeEd, TextKind>("the "
                    + name().toLowerCase(), " the "
                    + name().toLowerCase() + " ");
        }

        /**
         * Used by SUCCESS, giving "the success notification" and " the success notification ".
         */
        private TextKind(String name) {
            delegate = new NoDataOptionDelegate<TextSeeEd, TextKind>("the "
                    + name, " the "
                    + name + " ");
        }

        public OptionDelegate<TextSeeEd, TextKind> getDelegate() {
            return delegate;
        }
    }

    TextKind getTextKind();

}
