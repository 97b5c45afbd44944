/*
 * Keeps one Noun per singular and per plural form in two static maps. When asked to create a noun,
 * it derives the missing form with simple English rules. The constructor registers each new noun
 * in both maps, so a lookup by either form finds it, and clearAll empties both maps.
 * makeIdentifier is a separate helper that reduces a name to letters, digits and underscores.
 */
package renberel.compile;

import java.util.HashMap;

public class Noun
{
	private static final HashMap<String, Noun> INSTANCES_BY_SINGULAR =
		new HashMap<String, Noun>();
	
	private static final HashMap<String, Noun> INSTANCES_BY_PLURAL =
		new HashMap<String, Noun>();
	
	public static void clearAll()
	{
		INSTANCES_BY_SINGULAR.clear();
		INSTANCES_BY_PLURAL.clear();
	}
	
	public static Noun getBySingular(String singular, boolean create)
	{
		Noun result = INSTANCES_BY_SINGULAR.get(singular);
		// A new noun for "box" gets the plural "boxes" and is then found by either "box" or
		// "boxes".
		if (create && result == null) result = new Noun(singular, makePlural(singular));
		return result;
	}
	
	public static Noun getByPlural(String plural, boolean create)
	{
		Noun result = INSTANCES_BY_PLURAL.get(plural);
		if (create && result == null) result = new Noun(makeSingular(plural), plural);
		return result;
	}
	
	public final String singular;
	public final String plural;
	
	private Noun(String singular, String plural)
	{
		this.singular = singular;
		this.plural = plural;
		
		register();
	}
	
	public void register()
	{
		INSTANCES_BY_SINGULAR.put(this.singular, this);
		INSTANCES_BY_PLURAL.put(this.plural, this);
	}
	
	/**
	 * Examples: "box" gives "boxes", "class" gives "classes", "bus" gives "multiple_bus" (single
	 * s), and "page" gives "pages".
	 */
	private static String makePlural(String singular)
	{
		if (singular.endsWith("x") || singular.endsWith("z") ||
			singular.endsWith("ss") || singular.endsWith("o"))
		{
			return singular + "es";
		}
		else if (singular.endsWith("s"))
		{
			return "multiple_" + singular;
		}
		else
		{
			return singular + "s";
		}
	}
	
	/**
	 * Examples: "boxes" gives "box", "pages" gives "page", "s" gives "single_s" (too short), and
	 * "data" gives "single_data".
	 */
	private static String makeSingular(String plural)
	{
		if (plural.endsWith("xes") || plural.endsWith("zes") ||
			plural.endsWith("sses") || plural.endsWith("oes"))
		{
			return plural.substring(0, plural.length() - 2);
		}
		else if (plural.endsWith("s") && plural.length() > 1)
		{
			return plural.substring(0, plural.length() - 1);
		}
		else
		{
			return "single_" + plural;
		}
	}
	
	@Override
	public String toString()
	{
		return this.singular + "/" + this.plural;
	}
	
	/**
	 * Generate an SQL identifier similar or equal to the given name: a quoted
	 * string constant is unquoted, and every character other than a letter,
	 * digit or underscore is replaced by an underscore.
	 * 
	 * @return SQL identifier
	 */
	public static String makeIdentifier(String name)
	{
		String result = name;
		if (result.startsWith("\""))
		{
			// Drops the first and last characters and turns each \" into ".
			result = result.substring(1, result.length() - 1).replace("\\\"", "\"");
		}
		// Each replacement keeps the length, so index i stays valid. For example, "\"my name\""
		// becomes "my_name".
		for (int i = result.length() - 1; i >= 0; i--)
		{
			char c = result.charAt(i);
			if (c != '_' && ! (c >= '0' && c <= '9') &&
				! (c >= 'a' && c <= 'z') && ! (c >= 'A' && c <= 'Z'))
			{
				result = result.substring(0, i) + "_" + result.substring(i + 1);
			}
		}
		return result;
	}
}
