/*
 * Parses phrases such as "the error notification "..."" into a TextViewAn whose value is a
 * placeholding expression, with an optional label and a TextKind. Normalized text starts with the
 * kind's display text, followed by the text and the label.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Placeholding;
import renberel.compile.ui.TextView;
import renberel.compile.ui.View;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.PlaceholdingAn;

public class TextViewAn extends ViewAn<Placeholding> implements TextView {

    public static void initSubs() {
        ParseRule.PREDEFINED_SUBS.put("text",
                new ParseRule<TextViewAn>(
                        "'the' ['success|warning|error'=kind 'notification' | 'text|title|notification|warning|error'=kind] \"{text}\" <label>?") {
                    @Override
                    protected TextViewAn makeAnalysis(final Parser p, final int begin, final int end,
                            final ParseResult res) {
                        // Both alternatives bind kind, so "the error notification" and "the error"
                        // both yield TextKind.ERROR.
                        final String k = res.getString("kind");
                        return new TextViewAn(p.makeLocation(begin, end), res.getAnalysis("text"),
                                res.getAnalysis("label"), TextView.TextKind.valueOf(k.toUpperCase()));
                    }
                });
    }

    private final TextView.TextKind textKind;

    @Override
    public View.ViewKind getViewKind() {
        return View.ViewKind.TEXT;
    }

    @Override
    public TextView.TextKind getTextKind() {
        return textKind;
    }

    public TextViewAn(final SentencePart location, final PlaceholdingAn what, final LabelAn label, final TextView.TextKind textKind) {
        super(location, what, label);
        this.textKind = textKind;
    }

    @Override
    public void appendNormalized(final SentenceNormalizer buf) {
        // The kind's display text is written instead of the base's plain expression start, and
        // base appendNormalized is not called.
        buf.append(textKind.getDelegate().displayText);
        buf.append(what);
        if (label != null)
            buf.append(label);
    }
}
