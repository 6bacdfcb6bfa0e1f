/*
 * Builds the transaction detail record for a receipt transaction bill: one record, the payee side,
 * made as the payee record of a payment is, with the bill's own bank check flag.
 */
package kd.tmc.ifm.mservice.transdetail;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.ifm.helper.IfmSettleCenterHelper;
import kd.tmc.ifm.helper.TransDetailHelper;

public class RecTransDetailBuilder extends AbstractTransDetailBuilder {

    /**
     * Fixed when the builder is made, so bizdate and biztime are both worked out from the same
     * instant.
     */
    private Date currentDate = new Date();

    public RecTransDetailBuilder(DynamicObject bill) {
        super(bill);
    }

    @Override
    public List<DynamicObject> build() {
        DynamicObject bill = getBizBill();
        DynamicObject transdetail = TransDetailHelper.createTransDetail(bill);
        // 收方银行受理日期
        Long bankId = (Long) bill.getDynamicObject("payeebank").getPkValue();
        // Requires payeebank, else getPkValue throws NullPointerException. The bill's bizdate is
        // truncated to midnight so it compares by day with the center's acceptance date; with the
        // seeded data the acceptance date is yesterday and the bizdate today, and the receipt test
        // expects today.
        Date bizDate = getBizDate(IfmSettleCenterHelper.getAcceptDate(bankId), DateUtils.truncateDate(bill.getDate("bizdate")),
                currentDate, bill.getBoolean("iscommitbe"));

        transdetail.set("company", bill.getDynamicObject("org").getPkValue());
        transdetail.set("bizdate", bizDate);
        transdetail.set("scorg", bill.getDynamicObject("scorg").getPkValue());
        transdetail.set("currency", bill.getDynamicObject("currency").getPkValue());
        // The row is booked on the payee's inner account, Beta's for the seeded receipt.
        transdetail.set("accountbank", bill.getDynamicObject("payeeacctbank").getPkValue());
        transdetail.set("bank", bankId);
        // The time within the chosen day; the balance methods order a day's rows by it.
        transdetail.set("biztime", getBizTime(bizDate, currentDate));
        transdetail.set("description", getDescription(bill));
        // Only a credit is set, since the receipt adds to the payee account.
        transdetail.set("creditamount", bill.getBigDecimal("actrecamt"));
        // 收方的交易明细的对方银行账户是付款人的银行账户
        transdetail.set("oppbank", bill.getString("payerbankname"));
        transdetail.set("oppbanknumber", bill.getString("payerbanknum"));
        transdetail.set("oppunit", bill.getString("payername"));
        // Copied from the bill, so the seeded receipt's row carries BC-SK-001.
        transdetail.set("bankcheckflag", bill.getString("bankcheckflag"));
        // Bill 32 gives REC32; the same prefix marks the payee row of a payment, REC31 for the
        // seeded one.
        transdetail.set("detailid", "REC" + bill.getLong("id"));
        transdetail.set("uniqueseq", "REC" + bill.getLong("id"));
        return Collections.singletonList(transdetail);
    }
}
