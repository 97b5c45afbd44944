/*
 * Edits the statement block of an anonymous function embedded in a page part and acts as that
 * function for compiling. createStructures() builds the function and its morph, which receives
 * this block's statements; solveNames() then hands name solving to that morph.
 */
package renberel.edit.functions;

import renberel.compile.Noun;
import renberel.compile.functions.AnonymousFunction;
import renberel.compile.functions.Function;
import renberel.compile.ui.Action;
import renberel.edit.ui.ClickEd;
import renberel.edit.ui.PagePartEd;
import renberel.parse.functions.AnonymousFunctionAn;
import renberel.parse.functions.StatementAn;
import renberel.ui.ArrayIterator;

/**
 * An embedded anonymous function.
 */
public class AnonymousFunctionEd extends BlockEd implements AnonymousFunction {

    //
    // ActionPart: the involved kind
    //
    
    @Override
    public Action.ActionKind getKind () {
        return Action.ActionKind.ANONYMOUS_FUNCTION; }

    //
    // Compile: create/edit our own editable function
    //
    
    @Override
    public boolean isAnonymous () {
        return true; }
    
    private Function function = null;
    @Override
    public Function getFunction () {
        return function;
    }
    
    public Function.Morph morph = null;

    public boolean createStructures (PagePartEd pagePart, ClickEd click) {
        // The name joins identifier forms of the page name and of the click's text with an
        // underscore.
        String name = Noun.makeIdentifier(pagePart.getPage().name) + "_" + Noun.makeIdentifier(click.getText());
        function = Function.createAnonymous(name);
        morph = function.getMorph(this, null, true);
        morph.statements = getStatements();
        return true;
    }

    /**
     * Relies on createStructures() having set morph first.
     */
    public boolean solveNames (int trial) {
        return morph.solveNames(trial);
    }

    //
    // Parse
    //
    
    public void loadFrom (AnonymousFunctionAn an) {
        // Rebuilds the block from the analysis's statement array.
        loadFrom(new ArrayIterator<StatementAn> (an.statements));
    }
}
