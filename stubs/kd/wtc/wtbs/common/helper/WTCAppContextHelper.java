/*
 * Stand-in for the host platform's WTCAppContextHelper. Project parameters are JVM system
 * properties here.
 */
package kd.wtc.wtbs.common.helper;

public class WTCAppContextHelper {

    public static ProjectParams getProjectParams() {
        return new ProjectParams();
    }

    public static class ProjectParams {

        public int getIntValue(String key, int defaultValue) {
            return Integer.getInteger(key, defaultValue);
        }
    }
}
