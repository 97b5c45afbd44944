/*
 * Represents a parsed sentence saying that a role ("user", "visitor", "admin" or another word) can
 * do one or more possibilities, optionally guarded by a test. createStructures must run first: it
 * records the page part, registers this object with the role found by singular noun, and lets each
 * possibility build its structures. solveNames then runs once per trial while anything still needs
 * solving, giving each possibility its predecessor. getDisplayTextInRole caches a text built from
 * the page part, the test and the possibilities.
 */
package renberel.parse.ui;

import java.util.List;

import renberel.compile.Noun;
import renberel.compile.expressions.Test;
import renberel.compile.ui.Can;
import renberel.compile.ui.Possibility;
import renberel.compile.ui.Role;
import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.expressions.TestAn;

public class CanAn extends AnalysisImpl implements Can {
  public static void initSubs() {
    ParseRule.PREDEFINED_SUBS.put("can", new ParseRule<CanAn>("(<test> ','?)? 'the' ['user|visitor|admin'=role|role] 'can' {possibility}") {
      @Override protected CanAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        List<PossibilityAn> pos = res.getAnalysisList("possibility");
        // Possibilities are copied into an array so getPossibilityAt can index them; test stays
        // null when the optional leading test is absent.
        return new CanAn(p.makeLocation(begin, end), res.getAnalysis("test"), res.getString("role"), pos.toArray(new PossibilityAn[pos.size()]));
      }
    });
  }

  public final TestAn test;
  @Override public Test getTest() {
    return test;
  }
  public final String roleName;
  public final PossibilityAn[] possibilities;
  @Override public int getPossibilityCount() {
    return possibilities.length;
  }
  @Override public Possibility getPossibilityAt(int index) {
    return possibilities[index];
  }
  public CanAn(SentencePart location, TestAn test, String roleName, PossibilityAn[] possibilities) {
    super(location);
    this.test = test;
    this.roleName = roleName;
    this.possibilities = possibilities;
  }
  @Override public void appendNormalized(SentenceNormalizer buf) {
    if (test != null) {
      buf.append(test);
      buf.append(", ");
    }
    buf.append("the ");
    buf.append(roleName);
    buf.append(" can");
    // The false flag is passed for the sentence form, while the display text below passes true for
    // the same array.
    buf.append(possibilities, false);
  }
  /**
   * Cached display text; createStructures resets it to null because the text depends on the page
   * part.
   */
  private String displayTextInRole = null;
  @Override public String getDisplayTextInRole() {
    if (displayTextInRole == null) {
      StringSentenceNormalizer buf = new StringSentenceNormalizer();
      // pagePart is set by createStructures, so the role's view says where the user can act.
      if (pagePart != null) {
        buf.append(pagePart.getPlacement().getDelegate().displayText);
        // "any page" is written as is, a name starting with a quote gets " the ... page", and any
        // other name gets only " the " in front of it.
        if ("any page".equals(pagePart.pageName))
          buf.append(" any page");
        else if (pagePart.pageName.startsWith("\"")) {
          buf.append(" the ");
          buf.append(pagePart.pageName);
          buf.append(" page");
        } else {
          buf.append(" the ");
          buf.append(pagePart.pageName);
        }
      }
      if (test != null) {
        // The comma is written only when placement text came before the test.
        if (buf.length() > 0) buf.append(", ");
        buf.append(test);
      }
      buf.append(possibilities, true);
      displayTextInRole = buf.toString();
    }
    return displayTextInRole;
  }
  private PagePartAn pagePart = null;
  private Role role = null;
  @Override public Role getRole() {
    return role;
  }
  private boolean needsSolve = true;
  /**
   * Must run before solveNames, since it sets needsSolve; a null pagePart is allowed and leaves
   * the display text without placement. Every call adds this object to the role's list.
   */
  @SuppressWarnings("null") public boolean createStructures(PagePartAn pagePart) {
    this.pagePart = pagePart;
    displayTextInRole = null;
    role = Role.getByName(Noun.getBySingular(roleName, true), true);
    role.possibilities.addElement(this);
    // Solving is wanted when there is a test or any possibility asks for it; the loop never stops
    // early, so every possibility builds its structures.
    needsSolve = test != null;
    for (PossibilityAn pos : possibilities)
      if (pos.createStructures(pagePart))
        needsSolve = true;
    return needsSolve;
  }
  public boolean solveNames(int trial, CanAn previous) {
    // Once a trial reports nothing left, later trials return false at once.
    if (!needsSolve) return false;
    // The test is solved against the previous can's test, null for the first can; any possibility
    // still unsolved switches needsSolve back on.
    needsSolve = test != null && test.solveNames(trial, previous == null ? null : previous.test);
    // Each possibility receives the one before it in this sentence, null for the first.
    PossibilityAn prev = null;
    for (PossibilityAn pos : possibilities) {
      if (pos.solveNames(trial, prev))
        needsSolve = true;
      prev = pos;
    }
    return needsSolve;
  }
}
