/*
 * An example that plays the host platform on the stand-ins in stubs/: it seeds the platform's data
 * into StandInHost, calls the module's services as the platform would, and prints what they did.
 */
package kd.tmc.ifm.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.service.recwriteback.RecBillInfo;
import kd.tmc.fbp.service.recwriteback.RecBillWriteBackParam;
import kd.tmc.ifm.mservice.recwriteback.CurrentIntRecBillWriteBackService;
import kd.tmc.ifm.mservice.resources.IfmMseResourceEnum;
import kd.tmc.ifm.mservice.transdetail.DetailMatchPayRecService;
import kd.tmc.ifm.mservice.transdetail.TransDetailService;
import kd.tmc.ifm.mservice.upgrade.IfmRptExportAuthUpgradeService;
import kd.tmc.ifm.mservice.upgrade.OpAuthUpgradeService;
import kd.tmc.ifm.mservice.upgrade.RptExportAuthUpgradeService;
import standin.StandInHost;
import standin.StandInHost.Grant;

public class HostExample {
    /**
     * Primary keys of the seeded rows; the tests import them to load the same rows and to build
     * expected values, so changing one moves those expectations too.
     */
    public static final Long CURRENCY = 1L;
    public static final Long CENTER = 2L;
    /**
     * Ids of the two bos_org companies; the seeded payment runs from ALPHA to BETA.
     */
    public static final Long ALPHA = 11L;
    public static final Long BETA = 12L;
    /**
     * Ids of the bd_accountbanks inner accounts of ALPHA and BETA, numbered IA-001 and IA-002.
     */
    public static final Long ALPHA_ACCOUNT = 21L;
    public static final Long BETA_ACCOUNT = 22L;
    /**
     * Keys of the seeded payment and receipt transaction bills; their sourcebillid values 41 and
     * 42 are the cas_paybill rows saved in seed().
     */
    public static final Long PAY_BILL = 31L;
    public static final Long REC_BILL = 32L;
    /**
     * Key of the ifm_currentintbill row that main and the write-back test pass to writeBack.
     */
    public static final Long CURRENT_INT_BILL = 51L;

    /** Saves a row of the entity with the given property names and values. */
    public static DynamicObject row(String entity, Object... namesAndValues) {
        // Creates an empty row of the entity, fills it pair by pair and saves it at once, so later
        // rows can reference it.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        // Reads names and values in pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name, and a name that is not a String throws ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        // Returns the saved object itself, which seed() passes as a reference property of later
        // rows.
        return row;
    }

    /** The platform's data: a settlement center, two companies with inner accounts, and their bills. */
    public static void seed() {
        // Comes before every save in seed(); the tests call seed() before each case and then
        // compare whole lists of operations, messages and rows.
        StandInHost.reset();
        // Read once, so every date seeded below is counted from the same day.
        Date today = DateUtils.getCurrentDate();
        DynamicObject currency = row("bd_currency", "id", CURRENCY, "name", "CNY");
        DynamicObject center = row("bd_finorginfo", "id", CENTER, "name", "Group Settlement Center");
        // Sets the center's acceptance date to yesterday; IfmSettleCenterHelper.getAcceptDate
        // finds it by settlecenter, and the builders compare each bill's candidate date with it.
        row("ifm_settcentersetting", "settlecenter", center, "acceptdate", DateUtils.getLastDay(today, 1));
        DynamicObject alpha = row("bos_org", "id", ALPHA, "name", "Alpha Co");
        DynamicObject beta = row("bos_org", "id", BETA, "name", "Beta Co");
        // Both accounts list the center as bank and scorg; TransDetailHelper.checkPayeeDetail
        // looks an account up by bankaccountnumber, so a payee number of IA-002 resolves to Beta's
        // account.
        DynamicObject alphaAccount = row("bd_accountbanks", "id", ALPHA_ACCOUNT, "bank", center, "company", alpha, "scorg", center,
                "bankaccountnumber", "IA-001", "name", "Alpha inner account", "acctname", new LocaleString("Alpha Co"));
        DynamicObject betaAccount = row("bd_accountbanks", "id", BETA_ACCOUNT, "bank", center, "company", beta, "scorg", center,
                "bankaccountnumber", "IA-002", "name", "Beta inner account", "acctname", new LocaleString("Beta Co"));
        // Inner payment of 500 from Alpha's account to payee number IA-002, biztype HZD and not
        // committed; it gives a payer row on Alpha's account and a payee row on Beta's.
        row("ifm_transhandlebill", "id", PAY_BILL, "billno", "FK-001", "sourcebillid", 41L, "biztype", "HZD", "transtype", "innerpay",
                "org", alpha, "scorg", center, "currency", currency, "payerbank", center, "payeracctbank", alphaAccount, "payee", BETA,
                "payeebanknum", "IA-002", "payeebankname", "Group Settlement Center", "payeename", "Beta", "actpayamt", new BigDecimal("500"),
                "bizdate", today, "paydate", today, "iscommitbe", false, "bankcheckflag", "BC-FK-001", "description", "Transfer to Beta");
        // Deposit of 300 into Beta's account from an outside payer; it gives one credit row on
        // Beta's account.
        row("ifm_rectransbill", "id", REC_BILL, "billno", "SK-001", "sourcebillid", 42L, "biztype", "PTZZ", "transtype", "deposit",
                "org", beta, "scorg", center, "currency", currency, "payeebank", center, "payeeacctbank", betaAccount,
                "actrecamt", new BigDecimal("300"), "bizdate", today, "iscommitbe", false, "payerbankname", "City Bank",
                "payerbanknum", "6222-9", "payername", "Outside Co", "bankcheckflag", "BC-SK-001", "usage", "Deposit from Outside Co");
        // Opening row two days back that leaves Alpha's balance at 1000; the balance steps in main
        // and the balance tests count on from it.
        row("ifm_transdetail", "billno", "OPENING", "accountbank", ALPHA_ACCOUNT, "currency", CURRENCY, "bizdate", DateUtils.getLastDay(today, 2),
                "creditamount", new BigDecimal("1000"), "transbalance", new BigDecimal("1000"));
        // Statuses D and C make deleteCasPayRecBill run cancelpay, unaudit and delete on 41 but
        // only unaudit and delete on 42, as TransDetailServiceTest asserts.
        row("cas_paybill", "id", 41L, "billstatus", "D");
        row("cas_paybill", "id", 42L, "billstatus", "C");
        // Receipt of 12.50 in CNY; writeBack with 12.5 in CURRENCY passes, while currency id 2
        // throws KDBizException.
        row("ifm_currentintbill", "id", CURRENT_INT_BILL, "billno", "HQ-001", "billstatus", "C", "currency", currency,
                "actualinstamt", new BigDecimal("12.50"));
        // Operation grants for the user treasurer, printed in step 6 after the upgrade services
        // have run.
        StandInHost.GRANTS.add(new Grant("treasurer", "ifm_loancontractbill", "5+3EU6MY2+FR"));
        StandInHost.GRANTS.add(new Grant("treasurer", "ifm_deposit_sumrpt", "4730fc9f000004ae"));
        StandInHost.GRANTS.add(new Grant("treasurer", "ifm_avgbalancerpt", "4730fc9f000004ae"));
    }

    public static void main(String[] args) {
        seed();
        Date today = DateUtils.getCurrentDate();
        // Loaded by primary key from the seeded rows.
        DynamicObject payBill = BusinessDataServiceHelper.loadSingle(PAY_BILL, "ifm_transhandlebill", null);
        DynamicObject recBill = BusinessDataServiceHelper.loadSingle(REC_BILL, "ifm_rectransbill", null);

        for (DynamicObject bill : new DynamicObject[]{payBill, recBill}) {
            // The payment gives two rows, payer then payee; the receipt gives one payee row.
            for (DynamicObject detail : TransDetailService.createTransDetail(bill)) {
                // A row with a nonzero debit is labelled payer, any other row payee.
                System.out.printf("1. %s detail %s: %s, account %s, debit %s, credit %s, date %tF, bankcheckflag %s, receredtype %s%n",
                        bill.getString("billno"), detail.getPkValue(), detail.getBigDecimal("debitamount").signum() != 0 ? "payer" : "payee",
                        detail.get("accountbank"), detail.getBigDecimal("debitamount"), detail.getBigDecimal("creditamount"),
                        detail.getDate("bizdate"), detail.getString("bankcheckflag"), detail.getString("receredtype"));
            }
        }
        // Prints and clears what step 1 logged, so step 2 starts with an empty log.
        report("1.");

        // Index 0 is the payer row on Alpha's account, the order in which createTransDetail saved
        // the rows.
        DynamicObject payer = TransDetailService.getTransDetailFromDB(payBill)[0];
        Date biztime = payer.getDate("biztime");
        // existTransDetail looks for rows strictly after the given time, so one second before the
        // payer row's biztime should print true and one second after should print false.
        System.out.printf("2. existTransDetail a second before / after %tT: %s / %s%n", biztime,
                TransDetailService.existTransDetail(ALPHA_ACCOUNT, CURRENCY, today, new Date(biztime.getTime() - 1000)),
                TransDetailService.existTransDetail(ALPHA_ACCOUNT, CURRENCY, today, new Date(biztime.getTime() + 1000)));
        // Recomputes today's balances from the end of yesterday: 1000 from the opening row, less
        // the payer's 500 debit, leaves 500 on Alpha's row.
        TransDetailService.rebuildTransDetailBalance(ALPHA_ACCOUNT, CURRENCY, today);
        System.out.println("2. rebuildTransDetailBalance for today: " + balances(payBill));
        // Adds 200 to rows dated after yesterday, so Alpha's payer row goes from 500 to 700 while
        // the opening row keeps 1000.
        TransDetailService.updateTransDetailBalanceAfter(ALPHA_ACCOUNT, CURRENCY, new BigDecimal("200"), DateUtils.getLastDay(today, 1));
        System.out.println("2. updateTransDetailBalanceAfter yesterday by 200: " + balances(payBill));
        // By bill the payer and payee rows come back, 2; by one id only that row comes back.
        System.out.println("2. getTransDetailFromDB by bill: " + TransDetailService.getTransDetailFromDB(payBill).length
                + " rows, by ids: " + TransDetailService.getTransDetailFromDB(List.of(payer.getPkValue())).length + " row");
        // Finds the rows of both bills by their keys: the payment's two rows and the receipt's
        // one.
        for (DynamicObject detail : TransDetailService.getDetailColls(List.of(PAY_BILL, REC_BILL))) {
            System.out.println("2. getDetailColls: detail " + detail.getPkValue() + " of " + detail.getString("billno"));
        }

        // Makes the matchbill operation on bei_intelrec fail, so step 3 shows the payee match
        // queued as an ASYNC_DEPOSIT_MATCHBILL message.
        StandInHost.FAILING_OPERATIONS.add(List.of("matchbill", "bei_intelrec"));
        CommonDtxResponse response = new CommonDtxResponse();
        // businessIdStr carries the source bill id 41, not the transaction bill key 31, as a
        // bracketed list.
        response.put("businessIdStr", "[41]");
        response.put("transBillEntity", "ifm_transhandlebill");
        // For biztype HZD the payer row is matched on bei_intelpay and the payee row on
        // bei_intelrec with sameNameExchange.
        new DetailMatchPayRecService().matchBill(response);
        report("3.");

        // the bank has matched the payer row
        payer.set("receredtype", "1");
        // A receredtype of 1 plus one recedbillentry row is what the revert test gives its
        // cancelled row, so revertTransDetail runs cancelmatch on bei_intelpay for it before
        // deleting both rows.
        payer.set("recedbillentry", new DynamicObjectCollection());
        payer.getDynamicObjectCollection("recedbillentry").add(BusinessDataServiceHelper.newDynamicObject("recedbillentry"));
        SaveServiceHelper.save(new DynamicObject[]{payer});
        TransDetailService.revertTransDetail(payBill);
        // Queues an ASYNC_DEL_TRANSDETAIL message for the receipt's row, which exists since step
        // 1.
        TransDetailService.asyncDeleteTransDetail(recBill);
        // With true it runs canclepay on ifm_transhandlebill 31; with false it logs no operation.
        TransDetailService.deleteTransBill(new Object[]{PAY_BILL}, true);
        // true selects cas_paybill: 41 in status D is cancelled, unaudited and deleted, and 42 in
        // status C is unaudited and deleted.
        TransDetailService.deleteCasPayRecBill(new Object[]{41L, 42L}, true);
        report("4.");
        // Lists the keys still stored after this step's deletions.
        System.out.println("4. rows left: ifm_transdetail " + StandInHost.rows("ifm_transdetail").keySet()
                + ", cas_paybill " + StandInHost.rows("cas_paybill").keySet());

        CurrentIntRecBillWriteBackService writeBackService = new CurrentIntRecBillWriteBackService();
        // Same bill, currency and amount as the seeded row (12.5 against 12.50), so writeBack
        // returns the source bill.
        DynamicObject sourceBill = writeBackService.writeBack(new RecBillWriteBackParam(new RecBillInfo(CURRENT_INT_BILL, CURRENCY, new BigDecimal("12.5"))));
        System.out.println("5. writeBack passes for " + sourceBill.getString("billno"));
        try {
            // Currency id 2 differs from the bill's CNY, so writeBack throws and the message is
            // printed.
            writeBackService.writeBack(new RecBillWriteBackParam(new RecBillInfo(CURRENT_INT_BILL, 2L, new BigDecimal("12.5"))));
        } catch (KDBizException e) {
            System.out.println("5. writeBack in another currency: " + e.getMessage());
        }

        // Each service is called with version 1.0 and the tmc module, its other arguments null,
        // and only its success flag is printed.
        for (IUpgradeService service : new IUpgradeService[]{new OpAuthUpgradeService(), new IfmRptExportAuthUpgradeService(), new RptExportAuthUpgradeService()}) {
            System.out.println("6. " + service.getClass().getSimpleName() + " success: "
                    + service.afterExecuteSqlWithResult("1.0", null, "tmc", null).isSuccess());
        }
        StandInHost.GRANTS.forEach(grant -> System.out.println("6. " + grant));

        // The two arguments fill the message's two placeholders; one argument alone throws
        // MissingFormatArgumentException.
        System.out.println("7. " + IfmMseResourceEnum.TranBillCdmWritebackService_5.loadKDString("FK-001", "KP-001"));
    }

    private static String balances(DynamicObject bill) {
        // One entry per row of the bill, giving the account id and the stored balance.
        return Arrays.stream(TransDetailService.getTransDetailFromDB(bill))
                .map(detail -> detail.get("accountbank") + ": " + detail.get("transbalance")).toList().toString();
    }

    /** Prints the operations run and the messages sent since the last report. */
    private static void report(String step) {
        // Appends a marker to operations whose option carries a sameNameExchange variable.
        StandInHost.OPERATIONS.forEach(o -> System.out.println(step + " operation " + o.op() + " on " + o.entity() + " " + Arrays.toString(o.pks())
                + (o.option().getVariableValue("sameNameExchange") == null ? "" : " sameNameExchange")));
        StandInHost.MESSAGES.forEach(m -> System.out.println(step + " message " + m.type() + " to " + m.region() + " " + SerializationUtils.toJsonString(m.param())));
        // Cleared after printing, so the next step reports only its own operations and messages.
        StandInHost.OPERATIONS.clear();
        StandInHost.MESSAGES.clear();
    }
}
