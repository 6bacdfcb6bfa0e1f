// Stand-in for the host platform: a filter that the stand-in store tests rows against.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import standin.StandInHost;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    /** Nested filters with their join: true for AND, false for OR. */
    private final List<Object[]> nested = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nested.add(new Object[]{true, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nested.add(new Object[]{false, filter});
        return this;
    }

    public QFilter copy() {
        QFilter copy = new QFilter(property, cp, value);
        nested.forEach(n -> copy.nested.add(new Object[]{n[0], ((QFilter) n[1]).copy()}));
        return copy;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Stand-in only: left to right, its own condition, then each nested filter as one unit. */
    public boolean test(DynamicObject row) {
        boolean result = matches(row.get(property));
        for (Object[] n : nested) {
            boolean next = ((QFilter) n[1]).test(row);
            result = (Boolean) n[0] ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(Object actual) {
        if (actual == null) {
            return false;
        }
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return values.stream().anyMatch(v -> v != null && StandInHost.compare(actual, v) == 0);
        }
        if (value == null) {
            return false;
        }
        int order = StandInHost.compare(actual, value);
        switch (cp) {
            case "=":
                return order == 0;
            case "!=":
                return order != 0;
            case ">":
                return order > 0;
            case "<=":
                return order <= 0;
            default:
                // Only =, !=, >, <= and in are evaluated here, and any other comparison throws;
                // the platform's filter also accepts others, such as >= and <.
                throw new IllegalArgumentException("not supported: " + cp);
        }
    }
}
