/*
 * Parses one quoted enumeration element into its text and normalizes it back as that text alone.
 * Its rule captures a single quoted string under "text", and IsOneOfAn compares elements by this
 * text.
 */
package renberel.parse.types;

import renberel.edit.SentencePart;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class NomenclatureElementDef extends AnalysisImpl {
	public final String text;
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("nomenclatureElement", new ParseRule<NomenclatureElementDef>("\"text\"") {
			@Override
			protected NomenclatureElementDef makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				return new NomenclatureElementDef(p.makeLocation(begin, end), res.getString("text"));
			}});
	}
	
	public NomenclatureElementDef(SentencePart location, String text) {
		super(location);
		this.text = text;
	}

	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(text);
	}

}
