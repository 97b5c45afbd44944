package renberel.generate;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Editor for one {@link ConfigProperty}.
 * @param <V> type of the edited {@link ConfigProperty#getValue()}
 * @param <E> type of {@link #edited}
 */
public abstract class ConfigPropertyEd<V, E extends ConfigProperty<V, ?>> extends JPanel {

	/**
	 * Creates this editor.
	 * @param layout given layout
	 * @param edited edited property
	 */
	public ConfigPropertyEd(LayoutManager layout, E edited) {
		super(layout);
		// Not opaque, so the background of the containing panel shows through.
		setOpaque(false);
		// The link to the property is fixed for the life of this editor.
		this.edited = edited;
	}//ConfigPropertyEd(LayoutManager, E)

	// V A R I A B L E S ----------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Edited property.
	 */
	public final E edited;

	// O P E R A T I O N S --------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Updates this editor for value changed.
	 * @param value current value
	 */
	public abstract void valueChanged(V value);

}//ConfigPropertyEd
