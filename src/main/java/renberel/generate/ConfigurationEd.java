/*
 * Builds the edit panel for one configuration by adding components in pairs, a caption and then
 * its control: the name with rename, delete and generate buttons, the base URL with browse
 * buttons, the platform text, and then one row for each entry of the configuration's properties
 * map. Configuration keeps the public name and baseURL labels current through setName and
 * setBaseURL, so both must stay public fields.
 */
package renberel.generate;

import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import renberel.Main;
import renberel.ui.EasyButton;
import renberel.ui.EasyLayout;

/**
 * A panel that permits editing a configuration. 
 */
public class ConfigurationEd extends JPanel {
	
	private static final Border BORDER = 
			BorderFactory.createEmptyBorder(16, 0, 0, 0);
	public static final Border LABEL_BORDER = 
			BorderFactory.createEmptyBorder(0, 0, 0, 4);
	
	/**
	 * The edited configuration. 
	 */
	public final Configuration edited;
	
	/**
	 * Creates the edition panel for a configuration. 
	 * @param edited The configuration to edit. 
	 */
	public ConfigurationEd(Configuration edited) {
		super(EasyLayout.TWO_COLS);
		setOpaque(false);
		setBorder(BORDER);
		this.edited = edited;
		
		// The final field is assigned here even though it is declared below the constructor; it
		// starts with the name the configuration has now.
		this.name = new JLabel(this.edited.getName(), SwingConstants.CENTER);
		this.name.setVerticalAlignment(SwingConstants.CENTER);
		add(this.name);
		JPanel p = new JPanel(EasyLayout.X_TOP);
		p.setOpaque(false);
		add(p);

		p.add(new EasyButton("rename") {
			@Override
			protected void doit() {
				String n = JOptionPane.showInputDialog(
						"New name for " + ConfigurationEd.this.edited.getName()
						, ConfigurationEd.this.edited.getName() );
				// The dialog returns null on cancel, and a name made only of spaces trims to
				// empty, so in both cases the old name stays.
				if (n == null) return;
				n = n.trim();
				if (n.length() <= 0) return;
				ConfigurationEd.this.edited.setName(n);
			}
		});
		// Only deletable configurations get a delete button.
		if (edited.deletable) {
			p.add(new EasyButton("delete") {
				@Override
				protected void doit() {
					// YES_OPTION has the same value as OK_OPTION, so pressing OK goes on to
					// delete.
					if (JOptionPane.showConfirmDialog(this,
							"Delete " + ConfigurationEd.this.edited.getName()
							+ ", sure?",
							"Delete configuration",
							JOptionPane.OK_CANCEL_OPTION) 
					           != JOptionPane.YES_OPTION) return;
					// Removes the configuration from INSTANCES after telling Main it is being
					// removed.
					ConfigurationEd.this.edited.destroy();
				}
			});
		}
		p.add(new EasyButton("generate") {
			@Override
			protected void doit() {
				// Each click uses a fresh deployer from Main; generate itself shows any
				// GenerateException in a dialog.
				ConfigurationEd.this.edited.generate(
						Main.INSTANCE.makeDeployer());
			}
		});

		JLabel l = new JLabel("application URL");
		l.setVerticalAlignment(SwingConstants.CENTER);
		add(l);
		p = new JPanel(EasyLayout.X_TOP);
		p.setOpaque(false);
		add(p);
		
		// The baseURL field initializer has already run before the constructor body, so the label
		// exists here; a null URL is shown as an empty label.
		this.baseURL.setText(this.edited.getBaseURL() == null ? ""
				                                              : this.edited.getBaseURL() + "");
		this.baseURL.setVerticalAlignment(SwingConstants.CENTER);
		this.baseURL.setBorder(LABEL_BORDER);
		p.add(this.baseURL);
		// The browse buttons are added only when Main reports that it can browse.
		if (Main.INSTANCE.canBrowse()) {
			p.add(new EasyButton("browse to init") {
				@Override protected void doit() {
					Main.INSTANCE.browse(ConfigurationEd.this.edited
							.getInitUrl(), "application");
				}
			});
			p.add(new EasyButton("browse to application") {
				@Override protected void doit() {
					Main.INSTANCE.browse(ConfigurationEd.this.edited
							.getApplicationUrl(), "application");
				}
			});
			p.add(new EasyButton("browse to doc") {
				@Override protected void doit() {
					Main.INSTANCE.browse(ConfigurationEd.this.edited
							.getDocUrl(), "doc");
				}
			});
		}
		
		add(new JLabel("execution environment"));
		add(new JLabel(this.edited.platform.displayText));

		// Properties is a TreeMap, so rows appear in ascending key order.
		for (Map.Entry<String, ConfigProperty<?, ?>>
				pp : this.edited.properties.entrySet()) {
			final ConfigProperty<?,?> prop = pp.getValue();
			add(new JLabel(prop.label));
			add(prop.getEd(true));
		}
	}
	
	/**
	 * The name of the configuration. 
	 */
	public final JLabel name;
	
	/**
	 * The base URL. 
	 */
	public final JLabel baseURL = new JLabel();

}
