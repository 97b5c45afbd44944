/*
 * Parses the text of one editor component with the rule registered under a given key. The static
 * initializer fills ParseRule.PREDEFINED_SUBS once, on first use of the class, which init can
 * trigger. Rules advance the public cursor pos over the text, and the parser builds
 * TextComponentPart locations over character ranges. After a rule succeeds, any text left after
 * pos is reported as a syntax error, yet the result is still returned.
 */
package renberel.parse;

import javax.swing.text.JTextComponent;

import renberel.edit.SentenceEd;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.free.TextComponentPart;
import renberel.parse.expressions.ExpressionAn;
import renberel.parse.expressions.TestAn;
import renberel.parse.functions.StatementAn;
import renberel.parse.functions.ToAn;
import renberel.parse.types.HadAn;
import renberel.parse.types.HasAn;
import renberel.parse.types.IsOneOfAn;
import renberel.parse.types.NomenclatureElementDef;
import renberel.parse.ui.CanAn;
import renberel.parse.ui.PagePartAn;
import renberel.parse.ui.PossibilityAn;

public class Parser
  {
    public static void init()
      {
        // touch to load this class and run its static initializer
      }
    
    static
      {
        // initialize subclasses
        NomenclatureElementDef.initSubs();
        ExpressionAn.initSubs();
        TestAn.initSubs();
        StatementAn.initSubs();
        
        PossibilityAn.initSubs();
        CanAn.initSubs();
        HadAn.initSubs();

        // initialize all the rules:
        IsOneOfAn.initRules();
        PagePartAn.initRules();
        HasAn.initRules();
        ToAn.initRules();
        SentenceAn.initRules(); // must be last
      }
    
    private final SentenceEd sentence;
    private final JTextComponent component;
    public final String t;
    public final int len;
    /**
     * Public so rules can read and move it directly; it starts at 0, and parse does not reset it.
     */
    public int pos;

    public Parser(SentenceEd sentence, JTextComponent component)
      {
        this.pos = 0;
        this.sentence = sentence;
        this.component = component;
        this.t = this.component.getText();
        this.len = this.t.length();
      }
    
    public SentencePart makeLocation(int begin, int end)
      {
        return(new TextComponentPart(this.sentence,this.component,begin,end));
      }
    
    /**
     * Spans from the start of begin to the end of end; both must be TextComponentPart, or the cast
     * throws.
     */
    public SentencePart makeLocation(SentencePart begin, SentencePart end)
      {
        return(new TextComponentPart(
            this.sentence,
            this.component,
            ((TextComponentPart)begin).getBegin(),
            ((TextComponentPart)end).getEnd()));
      }
    
    public SentencePart makeLocation(SentencePart begin, int end)
      {
        return(new TextComponentPart(
            this.sentence,
            this.component,
            ((TextComponentPart)begin).getBegin(),
            end));
      }
    
    public SentencePart makeLocation(int begin, SentencePart end)
      {
        return(new TextComponentPart(
            this.sentence,
            this.component,
            begin,
            ((TextComponentPart)end).getEnd()));
      }
    
    public <A> A parse(String parseRuleKey)
      {
        // An unknown key gives a null rule and a NullPointerException on the next line.
        ParseRule<A> rule = (ParseRule)ParseRule.PREDEFINED_SUBS.get(parseRuleKey);
        
        A result = rule.parse(this);
        // A null result means the rule did not match, so only successful parses are checked for
        // leftovers. For example, pos 5 in a 9-character text marks characters 5 to 9 as
        // unexpected.
        if(result != null && this.pos < this.len)
          {
            SyntaxError.make(
                this.makeLocation(this.pos,this.len),
                SyntaxError.ErrorKind.PARSE,
                "unexpected text: "+this.t.substring(this.pos));
          }
        return(result);
      }

    public void skipWhitespace()
      {
        while(this.pos<this.len
          && Character.isWhitespace(this.t.charAt(this.pos)))
          this.pos += 1;
      }
  }
