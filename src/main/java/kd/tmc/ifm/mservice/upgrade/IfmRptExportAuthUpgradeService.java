/*
 * Runs after an SQL upgrade script and passes a fixed list of four report entries to
 * PermissionServiceHelper.appendPermItemAuthUpgrade. The helper's result is mapped onto an
 * UpgradeResult at level "warning": failure sets success false and copies whatever the helper
 * wrote into the StringBuilder. Any exception is logged at error level and rethrown as
 * KDBizException with the stack-trace text appended, so no result is returned on that path.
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

public class IfmRptExportAuthUpgradeService extends PermUpgradeService implements IUpgradeService {
    private static Log logger = LogFactory.getLog(IfmRptExportAuthUpgradeService.class);

    /**
     * Each entry holds the report entity, a fixed string, the same entity again, a second fixed
     * string and an empty Long array. The two strings are the same in all four entries.
     */
    private static List<Object[]> param = Arrays.asList(
            new Object[] { "ifm_deposit_sumrpt", "47150e89000000ac", "ifm_deposit_sumrpt", "4730fc9f000004ae", new Long[0]},
            new Object[] { "ifm_inerestcalculationrpt", "47150e89000000ac", "ifm_inerestcalculationrpt", "4730fc9f000004ae", new Long[0]},
            new Object[] { "ifm_revestimaterpt", "47150e89000000ac", "ifm_revestimaterpt", "4730fc9f000004ae", new Long[0]},
            new Object[] { "ifm_loancontractrpt", "47150e89000000ac", "ifm_loancontractrpt", "4730fc9f000004ae", new Long[0]}
            );
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        result.setEl("warning"); //升级结果级别设为warning
        try{
            result.setLog("process ifm_rpt_export start");
            StringBuilder pProcessInfo = new StringBuilder();
            PermResult upgradeResult = PermissionServiceHelper.appendPermItemAuthUpgrade(param, pProcessInfo);
            if(upgradeResult.isOk()){
                result.setSuccess(true);
            }else{
                result.setSuccess(false);
                result.setErrorInfo(pProcessInfo.toString());
            }
            result.setLog("process ifm_rpt_export end");
            return result;
        }catch(Exception e){
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            String errorInfo = "process ifm_rpt_export Exception";
            logger.error(errorInfo,e);
            throw new KDBizException(errorInfo + printMyStatckTrace(e));
        }
    }
}
