/*
 * Registers grammar rules under sub-rule keys in ParseRule.PREDEFINED_SUBS that turn type phrases
 * such as "a short string (max length 20 characters)", "a list of files" or "one of ..." into
 * TypeUse analyses. Each rule's makeAnalysis uses one of two constructors: one takes a resolved
 * Type and fills base, noun and name from it; the other takes a bare name or anonymous-enum
 * elements and leaves base null. createStructures then looks the noun up in Type.INSTANCES_BY_NAME
 * or builds an anonymous Nomenclature. solveNames retries the lookup on later trials and may
 * create a Struc for a missing type.
 */
package renberel.parse.types;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import renberel.compile.Noun;
import renberel.compile.types.FileParameters;
import renberel.compile.types.FloatParameters;
import renberel.compile.types.ImageParameters;
import renberel.compile.types.IntParameters;
import renberel.compile.types.Nomenclature;
import renberel.compile.types.SimpleType;
import renberel.compile.types.StringParameters;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.compile.types.TypeParameters;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.types.AttributeKind;
import renberel.parse.AnalysisImpl;
import renberel.parse.ParseResult;
import renberel.parse.ParseRule;
import renberel.parse.Parser;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;

/**
 * A parsed type reference that keeps its source location, its AttributeKind, whether it is a list,
 * and either a type name, anonymous-enum elements or type parameters.
 */
public class TypeUse extends AnalysisImpl implements NomenclatureDefinition {
	
	/**
	 * Calls ImageParameter.initSubs first, because the imageType and imagesType rules below refer
	 * to the imageParameter and imageParameters sub-rules.
	 */
	public static void initSubs() {
		ImageParameter.initSubs();
		// Looser type grammar that accepts "null", "a list of ..." and "a|an ..." but takes no max
		// lengths, units or image settings, so every TypeUse it builds has null parameters.
		ParseRule.PREDEFINED_SUBS.put("parameterType", new ParseRule<TypeUse>(
			"['null'=name | 'a|an' [" +
				"'list'=list 'of' [" +
					"'files|images|users|admins'=name | " +
					"'email'=name 'addresses' | " +
					"name" +
				"] | " +
				"['boolean|date|timestamp|password|text|url|number|file|image|visitor|user|admin'=name | " +
					"'short' 'string'=name | " +
					"'whole'=name 'number' | " +
					"'email'=name 'address' | " +
					"name" +
				"]" +
			"]" +
		"]") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				String name = res.getString("name");
				// List branch: "email" and the plural nouns of the FILE, IMAGE and USER strucs map
				// to known types, and any other plural is kept as a bare name for createStructures
				// to resolve.
				if (res.containsKey("list")) {
					if ("email".equals(name))
						return new TypeUse(p.makeLocation(begin, end), AttributeKind.EMAIL_ADDRESSES, SimpleType.EMAIL, true, null);
						if (Struc.FILE.name.plural.equals(name))
							return new TypeUse(p.makeLocation(begin, end), AttributeKind.FILES, Struc.FILE, true, null);
						if (Struc.IMAGE.name.plural.equals(name))
							return new TypeUse(p.makeLocation(begin, end), AttributeKind.IMAGES, Struc.IMAGE, true, null);
						if (Struc.USER.name.plural.equals(name))
							return new TypeUse(p.makeLocation(begin, end), AttributeKind.STRUCS_OR_NOMENS, Struc.USER, true, null);
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.STRUCS_OR_NOMENS, name, true, null);
				}
				// The grammar captures only one word of multi-word phrases, so "short string"
				// arrives as "string" and "whole number" as "whole", which is why those words are
				// tested here. For example, "a whole number" gives name "whole", which selects
				// SimpleType.INT.
				SimpleType base =
					"null".equals(name) ? SimpleType.NULL :
					"boolean".equals(name) ? SimpleType.BOOLEAN :
					"date".equals(name) ? SimpleType.DATE :
					"timestamp".equals(name) ? SimpleType.TIMESTAMP :
					"password".equals(name) ? SimpleType.PASSWORD :
					"text".equals(name) ? SimpleType.TEXT :
					"string".equals(name) ? SimpleType.SHORT_STRING :
					"email".equals(name) ? SimpleType.EMAIL :
					"url".equals(name) ? SimpleType.URL :
					"number".equals(name) ? SimpleType.FLOAT :
					"whole".equals(name) ? SimpleType.INT :
					null;
				if (base != null)
					return new TypeUse(p.makeLocation(begin, end), base.attributeKind, base, false, null);
				// Names that are not simple types are tested against the singular nouns of the
				// FILE, IMAGE and USER strucs. Anything else, including "visitor" and "admin",
				// falls through to a name-only TypeUse.
				if (Struc.FILE.name.singular.equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.FILE, Struc.FILE, false, null);
				if (Struc.IMAGE.name.singular.equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.IMAGE, Struc.IMAGE, false, null);
				if (Struc.USER.name.singular.equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.STRUC_OR_NOMEN, Struc.USER, false, null);
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.STRUC_OR_NOMEN, name, false, null);
			}
		});

		// String types with an optional maximum length, written either in parentheses or after
		// "of|with".
		ParseRule.PREDEFINED_SUBS.put("stringType", new ParseRule<TypeUse>(
			"'a' [" +
				"'password|text'=name | " +
				"'short' 'string'=name" +
			"] [" +
				"'(' 'max' 'length'? #=maxLength 'characters' ')' | " +
				"'of|with' 'max' 'length'? #=maxLength 'characters'" +
			"]?") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				final String name = res.getString("name");
				SimpleType base;
				base =
					"password".equals(name) ? SimpleType.PASSWORD :
					"text".equals(name) ? SimpleType.TEXT :
					SimpleType.SHORT_STRING;
				StringParameters stp = null;
				// An invalid length reports a SyntaxError and is set to 0, so the test further
				// down skips StringParameters and the type is built without a limit instead of
				// failing. For example, "a password (max length 40 characters)" exceeds 30 and
				// gets no parameters. TEXT has no upper bound here.
				final Long ml = res.getNumber("maxLength");
				if (ml != null) {
					int maxl = ml.intValue();
					if (maxl < 1) {
						SyntaxError.make(p.makeLocation(begin, end), SyntaxError.ErrorKind.PARSE, "max length must be at least 1.");
						maxl = 0;
					} else if (base == SimpleType.PASSWORD) {
						if (maxl > 30) {
							SyntaxError.make(p.makeLocation(begin, end), SyntaxError.ErrorKind.PARSE, "max length for password cannot be greater than 30.");
							maxl = 0;
						}
					} else if (base == SimpleType.SHORT_STRING) {
						if (maxl > 30) {
							SyntaxError.make(p.makeLocation(begin, end), SyntaxError.ErrorKind.PARSE, "max length for short string cannot be greater than 30.");
							maxl = 0;
						}
					}
					if (maxl > 0)
						stp = new StringParameters(maxl);
				}
				return new TypeUse(p.makeLocation(begin, end), base.attributeKind, base, false, stp);
			}
		});

		// Whole numbers may take only a unit, while decimal numbers may also take a count of
		// decimals. Parameters are created only when at least one of these is present, so a bare
		// "a number" has null parameters.
		ParseRule.PREDEFINED_SUBS.put("numericType", new ParseRule<TypeUse>(
			"['a' 'whole'=whole 'number' ('of|in' $=unit)? | " +
				"'a' 'number' ('of|in' $=unit)? ('with' #=decimals 'decimals')?" +
			"]") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				final String unit = res.getString("unit");
				if (res.containsKey("whole"))
					return new TypeUse(p.makeLocation(begin, end), SimpleType.INT.attributeKind, SimpleType.INT, false, unit == null ? null : new IntParameters(unit));
				final Long decimals = res.getNumber("decimals");
				return new TypeUse(p.makeLocation(begin, end), SimpleType.FLOAT.attributeKind, SimpleType.FLOAT, false, (unit != null || decimals != null) ? new FloatParameters(unit, decimals) : null);
			}
		});

		// A single extension token, returned as the string captured under "ext".
		ParseRule.PREDEFINED_SUBS.put("fileExtension", new ParseRule<String>(
			"ext%") {
			@Override
			protected String makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				return res.getString("ext");
			}
		});

		// A list of extensions: the first one, optional comma-separated middle ones, and a last
		// one after "or".
		ParseRule.PREDEFINED_SUBS.put("fileParameters", new ParseRule<FileParameters>(
			"ext0% (<',' fileExtension>?=exts 'or' extn%)?") {
			@Override
			protected FileParameters makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				String ext0 = res.getString("ext0");
				String extn = res.getString("extn");
				List<String> exts = res.getAnalysisList("exts");
				// The array is sized as first + middle + last. For example, "pdf, doc or txt"
				// gives ext0 "pdf", exts ["doc"] and extn "txt", so the length is 3. The middle
				// ones fill indexes 1 upward and the last one takes the final slot.
				String[] extensions = new String[1 + (exts == null ? 0 : exts.size()) + (extn == null ? 0 : 1)];
				extensions[0] = ext0;
				if (exts != null) {
					int i = 1;
					for (String e : exts) {
						extensions[i] = e;
						++i;
					}
				}
				if (extn != null)
					extensions[extensions.length - 1] = extn;
				return new FileParameters(extensions);
			}
		});

		ParseRule.PREDEFINED_SUBS.put("fileType", new ParseRule<TypeUse>(
			"'a' ['file' | <fileParameters> 'file']") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// A plain "a file" has no fileParameters analysis, so parameters is null.
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.FILE, Struc.FILE, false, res.getAnalysis("fileParameters"));
			}
		});

		// Image settings come either as a parenthesized imageParameters analysis, used as is, or
		// as a "with" list that is copied into a new ImageParameters.
		ParseRule.PREDEFINED_SUBS.put("imageType", new ParseRule<TypeUse>(
			"'a|an' 'image' ['with' {imageParameter} | '(' <imageParameters> ')']?") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				ImageParameters params = res.getAnalysis("imageParameters");
				if (params == null) {
					List<ImageParameter> ips = res.getAnalysisList("imageParameter");
					if (ips != null) {
						params = new ImageParameters();
						for (ImageParameter ip : ips) {
							// Entries whose ok flag is false are skipped. If none remain, params
							// becomes null, so the type is treated as unparameterized instead of
							// carrying an empty set.
							if (ip.ok)
								params.values.put(ip.param, ip.value);
						}
						if (params.values.isEmpty())
							params = null;
					}
				}
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.IMAGE, Struc.IMAGE, false, params);
			}
		});

		// Main single-value type rule. The alternatives are tried as written: enumerations, the
		// specialised sub-rules, then "a|an" with a keyword or a bare name.
		ParseRule.PREDEFINED_SUBS.put("type", new ParseRule<TypeUse>(
			"[" +
				"['one' 'of' | 'one'? 'among'] {nomenclatureElement} | " +
				"<stringType> | " +
				"<numericType> | " +
				"<fileType> | " +
				"<imageType> | " +
				"'a|an' [" +
					"'boolean|date|timestamp|url'=name | " +
					"'email'=email 'address' | " +
					"name" +
				"]" +
			"]") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				// Sub-rule results are returned unchanged because those rules already built a
				// complete TypeUse with its own location and parameters.
				TypeUse result;
				if ((result = res.getAnalysis("stringType")) != null)
					return result;
				if ((result = res.getAnalysis("numericType")) != null)
					return result;
				if ((result = res.getAnalysis("fileType")) != null)
					return result;
				if ((result = res.getAnalysis("imageType")) != null)
					return result;
				List<NomenclatureElementDef> nomens = res.getAnalysisList("nomenclatureElement");
				// "one of ..." or "among ..." produces an anonymous enum with a null name and the
				// element definitions. It gets a Type only in createStructures.
				if (nomens != null)
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.SINGLE_ANONYMOUS_ENUM, null, false, nomens.toArray(new NomenclatureElementDef[nomens.size()]));
				if (res.containsKey("email"))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.EMAIL_ADDRESS, SimpleType.EMAIL, false, null);
				final String name = res.getString("name");
				if ("boolean".equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.BOOLEAN, SimpleType.BOOLEAN, false, null);
				if ("date".equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.DATE, SimpleType.DATE, false, null);
				if ("timestamp".equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.TIMESTAMP, SimpleType.TIMESTAMP, false, null);
				if ("url".equals(name))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.URL, SimpleType.URL, false, null);
				// Any unrecognised name becomes STRUC_OR_NOMEN with a null base, to be resolved by
				// createStructures or solveNames.
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.STRUC_OR_NOMEN, name, false, null);
			}
		});

		// Plural counterpart of fileType, with isList set to true.
		ParseRule.PREDEFINED_SUBS.put("filesType", new ParseRule<TypeUse>(
			"['files' | <fileParameters> 'files']") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.FILES, Struc.FILE, true, res.getAnalysis("fileParameters"));
			}
		});

		// The "with" form fills imageParameter, and the parenthesized form fills ip0 plus the
		// optional list under ips.
		ParseRule.PREDEFINED_SUBS.put("imagesType", new ParseRule<TypeUse>(
			"'images' ['with' {imageParameter} | '(' <imageParameter>=ip0 <',' imageParameter>?=ips ')']?") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				List<ImageParameter> ips = res.getAnalysisList("imageParameter");
				// ip0 is read only when the "with" list is absent. ips is then replaced with the
				// comma-separated tail, so both forms end up in ips and are merged by the same
				// loop.
				ImageParameter ip0 = ips == null ? res.getAnalysis("ip0") : null;
				if (ip0 != null)
					ips = res.getAnalysisList("ips");
				ImageParameters params = null;
				if (ip0 != null || ips != null) {
					params = new ImageParameters();
					if (ip0 != null && ip0.ok)
						params.values.put(ip0.param, ip0.value);
					if (ips != null) {
						for (ImageParameter ip : ips) {
							if (ip.ok)
								params.values.put(ip.param, ip.value);
						}
					}
					if (params.values.isEmpty())
						params = null;
				}
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.IMAGES, Struc.IMAGE, true, params);
			}
		});

		// List-valued type rule, mirroring "type". Here "among" gives MULTIPLE_ANONYMOUS_ENUM, and
		// a bare name is treated as a plural noun.
		ParseRule.PREDEFINED_SUBS.put("elementType", new ParseRule<TypeUse>(
			"['among' {nomenclatureElement} | 'email'=email 'addresses' | <filesType> | <imagesType> | name]") {
			@Override
			protected TypeUse makeAnalysis(Parser p, int begin, int end, ParseResult res) {
				TypeUse result;
				if ((result = res.getAnalysis("filesType")) != null)
					return result;
				if ((result = res.getAnalysis("imagesType")) != null)
					return result;
				final List<NomenclatureElementDef> nomens = res.getAnalysisList("nomenclatureElement");
				if (nomens != null)
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.MULTIPLE_ANONYMOUS_ENUM, null, true, nomens.toArray(new NomenclatureElementDef[nomens.size()]));
				if (res.containsKey("email"))
					return new TypeUse(p.makeLocation(begin, end), AttributeKind.EMAIL_ADDRESSES, SimpleType.EMAIL, true, null);
				final String name = res.getString("name");
				return new TypeUse(p.makeLocation(begin, end), AttributeKind.STRUCS_OR_NOMENS, name, true, null);
			}
		});

	}
	
	/**
	 * Accepted type phrases, with plural forms for lists and singular forms for single values.
	 */
	public static final HashSet<String> ALLOWED_LIST_IDENTIFIERS = new HashSet<String>(Arrays.asList("files", "images", "visitors", "users", "admins", "email addresses", "addresses"));
	public static final HashSet<String> ALLOWED_SINGLE_IDENTIFIERS = new HashSet<String>(Arrays.asList("boolean", "date", "timestamp", "short string", "password", "text", "url", "number", "whole number", "file", "image", "visitor", "user", "admin", "email address", "address"));
	private final AttributeKind attributeKind;
	/**
	 * Set from base's plural or singular noun according to isList when built from a Type, and used
	 * as the lookup key in createStructures.
	 */
	public final String/*null for anonymous enum*/ name;
	public final boolean isList;
	/**
	 * Non-null only for anonymous enums, and it switches createStructures and appendNormalized
	 * onto their enum paths.
	 */
	public final NomenclatureElementDef[] nomens; // for anonymous enums
	/**
	 * Always null for name-based instances, and may be null for Type-based ones.
	 */
	public final TypeParameters parameters;

	public AttributeKind getAttributeKind() {
		return attributeKind;
	}
	
	/**
	 * base and noun stay null until createStructures or solveNames fill them.
	 */
	public TypeUse(SentencePart location, AttributeKind attributeKind, String name, boolean isList, NomenclatureElementDef[] nomens) {
		super(location);
		this.attributeKind = attributeKind;
		this.name = name;
		this.isList = isList;
		this.nomens = nomens;
		parameters = null;
		this.base = null;
	}

	/**
	 * base must be non-null because its name is read at once to set noun and the singular or
	 * plural name.
	 */
	public TypeUse(SentencePart location, AttributeKind attributeKind, Type base, boolean isList, TypeParameters parameters) {
		super(location);
		this.attributeKind = attributeKind;
		this.base = base;
		noun = base.name;
		name = isList ? base.name.plural : base.name.singular;
		this.isList = isList;
		nomens = null;
		this.parameters = parameters;
	}

	/**
	 * Writes the type back as canonical text. File types put their parameters before the name,
	 * other types append them after it, and enums write "among" followed by the elements.
	 */
	@Override
	public void appendNormalized(SentenceNormalizer buf) {
		// For name-based instances, base is still null before resolution, so they take the
		// non-file path.
		if (base == Struc.FILE) {
			if (parameters != null) {
				parameters.appendNormalized(buf);
				buf.append(' ');
			}
			buf.append(name);
		} else {
			if (nomens == null) {
				buf.append(name);
				if (parameters != null) {
					parameters.appendNormalized(buf);
				}
			} else {
				buf.append("among");
				buf.append(nomens, false);
			}
		}
	}

	/**
	 * Field initializers run before constructor bodies, so the values assigned in the Type
	 * constructor are not overwritten by these declarations.
	 */
	public Noun noun = null;
	public Type base = null;
	
	/**
	 * Returns true when a named type is not yet known, leaving base null for solveNames to retry.
	 * Returns false once base is set.
	 */
	public boolean createStructures(Struc owner, HadAn had) {
		if (nomens == null) {
			// noun is recomputed from name, even for instances built from a Type, using the plural
			// lookup for lists and the singular lookup otherwise.
			noun = isList ? Noun.getByPlural(name, true) : Noun.getBySingular(name, true);
			base = Type.INSTANCES_BY_NAME.get(noun);
			if (base == null)
				return true;
		} else {
			// When a name is attached to the owner it names the anonymous enum, otherwise
			// createAnonymous numbers it. The enum is called after the owner, so an owner "order"
			// and a name "status" give "order status", and no name gives "order 1".
			final Noun n = had.name == null ? null : (isList ? Noun.getByPlural(had.name, true) : Noun.getBySingular(had.name, true));
			final String enumName = n == null ? owner.name.singular : owner.name.singular + " " + n.singular;
			final Nomenclature nomen = Nomenclature.createAnonymous(this, enumName);
			base = nomen;
			noun = base.name;
			for (NomenclatureElementDef e : nomens)
				nomen.addElement(e.text);
		}
		return false;
	}
	
	/**
	 * Returns false once base is resolved. When trial is below SentenceAn.CREATE_MISSING_TYPES, an
	 * unknown noun gets a new Struc. On later trials it returns true, meaning the name is still
	 * unresolved.
	 */
	public boolean solveNames(int trial) {
		if (base != null)
			return false;
		base = Type.INSTANCES_BY_NAME.get(noun);
		if (base != null)
			return false;
		if (trial < SentenceAn.CREATE_MISSING_TYPES) {
			base = new Struc(noun);
			return false;
		}
		return true;
	}
}
