package renberel.edit.functions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JPanel;

import renberel.compile.Noun;
import renberel.compile.functions.Function;
import renberel.compile.types.SimpleType;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.edit.AlternativeEd;
import renberel.edit.IdentifierEd;
import renberel.edit.SentenceEd;
import renberel.edit.SentenceKind;
import renberel.edit.SentencePart;
import renberel.edit.SyntaxError;
import renberel.edit.Version;
import renberel.parse.Sentence;
import renberel.parse.SentenceAn;
import renberel.parse.SentenceNormalizer;
import renberel.parse.functions.ToAn;
import renberel.parse.types.TypeUse;
import renberel.ui.ArrayIterator;
import renberel.ui.EasyLabel;
import renberel.ui.EasyLayout;

public class ToEd extends SentenceEd implements Sentence,Function.FunctionDefinition {
	
	public ToEd( final boolean edit ) {
		super(edit);
		JPanel p = new JPanel(EasyLayout.X);
		p.setOpaque(false);
		ed.add(p);
		p.add(new EasyLabel("To "));
		p.add(name);
		p.add(param);
		// The block's opening marker sits on the header row after the parameter, while the block
		// body goes below it on the outer editor.
		p.add(statements.start);
		ed.add(statements);
	}
	
	/**
	 * Fields are written in the order load reads them back, so changing one order without the
	 * other breaks stored sentences.
	 */
	@Override public void save( final PrintWriter out ) {
		name.save(out);
		param.save(out);
		statements.save(out);
	}
	
	@Override public void load( final BufferedReader in, final Version version ) throws IOException {
		name.load(in,version);
		param.load(in,version);
		statements.load(in,version);
	}
	
	@Override public SentenceKind getKind() { return SentenceKind.TO; }
	
	private final IdentifierEd name = new IdentifierEd();
	/**
	 * SINGLE and LIST both return the editor from getParameterTypeName, so a typed type name stays
	 * when the user switches between them.
	 */
	public enum ParameterKind implements AlternativeEd.Option<ToEd,ParameterKind> {
		NONE(new AlternativeEd.NoDataOptionDelegate<>("(nothing)"," ")),
		NULL(new AlternativeEd.NoDataOptionDelegate<>("null"," null")),
		SINGLE(new AlternativeEd.EdOptionDelegate<ToEd,ParameterKind,IdentifierEd>("a <parameterType>"," a "){
			protected IdentifierEd getEd( final ToEd owner ) { return owner.getParameterTypeName(); }
		}),
		LIST(new AlternativeEd.EdOptionDelegate<ToEd,ParameterKind,IdentifierEd>("a list of <parameterType>"," a list of "){
			protected IdentifierEd getEd( final ToEd owner ) { return owner.getParameterTypeName(); }
		}),
		;
		private ParameterKind( AlternativeEd.OptionDelegate<ToEd,ParameterKind> delegate ) { this.delegate = delegate; }
		@Override public AlternativeEd.OptionDelegate<ToEd,ParameterKind> getDelegate() { return delegate; }
		public final AlternativeEd.OptionDelegate<ToEd,ParameterKind> delegate;
	}
	private final AlternativeEd<ToEd,ParameterKind> param = new AlternativeEd<ToEd,ParameterKind>(ParameterKind.NONE) {
		@Override protected ToEd getOwner() { return ToEd.this; }
		@Override protected ParameterKind[] getOptions() { return ParameterKind.values(); }
		// Runs before super.setChosen, so getChosen still gives the old kind here. Going from LIST
		// to SINGLE with text "books" replaces it with the singular of the noun found by the
		// plural "books", and the reverse goes from singular to plural. Empty text and changes to
		// or from NONE or NULL leave the text alone.
		@Override public void setChosen( ParameterKind chosen ) {
			if( getChosen()==ParameterKind.LIST && chosen==ParameterKind.SINGLE ) {
				String n = parameterTypeName.getText();
				if( n.length()>0  ) {
					Noun no = Noun.getByPlural(n,true);
					parameterTypeName.setText(no.singular);
				}
			} else if( getChosen()==ParameterKind.SINGLE && chosen==ParameterKind.LIST ) {
				String n = parameterTypeName.getText();
				if( n.length()>0  ) {
					Noun no = Noun.getBySingular(n,true);
					parameterTypeName.setText(no.plural);
				}
			}
			super.setChosen(chosen);
		}
		// With NONE the normalized form has nothing between the name and the block.
		@Override public void appendNormalized( SentenceNormalizer buf ) {
			if( getChosen()!=ParameterKind.NONE )
				super.appendNormalized(buf);
		}
	};
	/**
	 * Created lazily by getParameterTypeName, which the SINGLE and LIST options call.
	 */
	IdentifierEd parameterTypeName = null;
	/**
	 * The shared editor allows the keywords of the kind chosen when it is lexed, not of the kind
	 * that created it.
	 */
	IdentifierEd getParameterTypeName() {
		if( parameterTypeName==null )
			parameterTypeName = new IdentifierEd(){
				@Override protected boolean allowsKeyword( String keyword ) {
					return (param.getChosen()==ParameterKind.LIST?TypeUse.ALLOWED_LIST_IDENTIFIERS:TypeUse.ALLOWED_SINGLE_IDENTIFIERS).contains(keyword);
				}
			};
		return parameterTypeName;
	}
	private final BlockEd statements = new BlockEd();
	
	/**
	 * The param chooser supplies the wording of the chosen kind, for example " a list of "
	 * followed by the type name.
	 */
	@Override public void appendNormalized( final SentenceNormalizer buf ) {
		buf.append("To ");
		buf.append(name);
		buf.append(param);
		buf.append(statements,true);
	}
	
	@Override public char getFirstListSeparator() { return ';'; }
	@Override public Sentence getAnalysis() { return this; }
	@Override public SentencePart getSentencePart() { return this; }
	
	private Function function = null;
	private Function.Morph morph = null;
	private Type paramType = null;
	/**
	 * The three derived fields are cleared first, so a failed run leaves no function or morph from
	 * an earlier run. A name with errors stops here with false. Each kind passes getMorph a
	 * different parameter: null for NONE, the NULL type name for NULL, the noun looked up by
	 * singular for SINGLE, and the noun looked up by plural with the list flag set for LIST.
	 */
	@Override public boolean createStructures() {
		function = null;
		morph = null;
		paramType = null;
		if( name.getErrorCount()>0 )
			return false;
		function = Function.getByName(name.getText(),true);
		switch( param.getChosen() ) {
			case NONE:
				morph = function.getMorph(this,null,false,true);
			break;
			case NULL:
				paramType = SimpleType.NULL;
				morph = function.getMorph(this,SimpleType.NULL.name,false,true);
			break;
			case SINGLE:
				morph = function.getMorph(this,Noun.getBySingular(parameterTypeName.getText(),true),false,true);
			break;
			case LIST:
				morph = function.getMorph(this,Noun.getByPlural(parameterTypeName.getText(),true),true,true);
			break;
			default:
				throw new RuntimeException("Unknown ParameterKind: "+param.getChosen().name());
		}
		// The first sentence that resolves to a given morph provides its body. A later one with
		// the same name and parameter finds statements already set, keeps the first body and
		// reports a compile error, yet still returns true.
		if( morph.statements==null )
			morph.statements = statements.getStatements();
		else
			SyntaxError.make(this,SyntaxError.ErrorKind.COMPILE,"Recreating procedure with different body.");
		return true;
	}
	
	/**
	 * For SINGLE and LIST the type comes from the morph's type name. While trial is below
	 * CREATE_MISSING_TYPES an unknown name becomes a new Struc; from that trial on the result is
	 * true instead. The result is also true when the morph's own solveNames returns true.
	 */
	@Override public boolean solveNames( final int trial ) {
		boolean result = false;
		if( param.getChosen()==ParameterKind.SINGLE || param.getChosen()==ParameterKind.LIST ) {
			paramType = Type.INSTANCES_BY_NAME.get(morph.paramTypeName);
			if( paramType==null ) {
				if( trial<SentenceAn.CREATE_MISSING_TYPES )
					paramType = new Struc(morph.paramTypeName);
				else
					result = true;
			}
		}
		if( morph.solveNames(trial) ) result = true;
		return result;
	}
	
	@Override public boolean isAnonymous() { return false; }
	
	// Edition ////////////////////////////////////////////////////////////////////////////
	
	public void loadFrom( final ToAn an ) {
		name.setText(an.functionName);
		if( an.paramType==null )
			param.setChosen(ParameterKind.NONE);
		else if( an.paramType.base==SimpleType.NULL )
			param.setChosen(ParameterKind.NULL);
		else {
			param.setChosen(an.paramType.isList?ParameterKind.LIST:ParameterKind.SINGLE);
			parameterTypeName.setText(an.paramType.name);
		}
		statements.loadFrom(new ArrayIterator<>(an.statements));
	}
	
}
