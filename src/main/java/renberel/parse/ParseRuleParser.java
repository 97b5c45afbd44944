/*
 * Parses the text notation of a parse rule into an array of Recognizer objects. A single cursor
 * pos walks the trimmed text, and parseSequence collects elements until parseRecog meets a
 * character that starts none. Each element parser consumes its delimiters and skips trailing
 * whitespace. It then reads an optional '?' modifier and, for most kinds, an optional =key.
 * Parentheses and brackets recurse through parseSequence, so a closing character ends the inner
 * sequence and is checked by the caller. Malformed text raises RuntimeException with the unparsed
 * remainder.
 */
package renberel.parse;

import java.util.ArrayList;

import renberel.parse.ParseRule.Alt;
import renberel.parse.ParseRule.Blackspace;
import renberel.parse.ParseRule.Consts;
import renberel.parse.ParseRule.DateRecognizer;
import renberel.parse.ParseRule.Email;
import renberel.parse.ParseRule.Ident;
import renberel.parse.ParseRule.Integ;
import renberel.parse.ParseRule.Numeric;
import renberel.parse.ParseRule.Recognizer;
import renberel.parse.ParseRule.Sequence;
import renberel.parse.ParseRule.Str;
import renberel.parse.ParseRule.Sub;
import renberel.parse.ParseRule.SubList;
import renberel.parse.ParseRule.TimeRecognizer;
import renberel.parse.ParseRule.Url;

public class ParseRuleParser
  {
    private final String t;
    private final int len;
    /**
     * Cursor shared by every parsing method; each method leaves it on the next non-blank character
     * after what it consumed.
     */
    private int pos;
    
    public ParseRuleParser(String t)
      {
        this.pos = 0;
        this.t = t.trim();
        this.len = this.t.length();
      }
    
    /**
     * Whatever parseSequence cannot consume, such as a stray ')' or ']' at top level, remains
     * before len and is reported as unparseable.
     */
    public Recognizer[] parse()
      {
        Recognizer[] result = parseSequence();
        if(this.pos < this.len)
          throw new RuntimeException("Unparseable code: "+this.t.substring(this.pos));
        return(result);
      }
    
    private void skipWhitespace()
      {
        while(this.pos<this.len
          && Character.isWhitespace(this.t.charAt(this.pos)))
          this.pos += 1;
      }

    /**
     * checks if pos is at a modifier and skips it
     * \return the modifier character '?' turning the current element optional, else ' '
     */
    private char parseModifier()
      {
        // Callers pass m==' ' to the constructors, so an element is marked required exactly when
        // no '?' follows it.
        if(this.pos>=this.len) return(' ');
        char result = this.t.charAt(this.pos);
        if(result != '?') return(' ');
        this.pos++;
        this.skipWhitespace();
        return(result);
      }
    
    // check if pos is at key declaration (=name) and return name as String
    // starts with = 
    // skips to non-blank after the end of it
    private String parseKey()
      {
        // Returns null when no = follows, so unnamed elements get a null key. An "=" followed by a
        // non-identifier character yields an empty name.
        if(this.pos>=this.len || this.t.charAt(pos)!='=') return(null);
        this.pos++;
        this.skipWhitespace();
        int end = this.pos;
        while(end<this.len && Character.isJavaIdentifierPart(this.t.charAt(end))) end+=1;
        String result = this.t.substring(this.pos,end);
        this.pos = end;
        this.skipWhitespace();
        return(result);
      }

    /**
     * Stops at the first character that starts no element, which is how ')', ']', '|' and the end
     * of the text end nested sequences. An empty text gives an empty array.
     */
    private Recognizer[] parseSequence()
      {
        ArrayList<Recognizer> res = new ArrayList<Recognizer>();
        Recognizer r = parseRecog();
        while(r != null)
          {
            res.add(r);
            r = parseRecog();
          }
        return(res.toArray(new Recognizer[res.size()]));
      }
  
    private Recognizer parseRecog()
      {
        if(this.pos>=this.len) return(null);
        switch(this.t.charAt(this.pos))
          {
            case '{':
              return(parseList());
            case '<':
              return(parsePredefined());
            case '(':
              return(parseParenthesis());
            case '[':
              return(parseAlt());
            case '\'':
              return(parseConsts());
            case '"':
              return(parseStr());
            case '%':
              return(parseNumber());
            case '#':
              return(parseInteg());
            case '$':
              return(parseBlackspace());
            case '@':
              return(parseEmail());
            case '/':
              return(parseUrl());
            case '-':
              return(parseDate());
            case ':':
              return(parseTime());
          }
        // Any other character that can start a Java identifier begins a plain word. Everything
        // else, including closers and '|', returns null.
        if(Character.isJavaIdentifierStart(this.t.charAt(this.pos)))
          return(parseIdent());
        return(null);
      }

    /**
     * Braces hold a list identifier: "{items}?=all" gives a SubList with id items, not required,
     * key all.
     */
    private SubList parseList()
      {
        this.pos+=1; // skip {
        this.skipWhitespace();
        int end = this.pos;
        while(end < len && (this.t.charAt(end) != '}')) end+=1;
        // A missing '}' leaves end at the end of the text.
        if(end>=this.len)
          throw new RuntimeException("Missing } at "+(this.pos>=this.len?"end of code":this.t.substring(this.pos)));
        String id = this.t.substring(this.pos,end).trim();
        this.pos=end;
        this.pos+=1; // skip }
        this.skipWhitespace();
        char m = parseModifier();
        return(new SubList(id,m==' ',parseKey()));
      }

    /**
     * Angle brackets name a predefined rule, optionally introduced by quoted constants: "<'the'
     * noun>" gives intro constants {the} and id noun.
     */
    private Sub parsePredefined()
      {
        this.pos+=1; // skip <
        this.skipWhitespace();
        Consts intro = null;
        if(this.pos<this.len && this.t.charAt(this.pos)=='\'')
          intro = parseConsts();
        int end = this.pos;
        while(end<this.len && this.t.charAt(end) != '>') end+=1;
        if(end>=this.len)
          throw new RuntimeException("Missing > at "+(this.pos>=this.len?"end of code":this.t.substring(this.pos)));
        String id = this.t.substring(this.pos,end).trim();
        this.pos=end;
        this.pos+=1; // skip >
        this.skipWhitespace();
        char m = parseModifier();
        return(new Sub(intro,id,m==' ',parseKey()));
      }

    private Sequence parseParenthesis()
      {
        this.pos+=1; // skip (
        this.skipWhitespace();
        Recognizer[] res = parseSequence();
        // The inner sequence must stop exactly at ')'; a parenthesized group takes no =key.
        if(this.pos<this.len && t.charAt(this.pos)==')')
          {
            this.pos+=1; // skip )
            this.skipWhitespace();
            char m = parseModifier();
            return(new Sequence(res,m==' '));
          }
        throw new RuntimeException("Missing ) at "+(this.pos>=this.len?"end of code":this.t.substring(this.pos)));
      }

    /**
     * Branches separated by '|' become the alternatives. A branch of exactly one element is used
     * directly, while longer or empty ones are wrapped in a required Sequence. For "[a | b c]" the
     * result holds Ident a and Sequence(b, c).
     */
    private Alt parseAlt()
      {
        this.pos+=1; // skip [
        this.skipWhitespace();
        ArrayList<Recognizer> res =  new ArrayList<Recognizer>();        
        do
          {
            Recognizer[] elem = parseSequence();
            if(elem.length==1) res.add(elem[0]);
            else res.add(new Sequence(elem,true));
            // Leaving the loop on anything but '|' hands the check for ']' to the code below.
            if(this.pos>=this.len) break;
            if(this.t.charAt(this.pos)=='|') this.pos+=1;
            else break;
            skipWhitespace();
          }
        while(pos<len);
        if(this.pos<this.len && this.t.charAt(this.pos)==']')
          {
            this.pos+=1; // skip ]
            this.skipWhitespace();
            char m = parseModifier();
            return(new Alt(res.toArray(new Recognizer[res.size()]),m==' '));
          }
        throw new RuntimeException("Missing ] at "+(this.pos>=this.len?"end of code":this.t.substring(this.pos)));
      }

    /**
     * Reads '-delimited alternatives split on unescaped '|', trimming each one and unescaping \'.
     * For example, "'yes | no'" gives {yes, no}. An empty last segment is dropped, while empty
     * earlier ones are kept.
     */
    private Consts parseConsts()
      {
        ArrayList<String> res = new ArrayList<String>();
        this.pos+=1; // skip '
        int end = this.pos;
        // A quote preceded by a backslash does not end the constants. end-1 is at least the
        // opening quote here, so the lookbehind stays in range.
        while(end<this.len && (t.charAt(end) != '\'' || this.t.charAt(end-1)=='\\'))
          {
            if(this.t.charAt(end)=='|' && this.t.charAt(end-1)!='\\')
              {
                res.add(this.t.substring(this.pos,end).trim().replace("\\'","'"));
                this.pos = end+1;
              }
            end+=1;
          }
        if(end>=this.len)
          throw new RuntimeException("Missing ' in "+this.t);
        if(end>this.pos)
          res.add(this.t.substring(this.pos,end).trim().replace("\\'","'"));
        this.pos = end+1; // skip '
        this.skipWhitespace();
        char m = parseModifier();
        return(new Consts(res.toArray(new String[res.size()]),m==' ',parseKey()));
      }

    /**
     * Double quotes hold a word. A leading '-' clears the quotes flag and strips the dashes, and a
     * leading '{' sets the placeholders flag and strips the braces. For "-{x}-" the key is x, with
     * quotes false and placeholders true.
     */
    private Str parseStr()
      {
        int end = this.pos+1; // skip "
        while(end < this.len && (this.t.charAt(end)!='"' || this.t.charAt(end-1)=='\\')) end+=1;
        if(end>=this.len)
          throw new RuntimeException("Missing \" in "+this.t);
        String key = this.t.substring(pos+1,end).replace("\\\"","\"");
        boolean quotes = !key.startsWith("-");
        if(!quotes)
          key = key.substring(1,key.length()>1&&key.endsWith("-")?key.length()-1:key.length()).trim();
        boolean placeholders = key.startsWith("{");
        if(placeholders)
          key = key.substring(1,key.endsWith("}")?key.length()-1:key.length()).trim();
        this.pos = end+1;
        this.skipWhitespace();
        char m = parseModifier();
        return(new Str(m==' ',key,quotes,placeholders));
      }

    /**
     * Reads a Java identifier. A following '%' sets allowKeywords and is consumed before the '?'
     * check, so "name%?" is an optional ident that allows keywords, and a '%' after a word never
     * starts a number element.
     */
    private Ident parseIdent()
      {
        int end = this.pos+1;
        while(end<this.len
          && Character.isJavaIdentifierPart(this.t.charAt(end)))
          end+=1;
        String key = this.t.substring(this.pos,end);
        this.pos = end;
        this.skipWhitespace();
        boolean allowKeywords = this.pos<this.len && this.t.charAt(this.pos)=='%';
        if(allowKeywords)
          { this.pos += 1; skipWhitespace(); }
        char m = parseModifier();
        return(new Ident(m==' ',key,allowKeywords));
      }

    /**
     * The single-character markers %, #, $, @, /, - and : each produce one predefined recognizer
     * with no content of its own, only the optional '?' and =key.
     */
    private Numeric parseNumber()
      {
        this.pos+=1; // skip %
        this.skipWhitespace();
        char m = parseModifier();
        return(new Numeric(m==' ',parseKey()));
      }
    
    private Integ parseInteg()
      {
        this.pos+=1; // skip #
        this.skipWhitespace();
        char m = parseModifier();
        return(new Integ(m==' ',parseKey()));
      }

    private Blackspace parseBlackspace()
      {
        this.pos+=1; // skip $
        this.skipWhitespace();
        char m = parseModifier();
        return(new Blackspace(m==' ',parseKey()));
      }

    private Email parseEmail()
      {
        this.pos+=1; // skip @
        this.skipWhitespace();
        char m = parseModifier();
        return(new Email(m==' ',parseKey()));
      }

    private Url parseUrl()
      {
        this.pos+=1; // skip /
        this.skipWhitespace();
        char m = parseModifier();
        return(new Url(m==' ',parseKey()));
      }

    private DateRecognizer parseDate()
      {
        this.pos+=1; // skip -
        this.skipWhitespace();
        char m = parseModifier();
        return(new DateRecognizer(m==' ',parseKey()));
      }

    private TimeRecognizer parseTime()
      {
        this.pos+=1; // skip :
        this.skipWhitespace();
        char m = parseModifier();
        return(new TimeRecognizer(m==' ',parseKey()));
      }
  }
