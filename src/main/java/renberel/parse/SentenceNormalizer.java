/*
 * Sink that analyses write their normalized text into; append(Analysis) hands control back to the
 * analysis. The default constructor uses ',' as first list separator and no newlines, and
 * appendMultiline falls back to plain append.
 */
package renberel.parse;

import renberel.edit.ListEd;

public abstract class SentenceNormalizer
  {
    protected final boolean withNL;
    protected final char firstListSeparator;
    
    protected SentenceNormalizer()
      {
        this(',',false);
      }

    protected SentenceNormalizer(char firstListSeparator, boolean withNL)
      {
        this.firstListSeparator = firstListSeparator;
        this.withNL = withNL;
      }
    
    public abstract void append(char c);
    
    public abstract void append(String s);

    public void appendMultiline(String s)
      {
        append(s);
      }
    
    public abstract void append(int i);
    
    public void append(Analysis a)
      {
        a.appendNormalized(this);
      }

    public abstract void append(Analysis[] list, boolean needsComma);
    
    public abstract void append(ListEd<?,?> list, boolean needsComma);
  }
