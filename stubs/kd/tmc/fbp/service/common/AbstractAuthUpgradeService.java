// Stand-in for the treasury base library.
package kd.tmc.fbp.service.common;

import java.util.List;

import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public abstract class AbstractAuthUpgradeService extends PermUpgradeService implements IUpgradeService {
    protected abstract List<Object[]> getAppIdEntNumMapObjList();

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        StringBuilder info = new StringBuilder();
        PermResult permResult = PermissionServiceHelper.appendPermItemAuthUpgrade(getAppIdEntNumMapObjList(), info);
        UpgradeResult result = new UpgradeResult();
        result.setSuccess(permResult.isOk());
        result.setErrorInfo(info.toString());
        return result;
    }
}
