// Stand-in for the treasury base library: checks a receipt bill against its source bill.
package kd.tmc.fbp.service.recwriteback;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

public abstract class AbstractRecBillWriteBackService {
    protected abstract DynamicObject getSourceBill(RecBillWriteBackParam param);

    protected abstract Long getSourceBillCurrencyId(RecBillWriteBackParam param, DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillRecAmount(RecBillWriteBackParam param, DynamicObject sourceBill);

    public DynamicObject writeBack(RecBillWriteBackParam param) {
        DynamicObject sourceBill = getSourceBill(param);
        if (sourceBill == null) {
            throw new KDBizException("source bill " + param.getRecBill().getSourceBillId() + " not found");
        }
        if (!Objects.equals(param.getRecBill().getCurrencyId(), getSourceBillCurrencyId(param, sourceBill))) {
            throw new KDBizException("the receipt's currency differs from the source bill's");
        }
        if (param.getRecBill().getRecAmount().compareTo(getSourceBillRecAmount(param, sourceBill)) != 0) {
            throw new KDBizException("the receipt's amount differs from the source bill's");
        }
        return sourceBill;
    }
}
