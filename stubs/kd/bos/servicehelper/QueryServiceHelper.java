// Stand-in for the host platform, over the rows that StandInHost keeps.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import standin.StandInHost;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        // Here the field list is ignored and each matching row comes back with all its properties,
        // whereas the platform's query returns only the selected fields.
        return StandInHost.find(entity, filters).collect(Collectors.toCollection(DynamicObjectCollection::new));
    }

    /** limit -1: all. */
    public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int limit) {
        return Arrays.stream(BusinessDataServiceHelper.load(entity, null, filters, orderBy)).map(DynamicObject::getPkValue)
                .limit(limit < 0 ? Long.MAX_VALUE : limit).collect(Collectors.toList());
    }
}
