/*
 * Represents a clickable text that runs an action, optionally guarded by a test and optionally
 * asking for confirmation with a question and a password expression. initSubs registers the action
 * rules as well, since the click pattern ends in <action>. The do* hooks carry out the possibility
 * behaviour and delegate to the action, passing this click to its createStructures.
 */
package renberel.parse.ui;

import renberel.compile.expressions.Expression;
import renberel.compile.ui.Action;
import renberel.compile.ui.Click;
import renberel.edit.SentencePart;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.expressions.PlaceholdingAn;
import renberel.parse.expressions.TestAn;

public class ClickAn extends PossibilityAn implements Click {
  public static void initSubs() {
    ActionAn.initSubs();
    ParseRule.PREDEFINED_SUBS.put("click",
    new ParseRule<ClickAn>("(<test> ','?)? 'click' 'on'? \"text\" ('and' 'confirm'=confirm \"{question}\"? ('with' <expression>=password)?)? 'to' <action>") {
      @Override protected ClickAn makeAnalysis(Parser p, int begin, int end, ParseResult res) {
        // confirm is true only when the "confirm" key was captured; question and password can only
        // match after "and confirm", so they are null without it.
        return new ClickAn(p.makeLocation(begin, end), res.getAnalysis("test"), res.getString("text"),
            res.containsKey("confirm"), res.getAnalysis("question"), res.getAnalysis("password"), res.getAnalysis("action"));
      }
    });
  }
  @Override public PossibilityKind getKind() {return PossibilityKind.CLICK;}

  private final String text;
  @Override public String getText() {
    return text;
  }
  private final boolean confirm;
  @Override public boolean getConfirm() {
    return confirm;
  }
  private final PlaceholdingAn question;
  @Override public PlaceholdingAn getQuestion() {
    return question;
  }
  public final Expression password;
  @Override public Expression getPassword() {
    return password;
  }
  private final ActionAn action;
  @Override public Action.ActionKind getActionKind() {
    return action.getKind();
  }
  /**
   * Unchecked cast: the type the caller expects must fit the kind reported by getActionKind, or a
   * ClassCastException occurs where the result is used.
   */
  @SuppressWarnings("unchecked")
  @Override public <A extends Action> A getAction() {
    return (A)action;
  }

  public ClickAn(SentencePart location, TestAn test, String text, boolean confirm, PlaceholdingAn question, Expression password, ActionAn action) {
    super(location, test);
    this.text = text;
    this.confirm = confirm;
    this.question = question;
    this.password = password;
    this.action = action;
  }
  @Override protected void doAppendNormalized(SentenceNormalizer buf) {
    buf.append("click ");
    buf.append(text);
    // Question and password are written only inside the confirm branch, matching the grammar where
    // they follow "and confirm".
    if (confirm) {
      buf.append(" and confirm");
      if (question != null) {
        buf.append(' ');
        buf.append(question);
      }
      if (password != null) {
        buf.append(" with ");
        buf.append(password);
      }
    }
    buf.append(" to ");
    action.appendNormalized(buf);
  }
  @Override protected boolean doCreateStructures(PagePartAn pagePart) {
    // A question or password needs later solving; the action still builds its structures even when
    // result is already true, because the call is not short-circuited.
    boolean result = question != null || password != null;
    if (action.createStructures(pagePart, this))
      result = true;
    return result;
  }
  /**
   * Name solving is delegated to the action.
   */
  @Override protected boolean doSolveNames(int trial) {
    return action.solveNames(trial);
  }
}
