package renberel.generate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import renberel.generate.Configuration.GenerateException;

public class FilesystemDeployer extends Deployer {

	public FilesystemDeployer() {
	}
	
	// Site directory -----------------------------------------------------//
	
	/**
	 * The main directory for the site. 
	 */
	private File mainDir = null;
	
	/**
	 * Sets the main directory for the site. 
	 * @param mainDir The main directory for the site. 
	 */
	public void setMainDir(File mainDir) {
		this.mainDir = mainDir;
	}

	// Filesystem deploying ------------------------------------------------//
	
	@Override
	protected void doMkdirs(File dir, ConfigProperty<?, ?> from)
			throws GenerateException {
		// An existing path is accepted as it is, even if it is a plain file.
		if (! dir.exists() && ! dir.mkdirs()) {
			throw new GenerateException(
					"Can't create directory " + dir     ,
					from                                 );
		}
		// Made writable for its owner only; the result is ignored.
		dir.setWritable(true, true);
	}
	@Override
	protected PrintWriter doOpenTextFile(File f, ConfigProperty<?, ?> from)
			throws GenerateException {
		PrintWriter result = null;
		try {
			result = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(f), "UTF-8")   );
		} catch (IOException x) {
			throw new GenerateException(
					"Can't create file " + f, x, from   );
		}
		return result; 
	}
	
	/**
	 * Deletes recursively the files of a directory that were not generated. 
	 * @param dir The directory to clean. 
	 */
	private void deleteDirectory(File dir) {
		if (! dir.exists()) return;
		// listFiles returns null when dir is not a directory, which makes this loop throw.
		for (File f : dir.listFiles()) {
			// Children are cleaned first so that an unused directory is empty when it is deleted
			// below.
			if (f.isDirectory()) deleteDirectory(f);
			if (! this.generatedFiles.contains(f)) f.delete();
		}
	}

	@Override
	public void deploy() throws GenerateException {
		// Files are written directly by doOpenTextFile, so deploying only removes leftovers in the
		// main directory that were not generated this time.
		if (mainDir != null) deleteDirectory(mainDir);
	}

}
