/*
 * Keeps a named registry of functions and, for each function, its morphs: variants told apart by
 * an optional parameter type noun and a list flag. A Function registers itself on construction,
 * both in a list model and in a by-name map. Each Morph adds itself to its function's morphs and
 * to the global MORPH_INSTANCES. Morph.solveNames first resolves the parameter type and then each
 * statement, passing the previous statement along. It returns true if the type is still missing
 * past the CREATE_MISSING_TYPES trial or if any statement's solveNames returned true.
 */
package renberel.compile.functions;

import java.util.HashMap;

import renberel.compile.Noun;
import renberel.compile.types.Struc;
import renberel.compile.types.Type;
import renberel.parse.SentenceAn;
import renberel.parse.types.TypeUse;
import renberel.ui.EasyListModel;

public class Function
{
	public static final EasyListModel<Function> INSTANCES = new EasyListModel<Function>();
	
	private static final HashMap<String, Function> INSTANCES_BY_NAME = new HashMap<String, Function>();
	
	public static final EasyListModel<Function.Morph> MORPH_INSTANCES = new EasyListModel<Function.Morph>();
	
	public static void clearAll()
	{
		Function.MORPH_INSTANCES.clear();
		Function.INSTANCES_BY_NAME.clear();
		Function.INSTANCES.clear();
	}
	
	public static Function getByName(String name, boolean create)
	{
		Function result = INSTANCES_BY_NAME.get(name);
		if (result == null && create)
		{
			result = new Function(name);
		}
		return result;
	}
	
	public static Function createAnonymous(String nameBase)
	{
		String name = nameBase;
		int k = 2;
		// Appends _2, _3 and so on until the name is free. For example, with "f" and "f_2" taken,
		// nameBase "f" gives "f_3".
		while (Function.INSTANCES_BY_NAME.containsKey(name))
		{
			name = nameBase + '_' + k;
			k++;
		}
		return new Function(name);
	}
	
	public final String name;
	
	private Function(String name)
	{
		this.name = name;
		
		register();
	}
	
	private void register()
	{
		INSTANCES.addElement(this);
		INSTANCES_BY_NAME.put(name, this);
	}
	
	public static interface FunctionDefinition
	{
		boolean isAnonymous();
		
		void edit();
	}
	
	public class Morph
	{
		public final FunctionDefinition definition;
		
		public final Noun paramTypeName;
		
		public final boolean paramIsList;
		
		public final String displayText;
		
		public Morph(FunctionDefinition definition, Noun paramTypeName, boolean paramIsList)
		{
			this.definition = definition;
			
			this.paramTypeName = paramTypeName;
			// A missing parameter type forces the list flag to false.
			this.paramIsList = this.paramTypeName == null ? false : paramIsList;
			// Examples for function "show": no type gives "show", a list of "page" gives "show a
			// list of pages", singular "null" in any case gives "show null", and otherwise the
			// result is "show a page".
			this.displayText = (this.paramTypeName == null) ?
				Function.this.name :
				(paramIsList ?
					Function.this.name + " a list of " + this.paramTypeName.plural :
					Function.this.name +
						("null".equalsIgnoreCase(this.paramTypeName.singular) ?
							" null" :
							(" a " + this.paramTypeName.singular)));
			
			Function.this.morphs.addElement(this);
			MORPH_INSTANCES.addElement(this);
		}
		
		public void edit()
		{
			if (this.definition != null)
			{
				this.definition.edit();
			}
		}
		
		public Type paramType = null;
		public Statement[] statements = null;
		
		public boolean solveNames(int trial)
		{
			boolean result = false;
			
			// On the first trial the type is always looked up again; later trials retry only while
			// it is still null.
			if (this.paramTypeName != null &&
				(trial == SentenceAn.FIRST_TRIAL || this.paramType == null))
			{
				this.paramType = Type.INSTANCES_BY_NAME.get(this.paramTypeName);
				if (this.paramType == null)
				{
					// Up to and including CREATE_MISSING_TYPES, a missing type is created as a new
					// Struc named by the noun. After that it stays null and true is returned.
					if (trial > SentenceAn.CREATE_MISSING_TYPES)
					{
						result = true;
					}
					else
					{
						this.paramType = new Struc(this.paramTypeName);
						result = false;
					}
				}
			}
			
			Statement prev = null;
			// statements must be set before this is called. Every statement is visited, even after
			// one returns true.
			for (Statement st : this.statements)
			{
				if (st.solveNames(trial, this.definition, this, prev))
				{
					result = true;
				}
				prev = st;
			}
			
			return result;
		}
	}
	
	public final EasyListModel<Morph> morphs = new EasyListModel<Morph>();
	
	public Morph getMorph(
		FunctionDefinition definition,
		TypeUse paramType,
		boolean create)
	{
		return getMorph(
			definition,
			paramType == null ? null : paramType.noun,
			paramType == null ? false : paramType.isList,
			create);
	}
	
	public Morph getMorph(
		FunctionDefinition definition,
		Noun paramTypeName,
		boolean paramIsList,
		boolean create)
	{
		Morph res;
		for (int i = this.morphs.size() - 1; i >= 0; i--)
		{
			res = this.morphs.get(i);
			// Nouns are compared by reference, not by their text. Scanning from the end returns
			// the most recently added match, and the definition argument is ignored when an
			// existing morph matches.
			if (res.paramTypeName == paramTypeName && res.paramIsList == paramIsList)
			{
				return res;
			}
		}
		
		if (create)
		{
			return new Morph(definition, paramTypeName, paramIsList);
		}
		else
		{
			return null;
		}
	}
}
