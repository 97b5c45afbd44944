/*
 * Edits a clear statement, shown as the CLEAR keyword label followed by a path editor for what.
 * Saving, loading, normalizing and loading from an analysis all pass through to that one path
 * editor, with the keyword label added only for display and normalizing.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.expressions.Path;
import renberel.compile.functions.Clear;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.Version;
import renberel.edit.expressions.PathEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.ClearAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

/**
 * The clear statement: the keyword followed by the path <var>what</var> to clear.
 */
public class ClearEd extends StatementEd implements Clear {
    /**
     * Laid out horizontally: the keyword label, then the path editor.
     */
    public ClearEd () {
        super(EasyLayout.X);
        add(new EasyLabel(StatementKeyword.CLEAR.displayText));
        add(what);
    }
    
    // ----------------------------------------------------------------
    //
    // I/O
    //
    // ----------------------------------------------------------------
    
    @Override
    public void save (PrintWriter out) {
        // BlockEd writes the keyword name ahead of each element, so only the path is stored here.
        what.save(out);
    }
    
    @Override
    public void load (BufferedReader in, Version version) throws IOException {
        what.load(in, version);
    }
    
    // ----------------------------------------------------------------
    //
    // The parameters of the keyword
    //
    // ----------------------------------------------------------------
    
    @Override
    public StatementKeyword getKeyword () {
        // Always CLEAR, unlike ArithmeticStatementEd, where the keyword varies.
        return StatementKeyword.CLEAR;
    }
    
    private final PathEd what = new PathEd();
    @Override
    public Path getWhat () {
        return what;
    }
    
    // ----------------------------------------------------------------
    //
    // Normalize
    //
    // ----------------------------------------------------------------
    
    @Override
    public void appendNormalized (SentenceNormalizer buf) {
        buf.append(StatementKeyword.CLEAR.displayText);
        buf.append(what);
    }
    
    // ----------------------------------------------------------------
    //
    // Parse
    //
    // ----------------------------------------------------------------
    
    @Override
    public void loadFrom (StatementAn an) {
        // The analysis must be a ClearAn, or the cast throws ClassCastException.
        what.loadFrom(((ClearAn)an).getWhat());
    }
}
