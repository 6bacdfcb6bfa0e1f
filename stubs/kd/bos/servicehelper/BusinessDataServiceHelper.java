// Stand-in for the host platform, over the rows that StandInHost keeps.
package kd.bos.servicehelper;

import java.util.Comparator;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import standin.StandInHost;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(new DynamicObjectType(entity));
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return load(entity, fields, filters, null);
    }

    /** orderBy is "name asc" or "name desc". */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> rows = StandInHost.find(entity, filters);
        if (orderBy != null) {
            // Only one sort field is used here: the first word names it, and a second word of
            // exactly desc reverses the order. The platform also accepts several comma-separated
            // sort fields.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> StandInHost.compare(a.get(order[0]), b.get(order[0]));
            rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return rows.toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        DynamicObject row = StandInHost.rows(entity).get(StandInHost.key(pk));
        return row == null ? null : StandInHost.copy(row);
    }
}
