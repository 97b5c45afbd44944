/*
 * Parses image size settings such as "max width 800px" and collects them into an ImageParameters.
 * The imageParameter rule maps its two words onto a Param constant and checks the value, reporting
 * invalid ones. The imageParameters rule gathers a comma-separated list into one ImageParameters,
 * skipping entries that failed the check, and yields null when none remain.
 */
package renberel.parse.types;

import java.util.List;

import renberel.compile.types.ImageParameters;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;

public class ImageParameter extends AnalysisImpl {
	public final ImageParameters.Param param;
	public final Number value;
	public final boolean ok;
	
	public static void initSubs() {
		ParseRule.PREDEFINED_SUBS.put("imageParameter", new ParseRule<ImageParameter>(
				"'min|max|thumbnail'=op 'size|width|height'=what #=value 'px'"
		) {
			@Override
			protected ImageParameter makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				String op = res.getString("op");
				String what = res.getString("what");
				// "thumbnail height 120px" gives the name THUMBNAIL_HEIGHT; each of the nine word
				// pairs the grammar allows must name a Param constant, since valueOf throws
				// IllegalArgumentException for any other name.
				ImageParameters.Param param = ImageParameters.Param.valueOf(op.toUpperCase()+"_"+what.toUpperCase());
				return new ImageParameter(
						p.makeLocation(begin, end),
						param, 
						res.getNumber("value"));
			}
		});
		ParseRule.PREDEFINED_SUBS.put("imageParameters", new ParseRule<ImageParameters>(
				"<imageParameter>=ip0 <',' imageParameter>?=ips"
		) {
			@Override
			protected ImageParameters makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				ImageParameter first = res.getAnalysis("ip0");
				List<ImageParameter> ips = res.getAnalysisList("ips");
				
				ImageParameters params = new ImageParameters();
				// Invalid entries have already reported a syntax error in their constructor, so
				// here they are only left out.
				if(first.ok)
					params.values.put(first.param, first.value);
				if(ips!=null) {
					for(ImageParameter ip: ips)
						if(ip.ok)
							params.values.put(ip.param, ip.value);
				}
				// When no entry is valid, as with "max width 0px" alone, the result is null.
				return params.values.isEmpty()?null:params;
			}
		});
	}
	
	
	public ImageParameter(SentencePart location, ImageParameters.Param param, Number value) {
		super(location);
		this.param = param;
		this.value = value;
		// A value passes only if it is a Long whose int value is above zero; 800 passes, while 0
		// or any non-Long number is rejected and reported as a parse error.
		this.ok = value instanceof Long && value.intValue()>0;
		if(!this.ok)
			SyntaxError.make(location, SyntaxError.ErrorKind.PARSE, "Invalid value for " + param.normalized + ": " + value);
	}


	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		buf.append(this.param.normalized);
		buf.append(' ');
		buf.append(this.value.intValue());
		buf.append("px");
	}
}
