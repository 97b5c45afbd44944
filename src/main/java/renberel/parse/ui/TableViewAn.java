/*
 * Models a table view: an expression whose rows are shown through a list of ColumnAn definitions.
 * Each column either shows a content expression or holds cans. initSubs registers the "column"
 * rule and the "table" rule that collects columns. createStructures and solveNames first take the
 * ViewAn base result, then walk the columns, and return true if any step did.
 */
package renberel.parse.ui;

import java.util.Iterator;
import java.util.List;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.TableView;
import renberel.compile.ui.View;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.ui.ArrayIterator;

public class TableViewAn extends ViewAn<Expression> implements TableView {
    /**
     * The column rule binds either content or cans, never both, so one of the two fields is always
     * null.
     */
    public static class ColumnAn extends AnalysisImpl implements TableView.Column {

        private final VAlign valign;
        private final HAlign halign;
        private final String header;
        private final Expression content;
        private final CanAn[] cans;

        @Override
        public VAlign getValign() {
            return valign;
        }

        @Override
        public HAlign getHalign() {
            return halign;
        }

        @Override
        public String getHeader() {
            return header;
        }

        @Override
        public ColumnKind getColumnKind() {
            // The kind is chosen by content being null, while appendNormalized and the passes
            // below test cans instead.
            return content == null ? ColumnKind.CANS : ColumnKind.CONTENT;
        }

        @Override
        public Expression getContent() {
            return content;
        }

        public Iterator<CanAn> getCans() {
            // Returns null rather than an empty iterator for a content column, whereas getCanCount
            // returns 0 in that case.
            return cans == null ? null : new ArrayIterator<CanAn>(cans);
        }

        @Override
        public int getCanCount() {
            return cans == null ? 0 : cans.length;
        }

        @Override
        public CanAn getCanAt(final int index) {
            return cans[index];
        }

        public ColumnAn(final SentencePart location, final TableView.Column.VAlign valign,
                final TableView.Column.HAlign halign, final String header, final Expression content, final CanAn[] cans) {
            super(location);
            this.valign = valign;
            this.halign = halign;
            this.header = header;
            this.content = content;
            this.cans = cans;
        }

        @Override
        public void appendNormalized(final SentenceNormalizer buf) {
            buf.append("a ");
            // With both alignments this gives "a <valign>-<halign> aligned "; with only one, just
            // that one, and with neither the alignment phrase is skipped.
            if (valign != null || halign != null) {
                if (valign != null)
                    buf.append(valign.normalized);
                if (valign != null && halign != null)
                    buf.append('-');
                if (halign != null)
                    buf.append(halign.normalized);
                buf.append(" aligned ");
            }
            if (header != null) {
                buf.append(header);
                buf.append(' ');
            }
            buf.append("column ");
            // A content column is written as "column containing <expr>"; a cans column as "column
            // where" followed by its cans.
            if (cans == null) {
                buf.append("containing ");
                buf.append(content);
            } else {
                buf.append("where");
                buf.append(cans, false);
            }
        }

        public boolean createStructures(final PagePartAn pagePart) {
            // A content column has no cans to build and reports true, which makes
            // TableViewAn.createStructures return true as well.
            if (cans == null)
                return true;
            boolean result = false;
            for (final CanAn c : cans)
                if (c.createStructures(pagePart))
                    result = true;
            return result;
        }

        public boolean solveNames(final int trial, final ColumnAn previous) {
            if (cans == null)
                return false;
            boolean result = false;
            CanAn prev = null;
            // The previous-can chain starts at null for each column, so the first can of a column
            // never sees the last can of the column before.
            for (final CanAn c : cans) {
                if (c.solveNames(trial, prev))
                    result = true;
                prev = c;
            }
            return result;
        }
    }

    @SuppressWarnings("unchecked")
    public static void initSubs() {
        ParseRule.PREDEFINED_SUBS.put(
                "column",
                new ParseRule<ColumnAn>(
                        "'a' (['top|middle|bottom'=valign '-' 'left|center|right'=halign"
                                + " | 'top|middle|bottom'=valign | 'left|center|right'=halign] 'aligned')?" //
                                + " \"header\"? 'column' ['containing' <expression>=content | 'where' {can}]") {
                    @Override
                    protected ColumnAn makeAnalysis(final Parser p, final int begin, final int end,
                            final ParseResult res) {
                        final String va = res.getString("valign");
                        final String ha = res.getString("halign");
                        final List<CanAn> cans = res.getAnalysisList("can");
                        // Alignment words are upper-cased for valueOf, so "center" becomes
                        // HAlign.CENTER. Absent words stay null and leave no alignment phrase in
                        // the normalized text.
                        return new ColumnAn(p.makeLocation(begin, end), va == null ? null
                                : TableView.Column.VAlign.valueOf(va.toUpperCase()), ha == null ? null
                                : TableView.Column.HAlign.valueOf(ha.toUpperCase()), res.getString("header"),
                                res.getAnalysis("content"), cans == null ? null : cans
                                        .toArray(new CanAn[cans.size()]));
                    }
                });

        ParseRule.PREDEFINED_SUBS
                .put("table", new ParseRule<TableViewAn>("'the' 'table' 'of' <expression>=what" //
                        + " (<label> ','?)?" //
                        + " 'showing' {column}") {
                    @Override
                    protected TableViewAn makeAnalysis(final Parser p, final int begin, final int end,
                            final ParseResult res) {
                        final List<ColumnAn> cols = res.getAnalysisList("column");
                        return new TableViewAn(p.makeLocation(begin, end), res.getAnalysis("what"),
                                res.getAnalysis("label"), cols.toArray(new ColumnAn[cols.size()]));
                    }
                });
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public TableView.Column getColumnAt(final int index) {
        return columns[index];
    }

    @Override
    public View.ViewKind getViewKind() {
        return View.ViewKind.TABLE;
    }

    public final ColumnAn[] columns;

    public TableViewAn(final SentencePart location, final Expression what, final LabelAn label, final ColumnAn[] columns) {
        super(location, what, label);
        this.columns = columns;
    }

    @Override
    public void appendNormalized(final SentenceNormalizer buf) {
        // The base writes the expression and label, then a comma is added after a label before "
        // as a table showing" and the columns.
        super.appendNormalized(buf);
        if (label != null)
            buf.append(',');
        buf.append(" as a table showing");
        buf.append(columns, false);
    }

    @Override
    public boolean createStructures(final PagePartAn pagePart) {
        // The base result is kept and turned to true if any column returns true; every column is
        // still visited.
        boolean result = super.createStructures(pagePart);
        for (final ColumnAn c : columns)
            if (c.createStructures(pagePart))
                result = true;
        return result;
    }

    @Override
    public boolean solveNames(final int trial) {
        boolean result = super.solveNames(trial);
        ColumnAn prev = null;
        // Each column receives the column before it, or null for the first.
        for (final ColumnAn c : columns) {
            if (c.solveNames(trial, prev))
                result = true;
            prev = c;
        }
        return result;
    }

}
