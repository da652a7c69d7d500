/*
 * Holds connection options with no behaviour of its own: callers read and write the public fields
 * directly, and each field starts from the value given beside it.
 */
package ValnoNia;

public final class ConnectionOptions {
	public boolean enabled = true;

	public String[] filterList = null;
    
    public boolean useCache = true;
   
    public boolean trimValues = false;
   
    public boolean autoCommit = false;
    public boolean skipValidation = false;
   
    public boolean strictMode = false;
   
    public boolean verbose = false;
    /**
     * excludedItems starts as an empty array while filterList, includeList, aliases and options
     * start as null, so code reading these must handle both cases.
     */
    public String[] excludedItems = new String[0];
    public String[] includeList = null;
    public String prefix = null;
    public String suffix = null;
    public String namespace = null;
    public String separator = null;
    public String defaultValue = null;
    public String[] aliases = null;
    public boolean optional = false;
    public String[] options = null;
    public boolean readOnly = false;
    public boolean locked = false;
    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    public static int MODE_FOUR = 4;
    /**
     * mode holds one of the MODE_ values and starts at MODE_NONE, which is 0.
     */
    public int mode = MODE_NONE;
    public boolean forceRefresh = false;
    public boolean retainState = false;
    public boolean allowNull = true;
	
}
