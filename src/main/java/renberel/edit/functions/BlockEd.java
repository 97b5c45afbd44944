/*
 * Edits a list of statements, each made from a StatementKeyword. New statements are chosen from a
 * popup menu of all keywords. When saved, each element is preceded by its keyword's enum name, so
 * reading can rebuild the right statement type. Name solving walks the statements in order,
 * passing each its predecessor.
 */
package renberel.edit.functions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.ListEd;
import renberel.parse.SentenceAn;
import renberel.parse.functions.StatementAn;

/**
 * A list of statements to be edited
 */
public class BlockEd extends ListEd<StatementAn, StatementEd> {
    /**
     * Returns null because the element is only added later, when the user picks a keyword in the
     * popup and its action calls addElement at the same index.
     */
    @Override
    protected StatementEd createElement (Component where, final int index) {
        JPopupMenu menu = new JPopupMenu();
        for (final StatementKeyword keyword : StatementKeyword.values()) {
            menu.add(new AbstractAction (keyword.chooseText) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addElement(keyword.makeStatement(), index);
                }});
        }
        menu.show(where, 0, 0);
        return null;
    }
    
    //
    // I/O
    //
    
    @Override
    protected void saveElementFactory (StatementEd element, PrintWriter out) {
        out.println(element.getKeyword().name());
    }
    
    @Override
    protected StatementEd doCreateElement () {
        // A statement can only be made from a keyword, read from the stream or taken from an
        // analysis.
        throw new UnsupportedOperationException();
    }
    
    @Override
    protected StatementEd doCreateElement (BufferedReader in) throws IOException {
        StatementKeyword keyword = StatementKeyword.valueOf(in.readLine());
        return keyword.makeStatement();
    }
    
    //
    // An array of the editables for use by our normal companion
    //
    
    public Statement[] getStatements () {
        Statement[] result = new Statement[getElementCount()];
        for (int i = 0, n = getElementCount(); i < n; ++i)
            result[i] = getElementAt(i);
        return result;
    }
    
    //
    // Compile
    //
    
    /** True means: our statements haven't been solved, try again later */
    private boolean needsSolve = true;
    
    /**
     * needsSolve is reset and then set again if any statement reports something unsolved. Before
     * FIRST_TRIAL a block that had nothing left is skipped; from FIRST_TRIAL on it is always
     * walked. For three statements where only the second returns true, the result is true.
     */
    public boolean solveNames (int trial, Function.FunctionDefinition def, Function.Morph morph) {
        // before trial 9, skip when nothing is left to solve
        if (trial < SentenceAn.FIRST_TRIAL && !needsSolve)
            return false;
        needsSolve = false;
        Statement prev = null;
        for (int i = 0, n = getElementCount(); i < n; ++i) {
            StatementEd st = getElementAt(i);
            if (st.solveNames(trial, def, morph, prev))
                needsSolve = true;
            prev = st;
        }
        return needsSolve;
    }
    
    //
    // Parse
    //
    
    @Override
    protected StatementEd doCreateElement (StatementAn an) {
        StatementKeyword keyword = an.getKeyword();
        return keyword.makeStatement();
    }

    @Override
    protected void loadElementFrom (StatementEd element, StatementAn an) {
        element.loadFrom(an);
    }
}
