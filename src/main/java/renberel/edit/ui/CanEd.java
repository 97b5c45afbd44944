/*
 * Edits one "can" sentence: an optional test, a role name and a list of possibilities, laid out as
 * a first row (test, "the ", role name, " can", and the list's start control) above the
 * possibility list itself. save and load stream the three parts in the same fixed order, so each
 * must mirror the other. createStructures must run before solveNames: it clears the cached display
 * text and role, registers this sentence with its role and sets needsSolve, which solveNames then
 * reads and refreshes on each trial.
 */
package renberel.edit.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import renberel.compile.Noun;
import renberel.compile.expressions.Test;
import renberel.compile.ui.Can;
import renberel.compile.ui.Possibility;
import renberel.compile.ui.Role;
import renberel.compile.ui.See;
import renberel.compile.ui.View;
import renberel.edit.EdImpl;
import renberel.edit.IdentifierEd;
import renberel.edit.ListEd;
import renberel.edit.Version;
import renberel.edit.expressions.TestEd;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.ui.CanAn;
import renberel.parse.ui.PossibilityAn;
import renberel.parse.ui.PossibilityKind;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class CanEd extends EdImpl implements Can {
  public CanEd() {
    super(EasyLayout.Y);
    // 1st Line
    {
      JPanel p = new JPanel(EasyLayout.X);
      p.setOpaque(false);
      this.add(p);
      p.add(this.test);
      p.add(new EasyLabel("the "));
      p.add(this.roleName);
      p.add(new EasyLabel(" can"));
      p.add(this.possibilities.start);
    }
    // 2nd Line
    this.add(this.possibilities);
  }

  @Override
  public void save( PrintWriter out ) {
    this.test.save(out);
    this.roleName.save(out);
    this.possibilities.save(out);
  }

  @Override
  public void load(BufferedReader in, Version version) throws IOException {
    this.test.load(in, version);
    this.roleName.load(in, version);
    this.possibilities.load(in, version);
  }

  private final TestEd test = new TestEd();

  /**
   * A test editor with nothing chosen is reported as no test at all, so callers never see an empty
   * test.
   */
  @Override public Test getTest() {
    return this.test.getChosen()==null ? null : this.test;
  }

  /**
   * Role names may use only the keywords "visitor", "user" and "admin"; every other keyword is
   * refused.
   */
  private final IdentifierEd roleName = new IdentifierEd() {
    @Override protected boolean allowsKeyword(String keyword) {
      if ("visitor".equals(keyword)
          || "user".equals(keyword)
          || "admin".equals(keyword)) {
        return true;
      }
      return false;
    }
  };

  private final ListEd<PossibilityAn, PossibilityEd> possibilities = new ListEd<>() {
    // Nothing is created here directly. A popup lists each possibility kind, with SEE opening a
    // submenu of view kinds, and the chosen menu item inserts its editor at index later. Returning
    // null tells the list that no element exists yet.
    @Override protected PossibilityEd createElement(Component where, final int index) {
      JPopupMenu menu = new JPopupMenu();
      for (final PossibilityKind pk : PossibilityKind.values()) {
        if (pk==PossibilityKind.SEE) {
          JMenu sub = new JMenu(pk.chooseText);
          menu.add(sub);
          for (final View.ViewKind vk : View.ViewKind.values()) {
            sub.add(new AbstractAction(vk.chooseText) {
              @Override public void actionPerformed(ActionEvent e) {
                CanEd.this.possibilities.addElement(vk.makeSeeEd(), index);
              }
            });
          }
        } else {
          menu.add(new AbstractAction(pk.chooseText) {
            @Override public void actionPerformed(ActionEvent e) {
              CanEd.this.possibilities.addElement(pk.makePossibilityEd(), index);
            }
          });
        }
      }
      menu.show(where, 0, 0);
      return null;//Menu brought up
    }
    @Override protected PossibilityEd doCreateElement() {//won't ever work
      throw new UnsupportedOperationException();
    }
    // Reads what saveElementFactory writes: one line with the kind's enum name, plus a second line
    // with the view kind's name for SEE. An unknown name makes valueOf throw
    // IllegalArgumentException.
    @Override protected PossibilityEd doCreateElement(BufferedReader in) throws IOException {
      PossibilityKind kind = PossibilityKind.valueOf(in.readLine());
      if (kind==PossibilityKind.SEE) {
        final View.ViewKind vk = View.ViewKind.valueOf(in.readLine());
        return vk.makeSeeEd();
      } else {
        return kind.makePossibilityEd();
      }
    }
    // Picks the editor class from a parsed possibility, using the same SEE-versus-other split as
    // the stream and menu paths.
    @Override protected PossibilityEd doCreateElement(PossibilityAn an) {
      PossibilityKind kind = an.getKind();
      if (kind==PossibilityKind.SEE) {
        final View.ViewKind vk = ((See)an).getViewKind();
        return vk.makeSeeEd();
      } else {
        return kind.makePossibilityEd();
      }
    }
    @Override protected void loadElementFrom(PossibilityEd element, PossibilityAn an) {
      element.loadFrom(an);
    }
    @Override protected void saveElementFactory(PossibilityEd element, PrintWriter out) {
      out.println(element.getKind().name());
      if (element.getKind()==PossibilityKind.SEE) {
        out.println(((SeeEd)element).getViewKind().name());
      }
    }
  };

  public int getPossibilityCount() {
    return this.possibilities.getElementCount();
  }

  public Possibility getPossibilityAt(int index) {
    return this.possibilities.getElementAt(index);
  }

  /**
   * The possibility list is appended with false here and with true in the display text, so the two
   * renderings of the list differ by that flag.
   */
  @Override public void appendNormalized( final SentenceNormalizer buf ) {
    buf.append(this.test);
    buf.append("the ");
    buf.append(this.roleName);
    buf.append(" can");
    buf.append(this.possibilities, false);
  }

  /**
   * Cache for getDisplayTextInRole; createStructures resets it to null so it is rebuilt after each
   * structure pass.
   */
  private String displayTextInRole = null;
  @Override public String getDisplayTextInRole() {
    // Built once per structure pass: the page part's placement and page kind (if a page part is
    // set), then ", " and the test only when a test is chosen, then the possibilities. With no
    // page part the comma is skipped, so the text starts with the test.
    if (this.displayTextInRole==null) {
      StringSentenceNormalizer buf = new StringSentenceNormalizer();
      if (this.pagePart!=null) {
        buf.append(this.pagePart.placement);
        buf.append(this.pagePart.pageKind);
      }
      if (this.test.getChosen() != null) {
        if (buf.length() > 0) {
          buf.append(", ");
        }
        buf.append(this.test);
      }
      buf.append(this.possibilities, true);
      this.displayTextInRole = buf.toString();
    }
    return this.displayTextInRole;
  }

  private PagePartEd pagePart = null;
  private Role role = null;
  @Override public Role getRole() {
    return this.role;
  }
  private boolean needsSolve = false;
  /**
   * Returns false only when the role name has errors; then role stays null and nothing is
   * registered. Otherwise the role noun and role are looked up or created, this sentence is added
   * to the role's possibilities and needsSolve becomes true, so the result is true. Every
   * possibility still gets its own createStructures call even though the result is already
   * decided.
   */
  public boolean createStructures( PagePartEd pagePart ) {
    this.pagePart = pagePart;
    this.displayTextInRole = null;
    this.role = null;
    this.needsSolve = false;

    if (this.roleName.getErrorCount() > 0) {
      return false;
    }

    this.role = Role.getByName(Noun.getBySingular(this.roleName.getText(), true/*create*/), true/*create*/);
    this.role.possibilities.addElement(this);
    this.needsSolve = true;

    int n = this.possibilities.getElementCount();
    for (int i = 0; i < n; i++) {
      if (this.possibilities.getElementAt(i).createStructures(pagePart)) {
        this.needsSolve = true;
      }
    }

    return this.needsSolve;
  }
  /**
   * Does nothing and returns false unless createStructures asked for solving. The test is solved
   * against the previous sentence's test, while each possibility is solved against the one before
   * it in this list (the first gets null). The result is true if the test or any possibility still
   * needs another trial.
   */
  public boolean solveNames( int trial, CanEd previous ) {
    if (this.needsSolve==false) {
      return false;
    }

    this.needsSolve = this.test.solveNames(trial, previous==null ? null : previous.test);

    PossibilityEd prev = null;
    int n = this.possibilities.getElementCount();
    for (int i = 0; i < n; i++) {
      PossibilityEd pos = this.possibilities.getElementAt(i);
      if (pos.solveNames(trial, prev)) {
        this.needsSolve = true;
      }
      prev = pos;
    }

    return this.needsSolve;
  }

  /**
   * Fills the editors from a parsed sentence; the possibility list rebuilds its elements through
   * doCreateElement(PossibilityAn) and loadElementFrom.
   */
  public void loadFrom(CanAn an) {
    this.test.loadFrom(an.test);
    this.roleName.setText(an.roleName);
    this.possibilities.loadFrom(new ArrayIterator<>(an.possibilities));
  }
}
