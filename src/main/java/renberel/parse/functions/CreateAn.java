/*
 * Parses statements that create a new record of a struc type, optionally storing it at a path and
 * setting some attributes from expressions. During name solving, the struc name is resolved to a
 * Noun and then to a Struc, which is made on the spot once the trial number permits creating
 * missing types. Each initializer then looks up its attribute on that struc. Both steps return
 * true while something is unresolved, which asks for another trial.
 */
package renberel.parse.functions;

import java.util.List;

import renberel.compile.Noun;
import renberel.compile.expressions.Expression;
import renberel.compile.expressions.Path;
import renberel.compile.functions.Create;
import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.compile.types.Attribute;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeKind;
import renberel.compile.ui.Role;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;

public class CreateAn extends StatementAn implements Create {

  public static void initSubs() {
    // An initializer reads like '<value> into its <attribute>', with 'as' and 'his' accepted as
    // alternatives.
    ParseRule.PREDEFINED_SUBS.put("initializer", new ParseRule<InitializerAn>("<expression>=value 'as|into' 'its|his' <attributeName>") {

      @Override
      protected InitializerAn makeAnalysis(Parser p, int begin, int end,
          ParseResult res) {
        return new CreateAn.InitializerAn(p.makeLocation(begin, end),
          res.getAnalysis("value"),
            res.getString("attributeName")
          );
      }
    });
    ParseRule.PREDEFINED_SUBS.put("create", new ParseRule<CreateAn>(
        "'create' 'a|an' 'new'? ['user|admin'=struc | struc] ('into' <path>)? ('with' {initializer})?") {

      @Override
      protected CreateAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        List<InitializerAn> inis = res.getAnalysisList("initializer");
        return new CreateAn(p.makeLocation(begin, end),
          res.getString("struc"),
          res.getAnalysis("path"),
          inis == null ? null : inis.toArray(new InitializerAn[inis.size()])
        );
      }
    });
  }

  /**
   * One value-to-attribute assignment inside a create statement. Its attribute can only be found
   * once the owning CreateAn has resolved its struc.
   */
  public static class InitializerAn extends AnalysisImpl implements Create.Initializer {

    @Override
    public Expression getValue() {
      return value;
    }

    @Override
    public String getAttributeName() {
      return attributeName;
    }

    private final Expression value;
    private final String attributeName;

    public InitializerAn(SentencePart location, Expression value, String attributeName) {
      super(location);
      this.value = value;
      this.attributeName = attributeName;
    }

    @Override
    public void appendNormalized(SentenceNormalizer buf) {
      buf.append(value);
      buf.append(" into its ");
      buf.append(attributeName);
    }

    private Attribute attribute = null;
    @Override
    public Attribute getAttribute() { return attribute; }

    /**
     * Returns true while the attribute is unknown. It tries the name as a singular noun, then as a
     * plural, on the struc itself. If the struc's name is also a role name, it then tries the same
     * nouns on every other struc-kind type registered under a role name. Once an attribute is
     * found it is kept, and later calls return false at once.
     */
    public boolean solveNames(int trial, CreateAn create) {
      if (attribute != null) return false;
      // Nothing can be looked up until the create statement has its struc, so this waits silently.
      if (create.struc == null) return false;
      Noun ns = Noun.getBySingular(attributeName, false);
      if (ns != null) {
        attribute = create.struc.getAttributeByName(null, ns, false);
        if (attribute != null) return false;
      }
      Noun np = Noun.getByPlural(attributeName, false);
      if (np != null) {
        attribute = create.struc.getAttributeByName(null, np, false);
        if (attribute != null) return false;
      }
      Role r = Role.getByName(create.struc.name, false);
      if (r != null) {
        // The variable r is reused as the loop variable; the lookup above only decides whether the
        // loop runs at all.
        for (int i = 0, n = Role.INSTANCES.size(); i < n; i++) {
          r = Role.INSTANCES.get(i);
          Type t = Type.INSTANCES_BY_NAME.get(r.name);
          if (t != null && t != create.struc && t.kind == TypeKind.STRUC) {
            attribute = ((Struc) t).getAttributeByName(null, ns, false);
            if (attribute != null) return false;
            attribute = ((Struc) t).getAttributeByName(null, np, false);
            if (attribute != null) return false;
          }
        }
      }
      // The last trial reports unknown attributes as errors instead of waiting for a later pass.
      if (trial <= SentenceAn.LAST_TRIAL) SyntaxError.make(location,
        SyntaxError.ErrorKind.COMPILE,
        "Unknown attribute of "+ create.struc.name.singular +": "+ attributeName);
      // True is returned on every failed attempt, whether or not an error was reported.
      return true;
    }
  }

  /**
   * The struc name as written, e.g. 'admin' for 'create a new admin'.
   */
  public final String strucName;

  public final Path dest;
  public final InitializerAn[] initializers;

  @Override
  public Path getDest() {
    return dest;
  }

  @Override
  public int getInitializerCount() {
    return initializers == null ? 0 : initializers.length;
  }

  @Override
  public Create.Initializer getInitializerAt(int index) {
    // Throws NullPointerException when there are no initializers, so callers must check
    // getInitializerCount first.
    return initializers[index];
  }

  public CreateAn(SentencePart location,
      String strucName, Path dest, InitializerAn[] initializers) {
    super(StatementKeyword.CREATE, location);
    this.strucName = strucName;
    this.dest = dest;
    this.initializers = initializers;
  }


  @Override
  public void appendNormalized(SentenceNormalizer buf) {
    buf.append("create a new ");
    buf.append(strucName);
    if (dest != null) {
      buf.append(" into ");
      buf.append(dest);
    }
    if (initializers != null) {
      buf.append(" with");
      buf.append(initializers, false);
    }
  }

  private Noun strucNoun = null;
  Struc struc = null;

  @Override
  public Struc getStruc() { return struc; }

  @Override
  protected boolean doSolveNames(int trial, Function.FunctionDefinition def,
      Function.Morph morph, Statement previous) {
    boolean result = false;

    // The first trial clears any struc from an earlier round and looks the noun up again, so each
    // round starts fresh.
    if (trial == SentenceAn.FIRST_TRIAL) {
      struc = null;
      strucNoun = Noun.getBySingular(strucName, true);
    }
    if (strucNoun != null && struc == null) {
      Type t = Type.INSTANCES_BY_NAME.get(strucNoun);
      if (t == null) {
        // While the trial number is above CREATE_MISSING_TYPES, an unknown name only returns true
        // to ask for another trial. At or below it, a new Struc is made for the noun.
        if (trial <= SentenceAn.CREATE_MISSING_TYPES) struc = new Struc(strucNoun);
        else result = true;
      } else if (t.kind != TypeKind.STRUC) {
        SyntaxError.make(location, SyntaxError.ErrorKind.COMPILE,
          strucName + " can't be created (not a Struc).");
        // Clearing the noun stops further lookups and repeated errors until the next first trial
        // looks it up again.
        strucNoun = null;
      } else {
        struc = (Struc) t;
      }
    }
    if (initializers != null) {
      // Initializers are tried on every trial; until the struc is known each returns false without
      // doing anything.
      for (InitializerAn i : initializers) if (i.solveNames(trial, this)) result = true;
    }
    return result;
  }

}
