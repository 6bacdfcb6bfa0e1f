/*
 * Supplies the data that the inherited receipt-bill write-back flow needs for a current-interest
 * bill. It loads the bill that the receipt bill names as its source from ifm_currentintbill, using
 * a fixed field list. It then reads that bill's currency id and its actualinstamt amount.
 */
package kd.tmc.ifm.mservice.recwriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.service.recwriteback.AbstractRecBillWriteBackService;
import kd.tmc.fbp.service.recwriteback.RecBillWriteBackParam;

/**
 * @Desc （活期计息表）收款单反写
 */
public class CurrentIntRecBillWriteBackService extends AbstractRecBillWriteBackService {

    /**
     * The two getters below read currency.id and actualinstamt from the loaded bill, so both must
     * stay in this list.
     */
    private static final String SELECT_PROP = "id,billno,billstatus,currency.id,actualinstamt";

    @Override
    protected DynamicObject getSourceBill(RecBillWriteBackParam param) {

        // The id comes from the receipt bill's source bill id, so only the ifm_currentintbill that
        // the receipt was generated from is loaded.
        return TmcDataServiceHelper.loadSingle(param.getRecBill().getSourceBillId(),
                "ifm_currentintbill",
                SELECT_PROP);
    }

    @Override
    protected Long getSourceBillCurrencyId(RecBillWriteBackParam param, DynamicObject sourceBill) {
        return sourceBill.getLong("currency.id");
    }

    @Override
    protected BigDecimal getSourceBillRecAmount(RecBillWriteBackParam param, DynamicObject sourceBill) {
        return sourceBill.getBigDecimal("actualinstamt");
    }
}
