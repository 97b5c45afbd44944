package renberel.generate;

import renberel.generate.php.PHPConfiguration;

/**
 * Platforms to run a web application on. 
 */
public enum Platform {
	
	// The system configurations -------------------------------------------//
	
	/**
	 * The PHP and MySQL platform. 
	 */
	PHP ("PHP + MySQL") {
		// The constant name, not displayText, is what saveAll writes and valueOf reads, so
		// renaming a constant breaks saved files.
		@Override
		public Configuration makeConfiguration() {
			return new PHPConfiguration();
		}
	};
	
	// Internals -----------------------------------------------------------//
	
	public final String displayText;
	private Platform(String displayText) {
		this.displayText = displayText;
	}
	@Override
	public String toString() {
		// The display text is for the GUI; use name() for persistence.
		return this.displayText;
	}
	
	/**
	 * Creates a configuration for the platform. 
	 * @return The created configuration. 
	 */
	public abstract Configuration makeConfiguration();

}
