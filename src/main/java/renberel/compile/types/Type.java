/*
 * Base of all named types. register records the name noun, indexes the type by it in one shared
 * map, then calls the subclass hook. clearAll empties the map before each kind re-registers its
 * built-ins.
 */
package renberel.compile.types;

import java.util.HashMap;

import renberel.compile.Noun;

public abstract class Type {

	protected Type(TypeKind kind, Noun name) {
		this.kind = kind;
		this.name = name;
	}

	protected void register() {
		this.name.register();
		Type.INSTANCES_BY_NAME.put(this.name, this);
		this.doRegister();
	}

	protected abstract void doRegister();

	public final TypeKind kind;

	public final Noun name;

	public final static HashMap<Noun, Type> INSTANCES_BY_NAME = new HashMap<Noun, Type>();

	public static void clearAll() {
		Type.INSTANCES_BY_NAME.clear();
		Nomenclature.clearAll();
		Struc.clearAll();
		SimpleType.clearAll();
	}

}
