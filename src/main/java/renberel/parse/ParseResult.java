/*
 * Map from rule keys to parsed values, with typed getters. Each getter returns null for a missing
 * key and only casts the stored value, so a value of another type surfaces as a
 * ClassCastException.
 */
package renberel.parse;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class ParseResult
  extends HashMap<String,Object>
  {
    @SuppressWarnings("unchecked")
    public String getString(String key)
      {
        return((String)get(key));
      }
    
    @SuppressWarnings("unchecked")
    public List<String> getStringList(String key)
      {
        return((List<String>)get(key));
      }
    
    @SuppressWarnings("unchecked")
    public <N extends Number> N getNumber(String key)
      {
        return((N)get(key));
      }
    
    @SuppressWarnings("unchecked")
    public <A> List<A> getAnalysisList(String key)
      {
        return((List<A>)get(key));
      }
    
    @SuppressWarnings("unchecked") 
    public <A> A getAnalysis(String key)
      {
        return((A)get(key));
      }
  }
