// Stand-in for the treasury base library: records each operation in StandInHost; "save" and
// "delete" change the store, other operations belong to other applications.
package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import standin.StandInHost;

public class TmcOperateServiceHelper {
    public static void execOperate(String op, String entity, Object[] pksOrRows, OperateOption option) {
        boolean fails = StandInHost.FAILING_OPERATIONS.contains(List.of(op, entity));
        for (Object item : pksOrRows) {
            if (!fails && "save".equals(op)) {
                StandInHost.save((DynamicObject) item);
            } else if (!fails && "delete".equals(op)) {
                StandInHost.rows(entity).remove(StandInHost.key(item));
            }
        }
        Object[] pks = Arrays.stream(pksOrRows).map(i -> i instanceof DynamicObject ? ((DynamicObject) i).getPkValue() : i).toArray();
        StandInHost.OPERATIONS.add(new StandInHost.Operation(op, entity, pks, option));
        if (fails) {
            throw new KDBizException(op + " failed on " + entity);
        }
    }

    public static void execOperate(String op, String entity, Object[] pksOrRows, OperateOption option, boolean atomic) {
        execOperate(op, entity, pksOrRows, option);
    }

    public static void execOperateNoTransaction(String op, String entity, Object[] pks, OperateOption option) {
        execOperate(op, entity, pks, option);
    }
}
