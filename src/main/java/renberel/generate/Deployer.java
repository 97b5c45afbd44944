package renberel.generate;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashSet;

import renberel.generate.Configuration.GenerateException;

public abstract class Deployer {
	
	public Deployer () {
	}

	// Generated files -----------------------------------------------------//
	
	/**
	 * The files that were deployed. 
	 */
	protected final HashSet<File> generatedFiles = new HashSet<File>();
	
	/**
	 * Adds a generated file. 
	 * @param f The file to add. 
	 */
	public void addFile(File f) {
		this.generatedFiles.add(f);
	}
	
	/**
	 * Escapes the non-alphanumerical characters in a file name. 
	 * @param s The file name to transform
	 * @return The transformed string
	 */
	private static String makeFilename(String s) {
		// Example: "\"My File\"" becomes "my_file". Surrounding quotes are removed and escaped
		// quotes inside are unescaped, then each character outside [a-z0-9_] becomes "_".
		String result = s.toLowerCase();
		if (result.startsWith("\"")) {
			// A string that is only one quote character makes substring(1, 0) throw.
			result = result
					.substring(1, result.length() - 1)
					.replace("\\\"", "\"");
		}
		for (int i = result.length() - 1; i >= 0; i--) {
			final char c = result.charAt(i);
			if (c != '_' && (c < '0' || c > '9') 
					&& (c < 'a' || c > 'z')      ) {
				result = result.substring(0, i) + "_"
						+ result.substring(i + 1);
			}
		}
		return result;
	}
	
	/**
	 * Makes a file path that was not generated yet. 
	 * If a file with the same name was already generated, the name is
	 * modified with numbers so that the file is unique. 
	 * @param dir    The directory where the file is. 
	 * @param name   The name of the file. 
	 * @param extension The extension. 
	 * @return The file. 
	 */
	public File makeUnusedFile(File   dir,
                               String name,
                               String extension) {
		final String filename = makeFilename(name);
		File result = new File(dir, filename + extension);
		if (! this.generatedFiles.contains(result)) return result;
		// Example: "a.txt" is taken, so "a_2.txt", then "a_3.txt" and so on. The name is not
		// recorded here; a later openTextFile or mkdirs records it.
		for (int k = 2; this.generatedFiles.contains(result); k++) {
			result = new File(dir, filename + "_" + k + extension);
		}
		return result;
	}

	// Filesystem access ---------------------------------------------------//
	
	/**
	 * Makes some directories recursively. 
	 * @param dir    The directory to create. 
	 * @param from   The property that causes creating the directory. 
	 * @throws GenerateException Creating the directory failed. 
	 */
	public void mkdirs(File dir, ConfigProperty<?, ?> from)
			throws GenerateException {
		doMkdirs(dir, from);
		// Record the file only after creation has succeeded, so a failure does not protect a stale
		// entry.
		addFile(dir);
	}

	/**
	 * Must be overridden in technical classes. 
	 * @param dir    The directory to create. 
	 * @param from   The property that causes creating the directory. 
	 * @throws GenerateException Creating the directory failed. 
	 */
	protected abstract void doMkdirs(File dir, ConfigProperty<?, ?> from)
			throws GenerateException;

	/**
	 * Opens a text file for writing. 
	 * @param f      The file to open. 
	 * @param from   The property that causes creating the file. 
	 * @return The opened file. 
	 * @throws GenerateException Opening the file failed. 
	 */
	public PrintWriter openTextFile(File f, ConfigProperty<?, ?> from)
			throws GenerateException {
		final PrintWriter result = doOpenTextFile(f, from);
		// Registered so that cleanup in deploy keeps it and makeUnusedFile does not hand out the
		// same name again.
		addFile(f);
		return result;
	}

	/**
	 * Must be overridden in technical classes. 
	 * @param f      The file to open. 
	 * @param from   The property that causes creating the file. 
	 * @return The opened file. 
	 * @throws GenerateException Opening the file failed. 
	 */
	protected abstract PrintWriter doOpenTextFile(File f
			                                    , ConfigProperty<?, ?> from)
			throws GenerateException;
	
	// Deploying -----------------------------------------------------------//
	
	/**
	 * Finishes deploying. 
	 * @throws GenerateException On I/O or usage error. 
	 */
	public abstract void deploy() throws GenerateException;

}
