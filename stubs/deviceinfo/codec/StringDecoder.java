/*
 * Stand-in: DeviceInfo hides some of its strings behind this decoder, and by the project's rule they
 * stay hidden. It decodes nothing: each string comes back exactly as it was given, so the getters
 * that use one give their own not-found value.
 */
package deviceinfo.codec;

public class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
