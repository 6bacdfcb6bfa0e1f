/*
 * Balances of inner accounts, from their transaction detail rows.
 */
package kd.tmc.ifm.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;

public class InnerAccountBalanceHelper {

    /**
     * The balance at the end of the day: credits less debits of the account's rows in that
     * currency dated on or before it; zero when there are none.
     */
    public static BigDecimal getBalance(Long accountBankId, Long currencyId, Date date) {
        QFilter filter = new QFilter("accountbank", "=", accountBankId);
        filter.and("currency", "=", currencyId);
        filter.and("bizdate", "<=", date);
        BigDecimal balance = BigDecimal.ZERO;
        for (DynamicObject detail : TmcDataServiceHelper.load("ifm_transdetail", "debitamount,creditamount", filter.toArray())) {
            balance = balance.add(detail.getBigDecimal("creditamount")).subtract(detail.getBigDecimal("debitamount"));
        }
        return balance;
    }
}
