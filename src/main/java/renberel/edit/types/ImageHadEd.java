/*
 * Edits an image attribute clause, made of a choice between IMAGE and IMAGES, optional image
 * parameters in parentheses and an optional name. The parameter text is parsed into the params
 * field when the field parses, and every edit clears it. doCreateStructures passes the current
 * params, together with the built-in image Struc, to createAttribute. An image needs no name
 * lookup, so no name solving is requested. loadFrom rebuilds the editor from a parsed clause.
 */
package renberel.edit.types;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import renberel.compile.types.ImageParameters;
import renberel.compile.types.Struc;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.OptionalEd;
import renberel.edit.SyntaxError;
import renberel.edit.TextFieldEd;
import renberel.edit.Version;
import renberel.parse.Parser;
import renberel.parse.SentenceNormalizer;
import renberel.parse.StringSentenceNormalizer;
import renberel.parse.types.HadAn;

public class ImageHadEd extends HadEd {
    
    public ImageHadEd(AttributeKind kind) {
        // The chooser needs the constructor's initial kind, so it is made here rather than in a
        // field initializer; the order of the add calls sets the display order.
        this.kind = makeKindChooser(KINDS, kind);
        add(this.kind);
        add(parameters);
        add(name);
    }
    
    /**
     * Saves kind, parameters and name in the same order that load reads them.
     */
    @Override public void save(PrintWriter out) {
        kind.save(out);
        parameters.save(out);
        name.save(out);
    }
    
    @Override public void load(BufferedReader in, Version version) throws IOException {
        kind.load(in, version);
        parameters.load(in, version);
        name.load(in, version);
    }
    private static final AttributeKind[] KINDS = {
        AttributeKind.IMAGE,
        AttributeKind.IMAGES,
    };
    private final AlternativeEd<HadEd,AttributeKind> kind;
    @Override public AttributeKind getKind() {
        return kind.getChosen();
    }
    
    private final OptionalEd.TwoComponentsOptionalEd<TextFieldEd> parameters = new OptionalEd.TwoComponentsOptionalEd<TextFieldEd>() {
        @Override protected String getPresentText() {
            return " (";
        }
        @Override protected String getAdditionalText() {
            return ")";
        }
        @Override protected TextFieldEd makeComponent() {
            TextFieldEd result = new TextFieldEd() {
                @Override protected String getEmptyDisplayText() {
                    return "";
                }
                // Any edit drops the parsed parameters, so a stale value is not passed to
                // createAttribute before the text is parsed again.
                @Override protected void modified() {
                    super.modified();
                    params = null;
                }
                // Empty text leaves params null. If the parser returns null without having
                // reported an error of its own, a generic error with an example is added so that
                // the field is still marked as wrong.
                @Override protected void doParse() {
                    if (getDocument().getLength()>0) {
                        params = new Parser(getSentence(), this).parse("imageParameters");
                        if (params == null && getErrorCount()<=0) {
                            SyntaxError.make(this, SyntaxError.ErrorKind.PARSE, "Expecting image parameters, eg. max size 500px, min width 100px, thumbnail height 75px");
                        }
                    }
                }
            };
            result.setToolTipText("max size/width/height ... px, min size/width/height ... px, thumbnail size/width/height ... px");
            return result;
        }
    };
    ImageParameters params = null;
    
    private final OptionalEd.ComponentOptionalEd<IdentifierEd> name = makeName();
    
    @Override public void appendNormalized(SentenceNormalizer buf) {
        buf.append(kind);
        buf.append(parameters);
        buf.append(name);
    }
    
    @Override protected boolean doCreateStructures(Struc owner, boolean ref) {
        // params is null when the parameters part is empty or failed to parse, and createAttribute
        // then leaves any existing parameters alone; returning false means this clause needs no
        // name solving.
        createAttribute(owner, ref, name.getComponent(), Struc.IMAGE.name, Struc.IMAGE, params);
        return false;
    }
    
    @Override public void loadFrom(HadAn an) {
        if (an.type.parameters == null) {
            parameters.setPresent(false);
        } else {
            parameters.setPresent(true);
            // Parsed parameters are turned back into normalized text so that the field will
            // reparse to the same values. The field holds them without the " (" and ")" around.
            StringSentenceNormalizer buf = new StringSentenceNormalizer();
            ((ImageParameters)an.type.parameters).appendNormalized(buf);
            String t = buf.toString();
            // If the normalized text is " (max size 500px)", dropping the first two characters and
            // the last one leaves "max size 500px".
            parameters.getComponent().setText(t.substring(2, t.length() - 1));
        }
        if (an.name == null) {
            this.name.setPresent(false);
        } else {
            this.name.setPresent(true);
            this.name.getComponent().setText(an.name);
        }
    }
    
}
