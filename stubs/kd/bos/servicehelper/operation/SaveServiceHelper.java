// Stand-in for the host platform: stores a copy of each row in StandInHost.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import standin.StandInHost;

public class SaveServiceHelper {
    public static void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            StandInHost.save(row);
        }
    }
}
