/*
 * Same upgrade hook as the report export service, here for ifm_avgbalancerpt and
 * ifm_subsidiaryledger. It also returns a "warning"-level UpgradeResult whose success mirrors the
 * helper's PermResult, with the helper's messages as error info on failure. Exceptions are logged
 * at warn level and rethrown as KDBizException with the stack-trace text.
 */
package kd.tmc.ifm.mservice.upgrade;

import java.util.Arrays;
import java.util.List;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.model.PermResult;
import kd.bos.permission.servicehelper.PermUpgradeService;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class RptExportAuthUpgradeService extends PermUpgradeService implements IUpgradeService {

    private static Log logger = LogFactory.getLog(RptExportAuthUpgradeService.class);

    /**
     * The list has four elements, two five-field entries and two empty arrays, and all four are
     * passed to the helper as they stand.
     */
    private static List<Object[]> param = Arrays.asList(
            new Object[] { "ifm_avgbalancerpt", "47150e89000000ac", "ifm_avgbalancerpt", "4730fc9f000004ae",
                    new Long[0] },
            new Object[] {},
            new Object[] { "ifm_subsidiaryledger", "47150e89000000ac", "ifm_subsidiaryledger", "4730fc9f000004ae",
                    new Long[0] },
            new Object[] {}
            );

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning"); // 升级结果级别设为warning
        try {
            result.setLog("Process Start");
            StringBuilder pProcessInfo = new StringBuilder();
            PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(param, pProcessInfo);
            if (upgradeResult.isOk()) {
                result.setSuccess(true);
            } else {
                result.setSuccess(false);
                result.setErrorInfo(pProcessInfo.toString());
            }
            result.setLog("Process End");
            return result;
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            String errorInfo = "Process Exception";
            logger.warn(errorInfo, e);
            throw new KDBizException(errorInfo + printMyStatckTrace(e));
        }

    }
}
