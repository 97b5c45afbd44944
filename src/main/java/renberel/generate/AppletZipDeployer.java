package renberel.generate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Deployer which is used by applet for posting entries to the server.
 */
public class AppletZipDeployer extends Deployer {

	/**
	 * Creates this deployer.
	 * @param codeBase code base of the applet
	 */
	public AppletZipDeployer(URL codeBase) {
		this.codeBase = codeBase;
		ByteArrayOutputStream generateBytes = null;
		ZipOutputStream generateZip = null;
		PrintWriter generateWriter = null;
		try {
			generateBytes = new ByteArrayOutputStream();
			generateZip = new ZipOutputStream(generateBytes);
			// Closing a file writer only flushes and ends the current zip entry, so the shared
			// writer stays usable for the next file.
			generateWriter = new PrintWriter(new OutputStreamWriter(generateZip, "UTF-8")) {//auto flush = false
				@Override
				public void close() {
					flush();
					try {
						AppletZipDeployer.this.generateZip.closeEntry();
					} catch (IOException x) {
						x.printStackTrace();
					}//try
				}//close()
			};
		} catch (UnsupportedEncodingException x) {
			x.printStackTrace();
		}//try
		// If UTF-8 is not supported, these fields are left null and later use fails.
		this.generateBytes = generateBytes;
		this.generateZip = generateZip;
		this.generateWriter = generateWriter;
	}//AppletZipDeployer(URL)

	/**
	 * Code base of the applet.
	 */
	private final URL codeBase;

	/**
	 * Bytes of the generated zip file.
	 */
	private final ByteArrayOutputStream generateBytes;

	/**
	 * Zip output stream writing to {@link #generateBytes}.
	 */
	final ZipOutputStream generateZip;

	/**
	 * Writer for the current entry of {@link #generateZip}.
	 */
	private final PrintWriter generateWriter;

	@Override
	protected void doMkdirs(File dir, ConfigProperty<?, ?> toEdit) throws Configuration.GenerateException {
		//Not needed.
	}//doMkdirs(File, ConfigProperty<?, ?>)

	@Override
	protected PrintWriter doOpenTextFile(File f, ConfigProperty<?, ?> toEdit) throws Configuration.GenerateException {
		try {
			// Pending text must reach the current entry before the next entry starts.
			generateWriter.flush();
			// Entry names always use '/', whatever the local separator is.
			generateZip.putNextEntry(new ZipEntry(f.getPath().replace(File.separatorChar, '/')));
		} catch (IOException x) {
			throw new Configuration.GenerateException("Could not open file for writing " + f, x, toEdit);
		}//try
		return generateWriter;
	}//doOpenTextFile(File, ConfigProperty<?, ?>)

	@Override
	public void deploy() throws Configuration.GenerateException {
		try {
			generateWriter.flush();
			// The zip must be closed so the bytes form a complete archive before sending; after
			// this, no further files can be opened.
			generateZip.close();
			URL u = new URL(codeBase, "deploy.php");
			URLConnection connection = u.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).setRequestMethod("PUT");
			}//if
			//Send:
			OutputStream out = connection.getOutputStream();
			out.write(generateBytes.toByteArray());
			out.close();
			//Read reply:
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuffer buf = null;
			String l = in.readLine();
			while (l != null) {
				// Empty lines and lines reading exactly "OK" count as success; any other line is
				// gathered into the error message.
				if ((l.length() > 0) && !"OK".equals(l)) {
					if (buf == null) {
						buf = new StringBuffer(l);
					} else {
						buf.append("\n");
						buf.append(l);
					}//if
				}//if
				l = in.readLine();
			}//while
			in.close();
			if (buf != null) {
				throw new Configuration.GenerateException(buf.toString(), null);
			}//if
		} catch (MalformedURLException x) {
			// A bad URL is only printed and deploy returns without error.
			x.printStackTrace();
		} catch (IOException x) {
			throw new Configuration.GenerateException("Could not send application to server :-(", x, null);
		}//try
	}//deploy()

}//AppletZipDeployer
