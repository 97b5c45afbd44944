/*
 * Base for statements that carry their own header parameters plus a nested statement block. Saving
 * and loading run the subclass's doSave or doLoad first and the block second. Loading from an
 * analysis does the same with doLoadFrom. Name solving runs do2SolveNames before the block's
 * solveNames.
 */
package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.functions.ControlStatement;
import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.edit.Version;
import renberel.parse.functions.ControlStatementAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLayout;

public abstract class ControlStatementEd extends StatementEd implements ControlStatement {
    public ControlStatementEd() {
        super(EasyLayout.Y);
        // The block exists before any subclass constructor body runs, so subclasses can place it
        // in their layout there.
        statements = new BlockEd();
    }
    
    // ----------------------------------------------------------------
    //
    // I/O
    //
    // ----------------------------------------------------------------
    
    @Override
    public void save (PrintWriter out) {
        doSave(out);
        statements.save(out);
    }

    /**
     * Save this our parameters */
    protected abstract void doSave (PrintWriter out);
    
    @Override
    public void load (BufferedReader in, Version version) throws IOException {
        doLoad(in, version);
        statements.load(in, version);
    }

    /**
     * Load our parameters, only! */
    protected abstract void doLoad (BufferedReader in, Version version) throws IOException;
    
    protected final BlockEd statements;

    //
    // An array of the editables for use by our normal companion
    //
    
    @Override
    public Statement[] getStatements () {
        return statements.getStatements();
    }

    //
    // Compile
    //
    
    @Override
    protected boolean doSolveNames (int trial, Function.FunctionDefinition def, Function.Morph morph, Statement previous) {
        // Both steps always run; the result is true if either asks for another trial.
        boolean result = do2SolveNames(trial, def, morph, previous);
        if (statements.solveNames(trial, def, morph))
            result = true;
        return result;
    }
    
    protected abstract boolean do2SolveNames (int trial, Function.FunctionDefinition def, Function.Morph morph, Statement previous);
    
    //
    // Parse
    //
    
    @Override
    public void loadFrom (StatementAn an_) {
        // The analysis must be a ControlStatementAn; its statement array is wrapped in an iterator
        // for the block.
        ControlStatementAn an = (ControlStatementAn) an_;
        doLoadFrom(an);
        statements.loadFrom(new ArrayIterator<StatementAn>(an.getStatements()));
    }
    
    protected abstract void doLoadFrom (ControlStatementAn an);
}
