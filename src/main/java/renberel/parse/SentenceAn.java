/*
 * Base for top-level sentence analyses and driver of whole-program compilation. The sentence rule
 * accepts one of four predefined sub-rules and returns whichever analysis matched. compileAll
 * clears the compiled registries and gathers every sentence analysis. It then runs
 * createStructures over them and calls solveNames with trial numbers 9 down to 0, dropping each
 * sentence once it returns false.
 */
package renberel.parse;

import java.util.ArrayList;

import renberel.compile.Noun;
import renberel.compile.functions.Function;
import renberel.compile.types.Type;
import renberel.compile.ui.Page;
import renberel.compile.ui.Role;
import renberel.edit.ChapterEd;
import renberel.edit.SentenceEd;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;

public abstract class SentenceAn
  extends AnalysisImpl
  implements Sentence
  {
    public static void initRules()
      {
        ParseRule.PREDEFINED_SUBS.put("sentence",
            new ParseRule<SentenceAn>("[<has>=sentence | <isOneOf>=sentence | <pagePart>=sentence | <to>=sentence]")
              {
                @Override
                protected SentenceAn makeAnalysis(Parser p, int begin, int end, ParseResult res)
                  {
                    return(res.<SentenceAn>getAnalysis("sentence"));
                  }
              });
      }

    public static final int FIRST_TRIAL = 9;
    public static final int CREATE_MISSING_TYPES = 4;
    public static final int LAST_TRIAL = 0;

    /**
     * Work list shared by the compile phases; it is filled and emptied within one compileAll call.
     */
    private static final ArrayList<Sentence> INSTANCES = new ArrayList<Sentence>();
    
    public static void compileAll()
      {
        // reset all singletons for clean compilation:
        Noun.clearAll();
        Page.clearAll();
        Role.clearAll();
        Type.clearAll();
        Function.clearAll();
        
        // set up all the instances, which need compilation:
        ChapterEd.collectAllSentenceAnalyses(INSTANCES);
        
        // create structures, in reverse order
        for(int i=INSTANCES.size()-1; i>=0; i-=1)
          {
            // Old compile errors are cleared before a sentence is compiled again, while errors of
            // other kinds stay. Iterating backwards lets remove(i) drop finished sentences without
            // skipping the next one.
            INSTANCES.get(i).getSentencePart().getSentence().clearErrors(SyntaxError.ErrorKind.COMPILE);
            boolean necessity = INSTANCES.get(i).createStructures();
            if(!necessity)
              INSTANCES.remove(i);
          }
        // solve references in the created structures:
        for(int trial=SentenceAn.FIRST_TRIAL; trial>=SentenceAn.LAST_TRIAL && !INSTANCES.isEmpty(); trial-=1)
          {
            for(int i=INSTANCES.size()-1; i>=0; i-=1)
              {
                // Each sentence sees the same trial value within a round, and the outer loop ends
                // early once the list is empty. Sentences still unresolved after trial 0 are
                // dropped when INSTANCES is cleared.
                boolean necessity = INSTANCES.get(i).solveNames(trial);
                if(!necessity)
                  INSTANCES.remove(i);
              }
          }
        
        ChapterEd.compiledAll();
        INSTANCES.clear();
      }

    protected SentenceAn(SentencePart location)
      {
        super(location);
      }

    // computed first time required
    private String normalized;

    /**
     * Built on first request through a StringSentenceNormalizer and cached; it is never
     * invalidated.
     */
    public String getNormalized()
      {
        if(this.normalized==null)
          {
            this.normalized = new StringSentenceNormalizer(this).toString();
          }
        return(this.normalized);
      }

    public abstract SentenceEd makeEd();
  }
