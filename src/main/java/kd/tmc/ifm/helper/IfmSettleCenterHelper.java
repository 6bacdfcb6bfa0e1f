/*
 * Settlement center settings.
 */
package kd.tmc.ifm.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;

public class IfmSettleCenterHelper {

    /**
     * 结算中心受理业务的日期：结算中心设置的受理日期，未设置时为当前日期
     */
    public static Date getAcceptDate(Long settleCenterId) {
        // Cached read of the setting row for this center, loading only acceptdate; a center
        // without a row gives null.
        DynamicObject setting = TmcDataServiceHelper.loadSingleFromCache("ifm_settcentersetting", "acceptdate",
                new QFilter[]{new QFilter("settlecenter", "=", settleCenterId)});
        // No setting row and an empty acceptdate both fall back to the current date; HostExample
        // seeds yesterday, so its center's bills see yesterday.
        Date acceptDate = setting == null ? null : setting.getDate("acceptdate");
        return acceptDate == null ? DateUtils.getCurrentDate() : acceptDate;
    }
}
