/*
 * Shows the directory path, or a placeholder when it is null. When the property is editable, it
 * adds a button that opens a directory chooser, and the choice is written back through setValue.
 */
package renberel.generate;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import renberel.ui.EasyButton;
import renberel.ui.EasyLayout;

/**
 * An editor for a configuration property that is a directory. 
 */
public class DirectoryConfigPropertyEd
           extends ConfigPropertyEd<File, DirectoryConfigProperty> {

	public DirectoryConfigPropertyEd(DirectoryConfigProperty edited) {
		super(EasyLayout.X_TOP, edited);
		this.label.setBorder(ConfigurationEd.LABEL_BORDER);
		this.label.setVerticalAlignment(SwingConstants.CENTER);
		this.label.setText(edited.getValue() == null 
				           ? "«please choose»"
				           : edited.getValue().getPath());
		add(this.label);
		if (edited.editable) {
			add(new EasyButton("...") {
				@Override protected void doit() {
					DirectoryConfigPropertyEd.this.chooseFile();
				}
			});
		}
	}
	
	private final JLabel label = new JLabel();

	@Override
	public void valueChanged(File value) {
		// Reads the property itself rather than the argument.
		this.label.setText(edited.getValue() == null 
                        ? "«please choose»"
                        : edited.getValue().getPath());
	}
	
	/**
	 * Opens a choose file dialogue. 
	 */
	public void chooseFile() {
		// DirectoryConfigProperty.edit calls this method directly, so non-editable properties are
		// guarded here as well.
		if (! this.edited.editable) return;
		// The chooser starts in the working directory and preselects the current value if there is
		// one.
		final JFileChooser fc = new JFileChooser(".");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (this.edited.getValue() != null) {
			fc.setSelectedFile(this.edited.getValue());
		}
		// Cancelling leaves the value unchanged.
		if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		this.edited.setValue(fc.getSelectedFile());
	}
	
}
