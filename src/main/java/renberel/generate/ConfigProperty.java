package renberel.generate;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Map;

import renberel.edit.Version;

/**
 * A property in configuration.
 * @param <V> type of value
 * @param <Ed> type of {@link #getEd(boolean)}
 */
public abstract class ConfigProperty<V, Ed extends ConfigPropertyEd<V, ?>> {

	/**
	 * Creates this property.
	 */
	public ConfigProperty(Map<String, ConfigProperty<?, ?>> group, String key, String label, V value, boolean editable) {
		this.key = key;
		int k = group.size();
		// The group size at creation is padded to three digits so map keys sort in insertion
		// order, e.g. the 8th property with key "port" gets "007port"; from 1000 properties the
		// padding stops keeping that order.
		this.sortKey = (k < 10 ? "00" : (k < 100 ? "0" : "")) + k + this.key;
		this.label = label;
		this.value = value;
		this.editable = editable;
		// A property with the same sort key replaces the earlier one in the group.
		group.put(sortKey, this);
	}//ConfigProperty(Map<String, ConfigProperty<?, ?>>, String, String, V, boolean)

	// V A R I A B L E S ----------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Key of this property.
	 */
	public final String key;

	/**
	 * Key for sorting purposes.
	 */
	public final String sortKey;

	/**
	 * Label of this property.
	 */
	public final String label;

	/**
	 * Can this property be edited?
	 */
	public final boolean editable;

	/**
	 * Value of this property.
	 */
	private V value;

	/**
	 * Saves {@link #value} to given output.
	 */
	public abstract void saveValue(PrintWriter out);

	/**
	 * Loads {@link #value} from given input.
	 * @param key key from the input
	 */
	public abstract void loadValue(String key, BufferedReader in, Version version);

	/**
	 * @return {@link #value} (which could be NULL)
	 */
	public V getValue() {
		return value;
	}//getValue()

	/**
	 * Sets {@link #value}.
	 */
	public void setValue(V value) {
		// The corrected value is the one compared and stored.
		V nv = correctValue(value);
		// The editor is notified only on a real change; setting null over null or an equal value
		// does nothing.
		if (((this.value == null) && (nv != null)) || ((this.value != null) && !this.value.equals(nv))) {
			this.value = nv;
			valueChanged();
		}//if
	}//setValue(V)

	/**
	 * Correction for new value in {@link #setValue(Object)}.
	 * If this method returns a different value then {@link #setValue(Object)} sets that value instead.
	 * Default does nothing and returns given value.
	 * @param value new value
	 * @return corrected value
	 */
	protected V correctValue(V value) {
		return value;
	}//correctValue(V)

	/**
	 * Updates editor for {@link #value} changed.
	 */
	protected void valueChanged() {
		// An editor that was never created is not created just to be updated.
		Ed ed = getEd(false);
		if (ed != null) {
			ed.valueChanged(value);
		}//if
	}//valueChanged()

	/**
	 * Checks, if given value is empty.
	 * Called by {@link #checkValue()}.
	 * Default checks for NULL. Overwrite for more checks.
	 * @param value given value to check
	 * @return is given value empty or bad?
	 */
	protected boolean isEmpty(V value) {
		if (value == null) {
			return true;//Obvious
		}//if
		return false;
	}//isEmpty(V)

	/**
	 * Checks, if {@link #value} is bad.
	 * @throws Configuration.GenerateException if {@link #value} is bad
	 */
	public void checkValue() throws Configuration.GenerateException {
		// Fails for null by default; subclasses can treat more values as empty.
		if (isEmpty(value)) {
			throw new Configuration.GenerateException(label + " needed ", this);
		}//if
	}//checkValue()

	/**
	 * Editor for this property.
	 */
	private Ed ed = null;

	/**
	 * @param create create ed if not existing?
	 * @return ed of this property, or NULL if not existing
	 */
	public Ed getEd(boolean create) {
		if (create && (ed == null)) {
			// Created lazily once and then reused.
			ed = makeEd();
		}//if
		return ed;
	}//getEd(boolean)

	/**
	 * Creates a new ed for this property.
	 * Method is used only once within {@link #getEd(boolean)}.
	 * @return created ed
	 */
	protected abstract Ed makeEd();

	// O P E R A T I O N S --------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Shows an editor for {@link #value}.
	 */
	public abstract void edit();

}//ConfigProperty
