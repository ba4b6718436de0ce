/*
 * Prints debug messages to standard output when the "debug" system property is "true". An optional
 * list of category names restricts which messages appear.
 */
package com.ixdaria.backup;

import java.util.ArrayList;

public class DebugLog {

    /**
     * Read once when the class loads; later changes to the property have no effect unless this
     * field is reassigned.
     */
    public static boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("debug"));

    public static ArrayList debugCategories = new ArrayList();

    private static boolean categoryEnabled = false;

    private static FileLogger logger = null;

    public final static void debugLog(String category, String debugMessage) {
        if (debugEnabled) {

            // An empty category list lets every category through. With ["net"], only messages
            // tagged "net" print.
            if (debugCategories.size() == 0) {
                categoryEnabled = true;
            } else {
                // A single static field that every call recomputes before using it.
                categoryEnabled = containsCategory(category);
            }

            if (categoryEnabled) {
                System.out.println("Debug: [" + category + "] " + debugMessage);
            }
        }
    }

    private final static boolean containsCategory(String category) {

        for (int i = 0; i < debugCategories.size(); i++) {
            if (((String) debugCategories.get(i)).equals(category)) {
                return true;
            }
        }

        return false;
    }
}

/*
 * Local Variables: indent-tabs-mode: nil java-indent-level: 4 c-basic-offset: 4
 * End:
 */
