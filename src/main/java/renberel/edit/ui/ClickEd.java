/*
 * Edits a "click" possibility: a button text, an optional confirmation and an action, the latter
 * two each held by an AlternativeEd whose chosen option puts its own sub-editors in place. The
 * ConfirmKind delegates create the question and password editors lazily on the owning ClickEd and
 * reuse them, and the getters expose them only when the current option uses them. Saving, loading
 * and normalizing all go text, confirm, action in that order. Structure building, name solving and
 * loading all switch on the chosen action kind and hand off to the matching action editor; LOGOUT,
 * SAVE, SKIP, CONTINUE and CANCEL have none.
 */
package renberel.edit.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.ui.Action;
import renberel.compile.ui.Click;
import renberel.edit.AlternativeEd;
import renberel.edit.NameEd;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.edit.expressions.PlaceholdingEd;
import renberel.edit.functions.AnonymousFunctionEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.AnonymousFunctionAn;
import renberel.parse.ui.ClickAn;
import renberel.parse.ui.FunctionCallAn;
import renberel.parse.ui.GotoActionAn;
import renberel.parse.ui.OpenAn;
import renberel.parse.ui.PossibilityAn;
import renberel.parse.ui.PossibilityKind;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class ClickEd extends PossibilityEd implements Click {
  public enum ConfirmKind implements AlternativeEd.Option<ClickEd, ConfirmKind> {
    SIMPLE(new AlternativeEd.NoDataOptionDelegate<ClickEd, ConfirmKind>("and confirm", " and confirm")),
    /**
     * The same PlaceholdingEd object is kept on the owner and reused whenever QUESTION or
     * QUESTION_AND_PASSWORD is chosen again.
     */
    QUESTION(new AlternativeEd.EdOptionDelegate<ClickEd, ConfirmKind, PlaceholdingEd>("and confirm <question>", " and confirm ") {
      @Override protected PlaceholdingEd getEd( ClickEd owner ) {
        if (owner.question==null) {
          owner.question = new PlaceholdingEd();
        }
        return owner.question;
      }
    }),
    PASSWORD(new AlternativeEd.EdOptionDelegate<ClickEd, ConfirmKind, FreeExpressionEd>("and confirm with <password>", " and confirm with ") {
      @Override protected FreeExpressionEd getEd( ClickEd owner ) {
        if (owner.password==null) {
          owner.password = new FreeExpressionEd();
        }
        return owner.password;
      }
    }),
    QUESTION_AND_PASSWORD(new AlternativeEd.OptionDelegate<ClickEd, ConfirmKind>("and confirm <question> with <password>", " and confirm ") {
      // Adds question, the " with " label and password in that order, creating either editor only
      // if it does not exist yet.
      @Override public void install( ClickEd owner, AlternativeEd<ClickEd, ConfirmKind> ed ) {
        if (owner.question==null) {
          owner.question = new PlaceholdingEd();
        }
        ed.add(owner.question);
        ed.add(new EasyLabel(" with "));
        if (owner.password==null) {
          owner.password = new FreeExpressionEd();
        }
        ed.add(owner.password);
      }
      // install runs before this, so question is not null here.
      @Override public void requestFocus( ClickEd owner, AlternativeEd<ClickEd, ConfirmKind> ed ) {
        owner.question.requestFocusInWindow();
      }
      // The label has no field of its own and is found as the child right after question, so
      // question must be removed last; removing it first would lose the index that locates the
      // label.
      @Override public void uninstall( ClickEd owner, AlternativeEd<ClickEd, ConfirmKind> ed ) {
        ed.remove(owner.password);
        ed.remove(EasyLayout.indexInParent(owner.question) + 1/*" with " label*/);
        ed.remove(owner.question);
      }
      // Writes question before password; load reads them back in the same order.
      @Override public void save( ClickEd owner, AlternativeEd<ClickEd, ConfirmKind> ed, PrintWriter out ) {
        owner.question.save(out);
        owner.password.save(out);
      }
      @Override public void load( ClickEd owner, AlternativeEd<ClickEd, ConfirmKind> ed, BufferedReader in, Version version ) throws IOException {
        owner.question.load(in, version);
        owner.password.load(in, version);
      }
      @Override public void appendNormalized( ClickEd owner, AlternativeEd<ClickEd, ConfirmKind> ed, SentenceNormalizer buf ) {
        buf.append(owner.question);
        buf.append(" with ");
        buf.append(owner.password);
      }
    });

    public final AlternativeEd.OptionDelegate<ClickEd, ConfirmKind> delegate;
    ConfirmKind( AlternativeEd.OptionDelegate<ClickEd, ConfirmKind> delegate ) {
      this.delegate = delegate;
    }

    @Override public AlternativeEd.OptionDelegate<ClickEd, ConfirmKind> getDelegate() {
      return this.delegate;
    }
  }

  private final NameEd text = new NameEd();
  /**
   * Package-visible so the ConfirmKind delegates can create and store these editors on the owner.
   */
  PlaceholdingEd question = null;
  FreeExpressionEd password = null;
  private final AlternativeEd<ClickEd, ConfirmKind> confirm = new AlternativeEd<ClickEd, ConfirmKind>(null) {
    @Override protected ClickEd getOwner() {return ClickEd.this;}

    @Override protected ConfirmKind[] getOptions() {
      return ConfirmKind.values();
    }
  };
  public FunctionCallEd call = null;
  public GotoActionEd gotoEd = null;
  public OpenEd open = null;
  public AnonymousFunctionEd anonymous = null;
  private final AlternativeEd<ClickEd, Action.ActionKind> action = new AlternativeEd<ClickEd, Action.ActionKind>(null) {
    // Shown while no action is chosen, asking the user to pick one.
    @Override protected String getDisplayTextForNull() {
      return " to «please choose»";
    }
    @Override protected ClickEd getOwner() {return ClickEd.this;}
    @Override protected Action.ActionKind[] getOptions() {
      return Action.ActionKind.values();
    }

    // With no action chosen, the normalized sentence gets a visible missing-action marker instead
    // of the empty option text.
    @Override public void appendNormalized( SentenceNormalizer buf ) {
      if (this.getChosen()==null) {
        buf.append("«missing action»");
      } else {
        super.appendNormalized(buf);
      }
    }
  };

  public ClickEd() {
    this.add(this.text);
    this.add(this.confirm);
    this.add(this.action);
  }

  @Override protected void doSave( PrintWriter out ) {
    this.text.save(out);
    this.confirm.save(out);
    this.action.save(out);
  }

  @Override protected void doLoad( BufferedReader in, Version version ) throws IOException {
    this.text.load(in, version);
    this.confirm.load(in, version);
    this.action.load(in, version);
  }

  @Override public PossibilityKind getKind() {
    return PossibilityKind.CLICK;
  }

  @Override public String getText() {
    return this.text.getNormalized();
  }

  /**
   * A question editor left over from an earlier choice stays on the object, so it is returned only
   * when the current option includes a question; the same holds for the password below.
   */
  @Override public PlaceholdingEd getQuestion() {
    return this.confirm.getChosen()==ConfirmKind.QUESTION || this.confirm.getChosen()==ConfirmKind.QUESTION_AND_PASSWORD ? this.question : null;
  }

  @Override public FreeExpressionEd getPassword() {
    return this.confirm.getChosen()==ConfirmKind.PASSWORD || this.confirm.getChosen()==ConfirmKind.QUESTION_AND_PASSWORD ? this.password : null;
  }

  /**
   * True for every confirm option, including SIMPLE, and false only when none is chosen.
   */
  @Override public boolean getConfirm() {
    if (this.confirm.getChosen()!=null) {
      return true;
    }
    return false;
  }

  @Override public Action.ActionKind getActionKind() {
    return this.action.getChosen();
  }

  /**
   * The cast to A is unchecked; if the caller expects another action type, the ClassCastException
   * happens at the caller's assignment. Kinds without an action editor, and no chosen kind, give
   * null.
   */
  @Override public <A extends Action> A getAction() {
    if (this.action.getChosen()==null) {
      return null;
    }
    switch (this.action.getChosen()) {
      case LOGOUT:
      case SAVE:
      case SKIP:
      case CONTINUE:
      case CANCEL:
        return null;
      case GOTO:
        return (A)this.gotoEd;
      case OPEN:
        return (A)this.open;
      case FUNCTION_CALL:
        return (A)this.call;
      case ANONYMOUS_FUNCTION:
        return (A)this.anonymous;
    }
    throw new RuntimeException("Unknown ActionOption: "+this.action.getChosen().name());
  }

  @Override protected void doAppendNormalized( SentenceNormalizer buf ) {
    buf.append(this.text);
    buf.append(this.confirm);
    buf.append(this.action);
  }

  /**
   * True when the confirmation carries a question or password, or when the chosen action editor
   * reports true; for example PASSWORD with LOGOUT gives true, SIMPLE with SAVE gives false.
   */
  @Override protected boolean doCreateStructures( PagePartEd pagePart ) {
    boolean result = false;
    if (this.confirm.getChosen()!=null && this.confirm.getChosen()!=ConfirmKind.SIMPLE) {
      result = true;
    }
    if (this.action.getChosen()!=null) {
      switch (this.action.getChosen()) {
        case LOGOUT:
        case SAVE:
        case SKIP:
        case CONTINUE:
        case CANCEL:
          break;
        case GOTO:
          // The action's result can only add to the confirm-based true.
          if (this.gotoEd.createStructures(pagePart, this)) result = true;
          break;
        case OPEN:
          if (this.open.createStructures(pagePart, this)) result = true;
          break;
        case FUNCTION_CALL:
          if (this.call.createStructures(pagePart, this)) result = true;
          break;
        case ANONYMOUS_FUNCTION:
          if (this.anonymous.createStructures(pagePart, this)) result = true;
          break;
        default:
          throw new RuntimeException("Unknown ActionOption: "+this.action.getChosen().name());
      }
    }
    return result;
  }

  /**
   * Only the chosen action editor's answer decides the result; kinds without an editor, and no
   * chosen kind, give false.
   */
  @Override protected boolean doSolveNames( int trial ) {
    boolean result = false;
    if (this.confirm.getChosen()!=null && this.confirm.getChosen()!=ConfirmKind.SIMPLE) {

    }
    if (this.action.getChosen()!=null) {
      switch (this.action.getChosen()) {
        case LOGOUT:
        case SAVE:
        case SKIP:
        case CONTINUE:
        case CANCEL:
          break;
        case GOTO:
          result = this.gotoEd.solveNames(trial);
          break;
        case OPEN:
          result = this.open.solveNames(trial);
          break;
        case FUNCTION_CALL:
          result = this.call.solveNames(trial);
          break;
        case ANONYMOUS_FUNCTION:
          result = this.anonymous.solveNames(trial);
          break;
        default:
          throw new RuntimeException("Unknown ActionOption: "+this.action.getChosen().name());
      }
    }
    return result;
  }

  /**
   * The parsed question and password decide the confirm option: neither gives SIMPLE, password
   * only gives PASSWORD, question only gives QUESTION, both give QUESTION_AND_PASSWORD. Each
   * option is chosen before its sub-editors are loaded.
   */
  @Override protected void doLoadFrom( PossibilityAn an ) {
    ClickAn ca = (ClickAn)an;
    this.text.setText(ca.getText());
    if (ca.getConfirm()) {
      if (ca.getQuestion()==null) {
        if (ca.getPassword()==null) {
          this.confirm.setChosen(ConfirmKind.SIMPLE);
        } else {
          this.confirm.setChosen(ConfirmKind.PASSWORD);
          this.password.loadFrom(ca.getPassword());
        }
      } else {
        if (ca.getPassword()==null) {
          this.confirm.setChosen(ConfirmKind.QUESTION);
        } else {
          this.confirm.setChosen(ConfirmKind.QUESTION_AND_PASSWORD);
          this.password.loadFrom(ca.getPassword());
        }
        this.question.loadFrom(ca.getQuestion());
      }
    } else {
      this.confirm.setChosen(null);
    }
    Action.ActionKind ak = ca.getActionKind();
    this.action.setChosen(ak);
    // A click with no action kind has no action editor to load.
    if (ak==null) {
      return;
    }
    // The parsed action is cast to the type that matches the kind just chosen, and that cast is
    // only as sound as the match between kind and action in the parsed click.
    switch (ak) {
      case LOGOUT:
      case SAVE:
      case SKIP:
      case CONTINUE:
      case CANCEL:
        break;
      case GOTO:
        this.gotoEd.loadFrom((GotoActionAn)ca.getAction());
        break;
      case OPEN:
        this.open.loadFrom((OpenAn)ca.getAction());
        break;
      case FUNCTION_CALL:
        this.call.loadFrom((FunctionCallAn)ca.getAction());
        break;
      case ANONYMOUS_FUNCTION:
        this.anonymous.loadFrom((AnonymousFunctionAn)ca.getAction());
        break;
      default:
        throw new RuntimeException("Unknown ActionOption: "+this.action.getChosen().name());
    }
  }
}
