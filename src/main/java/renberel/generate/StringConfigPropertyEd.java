/*
 * Edits a string property in a text field that fills the panel. The typed text reaches the
 * property only when the field loses focus.
 */
package renberel.generate;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * An editor for a property that is directly a string value. 
 */
public class StringConfigPropertyEd
             extends ConfigPropertyEd<String, StringConfigProperty> {

	public StringConfigPropertyEd(StringConfigProperty property) {
		super(new BorderLayout(), property);
		this.value.setText(property.getValue());
		// Non-editable properties still show their value, but the field is read-only.
		if (! property.editable) this.value.setEditable(false);
		add(this.value, BorderLayout.CENTER);
		this.value.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Typing alone does not change the property; leaving the field commits the text.
				StringConfigPropertyEd.this.edited
				        .setValue(StringConfigPropertyEd.this.value.getText());
			}
		});
	}
	
	final JTextField value = new JTextField();
	
	@Override
	public boolean requestFocusInWindow() {
		return this.value.requestFocusInWindow();
	}

	@Override
	public void valueChanged(String value) {
		// Shows the new value without sending it back to the property.
		this.value.setText(value);
	}
	
}
