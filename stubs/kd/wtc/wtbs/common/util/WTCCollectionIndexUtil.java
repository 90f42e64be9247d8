/*
 * Stand-in for the host platform's WTCCollectionIndexUtil.
 */
package kd.wtc.wtbs.common.util;

import java.util.List;
import java.util.Optional;

public class WTCCollectionIndexUtil {

    /** The element at the index, or empty when the index is out of range. */
    public static <T> Optional<T> getEleFromList(List<T> list, int index) {
        return index >= 0 && index < list.size() ? Optional.ofNullable(list.get(index)) : Optional.empty();
    }
}
