/*
 * User roles, each holding its rules of what it can do. Registering a role also adds its singular
 * noun to the ROLE nomenclature, so the two lists are rebuilt together. getByName finds or creates
 * roles, and clearAll leaves only visitor, user and admin.
 */
package renberel.compile.ui;

import java.util.HashMap;

import renberel.compile.Noun;
import renberel.compile.types.Nomenclature;
import renberel.ui.EasyListModel;

public class Role {

	private Role(Noun name) {
		this.name = name;
		this.register();
	}

	/**
	 * Emptying possibilities means a re-registered built-in starts with no rules.
	 */
	private void register() {
		this.possibilities.clear();
		this.name.register();
		Role.INSTANCES.addElement(this);
		Role.INSTANCES_BY_NAME.put(this.name, this);
		Nomenclature.ROLE.addElement(this.name.singular);
	}

	public final EasyListModel<Can> possibilities = new EasyListModel<Can>();

	public final static EasyListModel<Role> INSTANCES = new EasyListModel<Role>();

	private final static HashMap<Noun, Role> INSTANCES_BY_NAME = new HashMap<Noun, Role>();

	public static void clearAll() {
		// The nomenclature is emptied first so its entries are rebuilt by register, alongside the
		// role list.
		Nomenclature.ROLE.elements.clear();
		Role.INSTANCES_BY_NAME.clear();
		Role.INSTANCES.clear();
		Role.VISITOR.register();
		Role.USER.register();
		Role.ADMIN.register();
	}

	public static Role getByName(Noun name, boolean create) {
		Role result = Role.INSTANCES_BY_NAME.get(name);
		if (result == null && create) {
			result = new Role(name);
		}
		return result;
	}

	public final static Role VISITOR = new Role(Noun.getBySingular("visitor", true));

	public final static Role USER = new Role(Noun.getBySingular("user", true));

	public final static Role ADMIN = new Role(Noun.getBySingular("admin", true));

	public final Noun name;

}
