// Stand-in for the host platform: what it keeps, held plainly for the host (the example, a test) to seed and read.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class StandInHost {
    public record Operation(String op, String entity, Object[] pks, OperateOption option) { }
    public record Message(String region, String type, Map<String, Object> param) { }
    public record Grant(Object holder, String entity, String permItem) { }

    /** entity name -> pk -> row */
    public static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();
    public static final List<Operation> OPERATIONS = new ArrayList<>();
    public static final List<Message> MESSAGES = new ArrayList<>();
    public static final Set<Grant> GRANTS = new LinkedHashSet<>();
    /** List.of(appId, orgId, key) -> value */
    public static final Map<List<Object>, Boolean> PARAMETERS = new HashMap<>();
    /** List.of(operation, entity) that fail */
    public static final Set<List<String>> FAILING_OPERATIONS = new HashSet<>();
    /**
     * Rows saved with a null or zero pk take the next value here, so ids start at 100001 and
     * repeat after reset(); the platform generates ids itself.
     */
    private static long sequence = 100000L;

    private StandInHost() {
    }

    public static void reset() {
        STORE.clear();
        OPERATIONS.clear();
        MESSAGES.clear();
        GRANTS.clear();
        PARAMETERS.clear();
        FAILING_OPERATIONS.clear();
        sequence = 100000L;
    }

    public static Map<Object, DynamicObject> rows(String entity) {
        return STORE.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    public static Object key(Object pk) {
        return pk instanceof Number ? ((Number) pk).longValue() : pk;
    }

    /** The stored rows of an entity that pass all filters, as copies. */
    public static Stream<DynamicObject> find(String entity, QFilter[] filters) {
        // Filters run in memory and each match is a copy, so a change reaches the store only when
        // saved again, as with rows loaded from a database.
        return rows(entity).values().stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f.test(row)))
                .map(StandInHost::copy);
    }

    public static DynamicObject copy(DynamicObject row) {
        DynamicObject copy = new DynamicObject(row.getDynamicObjectType());
        copy.getValues().putAll(row.getValues());
        return copy;
    }

    public static void save(DynamicObject row) {
        Object pk = row.getPkValue();
        if (pk == null || pk instanceof Number && ((Number) pk).longValue() == 0) {
            pk = ++sequence;
        }
        row.set("id", key(pk));
        rows(row.getDynamicObjectType().getName()).put(key(pk), copy(row));
    }

    /** Compares by value: numbers whatever their class, dates by time, references by pk. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        a = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        return ((Comparable) a).compareTo(b);
    }
}
