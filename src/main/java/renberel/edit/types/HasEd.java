/*
 * Edits and compiles a sentence of the form "Each <owner> has/knows <attribute clauses>", where
 * each clause is a HadEd made for one attribute kind. The owner name, the relationship and the
 * clause list are laid out, saved and loaded in one fixed order and written back out by
 * appendNormalized. createStructures finds or makes the owner Struc and passes it to every clause,
 * with a ref flag that is true for "knows". solveNames asks every clause again and reports true
 * while any clause still needs solving. loadFrom fills the editor from a parsed HasAn.
 */
package renberel.edit.types;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import renberel.compile.Noun;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.SentenceEd;
import renberel.edit.SentenceKind;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.parse.Sentence;
import renberel.parse.SentenceNormalizer;
import renberel.parse.types.HadAn;
import renberel.parse.types.HasAn;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class HasEd extends SentenceEd implements Sentence {
    
    /**
     * Choice between owning attributes ("has") and referring to them ("knows"); createStructures
     * passes KNOWS on to the clauses as ref=true.
     */
    public enum RelationshipKind implements AlternativeEd.Option<HasEd,RelationshipKind> {
        HAS,
        KNOWS;
        /**
         * Both texts are built from the lowercase constant name; the second has a leading space.
         */
        public final AlternativeEd.OptionDelegate<HasEd,RelationshipKind> delegate = new AlternativeEd.NoDataOptionDelegate<>(
            name().toLowerCase(),
            " "+name().toLowerCase()
        );
        @Override public AlternativeEd.OptionDelegate<HasEd, RelationshipKind> getDelegate() {
            return delegate;
        }
    }
    
    public HasEd(boolean edit) {
        super(edit);
        JPanel p = new JPanel(EasyLayout.X);
        p.setOpaque(false);
        ed.add(p);
        p.add(new EasyLabel("Each "));
        p.add(ownerStrucName);
        p.add(relationshipKind);
        p.add(hads.start);
        ed.add(hads);
    }
    
    /**
     * Writes owner name, relationship and clause list in the order that load reads them back;
     * changing one order without the other breaks saved files.
     */
    @Override
    public void save(PrintWriter out) {
        ownerStrucName.save(out);
        relationshipKind.save(out);
        hads.save(out);
    }
    
    @Override
    public void load(BufferedReader in, Version version) throws IOException {
        ownerStrucName.load(in, version);
        relationshipKind.load(in, version);
        hads.load(in, version);
    }
    
    @Override public SentenceKind getKind() {
        return SentenceKind.HAS;
    }
    
    /**
     * Keywords that are still accepted as an owner name; the owner field's allowsKeyword refuses
     * any other keyword.
     */
    static final HashSet<String> ALLOWED_OWNERS = new HashSet<>(Arrays.asList(
        "application", "session", "image", "file",
        "user", "admin", "visitor", "address"
    ));
    private final IdentifierEd ownerStrucName = new IdentifierEd() {
        @Override protected boolean allowsKeyword(String keyword) {
            return ALLOWED_OWNERS.contains(keyword);
        }
    };
    private final AlternativeEd<HasEd,RelationshipKind> relationshipKind = new AlternativeEd<HasEd,RelationshipKind>(RelationshipKind.HAS) {
        @Override protected HasEd getOwner() {
            return HasEd.this;
        }
        
        @Override protected RelationshipKind[] getOptions() {
            return RelationshipKind.values();
        }
    };
    private final ListEd<HadAn,HadEd> hads = new ListEd<HadAn,HadEd>() {
        
        // Shows a popup at the given component with an "a" submenu of single kinds and an "a list
        // of" submenu of list kinds. The chosen action inserts the new clause at index later, so
        // this method returns null and adds nothing itself.
        @Override protected HadEd createElement(Component where, final int index) {

            JPopupMenu menu = new JPopupMenu();

            JMenu sub = new JMenu("a");
            menu.add(sub);
            for (final AttributeKind k : AttributeKind.SINGLE_KINDS) {
                sub.add(new AbstractAction(k.getDelegate().chooseText) {
                    @Override public void actionPerformed(ActionEvent e) {
                        addElement(k.makeHadEd(), index);
                    }
                });
            }

            sub = new JMenu("a list of");
            menu.add(sub);
            for (final AttributeKind k : AttributeKind.MULTIPLE_KINDS) {
                sub.add(new AbstractAction(k.getDelegate().chooseText) {
                    @Override public void actionPerformed(ActionEvent e) {
                        addElement(k.makeHadEd(), index);
                    }
                });
            }

            menu.show(where, 0, 0);

            return null;
        }
        
        @Override protected void saveElementFactory(HadEd element, PrintWriter out) {
            // Writes the kind's constant name on its own line; doCreateElement(BufferedReader)
            // reads that line back with valueOf, which throws IllegalArgumentException for a name
            // that is not a constant.
            out.println(element.getKind().name());
        }
        
        // A clause needs a kind, so clauses are made only through the menu, a saved kind line or a
        // parsed analysis, never without arguments.
        @Override protected HadEd doCreateElement() {
            throw new UnsupportedOperationException();
        }
        
        @Override protected HadEd doCreateElement(BufferedReader in) throws IOException {
            AttributeKind kind = AttributeKind.valueOf(in.readLine());
            return kind.makeHadEd();
        }
        
        @Override protected HadEd doCreateElement(HadAn an) {
            AttributeKind kind = an.getKind();
            return kind.makeHadEd();
        }
        
        @Override protected void loadElementFrom(HadEd element, HadAn an) {
            element.loadFrom(an);
        }
    };
    
    @Override public void appendNormalized(SentenceNormalizer buf) {
        // As in HasAn, only "application" is written with "The", which is what the rule takes.
        buf.append("application".equalsIgnoreCase(ownerStrucName.getText()) ? "The " : "Each ");
        buf.append(ownerStrucName);
        buf.append(relationshipKind);
        buf.append(hads, false);
    }
    
    @Override public char getFirstListSeparator() {
        return ',';
    }
    
    @Override public Sentence getAnalysis() {
        return this;
    }
    
    @Override public SentencePart getSentencePart() {
        return this;
    }
    
    private Struc ownerStruc = null;
    
    @Override public boolean createStructures() {
        if (ownerStrucName.getErrorCount()>0) {
            return false;
        }
        // The owner name is read as a singular noun, such as "user"; an unknown name gets a new
        // Struc, and a name already used by a type that is not a Struc is a compile error.
        Noun osn = Noun.getBySingular(ownerStrucName.getText(), true);
        Type o = Type.INSTANCES_BY_NAME.get(osn);
        if (o == null) {
            ownerStruc = new Struc(osn);
        } else if (! (o instanceof Struc)) {
            ownerStruc = null;
            SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, "A "+osn.singular+" can't have attributes (not a struc).");
            return false;
        } else {
            ownerStruc = (Struc)o;
        }
        // Every clause is run, even after one has returned true, so that each one gets its
        // attribute; the result is true if any clause still needs name solving.
        boolean result = false;
        int n = hads.getElementCount();
        for (int i=0; i<n; i++) {
            if (hads.getElementAt(i).createStructures(ownerStruc, relationshipKind.getChosen() == RelationshipKind.KNOWS)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Same pattern as createStructures: every clause is asked, and true means at least one still
     * needs solving at this trial.
     */
    @Override public boolean solveNames(int trial) {
        boolean result = false;
        int n = hads.getElementCount();
        for (int i=0; i<n; i++) {
            if (hads.getElementAt(i).solveNames(trial)) {
                result = true;
            }
        }
        return result;
    }
    
    public void loadFrom(HasAn an) {
        ownerStrucName.setText(an.ownerStrucName);
        // The analysis stores the relationship as a ref flag; true maps back to KNOWS.
        relationshipKind.setChosen(an.ref ? RelationshipKind.KNOWS : RelationshipKind.HAS);
        hads.loadFrom(new ArrayIterator<HadAn>(an.hads));
    }
    
}
