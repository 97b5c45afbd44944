/*
 * Edits and compiles a sentence "A <name> is one of <elements>", which defines a Nomenclature, a
 * named type with a fixed set of element strings. createStructures does one of three things: it
 * creates the Nomenclature and fills it, fills an existing empty one, or checks that a repeated
 * definition lists the same set. Differences are reported as compile errors on the element or on
 * the sentence. Elements are compared by their normalized text. No name solving is ever needed, so
 * createStructures and solveNames both return false.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;

import javax.swing.JPanel;

import renberel.compile.Noun;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.Type;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.NameEd;
import renberel.edit.SentenceEd;
import renberel.edit.SentenceKind;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.parse.Sentence;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.IsOneOfAn;
import renberel.parse.types.NomenclatureDefinition;
import renberel.parse.types.NomenclatureElementDef;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class IsOneOfEd extends SentenceEd implements Sentence, NomenclatureDefinition {
    
    public IsOneOfEd(boolean edit) {
        super(edit);
        JPanel p = new JPanel(EasyLayout.X);
        p.setOpaque(false);
        ed.add(p);
        p.add(new EasyLabel("A "));
        p.add(name);
        p.add(new EasyLabel(" is one of"));
        p.add(elements.start);
        ed.add(elements);
    }
    
    /**
     * Writes the name, then the elements; load must read them back in this order.
     */
    @Override
    public void save(PrintWriter out) {
        name.save(out);
        elements.save(out);
    }
    
    @Override
    public void load(BufferedReader in, Version version) throws IOException {
        name.load(in, version);
        elements.load(in, version);
    }
    
    @Override public SentenceKind getKind() {
        return SentenceKind.IS_ONE_OF;
    }
    
    private final IdentifierEd name = new IdentifierEd();
    private final ListEd<NomenclatureElementDef,NameEd> elements = new ListEd<NomenclatureElementDef,NameEd>() {
        @Override protected NameEd doCreateElement() {
            return new NameEd();
        }
        @Override protected void loadElementFrom(NameEd element, NomenclatureElementDef an) {
            element.setText(an.text);
        }
    };

    @Override public void appendNormalized(SentenceNormalizer buf) {
        buf.append("A ");
        buf.append(name);
        buf.append(" is one of");
        buf.append(elements, false);
    }
    
    @Override public char getFirstListSeparator() {
        return ',';
    }
    
    @Override public SentencePart getSentencePart() {
        return this;
    }
    
    @Override public Sentence getAnalysis() {
        return this;
    }
    
    private Nomenclature nomenclature = null;
    
    @Override public boolean createStructures() {
        if (name.getErrorCount()>0) {
            // Clears the result of an earlier pass so that no stale nomenclature stays when the
            // name has errors.
            nomenclature = null;
            return false;
        }
        // An unknown name becomes a new Nomenclature, and a name taken by another kind of type is
        // an error on the name field. An existing Nomenclature with no elements yet is filled;
        // otherwise this sentence must match it.
        Noun n = Noun.getBySingular(name.getText(), true);
        Type o = Type.INSTANCES_BY_NAME.get(n);
        if (o==null) {
            nomenclature = new Nomenclature(this, n);
            createElements(nomenclature);
        } else if (! (o instanceof Nomenclature)) {
            nomenclature = null;
            SyntaxError.make(name, SyntaxError.ErrorKind.COMPILE, "There's already a type named "+name.getText()+".");
            return false;
        } else {
            nomenclature = (Nomenclature)o;
            if (nomenclature.getElementCount()<=0) {
                createElements(nomenclature);
            } else {
                checkElements(nomenclature);
            }
        }
        // Returns false in every branch, since elements need no later name solving.
        return false;
    }
    
    private void createElements(Nomenclature nomen) {
        int n = elements.getElementCount();
        for (int i=0; i<n; i++) {
            NameEd e = elements.getElementAt(i);
            String et = e.getNormalized();
            // A repeated element is reported on its own editor and skipped, so the first
            // occurrence is the one kept.
            if (nomen.hasElement(et)) {
                SyntaxError.make(e, SyntaxError.ErrorKind.COMPILE, "Repeated enum element "+et+".");
            } else {
                nomen.addElement(et);
            }
        }
    }

    /**
     * Compares the sets both ways: for an existing {red, green} and a sentence listing red and
     * blue, blue is reported as added on its editor and green as missing on the sentence. Repeats
     * within the list are not reported here.
     */
    private void checkElements(Nomenclature nomen) {
        HashSet<String> listed = new HashSet<>();
        int n = elements.getElementCount();
        for (int i=0; i<n; i++) {
            NameEd e = elements.getElementAt(i);
            String et = e.getNormalized();
            if (! nomen.hasElement(et)) {
                SyntaxError.make(e, SyntaxError.ErrorKind.COMPILE, "Redefining enum with different element set, adding "+et+".");
            }
            listed.add(et);
        }
        n = nomen.getElementCount();
        for (int i=0; i<n; i++) {
            if (! listed.contains(nomen.getElementAt(i))) {
                SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, "Redefining enum with different element set, missing "+nomen.getElementAt(i)+".");
            }
        }
    }
    
    @Override public boolean solveNames(int trial) {
        return false;
    }
    
    /**
     * Fills the name and the elements from a parsed sentence; each element editor takes the
     * analysis text as it is.
     */
    public void loadFrom(IsOneOfAn an) {
        name.setText(an.getName());
        elements.loadFrom(an.getElements());
    }
    
}
