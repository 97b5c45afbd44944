/*
 * Base for analyses that stores the sentence location given at construction. Its edit opens the
 * enclosing sentence first, then the part itself.
 */
package renberel.parse;

import renberel.edit.SentencePart;

public abstract class AnalysisImpl
  implements Analysis
  {
    public final SentencePart location;

    @Override
    public SentencePart getSentencePart()
      {
        return(this.location);
      }
    
    protected AnalysisImpl(SentencePart location)
      {
        this.location = location;
      }
    
    @Override
    public void edit()
      {
        this.location.getSentence().edit();
        this.location.edit();
      }
  }
