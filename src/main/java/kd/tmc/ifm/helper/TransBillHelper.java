/*
 * A company's IFM booking parameters for transaction bills.
 */
package kd.tmc.ifm.helper;

import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcParameterHelper;

public class TransBillHelper {

    // 机构一代一付
    public static boolean isBookIfm(long companyId) {
        // Boolean IFM app parameter per company; the tests switch it on through
        // StandInHost.PARAMETERS under the key ifm, company id, isbookifm.
        return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.IFM.getId(), companyId, "isbookifm");
    }

    // 内部账户自动下达
    public static boolean isBookInner(long companyId) {
        // Same lookup for isbookinner, which the linkage payment test sets for the bank account's
        // company.
        return TmcParameterHelper.getAppBoolParameter(TmcAppEnum.IFM.getId(), companyId, "isbookinner");
    }
}
