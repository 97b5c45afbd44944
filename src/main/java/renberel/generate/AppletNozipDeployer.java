package renberel.generate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Deployer which is used by applet for posting entries to the server.
 */
public class AppletNozipDeployer extends Deployer {

	/**
	 * Creates this deployer.
	 * @param codeBase code base of the applet
	 */
	public AppletNozipDeployer(URL codeBase) {
		this.codeBase = codeBase;
	}//AppletNozipDeployer(URL)

	/**
	 * Code base of the applet.
	 */
	private final URL codeBase;

	/**
	 * Entries in correct order.
	 */
	private final ArrayList<File> entries = new ArrayList<>();

	/**
	 * Maps {@link #entries} to their content.
	 */
	private final HashMap<File, StringWriter> data = new HashMap<>();

	@Override
	protected void doMkdirs(File dir, ConfigProperty<?, ?> toEdit) throws Configuration.GenerateException {
		//Not needed.
	}//doMkdirs(File, ConfigProperty<?, ?>)

	@Override
	protected PrintWriter doOpenTextFile(File f, ConfigProperty<?, ?> toEdit)
			throws Configuration.GenerateException {
		StringWriter sw = new StringWriter();
		// Each file is buffered in memory; opening the same path again replaces its content but
		// adds a second entry in the list.
		data.put(f, sw);
		entries.add(f);
		return new PrintWriter(sw);
	}//doOpenTextFile(File, ConfigProperty<?, ?>)

	@Override
	public void deploy() throws Configuration.GenerateException {
		try {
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
			PrintWriter out = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
			for (File f : entries) {
				// Server paths always use '/', whatever the local separator is.
				out.println(f.getPath().replace(File.separatorChar, '/'));
				//Line count followed by the lines:
				List<String> lines = data.get(f).toString().lines().toList();
				out.println(lines.size());
				for (String line : lines) {
					out.println(line);
				}//for line
			}//for f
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

}//AppletNozipDeployer
