package renberel.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renberel.compile.expressions.Expression;
import renberel.parse.expressions.PlaceholdingAn;

/**
 * A rule of the sentence grammar: its text is turned into recognizers by ParseRuleParser, and a
 * match hands the collected ParseResult to makeAnalysis. Rules are registered by key in
 * PREDEFINED_SUBS and looked up there when a &lt;sub&gt; or {list} is parsed, so rules may refer
 * forward or to each other.
 * 
 * Elements are tried in order. A failed element gives back its position and the keys it added;
 * an optional one then consumes nothing. Whitespace is skipped before every element.
 */
public abstract class ParseRule<A>
  {
    /**
     * A key is looked up only when a rule is parsed, so an unknown key fails at parse time with
     * "No parse rule", not when the rule is made.
     */
    public static final Map<String,ParseRule<?>> PREDEFINED_SUBS = new HashMap<String,ParseRule<?>>();
    
    /**
     * Lower-case words that no identifier may be, unless it carries the '%' flag. Every word
     * constant of every rule is added here when the rule is made; SimpleType adds its names.
     */
    public static final Set<String> KEYWORDS = new HashSet<String>();

    private final Sequence elements;
    
    protected ParseRule(String ruleText)
      {
        // The whole rule is a required sequence. Its constants become keywords only now, so an
        // Ident refuses only the words of rules made so far.
        this.elements = new Sequence(new ParseRuleParser(ruleText).parse(),true);
        this.elements.addKeywords();
      }
    
    protected abstract A makeAnalysis(Parser p, int begin, int end, ParseResult res);
    
    /**
     * \return the analysis, or null with p.pos unchanged when the text at p.pos does not match
     */
    public A parse(Parser p)
      {
        // Leading whitespace is skipped only to find where the analysis begins. The position then
        // goes back, as each element skips whitespace itself.
        int start = p.pos;
        p.skipWhitespace();
        int begin = p.pos;
        p.pos = start;
        ParseResult res = new ParseResult();
        if(!this.elements.recognize(p,res))
          {
            p.pos = start;
            return(null);
          }
        int end = p.pos;
        // When nothing was consumed, begin may lie past end. It is then clamped to end, which
        // gives an empty range: start 4, whitespace up to 6 and nothing matched gives 4 to 4.
        A result = makeAnalysis(p,begin<end?begin:end,end,res);
        // makeAnalysis may refuse a match by returning null, which gives the position back as if
        // nothing had matched.
        if(result==null)
          p.pos = start;
        else
          p.skipWhitespace();
        return(result);
      }

    @SuppressWarnings("unchecked")
    private static <A> ParseRule<A> get(String key)
      {
        // The cast is unchecked, so a rule registered under a key with another analysis type fails
        // only where its result is used.
        ParseRule<A> result = (ParseRule<A>)PREDEFINED_SUBS.get(key);
        if(result==null)
          throw new RuntimeException("No parse rule "+key);
        return(result);
      }
    
    /**
     * Adds item to the list stored under key. The list is copied, so a ParseResult copied before
     * an attempt still holds the list as it was.
     */
    private static void addToList(ParseResult res, String key, Object item)
      {
        List<Object> list = res.getAnalysisList(key);
        list = list==null ? new ArrayList<Object>() : new ArrayList<Object>(list);
        list.add(item);
        res.put(key,list);
      }
    
    private static boolean isWordChar(char c)
      {
        return(Character.isLetterOrDigit(c) || c=='_');
      }
    
    /**
     * One element of a rule.
     */
    public static abstract class Recognizer
      {
        protected final boolean required;
        
        protected Recognizer(boolean required)
          {
            this.required = required;
          }
        
        /**
         * Tries the element at p.pos. On failure it gives back the position and the keys it
         * added, and it still succeeds when it is optional.
         */
        boolean match(Parser p, ParseResult res)
          {
            int start = p.pos;
            // This is a shallow copy of the keys before the attempt. It is enough because
            // addToList always stores a new list rather than changing the old one.
            HashMap<String,Object> keys = new HashMap<String,Object>(res);
            if(recognize(p,res))
              return(true);
            p.pos = start;
            res.clear();
            res.putAll(keys);
            return(!this.required);
          }
        
        protected abstract boolean recognize(Parser p, ParseResult res);
        
        void addKeywords()
          {
            // only constants are keywords
          }
      }
    
    static class Sequence extends Recognizer
      {
        private final Recognizer[] elements;
        
        Sequence(Recognizer[] elements, boolean required)
          {
            super(required);
            this.elements = elements;
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            // The first element that fails and is required ends the sequence. The caller gives
            // back the position and the keys.
            for(Recognizer r : this.elements)
              if(!r.match(p,res))
                return(false);
            return(true);
          }
        
        @Override
        void addKeywords()
          {
            for(Recognizer r : this.elements)
              r.addKeywords();
          }
      }
    
    static class Alt extends Recognizer
      {
        private final Recognizer[] branches;
        
        Alt(Recognizer[] branches, boolean required)
          {
            super(required);
            this.branches = branches;
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            // The first branch that matches wins; a later failure does not try the others. An
            // optional branch matches without consuming anything.
            for(Recognizer r : this.branches)
              if(r.match(p,res))
                return(true);
            return(false);
          }
        
        @Override
        void addKeywords()
          {
            for(Recognizer r : this.branches)
              r.addKeywords();
          }
      }
    
    /**
     * &lt;rule&gt; stores the rule's analysis under the key, or under the rule's name. With an
     * intro constant, as in &lt;'and' comparison&gt;, intro and rule repeat and a List is stored;
     * a key on the intro collects the matched constants in a List too.
     */
    static class Sub extends Recognizer
      {
        private final Consts intro;
        private final String id;
        private final String key;
        
        Sub(Consts intro, String id, boolean required, String key)
          {
            super(required);
            this.intro = intro;
            this.id = id;
            this.key = key==null ? id : key;
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            if(this.intro==null)
              {
                Object an = get(this.id).parse(p);
                if(an==null)
                  return(false);
                res.put(this.key,an);
                return(true);
              }
            boolean found = false;
            // Each round reads the intro and then the rule. If the rule fails after an intro, that
            // intro is given back and the loop ends.
            while(true)
              {
                int start = p.pos;
                String word = this.intro.find(p);
                if(word==null)
                  break;
                Object an = get(this.id).parse(p);
                if(an==null)
                  {
                    p.pos = start;
                    break;
                  }
                // The intro list and the analysis list grow together, so they stay the same
                // length.
                if(this.intro.key!=null)
                  addToList(res,this.intro.key,word);
                addToList(res,this.key,an);
                found = true;
              }
            // Without a first intro the element fails, and it consumes nothing when it is
            // optional.
            return(found);
          }
        
        @Override
        void addKeywords()
          {
            if(this.intro!=null)
              this.intro.addKeywords();
          }
      }
    
    /**
     * {rule} stores a List of the rule's analyses under the key, or under the rule's name. Both
     * the plain form, items separated by ',' or ';', and the form that StringSentenceNormalizer
     * writes, ':' and then bulleted items, are read. Once the first separator and the first
     * bullet are seen, the others must be the same, so a nested list stops at its parent's
     * separator or bullet. A leading ',' is taken as well (the single-item normalized form).
     */
    static class SubList extends Recognizer
      {
        private final String id;
        private final String key;
        
        SubList(String id, boolean required, String key)
          {
            super(required);
            this.id = id;
            this.key = key==null ? id : key;
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            ParseRule<?> rule = get(this.id);
            p.skipWhitespace();
            // A ':' or ',' is skipped once before the first item.
            if(p.pos<p.len && (p.t.charAt(p.pos)==':' || p.t.charAt(p.pos)==','))
              p.pos += 1;
            // The first item's bullet, or ' ' when it has none, is the bullet every later item
            // must have.
            char bullet = bullet(p);
            Object an = rule.parse(p);
            if(an==null)
              return(false);
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(an);
            char separator = ' ';
            while(true)
              {
                int start = p.pos;
                // An item may end with an optional ',' of its own, which then is the separator.
                int back = start;
                // The previous item may have consumed its own separator. Looking back over
                // whitespace finds it, e.g. an item that ate "a," still leaves ',' as the
                // separator.
                while(back>0 && Character.isWhitespace(p.t.charAt(back-1)))
                  back -= 1;
                char last = back>0 ? p.t.charAt(back-1) : ' ';
                p.skipWhitespace();
                char c = p.pos<p.len ? p.t.charAt(p.pos) : ' ';
                if((c==',' || c==';') && (separator==' ' || separator==c))
                  p.pos += 1;
                else if((last==',' || last==';') && (separator==' ' || separator==last))
                  c = last;
                else
                  break;
                // With another bullet, the list ends before this separator, which is left to an
                // enclosing list.
                if(bullet(p)!=bullet)
                  {
                    p.pos = start;
                    break;
                  }
                an = rule.parse(p);
                if(an==null)
                  {
                    p.pos = start;
                    break;
                  }
                // The separator is fixed only once an item after it has parsed.
                separator = c;
                list.add(an);
              }
            // The list always holds at least one item.
            res.put(this.key,list);
            return(true);
          }
        
        /**
         * Skips a bullet '*' or '-' followed by whitespace.
         * \return the bullet skipped, or ' '
         */
        private static char bullet(Parser p)
          {
            p.skipWhitespace();
            // A bullet needs whitespace after it, so "-5" is not read as a bullet.
            if(p.pos+1<p.len
              && (p.t.charAt(p.pos)=='*' || p.t.charAt(p.pos)=='-')
              && Character.isWhitespace(p.t.charAt(p.pos+1)))
              {
                p.pos += 1;
                return(p.t.charAt(p.pos-1));
              }
            return(' ');
          }
      }
    
    /**
     * 'a|b' matches one of the words, case-insensitively, and stores it as the rule writes it.
     * A constant ending in a letter or digit does not match the start of a longer word.
     */
    static class Consts extends Recognizer
      {
        private final String[] consts;
        private final String key;
        
        Consts(String[] consts, boolean required, String key)
          {
            super(required);
            this.consts = consts;
            this.key = key;
          }
        
        /**
         * \return the constant found at p.pos, which is then skipped, or null
         */
        String find(Parser p)
          {
            p.skipWhitespace();
            // The first constant that matches wins, so the order of the words matters. With
            // "<|<=", the text "<=" matches "<", because '<' is no word character and so has no
            // boundary check.
            for(String c : this.consts)
              {
                int end = p.pos+c.length();
                if(c.length()>0
                  && p.t.regionMatches(true,p.pos,c,0,c.length())
                  && (end>=p.len || !isWordChar(c.charAt(c.length()-1)) || !isWordChar(p.t.charAt(end))))
                  {
                    p.pos = end;
                    return(c);
                  }
              }
            return(null);
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            String c = find(p);
            if(c==null)
              return(false);
            if(this.key!=null)
              res.put(this.key,c);
            return(true);
          }
        
        @Override
        void addKeywords()
          {
            for(String c : this.consts)
              if(c.length()>0 && Character.isLetter(c.charAt(0)))
                KEYWORDS.add(c.toLowerCase());
          }
      }
    
    /**
     * "key" stores the quoted text with its quotes. "{key}" stores a PlaceholdingAn whose {...}
     * parts are parsed as expressions in place. "-{key}-" does the same without quotes, on all the
     * text that is left.
     */
    static class Str extends Recognizer
      {
        private final String key;
        private final boolean quotes;
        private final boolean placeholders;
        
        Str(boolean required, String key, boolean quotes, boolean placeholders)
          {
            super(required);
            this.key = key;
            this.quotes = quotes;
            this.placeholders = placeholders;
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            int begin = p.pos;
            int end = p.len;
            if(this.quotes)
              {
                p.skipWhitespace();
                if(p.pos>=p.len || p.t.charAt(p.pos)!='"')
                  return(false);
                end = Lexable.Utils.findStringEnd(p.t,p.pos,p.len,this.placeholders);
                // end is the index of the closing quote, and a value at or past len counts as
                // unterminated.
                if(end>=p.len)
                  return(false);
                begin = p.pos+1;
              }
            if(!this.placeholders)
              res.put(this.key,this.quotes ? p.t.substring(begin-1,end+1) : p.t.substring(begin,end));
            else
              {
                ArrayList<Object> parts = new ArrayList<Object>();
                int text = begin;
                for(int i=begin; i<end; i+=1)
                  {
                    // A '{' right after a backslash is literal text.
                    if(p.t.charAt(i)!='{' || (i>0 && p.t.charAt(i-1)=='\\'))
                      continue;
                    int close = Lexable.Utils.findBraceEnd(p.t,i,end);
                    if(close>=end)
                      return(false);
                    if(i>text)
                      parts.add(p.t.substring(text,i));
                    p.pos = i+1;
                    // The expression must end exactly at the closing brace. Because parse skips
                    // trailing whitespace, "{ x }" still passes.
                    Expression exp = ParseRule.<Expression>get("expression").parse(p);
                    if(exp==null || p.pos!=close)
                      return(false);
                    parts.add(exp);
                    i = close;
                    text = close+1;
                  }
                if(end>text)
                  parts.add(p.t.substring(text,end));
                // The location covers the quotes when there are any.
                int locEnd = this.quotes ? end+1 : end;
                res.put(this.key,new PlaceholdingAn(
                    p.makeLocation(this.quotes?begin-1:begin,locEnd),parts.toArray()));
              }
            // Without quotes all the remaining text is consumed.
            p.pos = this.quotes ? end+1 : end;
            return(true);
          }
      }
    
    /**
     * A word of letters, digits and '_', stored under its own name. A keyword is refused unless
     * the rule allows it with '%'.
     */
    static class Ident extends Recognizer
      {
        private final String key;
        private final boolean allowKeywords;
        
        Ident(boolean required, String key, boolean allowKeywords)
          {
            super(required);
            this.key = key;
            this.allowKeywords = allowKeywords;
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            p.skipWhitespace();
            // Java identifier characters are used here, a wider set than isWordChar, which for
            // instance does not admit '$'.
            if(p.pos>=p.len || !Character.isJavaIdentifierStart(p.t.charAt(p.pos)))
              return(false);
            int end = p.pos+1;
            while(end<p.len && Character.isJavaIdentifierPart(p.t.charAt(end)))
              end += 1;
            String word = p.t.substring(p.pos,end);
            // The keyword test ignores case, so "And" is refused like "and".
            if(!this.allowKeywords && KEYWORDS.contains(word.toLowerCase()))
              return(false);
            res.put(this.key,word);
            p.pos = end;
            return(true);
          }
      }
    
    /**
     * Recognizers of one token given by a pattern; the matched text is stored as a String.
     */
    static abstract class PatternRecognizer extends Recognizer
      {
        protected final String key;
        private final Pattern pattern;
        
        PatternRecognizer(boolean required, String key, String pattern)
          {
            super(required);
            this.key = key;
            this.pattern = Pattern.compile(pattern);
          }
        
        /**
         * \return the matched text, which is then skipped, or null
         */
        protected String find(Parser p)
          {
            p.skipWhitespace();
            // region and lookingAt anchor the match at p.pos instead of searching further on.
            Matcher m = this.pattern.matcher(p.t).region(p.pos,p.len);
            if(!m.lookingAt())
              return(null);
            p.pos = m.end();
            return(m.group());
          }
        
        @Override
        protected boolean recognize(Parser p, ParseResult res)
          {
            String s = find(p);
            // A refused token has already moved p.pos; match gives the position back.
            if(s==null || !accepts(s))
              return(false);
            if(this.key!=null)
              store(res,s);
            return(true);
          }
        
        protected boolean accepts(String s)
          {
            return(true);
          }
        
        protected void store(ParseResult res, String s)
          {
            res.put(this.key,s);
          }
      }
    
    /**
     * % stores a Long for a whole number, else a Double and the count of decimals written, as an
     * Integer under key_decimals.
     */
    static class Numeric extends PatternRecognizer
      {
        Numeric(boolean required, String key)
          {
            super(required,key,"\\d+(\\.\\d+)?");
          }
        
        @Override
        protected void store(ParseResult res, String s)
          {
            int dot = s.indexOf('.');
            if(dot<0)
              res.put(this.key,Long.valueOf(s));
            else
              {
                res.put(this.key,Double.valueOf(s));
                // For example, "2.50" stores 2.5 and 2 decimals.
                res.put(this.key+"_decimals",Integer.valueOf(s.length()-dot-1));
              }
          }
      }
    
    /**
     * # stores a Long.
     */
    static class Integ extends PatternRecognizer
      {
        Integ(boolean required, String key)
          {
            super(required,key,"\\d+");
          }
        
        @Override
        protected void store(ParseResult res, String s)
          {
            res.put(this.key,Long.valueOf(s));
          }
      }
    
    /**
     * $ is a run of non-blank characters such as a unit ("kg", "%", "m/s"). It stops at
     * punctuation that ends a sentence part, does not start with a digit or an operator, and is
     * not a keyword, so "3 and ..." leaves the "and" alone.
     */
    static class Blackspace extends PatternRecognizer
      {
        Blackspace(boolean required, String key)
          {
            // The first character may be no digit or operator, and no character may be whitespace
            // or sentence punctuation.
            super(required,key,"[^\\s\\d+\\-*/.,;:()\\[\\]{}\"'][^\\s.,;:()\\[\\]{}\"']*");
          }
        
        @Override
        protected boolean accepts(String s)
          {
            return(!KEYWORDS.contains(s.toLowerCase()));
          }
      }
    
    static class Email extends PatternRecognizer
      {
        Email(boolean required, String key)
          {
            super(required,key,"[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
          }
      }
    
    /**
     * A URL with a scheme, such as http://example.org/a; a final '.', ',' or ';' is left to the
     * sentence.
     */
    static class Url extends PatternRecognizer
      {
        Url(boolean required, String key)
          {
            super(required,key,"[a-zA-Z][a-zA-Z0-9+.-]*://[^\\s\"]*[^\\s\".,;:)]");
          }
      }
    
    /**
     * - is a date written as yyyy-mm-dd.
     */
    static class DateRecognizer extends PatternRecognizer
      {
        DateRecognizer(boolean required, String key)
          {
            // The lookahead fails the match when another digit follows the day.
            super(required,key,"\\d{4}-\\d{2}-\\d{2}(?!\\d)");
          }
      }
    
    /**
     * : is a time written as hh:mm or hh:mm:ss.
     */
    static class TimeRecognizer extends PatternRecognizer
      {
        TimeRecognizer(boolean required, String key)
          {
            // The lookahead fails "12:345" instead of reading it as "12:34".
            super(required,key,"\\d{1,2}:\\d{2}(:\\d{2})?(?!\\d)");
          }
      }
  }
