/*
 * Edits one arithmetic statement as a horizontal row: keyword label, first operand, preposition
 * label, second operand. The keyword is fixed per instance and decides only the order of what and
 * dest, both in the row and in the normalized text. Saving, loading and loading from an analysis
 * always handle what before dest.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.functions.ArithmeticStatement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.expressions.PathEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.ArithmeticStatementAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

/**
 * All arithmetic statements are very similar so that we can implement them in a single class:
 * a keyword, an expression <var>what</var>, a preposition and a destination path <var>dest</var>.
 * For <code>set</code>, the destination comes first: <code>set <var>dest</var> to <var>what</var></code>.
 */
public class ArithmeticStatementEd extends StatementEd implements ArithmeticStatement {
    /**
     * Fixed at construction because the constructor lays out the row from it.
     */
    public final StatementKeyword keyword;
    
    /**
     * @param keyword   One of the arithmetic keywords don't you know?
     */
    public ArithmeticStatementEd (StatementKeyword keyword) {
        super(EasyLayout.X);
        this.keyword = keyword;
        add(new EasyLabel(keyword.displayText));
        // For SET the path comes first, so the row reads keyword, dest, preposition, what; every
        // other keyword puts what first.
        add(keyword == StatementKeyword.SET ? dest : what);
        add(new EasyLabel(keyword.preposition));
        add(keyword == StatementKeyword.SET ? what : dest);
    }
    
    // ----------------------------------------------------------------
    //
    // I/O
    //
    // ----------------------------------------------------------------
    
    @Override
    public void save (PrintWriter out) {
        // The stored order is what then dest whatever the keyword, and load() reads them back in
        // that same order, so the two must change together.
        what.save(out);
        dest.save(out);
    }
    
    @Override
    public void load (BufferedReader in, Version version) throws IOException {
        what.load(in, version);
        dest.load(in, version);
    }
    
    // ----------------------------------------------------------------
    //
    // The parameters of the keyword
    //
    // ----------------------------------------------------------------
    
    @Override
    public StatementKeyword getKeyword () {
        return keyword;
    }
    
    private final FreeExpressionEd what = new FreeExpressionEd();
    @Override
    public FreeExpressionEd getWhat () {
        return what;
    }
    
    private final PathEd dest = new PathEd();
    @Override
    public PathEd getDest () {
        return dest;
    }
    
    // ----------------------------------------------------------------
    //
    // Normalize
    //
    // ----------------------------------------------------------------
    
    @Override
    public void appendNormalized (SentenceNormalizer buf) {
        // Mirrors the display order built in the constructor, so the normalized text reads like
        // the row shown.
        buf.append(keyword.displayText);
        buf.append(keyword == StatementKeyword.SET ? dest : what);
        buf.append(keyword.preposition);
        buf.append(keyword == StatementKeyword.SET ? what : dest);
    }
    
    // ----------------------------------------------------------------
    //
    // Parse
    //
    // ----------------------------------------------------------------
    
    @Override
    public void loadFrom (StatementAn an) {
        // The analysis must be an ArithmeticStatementAn; any other kind fails the cast with a
        // ClassCastException.
        ArithmeticStatementAn asa = (ArithmeticStatementAn) an;
        what.loadFrom(asa.getWhat());
        dest.loadFrom(asa.getDest());
    }

}
