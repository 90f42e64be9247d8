/*
 * Stand-in for the host platform's ResManager. There are no language packs here, so every text is
 * returned as written.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project) {
        return text;
    }
}
