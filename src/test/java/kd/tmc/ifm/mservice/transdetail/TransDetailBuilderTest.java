/*
 * Tests the rules that TransDetailService.createTransDetail applies through its builders to the
 * seeded pay bill, loaded afresh before each case. A case changes one or two of the bill's fields
 * and reads back the rows it gives: the row count, the bizdate chosen against the acceptance day,
 * the payee row's bankcheckflag and receredtype, and, for linkage payments, the counterparty and
 * booking flags taken from the bill's bank account and that account's company. Parameters are set
 * through StandInHost.PARAMETERS, keyed by app, company and name.
 */
package kd.tmc.ifm.mservice.transdetail;

import static kd.tmc.ifm.example.HostExample.ALPHA;
import static kd.tmc.ifm.example.HostExample.ALPHA_ACCOUNT;
import static kd.tmc.ifm.example.HostExample.BETA;
import static kd.tmc.ifm.example.HostExample.BETA_ACCOUNT;
import static kd.tmc.ifm.example.HostExample.row;
import static kd.tmc.ifm.mservice.Seeded.payBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.ifm.example.HostExample;
import standin.StandInHost;

/** The rules that createTransDetail's builders follow; the seeded acceptance day is yesterday. */
class TransDetailBuilderTest {
    private final Date today = DateUtils.getCurrentDate();
    private DynamicObject bill;

    @BeforeEach
    void seed() {
        HostExample.seed();
        bill = payBill();
    }

    @Test
    void createBuilderRejectsAnotherEntity() {
        // A cas_paybill object has no builder, so createTransDetail throws KDBizException.
        assertThrows(KDBizException.class, () -> TransDetailService.createTransDetail(BusinessDataServiceHelper.newDynamicObject("cas_paybill")));
    }

    @Test
    void bizDateTakesTheCandidateByIscommitbeOnlyWhenLaterThanTheAcceptanceDay() {
        // getLastDay with -1 gives tomorrow. Not committed: bizdate tomorrow is later than
        // yesterday's acceptance day, so it is kept.
        Date tomorrow = DateUtils.getLastDay(today, -1);
        bill.set("bizdate", tomorrow);
        bill.set("paydate", DateUtils.getLastDay(today, 2));
        assertEquals(tomorrow, TransDetailService.createTransDetail(bill)[0].getDate("bizdate"));
        // Committed: paydate becomes the candidate, two days back and not later than yesterday, so
        // the acceptance day is used.
        bill.set("iscommitbe", true);
        assertEquals(DateUtils.getLastDay(today, 1), TransDetailService.createTransDetail(bill)[0].getDate("bizdate"));
        // Committed with paydate tomorrow, which is later than the acceptance day, so tomorrow is
        // taken even though bizdate is today.
        bill.set("paydate", tomorrow);
        bill.set("bizdate", today);
        assertEquals(tomorrow, TransDetailService.createTransDetail(bill)[0].getDate("bizdate"));
    }

    @Test
    void acceptanceDraftSettlementGivesNoRows() {
        // A settlement type of category bank makes the bill give no rows at all.
        bill.set("settletype", row("bd_settlementtype", "settlementtype", "bank"));
        assertEquals(0, TransDetailService.createTransDetail(bill).length);
    }

    @Test
    void payeeOutsideTheGroupGivesThePayerRowAlone() {
        // No bd_accountbanks row has this number, so no payee row is made.
        bill.set("payeebanknum", "6222-1");
        DynamicObject[] details = TransDetailService.createTransDetail(bill);
        assertEquals(1, details.length);
        assertEquals(ALPHA_ACCOUNT, details[0].get("accountbank"));
    }

    @Test
    void payeeBankcheckflagAndReceredtype() {
        // For release the payee row keeps the bill's bankcheckflag and gets receredtype 0.
        bill.set("transtype", "release");
        DynamicObject payee = TransDetailService.createTransDetail(bill)[1];
        assertEquals(List.of("BC-FK-001", "0"), List.of(payee.getString("bankcheckflag"), payee.getString("receredtype")));

        bill.set("transtype", "innerpay");
        bill.set("payee", ALPHA);
        // Payee Alpha with the cas parameter cs1047 on for Alpha: the payee row keeps the flag and
        // takes receredtype 1.
        StandInHost.PARAMETERS.put(List.of("cas", ALPHA, "cs1047"), true);
        payee = TransDetailService.createTransDetail(bill)[1];
        assertEquals(List.of("BC-FK-001", "1"), List.of(payee.getString("bankcheckflag"), payee.getString("receredtype")));

        // Payee Beta, with no such parameter set, gets a bankcheckflag other than the bill's and
        // receredtype 0.
        bill.set("payee", BETA);
        payee = TransDetailService.createTransDetail(bill)[1];
        assertNotEquals("BC-FK-001", payee.getString("bankcheckflag"));
        assertEquals("0", payee.getString("receredtype"));
    }

    @Test
    void linkagePaymentTakesTheBankAccountAsCounterpartyAndBooksByItsCompany() {
        bill.set("transtype", "linkagepay");
        // With Beta's account as the bill's bankaccount, that account's bank name, number and
        // acctname become the payer row's counterparty.
        bill.set("bankaccount", StandInHost.rows("bd_accountbanks").get(BETA_ACCOUNT));
        DynamicObject payer = TransDetailService.createTransDetail(bill)[0];
        assertEquals(List.of("Group Settlement Center", "IA-002", "Beta Co"),
                List.of(payer.getString("oppbank"), payer.getString("oppbanknumber"), payer.getString("oppunit")));
        // With neither Beta parameter set, receredtype and isdowntobankstate are both 1.
        assertEquals(List.of("1", "1"), List.of(payer.getString("receredtype"), payer.getString("isdowntobankstate")));

        // isbookinner on for Beta, the account's company, keeps receredtype 1 but leaves
        // isdowntobankstate unset.
        StandInHost.PARAMETERS.put(List.of("ifm", BETA, "isbookinner"), true);
        payer = TransDetailService.createTransDetail(bill)[0];
        assertEquals("1", payer.getString("receredtype"));
        assertNull(payer.get("isdowntobankstate"));

        // With isbookifm also on, receredtype turns to 0.
        StandInHost.PARAMETERS.put(List.of("ifm", BETA, "isbookifm"), true);
        assertEquals("0", TransDetailService.createTransDetail(bill)[0].getString("receredtype"));
    }
}
