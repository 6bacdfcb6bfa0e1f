/*
 * Shared parts of the transaction detail records that a bill gives.
 */
package kd.tmc.ifm.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.enums.ReceredtypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class TransDetailHelper {

    /**
     * A new ifm_transdetail holding what every record of the bill shares; the source bill id and
     * entity name are how the bill's rows are found again.
     */
    public static DynamicObject createTransDetail(DynamicObject bill) {
        DynamicObject transdetail = BusinessDataServiceHelper.newDynamicObject("ifm_transdetail");
        transdetail.set("sourcebillid", bill.getPkValue());
        transdetail.set("sourcebilltype", bill.getDataEntityType().getName());
        transdetail.set("billno", bill.getString("billno"));
        transdetail.set("biztype", bill.getString("biztype"));
        transdetail.set("receredtype", ReceredtypeEnum.Pending.getValue());
        return transdetail;
    }

    /**
     * 收款账户在集团内时返回其账户，收方另生成交易明细；否则返回null
     */
    public static DynamicObject checkPayeeDetail(DynamicObject bill) {
        return TmcDataServiceHelper.loadSingleFromCache("bd_accountbanks", "bank,company,scorg",
                new QFilter[]{new QFilter("bankaccountnumber", "=", bill.getString("payeebanknum"))});
    }
}
