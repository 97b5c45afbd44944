/*
 * Holds a single-line string, saved as the text after "key:" and read back from the remainder of
 * that same line.
 */
package renberel.generate;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Map;

import renberel.Main;
import renberel.edit.Version;

/**
 * A configuration property that is a string. 
 */
public class StringConfigProperty
		                   extends ConfigProperty<String, StringConfigPropertyEd> {

	public StringConfigProperty(Map<String, ConfigProperty<?, ?>> group,
			                    String key, String label, String value,
			                    boolean editable) {
		super(group, key, label, value, editable);
	}

	@Override
	public void saveValue(PrintWriter out) {
		out.println(getValue());
	}

	@Override
	public void loadValue(String line, BufferedReader in, Version version) {
		setValue(line);
	}
	
	@Override
	protected String correctValue(String value) {
		// Null becomes "", and the value is trimmed and its newlines become spaces; for example, "
		// a\nb " gives "a b", which keeps the saved value on one line.
		if (value == null) return "";
		return value.trim().replace('\n', ' ');
	}
	
	@Override
	protected boolean isEmpty(String value) {
		// Only null or zero length counts as empty.
		if (value == null || value.length() <= 0) return true;
		return false;
	}

	@Override
	protected StringConfigPropertyEd makeEd() {
		return new StringConfigPropertyEd(this);
	}

	@Override
	public void edit() {
		Main.INSTANCE.openConfigurations();
		// Moves focus to the text field after showing the configurations.
		getEd(true).requestFocusInWindow();
	}

}
