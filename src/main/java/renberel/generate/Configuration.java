package renberel.generate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import renberel.Main;
import renberel.edit.Version;
import renberel.ui.EasyListModel;

/**
 * A configuration for generating an application. 
 */
public abstract class Configuration {
	
	/**
	 * The list of the configurations, to be displayed in the GUI. 
	 */
	public static final EasyListModel<Configuration> INSTANCES =
			new EasyListModel<Configuration>();

	/**
	 * The platform under which the application will run. 
	 */
	public final Platform platform;
	
	/**
	 * Indicates if the configuration can be deleted. 
	 */
	public final boolean deletable;

	/**
	 * Saves the configurations to a ZIP file. 
	 * @param zip  The ZIP file to save them to. 
	 * @param out  The stream to write them. 
	 * @throws IOException Writing failed. 
	 */
	public static void saveAll(ZipOutputStream zip, PrintWriter out)
			throws IOException {
		// Entries are numbered by list position, so the names are "configuration0.txt",
		// "configuration1.txt" and so on; loadAll ignores the number and reads every entry under
		// "configurations/".
		int n = INSTANCES.size();
		for (int i = 0; i < n; i++) {
			zip.putNextEntry(new ZipEntry(
					"configurations/configuration" + i + ".txt"));
			final Configuration c = INSTANCES.get(i);
			// The first line holds the platform enum constant name, so loadAll can pick the
			// subclass before the rest is parsed.
			out.println(c.platform.name());
			c.save(out);
			// Flush before closing the entry, or buffered text would land in the next ZIP entry.
			out.flush();
			zip.closeEntry();
		}
	}
	
	/**
	 * Reads the configurations of a saved ZIP file. 
	 * @param zip     The ZIP file to read from. 
	 * @param version The version of the file to read. 
	 * @throws IOException Reading failed. 
	 */
	public static void loadAll(ZipFile zip, Version version)
			throws IOException {
		for (Enumeration<? extends ZipEntry> es = zip.entries();
				es.hasMoreElements();) {
			final ZipEntry e = es.nextElement();
			// Entries are read in ZIP order, not by their number, so loaded configurations may
			// come in a different order than saved.
			if (! e.getName().startsWith("configurations/")) continue;
			final BufferedReader in = new BufferedReader(new InputStreamReader(
					zip.getInputStream(e), "UTF-8"));
			String ptf = in.readLine();
			if (ptf == null) continue;
			ptf = ptf.trim();
			// An entry with an empty first line is skipped. An unknown platform name makes valueOf
			// throw IllegalArgumentException and stops the load.
			if (ptf.length() <= 0) continue;
			final Platform p = Platform.valueOf(ptf);
			// makeConfiguration registers the new instance in INSTANCES through the constructor,
			// so nothing here adds it.
			final Configuration c = p.makeConfiguration();
			// The name given by the constructor is replaced by the saved name, which can duplicate
			// an existing one.
			c.load(in, version);
		}
	}
	
	/**
	 * Creates a configuration and register to track it. 
	 * @param platform  The platform where the application will run. 
	 * @param deletable Indicates if the configuration can be deleted. 
	 */
	public Configuration(Platform platform, boolean deletable) {
		this.platform = platform;
		this.deletable = deletable;
		// The default name is the platform name plus the smallest free number, e.g. "PHP1", then
		// "PHP2" if "PHP1" is taken.
		int k = 1;
		String n = platform.name() + k;
		for (int i = INSTANCES.size() - 1; i >= 0; i--) {
			if (! n.equals(INSTANCES.get(i).getName())) continue;
			k++;
			n = platform.name() + k;
			// Restart the scan after every bump, because an earlier entry may already hold the new
			// candidate. The loop decrement brings i back to the last index.
			i = INSTANCES.size();
		}
		this.name = n;
		// Registration happens while the subclass constructor has not run yet, so listeners of
		// INSTANCES may see a half-built configuration.
		INSTANCES.addElement(this);
	}

	// Save ----------------------------------------------------------------//
	
	/**
	 * Writes this configuration to a file. 
	 * @param out The stream to write to. 
	 */
	private void save(PrintWriter out) {
		out.println(this.name);
		// The TreeMap yields the properties sorted by sortKey, so files come out in a stable order.
		// The map is keyed by sortKey and the line is written with sortKey; load looks it up by
		// that, so the two must match.
		for (ConfigProperty<?, ?> p : this.properties.values()) {
			out.print(p.sortKey);
			out.print(":");
			// saveValue must end the line itself; the property subclasses here use println.
			p.saveValue(out);
		}
	}
	
	/**
	 * Reads this configuration from a file. 
	 * @param in      The stream to read from. 
	 * @param version The version of the file. 
	 * @throws IOException  I/O failed. 
	 */
	private void load(BufferedReader in, Version version)
			throws IOException {
		String n = in.readLine();
		if (n != null) this.name = n;
		// Blank lines are skipped. A bad or unknown line is reported in a dialog, and loading goes
		// on.
		for (String l = in.readLine(); l != null; l = in.readLine()) {
			if (l.length() <= 0) continue;
			final int i = l.indexOf(':');
			if (i < 0) {
				JOptionPane.showMessageDialog(Main.INSTANCE,
						"Invalid line: " + l);
				continue;
			}
			n = l.substring(0, i).trim();
			final ConfigProperty<?, ?> p = this.properties.get(n);
			if (p == null) {
				JOptionPane.showMessageDialog(Main.INSTANCE,
						"Unknown property: " + n);
				continue;
			}
			// The stream is handed over as well, so a property may read more lines for a value
			// that spans several lines.
			p.loadValue(l.substring(i + 1).trim(), in, version);
		}
	}

	// Destroy -------------------------------------------------------------//
	
	/**
	 * Disposes of the associated GUI. 
	 */
	public void destroy() {
		// Notify the GUI first, while the configuration is still in INSTANCES.
		Main.INSTANCE.configurationRemoving(this);
		INSTANCES.removeElement(this);
	}
	
	/**
	 * Disposes of all existing instances. 
	 */
	public static void destroyAll() {
		// Go backwards because destroy removes the element from the list.
		for (int i = INSTANCES.size() - 1; i >= 0; i--) {
			INSTANCES.get(i).destroy();
		}
	}
	
	// Name ----------------------------------------------------------------//
	
	private String name;
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
		// Refresh the list display, other views and the open editor, if there is one, so that all
		// show the new name.
		INSTANCES.changed(this);
		Main.INSTANCE.configurationRenamed(this, this.name);
		if (this.ed != null) this.ed.name.setText(this.name);
	}
	
	// Properties ----------------------------------------------------------//
	
	/**
	 * Properties stored as key/value pairs. 
	 */
	public final TreeMap<String, ConfigProperty<?, ?>>
			properties = new TreeMap<String, ConfigProperty<?, ?>>();
	
	// Editing -------------------------------------------------------------//
	
	private ConfigurationEd ed = null;
	public ConfigurationEd getEd(boolean create) {
		// With create false, this returns null until an editor has been made.
		if (create && this.ed == null) this.ed = makeEd();
		return this.ed;
	}
	protected ConfigurationEd makeEd() {
		return new ConfigurationEd(this);
	}

	// Generating ----------------------------------------------------------//
	
	/**
	 * An exception during generation.
	 */
	public static class GenerateException extends Exception {
	
		/**
		 * A property that resulted in the error.
		 * Can be <code>null</code>. 
		 */
		public final ConfigProperty<?, ?> toEdit;
		
		/**
		 * Creates an exception. 
		 * @param message  The error message
		 * @param toEdit   The property that caused the error, can be 
		 *                 <code>null</code>. 
		 */
		public GenerateException(String message, ConfigProperty<?, ?> toEdit) {
			super(message);
			this.toEdit = toEdit;
		}
		
		/**
		 * Creates an exception with a parent cause. 
		 * @param message  The error message
		 * @param cause    The parent cause
		 * @param toEdit   The property that caused the error, can be 
		 *                 <code>null</code>. 
		 */
		public GenerateException(String      message,
				                 Throwable   cause,
				                 ConfigProperty<?, ?> toEdit    ) {
			super(message, cause);
			this.toEdit = toEdit;
		}
		
	}
	
	/**
	 * Throws an exception. 
	 * @param message  The error message
	 * @param toEdit   The property that caused the error, can be 
	 *                 <code>null</code>. 
	 * @throws GenerateException Always. 
	 */
	protected static void error(String message, ConfigProperty<?,?> toEdit)
			throws GenerateException {
		throw new GenerateException(message, toEdit);
	}
	
	/**
	 * Throws an exception with a parent cause. 
	 * @param message  The error message
	 * @param cause    The parent cause
	 * @param toEdit   The property that caused the error, can be 
	 *                 <code>null</code>. 
	 * @throws GenerateException Always. 
	 */
	protected static void error(String message
			                  , Throwable  cause
			                  , ConfigProperty<?,?> toEdit)
			throws GenerateException {
		throw new GenerateException(message, cause, toEdit);
	}
	
	/**
	 * Triggers deploying the application. 
	 */
	public void generate(Deployer deployer) {
		try {
			this.deployer = deployer;
			// If doGenerate or deploy throws, deployer is left set to the failed deployer. Only
			// GenerateException is caught here; other exceptions pass through.
			doGenerate();
			deployer.deploy();
			this.deployer = null;
		} catch (GenerateException x) {
			JOptionPane.showMessageDialog(Main.INSTANCE,
					x.getLocalizedMessage(),
					"Error generating " + this.name,
					JOptionPane.ERROR_MESSAGE    );
			// Moves the user to the property that caused the error so it can be corrected.
			if (x.toEdit != null) x.toEdit.edit();
		}
	}
	
	/**
	 * Triggers deploying the application. 
	 * Should be implemented in overriding classes. 
	 * @throws GenerateException On error. 
	 */
	protected abstract void doGenerate() throws GenerateException;
	
	/**
	 * The current deployer to use. 
	 */
	protected Deployer deployer = null;
	
	/**
	 * Caches the resources read as string. 
	 */
	private final HashMap<String, String> resourcesAsString =
			new HashMap<String, String>();
	
	/**
	 * Reads a resource as string. 
	 * @param resource The resource to read. 
	 * @return The resource as string. 
	 */
	protected String getResourceAsString(String resource) {
		String result = resourcesAsString.get(resource);
		// Cached per resource path, including the empty text kept after a read failure, so a
		// failure is reported only once.
		if (result == null) {
			final StringBuffer buf = new StringBuffer();
			try {
				// A resource that does not exist gives a null stream; InputStreamReader then
				// throws NullPointerException, which this catch does not handle.
				final BufferedReader in = new BufferedReader(
						new InputStreamReader(getClass().getResourceAsStream(
								resource
								), "UTF-8"));
				for (String l = in.readLine(); l != null; l = in.readLine()) {
					buf.append(l);
					// Line endings are made "\n" whatever the resource used, and a final newline
					// is always added.
					buf.append("\n");
				}
				in.close();
			} catch (IOException x) {
				x.printStackTrace();
				JOptionPane.showMessageDialog(Main.INSTANCE,
						"Can't read " + resource);
			}
			result = buf.toString();
			resourcesAsString.put(resource, result);
		}
		return result;
	}
	
	/**
	 * Copies a text resource with replacing some patterns. 
	 * @param out          The stream to write to. 
	 * @param resource     The resource to read. 
	 * @param replacements Patterns to replace. Can be <code>null</code>. 
	 */
	public void generateTextResource(PrintWriter out,
			                         String resource,
			                         Map<String, String> replacements) {
		generateText(out,
				getResourceAsString(resource),
				replacements               );
	}
	
	/**
	 * Copies a text with replacing some patterns. 
	 * @param out          The stream to write to. 
	 * @param text         The text to write. 
	 * @param replacements Patterns to replace. Can be <code>null</code>. 
	 */
	protected static void generateText(PrintWriter out,
			                           String text,
			                           Map<String, String> replacements) {
		String s = text;
		if (replacements != null && replacements.size() > 0) {
			for (Map.Entry<String, String> e : replacements.entrySet()) {
				// Keys are replaced one after another in map order, so a value that holds another
				// key may be replaced again. A null value removes the key.
				s = s.replace(e.getKey()
						, e.getValue() == null ? "" : e.getValue());
			} 
		}
		out.print(s);
	}

	// URL get and set -----------------------------------------------------//
	
	/**
	 * The base URL. 
	 */
	private URL baseURL = null;
	
	/**
	 * Sets the base URL. 
	 * @param baseURL The URL to set. 
	 */
	public void setBaseURL(URL baseURL) {
		this.baseURL = baseURL;
		final ConfigurationEd ed = getEd(false);
		// Keep the editor label in step with the value; the empty string stands for no URL.
		if (ed != null) ed.baseURL.setText(this.baseURL == null ? ""
				                                               : this.baseURL + "");
	}
	
	/**
	 * Returns the base URL. 
	 * The base URL can be <code>null</code>.
	 * @return The base URL. 
	 */
	public URL getBaseURL() {
		return this.baseURL;
	}
	
	/**
	 * Returns the URL of the application initialization. 
	 * @return The URL of the application initialization. 
	 */
	public abstract URL getInitUrl();
	
	/**
	 * Returns the URL of the application. 
	 * @return The URL of the application. 
	 */
	public abstract URL getApplicationUrl();
	
	/**
	 * Returns the URL of the documentation. 
	 * @return The URL of the documentation. 
	 */
	public abstract URL getDocUrl();
	
}
