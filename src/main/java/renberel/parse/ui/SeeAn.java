/*
 * Parses "see" or "read" sentences into a SeeAn that wraps one ViewAn: text, table, list, widget
 * or plain expression. makeAnalysis checks the bound keys in a fixed order and builds the first
 * view whose key is present. Creating structures, solving names and writing normalized text after
 * "see " are all passed on to that view.
 */
package renberel.parse.ui;

import java.util.List;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.See;
import renberel.compile.ui.View;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.TestAn;

public class SeeAn extends PossibilityAn implements See {

    public static void initSubs() {
        TextViewAn.initSubs();
        TableViewAn.initSubs();

        ParseRule.PREDEFINED_SUBS.put("see",
                new ParseRule<SeeAn>("(<test> ','?)? ['see|read' <text>" //
                        + " | 'see' <table>" //
                        + " | 'see' <expression>=what (<label> ','?)? ['using' 'the|a|an' widget" //
                        + " | 'as' 'a' 'list'=list ['using' 'the|a|an' widget | 'where' {can}]" //
                        + " | 'as' 'a' 'table' 'showing' {column}" //
                        + "]?]") {
                    @Override
                    protected SeeAn makeAnalysis(final Parser p, final int begin, final int end, final ParseResult res) {
                        final TestAn test = res.getAnalysis("test");
                        final TextViewAn t = res.getAnalysis("text");
                        // The "the <kind> ..." forms are tried first; the expression forms are
                        // reached only when neither text nor table was bound.
                        if (t != null)
                            return new SeeAn(p.makeLocation(begin, end), test, t);
                        final TableViewAn tv = res.getAnalysis("table");
                        if (tv != null)
                            return new SeeAn(p.makeLocation(begin, end), test, tv);
                        final LabelAn label = res.getAnalysis("label");
                        final Expression what = res.getAnalysis("what");
                        final List<TableViewAn.ColumnAn> cols = res.getAnalysisList("column");
                        // The inline form "see X as a table showing ..." builds a TableViewAn
                        // spanning from the expression to the last column, so the leading test
                        // stays outside it. This relies on getAnalysisList giving null when no
                        // column matched.
                        if (cols != null) {
                            return new SeeAn(p.makeLocation(begin, end), test,
                                    new TableViewAn(p.makeLocation(what.getSentencePart(), cols.get(cols.size() - 1)
                                            .getSentencePart()), what, label, cols
                                            .toArray(new TableViewAn.ColumnAn[cols.size()])));
                        }
                        // The 'list' key binds a plain word, so its presence is tested rather than
                        // its value. Widget and cans may each be absent, and null cans are passed
                        // on as a null array.
                        if (res.containsKey("list")) {
                            final List<CanAn> cans = res.getAnalysisList("can");
                            return new SeeAn(p.makeLocation(begin, end), test, new ListViewAn(p.makeLocation(
                                    what.getSentencePart(), end), what, label, res.getString("widget"),
                                    cans == null ? null : cans.toArray(new CanAn[cans.size()])));
                        }
                        // A widget without 'list' means the "using the widget" form directly after
                        // the expression.
                        final String widget = res.getString("widget");
                        if (widget != null) {
                            return new SeeAn(p.makeLocation(begin, end), test, new WidgetViewAn(p.makeLocation(
                                    what.getSentencePart(), end), what, label, widget));
                        }
                        // Reached when the expression has no tail at all, giving a plain
                        // expression view.
                        return new SeeAn(p.makeLocation(begin, end), test, new ExpressionViewAn(p.makeLocation(
                                what.getSentencePart(), end), what, label));
                    }
                });
    }

    @Override
    public PossibilityKind getKind() {
        return PossibilityKind.SEE;
    }

    @Override
    public View.ViewKind getViewKind() {
        return view.getViewKind();
    }

    // no type safety here, better never use this method without getViewKind first!
    @SuppressWarnings("unchecked")
    @Override
    public <V extends View<?>> V getView() {
        return (V) view;
    }

    private final ViewAn<?> view;

    public SeeAn(final SentencePart location, final TestAn test, final ViewAn<?> view) {
        super(location, test);
        this.view = view;
    }

    @Override
    protected void doAppendNormalized(final SentenceNormalizer buf) {
        // The test, if any, was already written by PossibilityAn.appendNormalized before this.
        buf.append("see ");
        buf.append(view);
    }

    @Override
    protected boolean doCreateStructures(final PagePartAn pagePart) {
        return view.createStructures(pagePart);
    }

    @Override
    protected boolean doSolveNames(final int trial) {
        return view.solveNames(trial);
    }

}
