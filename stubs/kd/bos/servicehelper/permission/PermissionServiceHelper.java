// Stand-in for the host platform: permission grants kept in StandInHost.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.permission.model.PermResult;
import standin.StandInHost;
import standin.StandInHost.Grant;

public class PermissionServiceHelper {
    /**
     * A row reads [entity, permission item, old entity, old permission item, data centers]: every
     * holder granted the old item on the old entity is granted the item on the entity.
     */
    public static PermResult appendPermItemAuthUpgrade(List<Object[]> rows, StringBuilder info) {
        boolean ok = true;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i);
            if (row.length == 0) {
                continue;
            }
            if (row.length != 5 || row[0] == null || "".equals(row[0]) || row[1] == null || "".equals(row[1])) {
                info.append("row ").append(i + 1).append(": ").append(Arrays.toString(row)).append('\n');
                ok = false;
                continue;
            }
            for (Grant grant : new ArrayList<>(StandInHost.GRANTS)) {
                if (grant.entity().equals(row[2]) && grant.permItem().equals(row[3])) {
                    StandInHost.GRANTS.add(new Grant(grant.holder(), (String) row[0], (String) row[1]));
                }
            }
        }
        return new PermResult(ok);
    }
}
