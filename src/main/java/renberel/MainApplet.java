/*
 * Applet entry point that reads its page parameters, loads a project from the server's open.php
 * into the Main.INSTANCE window, and adds a button that shows that window. start reports a load
 * failure once, and stop hides the window. openSaveStream sends data to save.php and shows the
 * server's reply when the stream is closed. The getters and makeDeployer hand out the values that
 * init stored from the parameters.
 */
package renberel;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.AbstractAction;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import renberel.generate.AppletNozipDeployer;
import renberel.generate.AppletZipDeployer;
import renberel.generate.Deployer;

public class MainApplet
extends JApplet
{
	public MainApplet() throws HeadlessException
	{
		super();
	}
	
	@Override
	public void init()
	{
		super.init();
		
		// Without a dir parameter, dir and baseURL stay null. baseURL is resolved against the code
		// base, so dir "proj" gives <codebase>/proj/index.php.
		String dirS = getParameter("dir");
		if (dirS != null)
		{
			dir = new File(dirS);
			try
			{
				baseURL = new URL(getCodeBase(), dir + "/index.php");
			}
			catch (MalformedURLException ex)
			{
				ex.printStackTrace();
			}
		}
		
		dbPrefix = getParameter("dbPrefix");
		if (dbPrefix == null) dbPrefix = "";
		
		// Any value other than "true" (in any case), including a missing parameter, turns
		// unzipping off. The field's initial true is therefore always replaced here.
		canUnzip = "true".equalsIgnoreCase(getParameter("canUnzip"));
		
		// Registers this applet with Main before the project stream is opened.
		Main.INSTANCE.setApplet(this);
		try
		{
			URL url = new URL(getCodeBase(), "open.php");
			Main.INSTANCE.open(url.openStream());
		}
		catch (MalformedURLException ex)
		{
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// Keeps the failure so start can show it in a dialog. A malformed URL is only printed.
			openError = ex;
		}
		
		add(new JButton(new AbstractAction(
			"Open the Renberel Development Environment",
			Main.ICON)
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Hiding rather than disposing on close lets the button show the same window
				// again.
				Main.INSTANCE.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				Main.INSTANCE.setVisible(true);
			}
		}));
		
		invalidate();
		repaint();
	}
	
	private Exception openError = null;
	
	@Override
	public void start()
	{
		super.start();
		
		if (openError != null)
		{
			JOptionPane.showMessageDialog(
				this,
				openError.getLocalizedMessage(),
				"Error at opening",
				JOptionPane.ERROR_MESSAGE);
			// Cleared so the dialog appears once and not on every later start.
			openError = null;
		}
	}
	
	@Override
	public void stop()
	{
		Main.INSTANCE.setVisible(false);
		
		super.stop();
	}
	
	/**
	 * Returns a stream whose close completes the upload, or null if the URL cannot be built.
	 * Callers must close it to read and show the server's answer.
	 */
	public OutputStream openSaveStream() throws IOException
	{
		try
		{
			URL url = new URL(getCodeBase(), "save.php");
			final URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			if (connection instanceof HttpURLConnection)
			{
				((HttpURLConnection) connection).setRequestMethod("PUT");
			}
			
			return new FilterOutputStream(connection.getOutputStream())
				{
					@Override
					public void close() throws IOException
					{
						// Closes the request body before the response is read.
						super.close();
						
						BufferedReader in = new BufferedReader(new InputStreamReader(
							connection.getInputStream(),
							"UTF-8"));
						StringBuffer buf = null;
						for (String line = in.readLine(); line != null; line = in.readLine())
						{
							// Empty lines and lines equal to "OK" are dropped, and the rest are
							// joined with newlines. For example, "OK", "", "Disk full" leaves just
							// "Disk full". A dialog appears only when some line remains.
							if (line.length() > 0 && ! "OK".equals(line))
							{
								if (buf == null) buf = new StringBuffer(line);
								else
								{
									buf.append("\n");
									buf.append(line);
								}
							}
						}
						in.close();
						if (buf != null)
						{
							JOptionPane.showMessageDialog(Main.INSTANCE, buf.toString());
						}
					}
				};
		}
		catch (MalformedURLException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	private File dir = null;
	
	public File getDir()
	{
		return this.dir;
	}
	
	private URL baseURL = null;
	
	public URL getBaseURL()
	{
		return this.baseURL;
	}
	
	private String dbPrefix = "";
	
	public String getDbPrefix()
	{
		return this.dbPrefix;
	}
	
	/**
	 * Always replaced in init.
	 */
	private boolean canUnzip = true;
	
	/**
	 * Both deployer kinds are built on the applet's code base; canUnzip decides which one is used.
	 */
	public Deployer makeDeployer()
	{
		return this.canUnzip ?
			new AppletZipDeployer(getCodeBase()) :
			new AppletNozipDeployer(getCodeBase());
	}
}
