/*
 * Holds one static helper that turns a possibly null string into a non-null one.
 */
package app.json;

public class JsonUtils {

    /**
     * The value itself, or "" for null, so that JSON fields are never null.
     */
    public static String orEmpty(String value) {
        return value != null ? value : "";
    }
}
