/*
 * Registers a "pagePart" parse rule that turns a sentence naming a place on a page into a
 * PagePartAn, which holds a Placement, a page name and an array of CanAn entries. After parsing,
 * createStructures attaches the part to the Page found by name and lets every can build its
 * structures. solveNames is then called with a trial counter and gives each can the one before it.
 * Both passes return true while some can still reports pending work. appendNormalized and
 * getDisplayTextInPage rebuild sentence text from the stored fields.
 */
package renberel.parse.ui;

import java.util.List;

import renberel.compile.ui.Page;
import renberel.compile.ui.PagePart;
import renberel.compile.ui.Placement;
import renberel.edit.SentencePart;
import renberel.edit.ui.PagePartEd;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;

public class PagePartAn extends SentenceAn implements PagePart {

    @SuppressWarnings("unchecked")
    public static void initRules() {
        // The rule goes into the shared PREDEFINED_SUBS map, so initRules must run before any
        // sentence that uses the "pagePart" sub is parsed.
        ParseRule.PREDEFINED_SUBS.put(
                "pagePart",
                new ParseRule<PagePartAn>(
                        "['In' 'the' " + "'header|menu|footer'=where 'of'"
                                + " ['any'=any 'page' | 'the' \"pageTitle\" 'page']"
                                + " | ['At' 'the' 'top|bottom'=where 'of' | 'On'=where]" + " ['any'=any 'page' | 'the'"
                                + " \"pageTitle\"" + " 'page' | 'the|a|an' page]] {can} '.'") {
                    @Override
                    protected PagePartAn makeAnalysis(final Parser p, final int begin, final int end,
                            final ParseResult res) {
                        // Both top-level alternatives bind where, so it is never null here. It is
                        // upper-cased for Placement.valueOf, which throws IllegalArgumentException
                        // if the word has no matching constant.
                        final String where = res.getString("where");
                        final String page = res.getString("page");
                        final String any = res.getString("any");
                        final String pageTitle = res.getString("pageTitle");
                        final List<CanAn> cans = res.getAnalysisList("can");
                        // The location spans the whole sentence, 0 to p.len, rather than begin to
                        // end. For the page name, "any" wins, then a quoted title, then the bare
                        // page word. For example, "On the "Home" page ..." stores the pageTitle
                        // value.
                        return new PagePartAn(
                                p.makeLocation(0, p.len),
                                Placement.valueOf(where.toUpperCase()),
                                any != null ? "any page" : pageTitle != null ? pageTitle : page,
                                cans.toArray(new CanAn[cans.size()]));
                    }
                });
    }

    private final Placement placement;
    /**
     * Holds either the fixed text "any page", a quoted title or a bare page word; appendNormalized
     * tells these three apart.
     */
    public final String pageName;
    public final CanAn[] cans;

    @Override
    public Placement getPlacement() {
        return placement;
    }

    @Override
    public int getCanCount() {
        return cans.length;
    }

    @Override
    public CanAn getCanAt(final int index) {
        return cans[index];
    }

    @SuppressWarnings("unchecked")
    public PagePartAn(final SentencePart location, final Placement placement, final String pageName,
            final CanAn[] cans) {
        super(location);
        this.placement = placement;
        this.pageName = pageName;
        this.cans = cans;
    }

    @Override
    public void appendNormalized(final SentenceNormalizer buf) {
        buf.append(placement.getDelegate().displayText);
        // This literal must match the one written by makeAnalysis for the 'any' branch.
        if ("any page".equals(pageName))
            buf.append(" any page");
        else if (pageName.startsWith("\"")) {
            buf.append(" the ");
            buf.append(pageName);
            buf.append(" page");
        } else {
            buf.append(" the ");
            buf.append(pageName);
        }
        // Cans are appended with the flag true here, while getDisplayTextInPage passes false.
        buf.append(cans, true);
    }

    @Override
    public char getFirstListSeparator() {
        return ';';
    }

    private String displayTextInPage = null;

    @Override
    public String getDisplayTextInPage() {
        // Built on first call and then cached, so later changes inside the cans are not reflected
        // in the returned text.
        if (displayTextInPage == null) {
            final StringSentenceNormalizer buf = new StringSentenceNormalizer();
            buf.append(cans, false);
            buf.append('.');
            displayTextInPage = buf.toString();
        }
        return displayTextInPage;
    }

    private Page page = null;

    @Override
    public boolean createStructures() {
        // The Page is kept in a field and receives this part only after all cans have built their
        // structures.
        page = Page.getByName(pageName, true);
        boolean result = false;
        // Every can is visited even after one returns true, so none skips its step; the result is
        // true if any can returned true.
        for (final CanAn c : cans)
            if (c.createStructures(this))
                result = true;
        page.parts.addElement(this);
        return result;
    }

    @Override
    public boolean solveNames(final int trial) {
        boolean result = false;
        CanAn prev = null;
        // Each can receives the can before it (null for the first), letting it resolve names
        // against its predecessor.
        for (final CanAn c : cans) {
            if (c.solveNames(trial, prev))
                result = true;
            prev = c;
        }
        return result;
    }

    @Override
    public PagePartEd makeEd() {
        final PagePartEd result = new PagePartEd(true);
        result.loadFrom(this);
        return result;
    }
}
