/*
 * Builds the transaction detail records for a payment transaction handling bill. The payer-side
 * record is always built first, and the payee-side record is added only when the payee checks find
 * a receiving account bank, so the result has zero, one or two records. Bills settled by bank or
 * commercial acceptance draft give an empty list. Both records share one currentDate, which fixes
 * their clock time. The bank check flag and the accounted state are worked out from the bill's own
 * flag, the transaction type and company parameters.
 */
package kd.tmc.ifm.mservice.transdetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.enums.ReceredtypeEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.GenBankcheckCode;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.ifm.enums.SettleMentTypeEnum;
import kd.tmc.ifm.enums.TransTypeEnum;
import kd.tmc.ifm.helper.IfmSettleCenterHelper;
import kd.tmc.ifm.helper.TransBillHelper;
import kd.tmc.ifm.helper.TransDetailHelper;

public class PayTransDetailBuilder extends AbstractTransDetailBuilder {

    /**
     * Set once when the builder is made and reused for both records' biztime and as the payee's
     * date candidate. Reuse the builder only for one build, or every record will carry that same
     * time.
     */
    private Date currentDate = new Date();

    public PayTransDetailBuilder(DynamicObject bill) {
        super(bill);
    }

    @Override
    public List<DynamicObject> build() {
        // The capacity of 2 matches the most records a build can return: one payer and one payee.
        List<DynamicObject> transDetails = new ArrayList<>(2);
        DynamicObject bizBill = getBizBill();
        DynamicObject settleType = bizBill.getDynamicObject("settletype");
        if (EmptyUtil.isNoEmpty(settleType)) {
            // 银行承兑汇票/商业承兑汇票结算方式的付款交易处理单，不生成交易明细
            if (SettleMentTypeEnum.isBankOrBusiness(settleType.getString("settlementtype")))
                return transDetails;
        }
        // 付款站位
        transDetails.add(createPayerTransDetail(bizBill));

        // 收款站位
        DynamicObject oppTransDetail = createOppTransDetail(bizBill);
        // A null here means checkPayeeDetail found no payee account bank, so only the payer record
        // is returned.
        if (oppTransDetail != null) {
            // 解付交易的收方交易明细与单据的银行对账标识保持一致
            if (StringUtils.equals(TransTypeEnum.RELEASE.getValue(), bizBill.getString("transtype"))) {
                // This overwrites the flag that createOppTransDetail set. receredtype stays
                // Pending here, because getReceredType puts RELEASE on its exclusion list.
                oppTransDetail.set("bankcheckflag", bizBill.getString("bankcheckflag"));
            }
            transDetails.add(oppTransDetail);
        }
        return transDetails;
    }

    /**
     * 联动付款时，非机构一代一付模式下，付方交易明细默认已记账
     */
    private void handleAutoRecord(DynamicObject bill, DynamicObject transdetail) {
        String transType = bill.getString("transtype");
        if (TransTypeEnum.isLinkagePAY(transType)) {
            DynamicObject bankAccount = bill.getDynamicObject("bankaccount");
            if (bankAccount == null) {
                return;
            }
            // Reloads only the company field of the account bank from the cache, since the bill's
            // reference may not hold the company.
            bankAccount = TmcDataServiceHelper.loadSingleFromCache(bankAccount.getPkValue(), "bd_accountbanks", "company");
            DynamicObject company = bankAccount != null ? bankAccount.getDynamicObject("company") : null;
            if (bankAccount != null && company != null) {
                // 机构一代一付
                boolean isBookIfm = TransBillHelper.isBookIfm(company.getLong("id"));
                if (isBookIfm) return;
                transdetail.set("receredtype", ReceredtypeEnum.ACCOUNTED.getValue());
                // 内部账户自动下达
                boolean isBookInner = TransBillHelper.isBookInner(company.getLong("id"));
                if (!isBookInner) {
                    transdetail.set("isdowntobankstate", "1");
                }
            }
        }
    }

    /**
     * payerbank, org, scorg, currency and payeracctbank are all dereferenced without a null check,
     * so the bill must hold each of them.
     */
    private DynamicObject createPayerTransDetail(DynamicObject bill) {
        DynamicObject transdetail = TransDetailHelper.createTransDetail(bill);
        // 业务日期
        Date billBizDate = DateUtils.truncateDate(bill.getDate("bizdate"));
        // 付方银行受理日期
        Date payerAcceptDate = IfmSettleCenterHelper.getAcceptDate((Long) bill.getDynamicObject("payerbank").getPkValue());
        Boolean iscommitbe = bill.getBoolean("iscommitbe");
        // The bill's paydate is the candidate date here, so a commissioned payment may be dated
        // after the bank's acceptance day.
        Date payerBizDate = getBizDate(payerAcceptDate, billBizDate, bill.getDate("paydate"), iscommitbe);

        transdetail.set("company", bill.getDynamicObject("org").getPkValue());
        transdetail.set("bizdate", payerBizDate);
        transdetail.set("scorg", bill.getDynamicObject("scorg").getPkValue());
        transdetail.set("currency", bill.getDynamicObject("currency").getPkValue());
        transdetail.set("accountbank", bill.getDynamicObject("payeracctbank").getPkValue());
        transdetail.set("bank", bill.getDynamicObject("payerbank").getPkValue());
        transdetail.set("biztime", getBizTime(payerBizDate, currentDate));
        transdetail.set("description", getDescription(bill));
        // The payer records the actual paid amount as a debit, and the payee record mirrors it as
        // a credit.
        transdetail.set("debitamount", bill.getBigDecimal("actpayamt"));
        transDetailOpp(transdetail, bill);
        // The payer side always keeps the bill's own bank check flag.
        transdetail.set("bankcheckflag", getBankcheckflag(bill, true));
        transdetail.set("originalbankcheckflag", bill.getString("beibankcheckflag"));
        if (bill.containsProperty("agentpayeraccount") && bill.getDynamicObject("agentpayeraccount") != null) {
            transdetail.set("settlecenteraccno", bill.getDynamicObject("agentpayeraccount").getString("bankaccountnumber"));
            transdetail.set("settlecenteraccname", bill.getDynamicObject("agentpayeraccount").getString("acctname"));
        }
        // 联动付款时，按付款账户所属公司的记账参数更新收付款方式
        handleAutoRecord(bill, transdetail);
        return transdetail;
    }

    /**
     * Returns the payee-side record, or null when checkPayeeDetail yields no account bank.
     */
    private DynamicObject createOppTransDetail(DynamicObject bill) {
        //检查收款交易明细是否需要生成
        DynamicObject accountBank = TransDetailHelper.checkPayeeDetail(bill);
        if (accountBank != null) {
            // 是否委托业务的款项
            Boolean iscommitbe = bill.getBoolean("iscommitbe");
            // 业务日期
            Date billBizDate = DateUtils.truncateDate(bill.getDate("bizdate"));

            DynamicObject transdetail = TransDetailHelper.createTransDetail(bill);
            Long payerAccountBankId = (Long) bill.getDynamicObject("payeracctbank").getPkValue();
            // Loads the payer's account bank so the payee record can name the payer's bank,
            // account number and account name as its counterparty.
            DynamicObject payerAccountBank = BusinessDataServiceHelper.loadSingle(payerAccountBankId, "bd_accountbanks", "id, scorg, company,bank," + "bankaccountnumber, name");
            // 收方银行ID
            Long bankId = (Long) accountBank.getDynamicObject("bank").getPkValue();
            // 收方银行受理日期
            Date payeeAcceptDate = IfmSettleCenterHelper.getAcceptDate(bankId);
            // Unlike the payer side, the candidate date here is the build time, not the bill's
            // paydate.
            Date bizDate = getBizDate(payeeAcceptDate, billBizDate, currentDate, iscommitbe);

            transdetail.set("company", accountBank.getDynamicObject("company").getPkValue());
            transdetail.set("bizdate", bizDate);
            transdetail.set("scorg", accountBank.getDynamicObject("scorg").getPkValue());
            transdetail.set("currency", bill.getDynamicObject("currency").getPkValue());
            transdetail.set("accountbank", accountBank.getPkValue());
            transdetail.set("bank", accountBank.getDynamicObject("bank"));
            transdetail.set("biztime", getBizTime(bizDate, currentDate));
            transdetail.set("description", getDescription(bill));
            transdetail.set("creditamount", bill.getBigDecimal("actpayamt"));
            // 收方的交易明细的对方银行账户是付方的银行账户
            transdetail.set("oppbank", payerAccountBank.getDynamicObject("bank").getString("name"));
            transdetail.set("oppbanknumber", payerAccountBank.getString("bankaccountnumber"));
            transdetail.set("oppunit", payerAccountBank.getString("name"));

            //生成收款方的银行对账号
            String bankcheckflag = getBankcheckflag(bill, false);
            transdetail.set("bankcheckflag", bankcheckflag);

            // Both ids are REC followed by the bill id, so bill 1001 gives REC1001. Each bill has
            // exactly one such payee key.
            transdetail.set("detailid", "REC" + bill.getLong("id"));
            transdetail.set("uniqueseq", "REC" + bill.getLong("id"));
            // 收方银行对账标识与单据一致且交易类型不在排除列表中时为已记账，否则为待处理
            transdetail.set("receredtype", getReceredType(bill, bankcheckflag));
            return transdetail;
        }
        return null;
    }

    /**
     * Returns ACCOUNTED only when the payee flag is non-empty, equals the bill's own flag and the
     * transaction type is not release, deposit or revenue. Example: bill flag X, payee flag X and
     * a normal payment give ACCOUNTED. A different payee flag, or a deposit, gives Pending.
     */
    private String getReceredType(DynamicObject transBill, String oppBankFlag) {
        String bankCheckFlag = transBill.getString("bankcheckflag");
        String tranType = transBill.getString("transtype");
        List<String> depositList = Arrays.asList(TransTypeEnum.RELEASE.getValue(), TransTypeEnum.DEPOSIT.getValue(), TransTypeEnum.REVENUE.getValue());
        if (EmptyUtil.isNoEmpty(oppBankFlag) && oppBankFlag.equals(bankCheckFlag) && !depositList.contains(tranType)) {
            return ReceredtypeEnum.ACCOUNTED.getValue();
        }
        return ReceredtypeEnum.Pending.getValue();
    }

    /**
     * The payer always gets the bill's flag. The payee keeps it only when the bill's org is the
     * payee and the CAS parameter cs1047 is true for that payee. In every other case a new code is
     * generated.
     */
    private String getBankcheckflag(DynamicObject transBill, boolean isPay) {
        String bankCheckFlag = transBill.getString("bankcheckflag");
        if (isPay) {
            return bankCheckFlag;
        }
        DynamicObject org = transBill.getDynamicObject("org");
        long payeeId = transBill.getLong("payee");
        boolean isOppBook = false;
        if (org != null && org.getLong("id") == payeeId) {
            isOppBook = TmcParameterHelper.getAppBoolParameter(TmcAppEnum.CAS.getId(), payeeId, "cs1047");
        }
        if (!isOppBook) {
            return GenBankcheckCode.genCode();
        }
        return bankCheckFlag;
    }

    /**
     * For linkage payments, the counterparty comes from the bill's bank account record, and
     * missing bank or company names become empty strings. For other payments it comes from the
     * bill's payee fields.
     */
    private void transDetailOpp(DynamicObject transdetail, DynamicObject bill) {
        // 付方的交易明细的对方银行账户是收的银行账户
        String transType = bill.getString("transtype");
        if (TransTypeEnum.isLinkagePAY(transType)) {
            DynamicObject bankAccount = bill.getDynamicObject("bankaccount");
            if (bankAccount == null) {
                return;
            }
            bankAccount = TmcDataServiceHelper.loadSingleFromCache(bankAccount.getPkValue(), "bd_accountbanks",
                    "bank,company,bankaccountnumber");
            DynamicObject bank = bankAccount.getDynamicObject("bank");
            transdetail.set("oppbank", bank != null ? bank.getString("name") : "");
            transdetail.set("oppbanknumber", bankAccount.getString("bankaccountnumber"));
            DynamicObject company = bankAccount.getDynamicObject("company");
            transdetail.set("oppunit", company != null ? company.getString("name") : "");
        } else {
            transdetail.set("oppbank", bill.getString("payeebankname"));
            transdetail.set("oppbanknumber", bill.getString("payeebanknum"));
            String recAccBankName = bill.getString("recaccbankname");
            // The account bank name falls back to payeename when recaccbankname is empty.
            recAccBankName = EmptyUtil.isEmpty(recAccBankName) ? bill.getString("payeename") : recAccBankName;
            if (TransTypeEnum.isInnerPayType(transType)) {
                // For inner payment types, the account name found by the payee account number
                // replaces the name, when such an account exists.
                DynamicObject acctBank = TmcDataServiceHelper.loadSingleFromCache("bd_accountbanks", "acctname",
                        new QFilter[]{new QFilter("bankaccountnumber", "=", bill.getString("payeebanknum"))});
                recAccBankName = EmptyUtil.isNoEmpty(acctBank) ? acctBank.getLocaleString("acctname").getLocaleValue() : recAccBankName;
            }
            transdetail.set("oppunit", recAccBankName);
        }
    }
}
