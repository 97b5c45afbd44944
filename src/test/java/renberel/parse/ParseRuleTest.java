/*
 * Tests the rule notation of ParseRule by registering a throwaway rule named "test" whose analysis
 * is its own ParseResult, then parsing strings with it in a parser tied to one shared free-text
 * sentence. The cases cover alternatives and optional groups that fail halfway, constants,
 * keywords, lists, numbers, repeated subrules and quoted strings with placeholders; a null result
 * means the text did not parse.
 */
package renberel.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renberel.compile.expressions.Expression;
import renberel.compile.types.SimpleType;
import renberel.edit.ChapterEd;
import renberel.edit.free.SentenceTextEd;
import renberel.parse.expressions.PlaceholdingAn;

class ParseRuleTest
  {
    /**
     * Made once and added to a chapter so every Parser has a sentence to work for; no test edits
     * it.
     */
    private static SentenceTextEd sentence;
    
    @BeforeAll
    static void setUp()
      {
        Parser.init();
        SimpleType.init();
        sentence = new SentenceTextEd(true);
        new ChapterEd("rules").add(sentence);
      }
    
    /** Parses text with a rule that hands back its ParseResult. */
    private static ParseResult parse(String rule, String text)
      {
        // PREDEFINED_SUBS is static, so each call replaces the previous "test" rule.
        ParseRule.PREDEFINED_SUBS.put("test", new ParseRule<ParseResult>(rule)
          {
            @Override
            protected ParseResult makeAnalysis(Parser p, int begin, int end, ParseResult res)
              {
                // Hands back the raw result so tests can read the keys the rule stored.
                return(res);
              }
          });
        return(new Parser(sentence,new JTextField(text)).<ParseResult>parse("test"));
      }
    
    @Test
    void failedAttemptGivesBackItsKeysAndPosition()
      {
        // For "one three four": the first alternative matches "one" then fails on "two", and its
        // key a is dropped; the second sets b to "three". The optional group matches "four" but
        // fails at the end, so c is dropped and the final 'four' takes the word.
        ParseResult res = parse("[('one'=a 'two') | 'one' 'three'=b] ('four'=c 'five')? 'four'", "one three four");
        assertNotNull(res);
        assertFalse(res.containsKey("a"));
        assertFalse(res.containsKey("c"));
        assertEquals("three",res.getString("b"));
      }
    
    @Test
    void constantsMatchWholeWordsAndIgnoreCase()
      {
        // Matches the whole word "files", not its prefix "file".
        assertEquals("files",parse("'file|files'=k","files").getString("k"));
        // Case is ignored, but the stored value is the rule's spelling "The", not the input's
        // "the".
        assertEquals("The",parse("'The'=k","the").getString("k"));
        // 'a' must not match the start of "apple".
        assertNull(parse("'a' name","apple"));
        // punctuation needs no blank around it
        ParseResult res = parse("#=v 'px' name '\\'s' other '.'","500px book's cover.");
        assertEquals(Long.valueOf(500),res.getNumber("v"));
        assertEquals("book",res.getString("name"));
      }
    
    @Test
    void identifiersRefuseKeywordsUnlessAllowed()
      {
        assertTrue(ParseRule.KEYWORDS.contains("page"));
        assertTrue(ParseRule.KEYWORDS.contains("short string"));
        assertNull(parse("name","page"));
        // A % after name lets a keyword stand as an identifier.
        assertEquals("page",parse("name%","page").getString("name"));
        assertEquals("price",parse("name","price").getString("name"));
      }
    
    @Test
    void listsReadPlainAndNormalizedForms()
      {
        List<Object> plain = parse("{nomenclatureElement}","\"red\", \"green\"; \"blue\"").getAnalysisList("nomenclatureElement");
        assertEquals(2,plain.size()); // the first separator fixes the others: ';' ends the list
        // The bulleted form, opened by a colon and ended by a period, reads all three elements.
        List<Object> bulleted = parse("{nomenclatureElement} '.'",":\n  * \"red\",\n  * \"green\",\n  * \"blue\".").getAnalysisList("nomenclatureElement");
        assertEquals(3,bulleted.size());
        assertNull(parse("{nomenclatureElement}","red"));
        // An absent optional list leaves no key at all rather than an empty list.
        assertFalse(parse("{nomenclatureElement}? 'x'","x").containsKey("nomenclatureElement"));
      }
    
    @Test
    void numbersAndRepeatedSubs()
      {
        // "3.50kg 7" gives value 3.5, value_decimals 2 for the two written digits, unit "kg" and
        // other 7 as a Long.
        ParseResult res = parse("%=value $?=unit %=other", "3.50kg 7");
        assertEquals(3.5,res.<Number>getNumber("value").doubleValue());
        assertEquals(Integer.valueOf(2),res.getNumber("value_decimals"));
        assertEquals("kg",res.getString("unit"));
        assertEquals(Long.valueOf(7),res.getNumber("other"));
        // a keyword is no unit
        assertFalse(parse("%=value $?=unit 'and' %", "3 and 4").containsKey("unit"));
        // "1 + 2 * 3 - 4" gives left 1 and two rights, "+ 2 * 3" and "- 4", because a
        // multiplication takes "2 * 3" whole.
        res = parse("<multiplication>=left <'+|-'=ops multiplication>?=rights", "1 + 2 * 3 - 4");
        assertEquals(List.of("+","-"),res.getStringList("ops"));
        assertEquals(2,res.getAnalysisList("rights").size());
      }
    
    @Test
    void stringsKeepQuotesOrParsePlaceholders()
      {
        assertEquals("\"Home\"",parse("\"title\"","\"Home\"").getString("title"));
        // Splits into "Sum: ", the expression 1 + 2 and " items".
        PlaceholdingAn text = parse("\"{text}\"","\"Sum: {1 + 2} items\"").getAnalysis("text");
        assertEquals(3,text.parts.length);
        assertEquals("Sum: ",text.parts[0]);
        assertTrue(text.parts[1] instanceof Expression);
        // One bad placeholder makes the whole string fail.
        assertNull(parse("\"{text}\"","\"Sum: {1 +} items\""));
        assertNull(parse("\"title\"","\"open"));
      }
  }
