/*
 * Tests TransDetailService on the seeded bills and on ifm_transdetail rows of Alpha's account
 * added through detail(). Creation cases check the fields, order and single save of each bill's
 * rows; removal cases check the operations and messages logged by revert, asynchronous delete and
 * the two bill deletions. Balance cases trace stored transbalance values from the seeded opening
 * balance of 1000, and lookup cases check which rows are found by bill, id, time and key list.
 */
package kd.tmc.ifm.mservice.transdetail;

import static kd.tmc.ifm.example.HostExample.ALPHA_ACCOUNT;
import static kd.tmc.ifm.example.HostExample.BETA_ACCOUNT;
import static kd.tmc.ifm.example.HostExample.CURRENCY;
import static kd.tmc.ifm.example.HostExample.PAY_BILL;
import static kd.tmc.ifm.example.HostExample.row;
import static kd.tmc.ifm.mservice.Seeded.operations;
import static kd.tmc.ifm.mservice.Seeded.payBill;
import static kd.tmc.ifm.mservice.Seeded.pks;
import static kd.tmc.ifm.mservice.Seeded.recBill;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.ifm.example.HostExample;
import standin.StandInHost;

class TransDetailServiceTest {
    private final Date today = DateUtils.getCurrentDate();

    @BeforeEach
    void seed() {
        HostExample.seed();
    }

    /** A row of Alpha's account; the seeded opening row leaves 1000 two days ago. */
    private static DynamicObject detail(Date day, int hour, String debit, String credit, String balance) {
        // biztime is the day plus whole hours, which orders rows within the day; transbalance is
        // stored as given, so the balance methods' rewrite can be read back.
        return row("ifm_transdetail", "accountbank", ALPHA_ACCOUNT, "currency", CURRENCY, "bizdate", day,
                "biztime", new Date(day.getTime() + hour * 3600_000L), "debitamount", new BigDecimal(debit),
                "creditamount", new BigDecimal(credit), "transbalance", new BigDecimal(balance));
    }

    private static void assertBalance(String expected, DynamicObject detail) {
        // Reads the stored row rather than the object passed in, and compares with compareTo, so
        // 1150 and 1150.00 count as equal.
        BigDecimal balance = BusinessDataServiceHelper.loadSingle(detail.getPkValue(), "ifm_transdetail", null).getBigDecimal("transbalance");
        assertEquals(0, new BigDecimal(expected).compareTo(balance), expected + " expected, was " + balance);
    }

    /** Creates the bill's rows, the first accounted and matched by the bank, the second accounted alone. */
    private static DynamicObject[] accountedDetails(DynamicObject bill) {
        DynamicObject[] details = TransDetailService.createTransDetail(bill);
        // Only the first row gets a recedbillentry row while both get receredtype 1, so the two
        // rows differ only in that entry.
        details[0].set("recedbillentry", new DynamicObjectCollection());
        details[0].getDynamicObjectCollection("recedbillentry").add(BusinessDataServiceHelper.newDynamicObject("recedbillentry"));
        for (DynamicObject detail : details) {
            detail.set("receredtype", "1");
        }
        SaveServiceHelper.save(details);
        // Clears the creation saves, so the tests see only the operations that follow.
        StandInHost.OPERATIONS.clear();
        return details;
    }

    @Test
    void createTransDetailForPaymentSavesPayerDebitAndPayeeCredit() {
        // Payer row first: Alpha's account is debited 500 with Beta Co, the payee account's
        // acctname, as counterparty; the payee row on Beta's account is credited 500 with Alpha's
        // account name as counterparty.
        DynamicObject[] details = TransDetailService.createTransDetail(payBill());
        assertEquals(2, details.length);
        assertEquals(ALPHA_ACCOUNT, details[0].get("accountbank"));
        assertEquals(new BigDecimal("500"), details[0].getBigDecimal("debitamount"));
        assertEquals("Beta Co", details[0].getString("oppunit"));
        assertEquals(BETA_ACCOUNT, details[1].get("accountbank"));
        assertEquals(new BigDecimal("500"), details[1].getBigDecimal("creditamount"));
        assertEquals("Alpha inner account", details[1].getString("oppunit"));
        // The payee row's detailid is REC plus the pay bill key 31.
        assertEquals("REC31", details[1].getString("detailid"));
        // Both rows go out in a single save operation, payer then payee.
        assertEquals(List.of("save ifm_transdetail [" + details[0].getPkValue() + ", " + details[1].getPkValue() + "]"), operations());
        assertArrayEquals(pks(details), pks(TransDetailService.getTransDetailFromDB(payBill())));
    }

    @Test
    void createTransDetailForReceiptSavesOnePayeeCredit() {
        DynamicObject[] details = TransDetailService.createTransDetail(recBill());
        assertEquals(1, details.length);
        assertEquals(BETA_ACCOUNT, details[0].get("accountbank"));
        assertEquals(new BigDecimal("300"), details[0].getBigDecimal("creditamount"));
        assertEquals("Outside Co", details[0].getString("oppunit"));
        assertEquals("Deposit from Outside Co", details[0].getString("description"));
        assertEquals("BC-SK-001", details[0].getString("bankcheckflag"));
        // bizdate today is later than yesterday's acceptance day, so it is kept.
        assertEquals(today, details[0].getDate("bizdate"));
        assertTrue(StandInHost.rows("ifm_transdetail").containsKey(details[0].getPkValue()));
    }

    @Test
    void asyncDeleteTransDetailQueuesTheRowIds() {
        // A bill with no rows queues no message.
        TransDetailService.asyncDeleteTransDetail(recBill());
        assertTrue(StandInHost.MESSAGES.isEmpty());
        DynamicObject bill = payBill();
        Object[] ids = pks(TransDetailService.createTransDetail(bill));
        TransDetailService.asyncDeleteTransDetail(bill);
        StandInHost.Message message = StandInHost.MESSAGES.get(0);
        assertEquals(1, StandInHost.MESSAGES.size());
        assertEquals("ASYNC_DEL_TRANSDETAIL", message.type());
        // The message carries the row ids in creation order and ispay true for this payment bill.
        assertArrayEquals(ids, (Object[]) message.param().get("transdetailids"));
        assertEquals(true, message.param().get("ispay"));
    }

    @Test
    void revertTransDetailCancelsTheMatchedRowThenDeletesAll() {
        DynamicObject bill = payBill();
        DynamicObject[] details = accountedDetails(bill);
        TransDetailService.revertTransDetail(bill);
        // Only the first row, the one with an entry, is cancelmatched on bei_intelpay, before one
        // delete of both rows.
        assertEquals(List.of("cancelmatch bei_intelpay [" + details[0].getPkValue() + "]",
                "delete ifm_transdetail [" + details[0].getPkValue() + ", " + details[1].getPkValue() + "]"), operations());
        assertEquals(0, TransDetailService.getTransDetailFromDB(bill).length);
    }

    @Test
    void revertOfReleaseCancelsTheReceiptMatch() {
        DynamicObject bill = payBill();
        DynamicObject[] details = accountedDetails(bill);
        // For release the cancel goes to bei_intelrec instead.
        bill.set("transtype", "release");
        TransDetailService.revertTransDetail(bill);
        assertEquals("cancelmatch bei_intelrec [" + details[0].getPkValue() + "]", operations().get(0));
    }

    @Test
    void updateTransDetailBalanceAfterShiftsLaterDaysOnly() {
        Date yesterday = DateUtils.getLastDay(today, 1);
        // Before the shift, yesterday's row holds 1000 and today's holds 1200.
        DynamicObject sameDay = detail(yesterday, 10, "0", "0", "1000");
        DynamicObject later = detail(today, 10, "0", "200", "1200");
        // Shifting by -50 from yesterday changes only rows dated after it: today's 1200 becomes
        // 1150 and yesterday's stays at 1000.
        TransDetailService.updateTransDetailBalanceAfter(ALPHA_ACCOUNT, CURRENCY, new BigDecimal("-50"), yesterday);
        assertBalance("1000", sameDay);
        assertBalance("1150", later);
        // From today no later row exists, so 1150 stays.
        TransDetailService.updateTransDetailBalanceAfter(ALPHA_ACCOUNT, CURRENCY, new BigDecimal("-50"), today);
        assertBalance("1150", later);
    }

    @Test
    void rebuildTransDetailBalanceRunsFromTheDayBefore() {
        // Created out of time order: the 10:00 credit of 50 first, the 09:00 debit of 200 second.
        DynamicObject second = detail(today, 10, "0", "50", "0");
        DynamicObject first = detail(today, 9, "200", "0", "0");
        // Starting from 1000 at the end of yesterday and walking by biztime: 1000 - 200 = 800 at
        // 09:00, then 800 + 50 = 850 at 10:00.
        TransDetailService.rebuildTransDetailBalance(ALPHA_ACCOUNT, CURRENCY, today);
        assertBalance("800", first);
        assertBalance("850", second);
    }

    @Test
    void existTransDetailCountsOnlyLaterRows() {
        DynamicObject detail = detail(today, 10, "0", "50", "0");
        Date time = detail.getDate("biztime");
        // A second before the row's biztime finds the row, while exactly at it does not, so only
        // strictly later rows count.
        assertTrue(TransDetailService.existTransDetail(ALPHA_ACCOUNT, CURRENCY, today, new Date(time.getTime() - 1000)));
        assertFalse(TransDetailService.existTransDetail(ALPHA_ACCOUNT, CURRENCY, today, time));
    }

    @Test
    void getTransDetailFromDBAndGetDetailCollsFindTheBillsRows() {
        Object[] payIds = pks(TransDetailService.createTransDetail(payBill()));
        Object[] recIds = pks(TransDetailService.createTransDetail(recBill()));
        assertArrayEquals(recIds, pks(TransDetailService.getTransDetailFromDB(recBill())));
        // Lookup by a list of row ids returns just that row.
        assertArrayEquals(new Object[]{payIds[1]}, pks(TransDetailService.getTransDetailFromDB(List.of(payIds[1]))));
        DynamicObjectCollection colls = TransDetailService.getDetailColls(List.of(PAY_BILL));
        assertEquals(List.of("FK-001", "FK-001"), colls.stream().map(d -> d.getString("billno")).toList());
        // An empty key list gives null, not an empty collection.
        assertNull(TransDetailService.getDetailColls(List.of()));
    }

    @Test
    void deleteTransBillCancelsPaymentOfExistingBills() {
        // true logs canclepay on the pay bill and false logs nothing, so only one operation is
        // expected.
        TransDetailService.deleteTransBill(new Object[]{PAY_BILL}, true);
        TransDetailService.deleteTransBill(new Object[]{PAY_BILL}, false);
        assertEquals(List.of("canclepay ifm_transhandlebill [31]"), operations());
    }

    @Test
    void deleteCasPayRecBillWalksTheStatusChain() {
        // cas_recbill rows in statuses B and G, reached by passing false.
        row("cas_recbill", "id", 61L, "billstatus", "B");
        row("cas_recbill", "id", 62L, "billstatus", "G");
        TransDetailService.deleteCasPayRecBill(new Object[]{41L, 42L}, true);
        TransDetailService.deleteCasPayRecBill(new Object[]{61L, 62L}, false);
        // Each status has its own chain: D gives cancelpay, unaudit, delete; C gives unaudit,
        // delete; B gives unsubmit, delete; G gives nothing, so 62 stays.
        assertEquals(List.of("cancelpay cas_paybill [41]", "unaudit cas_paybill [41]", "delete cas_paybill [41]",
                "unaudit cas_paybill [42]", "delete cas_paybill [42]",
                "unsubmit cas_recbill [61]", "delete cas_recbill [61]"), operations());
        assertTrue(StandInHost.rows("cas_paybill").isEmpty());
        assertFalse(StandInHost.rows("cas_recbill").containsKey(61L));
    }
}
