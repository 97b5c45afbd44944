/*
 * Contract for a parse result: its sentence location, its normalized rendering, and opening it for
 * edit.
 */
package renberel.parse;

import renberel.edit.SentencePart;

public interface Analysis
  {
    public abstract SentencePart getSentencePart();

    public abstract void appendNormalized(SentenceNormalizer n);
    
    // call this instead of getSentencePart().edit() !
    public abstract void edit();
  }
