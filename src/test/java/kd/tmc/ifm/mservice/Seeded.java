package kd.tmc.ifm.mservice;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.ifm.example.HostExample;
import standin.StandInHost;

/** The bills that HostExample.seed() stores, and what the tests read back from the stand-in host. */
public final class Seeded {
    private Seeded() {
    }

    public static DynamicObject payBill() {
        return BusinessDataServiceHelper.loadSingle(HostExample.PAY_BILL, "ifm_transhandlebill", null);
    }

    public static DynamicObject recBill() {
        return BusinessDataServiceHelper.loadSingle(HostExample.REC_BILL, "ifm_rectransbill", null);
    }

    public static Object[] pks(DynamicObject[] rows) {
        return Arrays.stream(rows).map(DynamicObject::getPkValue).toArray();
    }

    /** Each operation run, as "op entity [pks]". */
    public static List<String> operations() {
        return StandInHost.OPERATIONS.stream().map(o -> o.op() + " " + o.entity() + " " + Arrays.toString(o.pks())).toList();
    }
}
