/*
 * Holds fixed build details as string constants and joins them into one text, a heading line
 * followed by one NAME='value' line each, which main prints to standard output.
 */
package zalrotra;

/**
 * Contains SVN repository version (may not be up to date).
 */
public class BuildVersion {
    public final static String REVISION="2518";
    public final static String MODEFIED="Modified";
    public final static String DATE="2007/04/17 13:40:40";
    public final static String REVRANGE="2517:2518";
    public final static String MIXED="Mixed revision WC";
    public static String getVersion()
    {
        final StringBuilder out=new StringBuilder();
        out.append("BuildVersion SIXP CORE API\n");
        out.append("REVISION='").append(REVISION).append("'\n");
        out.append("MODEFIED='").append(MODEFIED).append("'\n");
        out.append("DATE='").append(DATE).append("'\n");
        out.append("REVRANGE='").append(REVRANGE).append("'\n");
        // The last line has no trailing newline, so println adds the only final line break.
        out.append("MIXED='").append(MIXED).append("'");
        return out.toString();
    }
    public static void main(String[] args) {
        System.out.println(getVersion());
    }
}
