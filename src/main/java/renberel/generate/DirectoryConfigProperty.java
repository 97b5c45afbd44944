/*
 * Holds a directory as a property value and writes its path with '/' separators, turning them back
 * into the local separator on load. An empty line stands for no directory.
 */
package renberel.generate;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

import renberel.Main;
import renberel.edit.Version;

/**
 * A configuration property that is a directory. 
 */
public class DirectoryConfigProperty
		                   extends ConfigProperty<File, DirectoryConfigPropertyEd> {

	public DirectoryConfigProperty(Map<String, ConfigProperty<?, ?>> group,
			                       String key, String label, File value,
			                       boolean editable) {
		super(group, key, label, value, editable);
	}

	@Override
	public void saveValue(PrintWriter out) {
		final File value = getValue();
		// For example, "out\site" on Windows is saved as "out/site".
		out.println(value == null ? ""
				                  : value.getPath()
						                  .replace(File.separatorChar, '/'));
	}

	@Override
	public void loadValue(String line, BufferedReader in, Version version) {
		// An empty line gives null.
		setValue(line.length() <= 0 ? null
				                    : new File(line.replace('/', File.separatorChar)));
	}

	@Override
	protected DirectoryConfigPropertyEd makeEd() {
		return new DirectoryConfigPropertyEd(this);
	}

	@Override
	public void edit() {
		// Called when generation fails on this property: it shows the configurations and opens the
		// chooser.
		Main.INSTANCE.openConfigurations();
		getEd(true).chooseFile();
	}

}
