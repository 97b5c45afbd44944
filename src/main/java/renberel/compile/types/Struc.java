/*
 * Record-like types. Each Struc keeps an ordered attribute list for display, a name-to-attribute
 * map for lookup, and a list of owner attributes. Construction and clearAll both go through
 * register, which wipes these three collections and adds the struc to the shared instance list
 * again. clearAll rebuilds the five built-in strucs and re-adds the fixed user, file and image
 * attributes, so every other struc is dropped.
 */
package renberel.compile.types;

import java.util.ArrayList;
import java.util.HashMap;

import renberel.compile.Noun;
import renberel.ui.EasyListModel;

public class Struc extends Type {

	public Struc(Noun name) {
		super(TypeKind.STRUC, name);
		// The field initializers have already run at this point, so the collections exist when
		// doRegister clears them.
		this.register();
	}

	@Override
	protected void doRegister() {
		this.attributes.clear();
		this.attributesByName.clear();
		this.owners.clear();
		Struc.INSTANCES.addElement(this);
	}

	/**
	 * Holds the attributes passed to addOwner; emptied on each register.
	 */
	public final ArrayList<Attribute> owners = new ArrayList<Attribute>();

	public void addOwner(Attribute attribute) {
		this.owners.add(attribute);
	}

	public final EasyListModel<Attribute> attributes = new EasyListModel<Attribute>();

	private final HashMap<Noun, Attribute> attributesByName = new HashMap<Noun, Attribute>();

	/**
	 * Adding a second attribute with the same name keeps both in the list but the map points only
	 * at the last one. The name's noun is registered again, because clearAll adds the built-in
	 * attributes back after Noun.clearAll has dropped their nouns.
	 */
	public void addAttribute(Attribute attribute) {
		attribute.name.register();
		this.attributes.addElement(attribute);
		this.attributesByName.put(attribute.name, attribute);
	}

	/**
	 * Looks up by name only; the definition is used only when a missing attribute is created. On a
	 * miss with create false the result is null. With create true, the new Attribute is handed to
	 * setOwner, and this method itself never puts it in the map.
	 */
	public Attribute getAttributeByName(Had definition, Noun name, boolean create) {
		Attribute result = this.attributesByName.get(name);
		if (result == null && create) {
			result = new Attribute(definition, name);
			result.setOwner(this);
		}
		return result;
	}

	public final static EasyListModel<Struc> INSTANCES = new EasyListModel<Struc>();

	/**
	 * This relies on Type.clearAll having emptied Type.INSTANCES_BY_NAME first; each register call
	 * puts a built-in back there.
	 */
	public static void clearAll() {
		Struc.INSTANCES.clear();
		Struc.APPLICATION.register();
		Struc.SESSION.register();
		Struc.USER.register();
		Struc.USER.addAttribute(Attribute.USERS_USERNAME);
		Struc.USER.addAttribute(Attribute.USERS_PASSWORD);
		Struc.USER.addAttribute(Attribute.USERS_ROLES);
		Struc.FILE.register();
		Struc.FILE.addAttribute(Attribute.FILES_FILENAME);
		Struc.FILE.addAttribute(Attribute.FILES_TYPE);
		Struc.FILE.addAttribute(Attribute.FILES_SIZE);
		Struc.FILE.addAttribute(Attribute.FILES_UPLOAD_TIME);
		Struc.IMAGE.register();
		Struc.IMAGE.addAttribute(Attribute.IMAGES_FILENAME);
		Struc.IMAGE.addAttribute(Attribute.IMAGES_SIZE);
		Struc.IMAGE.addAttribute(Attribute.IMAGES_WIDTH);
		Struc.IMAGE.addAttribute(Attribute.IMAGES_HEIGHT);
		Struc.IMAGE.addAttribute(Attribute.IMAGES_UPLOAD_TIME);
	}

	public final static Struc APPLICATION = new Struc(Noun.getBySingular("application", true));

	public final static Struc SESSION = new Struc(Noun.getBySingular("session", true));

	public final static Struc USER = new Struc(Noun.getBySingular("user", true));

	public final static Struc FILE = new Struc(Noun.getBySingular("file", true));

	public final static Struc IMAGE = new Struc(Noun.getBySingular("image", true));

}
