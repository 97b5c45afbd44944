package renberel.edit;

/**
 * File format versions; currently the only entry is V0.0.
 */
public enum Version {
    V_0_0;
    
    /**
     * Drops the leading "V_" and turns the remaining underscores into dots: V_0_0 gives "Version
     * 0.0".
     */
    public final String displayText = "Version " + name().substring(2).replace('_', '.');
        
    public static final Version CURRENT = Version.V_0_0;
}
