/*
 * Describes a table view over an expression as an indexed sequence of columns, each with a header,
 * two alignments, a kind, and either a content expression or an indexed sequence of cans. The
 * three nested enums are options for an AlternativeEd owned by a ColumnEd. VAlign and HAlign
 * delegates only carry their texts. ColumnKind delegates put an editor on the ColumnEd: CONTENT
 * lazily creates a FreeExpressionEd in owner.content. CANS lazily creates a list editor in
 * owner.cans and rearranges the owner's layout, so its install and uninstall must be called in
 * pairs.
 */
package renberel.compile.ui;

import javax.swing.JPanel;

import renberel.compile.expressions.Expression;
import renberel.edit.AlternativeEd;
import renberel.edit.AlternativeEd.EdOptionDelegate;
import renberel.edit.AlternativeEd.NoDataOptionDelegate;
import renberel.edit.AlternativeEd.Option;
import renberel.edit.AlternativeEd.OptionDelegate;
import renberel.edit.ListEd;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.ui.CanEd;
import renberel.edit.ui.ColumnEd;
import renberel.parse.Analysis;
import renberel.parse.ui.CanAn;
import renberel.ui.EasyLayout;

/**
 * A table view consists of Columns. Columns have a header, a valign and a
 * halign. The body of a column is either given by a "containing ..."
 * expression or by "where ..." can clauses.
 *
 */
public interface TableView extends View<Expression> {

    int getColumnCount();

    Column getColumnAt(int i);

    public static interface Column extends Analysis {

        String getHeader();

        VAlign getValign();

        HAlign getHalign();

        /**
         * Per the type comment, the kind decides whether the body comes from getContent or from
         * the can accessors.
         */
        ColumnKind getColumnKind();

        Expression getContent();

        int getCanCount();

        Can getCanAt(int i);

        public static enum VAlign implements Option<ColumnEd, VAlign> {

            TOP, MIDDLE, BOTTOM;

            /**
             * Lower-case enum name: TOP gives "top", which the delegate uses as choose text and,
             * with a leading space, as display text " top".
             */
            public final String normalized = name().toLowerCase();
            /**
             * Declared after normalized because an initializer may not read a field declared later
             * by its simple name; reversing the two would not compile.
             */
            public final OptionDelegate<ColumnEd, VAlign> delegate = new NoDataOptionDelegate<ColumnEd, VAlign>(
                    normalized, " " + normalized);

            public OptionDelegate<ColumnEd, VAlign> getDelegate() {
                return delegate;
            }

        }

        public static enum HAlign implements Option<ColumnEd, HAlign> {

            LEFT, CENTER, RIGHT;

            /**
             * Same scheme as VAlign: CENTER gives "center" and the display text " center".
             */
            public final String normalized = name().toLowerCase();
            public final OptionDelegate<ColumnEd, HAlign> delegate = new NoDataOptionDelegate<ColumnEd, HAlign>(
                    normalized, " " + normalized);

            public OptionDelegate<ColumnEd, HAlign> getDelegate() {
                return delegate;
            }

        }

        public static enum ColumnKind implements Option<ColumnEd, ColumnKind> {

            /**
             * The editor is made on first request and kept in owner.content. The inherited
             * install, save, load and focus calls therefore all reach one FreeExpressionEd, and it
             * keeps its text while another kind is chosen.
             */
            CONTENT(new EdOptionDelegate<ColumnEd, ColumnKind, FreeExpressionEd>(
                    "containing ... (expression)", "containing ") {
                protected FreeExpressionEd getEd(ColumnEd owner) {
                    if (owner.content == null)
                        owner.content = new FreeExpressionEd();
                    return owner.content;
                }
            }), CANS(
                    new EdOptionDelegate<ColumnEd, ColumnKind, ListEd<CanAn, CanEd>>(
                            "where ... (can clauses)", "where") {

                        // Creates the list once and caches it in owner.cans; its elements are
                        // CanEd instances filled from CanAn analyses, and later calls return the
                        // same list.
                        protected ListEd<CanAn, CanEd> getEd(ColumnEd owner) {
                            if (owner.cans == null)
                                owner.cans = new ListEd<CanAn, CanEd>() {

                                    protected CanEd doCreateElement() {
                                        return new CanEd();
                                    }

                                    protected void loadElementFrom(CanEd element,
                                            CanAn an) {
                                        element.loadFrom(an);
                                    }
                                };
                            return owner.cans;
                        }

                        // Moves the existing row into a horizontal panel and
                        // stacks the can list below it.
                        public void install(ColumnEd owner,
                                AlternativeEd<ColumnEd, ColumnKind> ed) {
                            // Unlike the inherited install, which only adds the editor to ed, this
                            // turns the owner from one row into a column: its current children
                            // move into p and the list goes below.
                            JPanel p = new JPanel(EasyLayout.X);
                            p.setOpaque(false);
                            // Adding a component to p removes it from the owner, so counting down
                            // keeps the remaining indices valid, and inserting each at index 0
                            // keeps the original left-to-right order.
                            for (int i = owner.getComponentCount() - 1; i >= 0; i--)
                                p.add(owner.getComponent(i), 0);
                            owner.setLayout(EasyLayout.Y);
                            owner.add(p);
                            ListEd<CanAn, CanEd> l = getEd(owner);
                            // The list's start component joins the alternative editor's own row,
                            // while the list itself sits under p.
                            ed.add(l.start);
                            owner.add(l);
                        }

                        // Restores the single-row layout set up before install.
                        public void uninstall(ColumnEd owner,
                                AlternativeEd<ColumnEd, ColumnKind> ed) {
                            // Precondition: install ran before, so the owner's first child is the
                            // panel it created.
                            JPanel p = (JPanel) owner.getComponent(0);
                            ListEd<CanAn, CanEd> l = getEd(owner);
                            owner.remove(l);
                            owner.remove(p);
                            ed.remove(l.start);
                            owner.setLayout(EasyLayout.X);
                            // Counting down with insertion at index 0 puts p's children back at
                            // the front of the owner in their original order.
                            for (int i = p.getComponentCount() - 1; i >= 0; i--)
                                owner.add(p.getComponent(i), 0);
                        }

                    });

            /**
             * Each constant passes its own delegate to the constructor instead of building one
             * from its name as VAlign and HAlign do.
             */
            public final OptionDelegate<ColumnEd, ColumnKind> delegate;

            private ColumnKind(OptionDelegate<ColumnEd, ColumnKind> delegate) {
                this.delegate = delegate;
            }

            public OptionDelegate<ColumnEd, ColumnKind> getDelegate() {
                return delegate;
            }
        }

    }

}
