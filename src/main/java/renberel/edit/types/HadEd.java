/*
 * Base for the editors of one attribute clause in a "has" sentence, turning that clause into an
 * Attribute on the owning Struc during compilation. createStructures clears the previous attribute
 * and lets the subclass run doCreateStructures, which normally calls createAttribute. It keeps the
 * answer as the needsSolve flag, and solveNames calls doSolveNames only while that flag is set,
 * storing its new answer. createAttribute either creates the attribute or checks it against one
 * that an earlier clause already defined; on any error getAttribute returns null.
 */
package renberel.edit.types;

import renberel.compile.Noun;
import renberel.compile.types.Attribute;
import renberel.compile.types.Had;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeParameters;
import renberel.edit.AlternativeEd;
import renberel.edit.EdImpl;
import renberel.edit.IdentifierEd;
import renberel.edit.OptionalEd;
import renberel.edit.SyntaxError;
import renberel.parse.types.HadAn;
import renberel.ui.EasyLayout;

public abstract class HadEd extends EdImpl implements Had {
    
    public HadEd() {
        super(EasyLayout.X);
    }
    
    /**
     * Returns a chooser limited to the given kinds, with this clause as its owner; a subclass
     * keeps it and answers getKind from its chosen value, as ImageHadEd does.
     */
    protected AlternativeEd<HadEd,AttributeKind> makeKindChooser(final AttributeKind[] kinds, AttributeKind initialKind) {
        return new AlternativeEd<HadEd,AttributeKind>(initialKind) {
            @Override protected HadEd getOwner() {
                return HadEd.this;
            }
            @Override protected AttributeKind[] getOptions() {
                return kinds;
            }
        };
    }
    
    /**
     * Optional name part that shows " called its " before an identifier; when present, its text
     * names the attribute in place of the type name (see createAttribute).
     */
    protected static OptionalEd.ComponentOptionalEd<IdentifierEd> makeName() {
        return new OptionalEd.ComponentOptionalEd<IdentifierEd>() {
            @Override protected String getPresentText() {
                return " called its ";
            }
            @Override protected IdentifierEd makeComponent() {
                return new IdentifierEd();
            }
        };
    }
    
    private Attribute attribute = null;
    
    public Attribute getAttribute() {
        return attribute;
    }
    
    /**
     * Set by createStructures from doCreateStructures and by solveNames from doSolveNames; while
     * it is false, solveNames does no work.
     */
    private boolean needsSolve = true;
    
    public boolean createStructures(Struc owner, boolean ref) {
        // Clears the attribute from an earlier pass so that a failed pass does not leave a stale
        // one behind.
        attribute = null;
        needsSolve = doCreateStructures(owner, ref);
        return needsSolve;
    }
    
    protected abstract boolean doCreateStructures(Struc owner, boolean ref);
    
    protected void createAttribute(
        Struc owner, boolean ref, IdentifierEd name, Noun typeName, Type baseType, TypeParameters parameters
    ) {
        // A name with syntax errors has no usable text, so no attribute is made.
        if (name != null && name.getErrorCount()>0) {
            attribute = null;
            return;
        }
        // Without a name, the attribute takes the type's name; with one, list kinds read the text
        // as a plural and single kinds read it as a singular, so "photos" in a list-of-images
        // clause is looked up by its plural.
        Noun attributeName = (
            name==null ? typeName : (
                getKind().isList ?
                Noun.getByPlural(name.getText(), true) :
                Noun.getBySingular(name.getText(), true)
            )
        );
        // Looks up without creating first, so a second clause naming the same attribute reaches
        // the checks below; only when none exists is it created by the call with true.
        attribute = owner.getAttributeByName(this, attributeName, false);
        if (attribute == null) {
            attribute = owner.getAttributeByName(this, attributeName, true);
        } else {
            // Each property is compared only if the attribute already has it set (non-null), so
            // the first clause to give a value fixes it and later clauses must agree; any mismatch
            // reports a compile error and leaves no attribute.
            if (attribute.getIsList() != null && attribute.getIsList() != getKind().isList) {
                SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, "Redefining attribute "+attributeName+" with different single/list.");
                attribute = null;
                return;
            }
            if (attribute.getRef() != null && attribute.getRef() != ref) {
                SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, "Redefining attribute "+attributeName+" with different owns/knows.");
                attribute = null;
                return;
            }
            if (attribute.getOwned() != null && attribute.getOwned().name != typeName) {
                SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, "Redefining attribute "+attributeName+" with different type.");
                attribute = null;
                return;
            }
            // Parameters are checked only when both sides have them, so a clause without
            // parameters accepts whatever an earlier clause set.
            if (attribute.getParameters() != null && parameters != null && ! parameters.equals(attribute.getParameters())) {
                SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, "Redefining attribute "+attributeName+" with different type parameters.");
                attribute = null;
                return;
            }
        }
        // Reached for new and matching attributes alike; recording the list and ref flags here is
        // what later clauses are checked against, while owned type and parameters stay unchanged
        // when not given.
        attribute.setIsList(getKind().isList ? true : false);
        attribute.setRef(ref ? true : false);
        if (baseType != null) {
            attribute.setOwned(baseType);
        }
        if (parameters != null) {
            attribute.setParameters(parameters);
        }
    }
    
    /**
     * Returns whether names still need solving at this trial; a clause that is already finished
     * answers false without calling doSolveNames again.
     */
    public boolean solveNames(int trial) {
        if (! needsSolve) {
            return false;
        }
        needsSolve = doSolveNames(trial);
        return needsSolve;
    }
    
    /**
     * Default for clauses whose type needs no name lookup.
     */
    protected boolean doSolveNames(int trial) {
        return false;
    }
    
    public abstract void loadFrom(HadAn an);
    
}
