/*
 * Edits an if, else-if or otherwise branch: a header row with a keyword button, a condition editor
 * unless the keyword is OTHERWISE, and the block's start component, followed by the nested
 * statement block. The keyword button opens a menu that switches the branch kind in place through
 * setKeyword. setKeyword relies on the header being child 0, the button its child 0 and the
 * condition its child 1. Saving, loading and loading from an analysis touch the condition only
 * when the keyword is not OTHERWISE. During name solving, the first trial checks that an else-if
 * or otherwise directly follows an if or else-if.
 */
package renberel.edit.functions;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import renberel.compile.functions.ConditionalStatement;
import renberel.compile.functions.Function;
import renberel.compile.functions.Statement;
import renberel.compile.functions.StatementKeyword;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.edit.expressions.FreeExpressionEd;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.ConditionalStatementAn;
import renberel.parse.functions.ControlStatementAn;
import renberel.ui.EasyLayout;
import renberel.ui.FlatButton;

/**
 * A conditional statement: <code>if <var>condition</var>: ...</code>, <code>else if <var>condition</var>: ...</code>,
 * <code>otherwise: ...</code>
 */
public class ConditionalStatementEd extends ControlStatementEd implements ConditionalStatement {
    
    public ConditionalStatementEd(StatementKeyword keyword) {
        this.keyword = keyword;
        
        JPanel p = new JPanel(EasyLayout.X);
        p.setOpaque(false);
        add(p);
        
        // Each menu choice calls setKeyword; picking the current keyword again changes nothing.
        FlatButton b = new FlatButton(this.keyword.displayText) {
            @Override
            protected void doit () {
                JPopupMenu menu = new JPopupMenu();
                menu.add(new AbstractAction(StatementKeyword.IF.chooseText) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setKeyword(StatementKeyword.IF);
                    }});
                menu.add(new AbstractAction(StatementKeyword.ELSE_IF.chooseText) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setKeyword(StatementKeyword.ELSE_IF);
                    }});
                menu.add(new AbstractAction(StatementKeyword.OTHERWISE.chooseText) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setKeyword(StatementKeyword.OTHERWISE);
                    }});
                menu.show(this, 0, 0);
            }
        };
        p.add(b);
        // OTHERWISE starts without a condition editor, so condition stays null until setKeyword
        // switches to IF or ELSE_IF.
        if (this.keyword != StatementKeyword.OTHERWISE) {
            condition = makeCondition();
            p.add(condition);
        }
        p.add(statements.start);
        add(statements);
    }
    
    // ----------------------------------------------------------------
    //
    // I/O
    //
    // ----------------------------------------------------------------
    
    @Override
    protected void doSave (PrintWriter out) {
        // The condition is written only when the keyword is not OTHERWISE, and doLoad() reads it
        // under the same test, so the keyword must already be right when loading.
        if (keyword != StatementKeyword.OTHERWISE) {
            condition.save(out);
        }
    }
    
    @Override
    protected void doLoad (BufferedReader in, Version version) throws IOException {
        if (keyword != StatementKeyword.OTHERWISE) {
            condition.load(in, version);
        }
    }
    
    // ----------------------------------------------------------------
    //
    // The parameters of the keyword
    //
    // ----------------------------------------------------------------
    
    private StatementKeyword keyword;
    @Override
    public StatementKeyword getKeyword () {
        return keyword;
    }
    /**
     * Switching to OTHERWISE only detaches the condition editor. It is kept, so switching back
     * re-adds it to the header panel, after the keyword button, with its text intact.
     */
    void setKeyword (StatementKeyword keyword) {
        if (this.keyword == keyword)
            return;
        this.keyword = keyword;
        // The header panel is child 0 and the button its first child, as built in the constructor;
        // the button is relabelled in place.
        JPanel p = (JPanel) getComponent(0);
        ((FlatButton) p.getComponent(0)).setText(keyword.displayText);
        if (this.keyword == StatementKeyword.OTHERWISE) {
            if (null != condition) {
                condition.getParent().remove(condition);
            }
        } else {
            if (null == condition) {
                condition = makeCondition();
            }
            p.add(condition, 1);
        }
    }
    
    private FreeExpressionEd condition = null;
    
    private static FreeExpressionEd makeCondition () {
        return new FreeExpressionEd() {
            @Override
            protected String getEmptyDisplayText () {
                return "«missing condition»";
            }
            
            @Override
            public void parse () {
                super.parse();
                // The extra error is added only when the expression parsed with no errors but its
                // kind is not a condition, so a parse failure is not reported twice.
                if (analysis != null && getErrorCount() <= 0 && !analysis.getKind().isCondition)
                    SyntaxError.make(this, SyntaxError.ErrorKind.PARSE, "Not a condition.");
            }
        };
    }

    @Override
    public FreeExpressionEd getCondition () {
        // the condition object is kept for "otherwise", but not reported
        return getKeyword() == StatementKeyword.OTHERWISE ? null : condition; }
    
    // ----------------------------------------------------------------
    //
    // Normalize
    //
    // ----------------------------------------------------------------
    
    @Override
    public void appendNormalized (SentenceNormalizer buf) {
        // Normalized text follows the display order: keyword, condition unless OTHERWISE, then the
        // statements.
        buf.append(keyword.displayText);
        if (keyword != StatementKeyword.OTHERWISE) {
            buf.append(condition);
        }
        buf.append(statements, true);
    }
    
    /**
     * Set by the first-trial check in do2SolveNames and reported through elseWithoutIf().
     */
    private boolean elseWithoutIf = false;
    
    @Override
    public boolean elseWithoutIf () {
        return elseWithoutIf; }
    
    @Override
    protected boolean do2SolveNames (int trial, Function.FunctionDefinition def, Function.Morph morph, Statement previous) {
        // The check runs only on the first trial. An ELSE_IF or OTHERWISE needs the previous
        // statement to be IF or ELSE_IF: in IF, OTHERWISE, OTHERWISE the second passes and the
        // third gets "otherwise without if".
        if (trial == SentenceAn.FIRST_TRIAL) {
            if (getKeyword() != StatementKeyword.IF
                    && (previous == null
                    || (previous.getKeyword() != StatementKeyword.IF && previous.getKeyword() != StatementKeyword.ELSE_IF))) {
                SyntaxError.make(this, SyntaxError.ErrorKind.COMPILE, getKeyword() == StatementKeyword.OTHERWISE ? "otherwise without if" : "else without if");
                elseWithoutIf = true;
            } else {
                elseWithoutIf = false;
            }
        }
        // Returning false means this header never asks for another trial; ControlStatementEd adds
        // the nested block's result.
        return false;
    }

    // ----------------------------------------------------------------
    //
    // Parse
    //
    // ----------------------------------------------------------------
    
    @Override
    protected void doLoadFrom(ControlStatementAn an) {
        // The analysis must be a ConditionalStatementAn when there is a condition to load.
        if (getKeyword() != StatementKeyword.OTHERWISE) {
            condition.loadFrom(((ConditionalStatementAn) an).getCondition());
        }
    }
}
