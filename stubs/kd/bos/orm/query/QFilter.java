/*
 * Stand-in for the host platform's QFilter: a condition on one property, joined by and() to more.
 * It matches rows for the operators "=", "in" (a collection), ">=" and "<=".
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** Whether the row meets this condition and every one joined to it. */
    public boolean matches(DynamicObject row) {
        Object actual = row.get(property);
        boolean matched;
        switch (cp) {
            case "=":
                matched = Objects.equals(actual, value);
                break;
            case "in":
                matched = ((Collection<?>) value).contains(actual);
                break;
            case ">=":
                matched = actual != null && compare(actual) >= 0;
                break;
            case "<=":
                matched = actual != null && compare(actual) <= 0;
                break;
            default:
                throw new UnsupportedOperationException("QFilter operator " + cp);
        }
        return matched && ands.stream().allMatch(filter -> filter.matches(row));
    }

    @SuppressWarnings("unchecked")
    private int compare(Object actual) {
        return ((Comparable<Object>) actual).compareTo(value);
    }
}
