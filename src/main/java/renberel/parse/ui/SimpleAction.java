/*
 * Parses one of the keywords logout, save, skip, continue or cancel into a SimpleAction carrying
 * the Action.ActionKind of the same name. It has no structures or names to resolve, so both passes
 * report false at once.
 */
package renberel.parse.ui;

import renberel.compile.ui.Action;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class SimpleAction extends ActionAn {

    public static void initSubs() {
        ParseRule.PREDEFINED_SUBS.put("simpleAction",
                new ParseRule<SimpleAction>("'logout|save|skip|continue|cancel'=kind") {
                    @Override
                    protected SimpleAction makeAnalysis(final Parser p, final int begin, final int end,
                            final ParseResult res) {
                        final String k = res.getString("kind");
                        // For example, "save" is upper-cased to SAVE; every word the rule accepts
                        // must name an ActionKind constant, or valueOf throws.
                        return new SimpleAction(p.makeLocation(begin, end), Action.ActionKind.valueOf(k.toUpperCase()));
                    }
                });
    }

    private final Action.ActionKind kind;

    @Override
    public Action.ActionKind getKind() {
        return kind;
    }

    public SimpleAction(final SentencePart location, final Action.ActionKind kind) {
        super(location);
        this.kind = kind;
    }

    @Override
    public void appendNormalized(final SentenceNormalizer buf) {
        // Lower-casing the constant name gives back the keyword that was parsed.
        buf.append(kind.name().toLowerCase());
    }

    @Override
    public boolean createStructures(final PagePartAn pagePart, final ClickAn click) {
        return false;
    }

    @Override
    public boolean solveNames(final int trial) {
        return false;
    }

}
