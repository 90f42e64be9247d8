/*
 * Stand-in for the host platform's Maps, handing on to Guava's.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;

public class Maps {

    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return com.google.common.collect.Maps.newHashMapWithExpectedSize(expectedSize);
    }
}
