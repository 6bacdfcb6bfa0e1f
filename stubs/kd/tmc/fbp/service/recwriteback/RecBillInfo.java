// Stand-in for the treasury base library: the receipt bill that the platform hands in.
package kd.tmc.fbp.service.recwriteback;

import java.math.BigDecimal;

public class RecBillInfo {
    private final Long sourceBillId;
    private final Long currencyId;
    private final BigDecimal recAmount;

    public RecBillInfo(Long sourceBillId, Long currencyId, BigDecimal recAmount) {
        this.sourceBillId = sourceBillId;
        this.currencyId = currencyId;
        this.recAmount = recAmount;
    }

    public Long getSourceBillId() {
        return sourceBillId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public BigDecimal getRecAmount() {
        return recAmount;
    }
}
