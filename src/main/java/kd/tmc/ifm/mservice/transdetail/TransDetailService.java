/*
 * Creates, finds, reverses and re-balances "ifm_transdetail" ledger rows that belong to a source
 * bill. Rows for a bill come from a builder chosen by that bill and are saved in one batch. They
 * are found again by source bill id and entity type. They are undone either by queueing an async
 * delete message, or synchronously: cancel any "cancelmatch"-able bank match, wait, then delete.
 * The running "transbalance" of one account and currency is kept by shifting all later days by a
 * delta, or by recomputing one day from an opening balance. Linked cas pay or receipt bills and
 * transfer bills are unwound through their reverse operations. All members are static and share no
 * state.
 */
package kd.tmc.ifm.mservice.transdetail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.common.constant.DBRouteConst;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.enums.ReceredtypeEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.mq.TmcMQParam;
import kd.tmc.fbp.common.mq.TmcMQTypeEnum;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.ifm.enums.TransTypeEnum;
import kd.tmc.ifm.helper.InnerAccountBalanceHelper;

public class TransDetailService {

    private static final Log logger = LogFactory.getLog(TransDetailService.class);

    /**
     * 参数：转账回单
     * 创建流水明晰
     * @param bill
     * @return
     */
    public static DynamicObject[] createTransDetail(DynamicObject bill) {
        //对应不同类型的流水明细数据构造器
        AbstractTransDetailBuilder builder = AbstractTransDetailBuilder.createBuilder(bill);
        //构造流水最终需要的数据
        List<DynamicObject> transdetails = builder.build();
        //保存流水
        saveTransDetail(transdetails);
        // The same row objects from the builder are both saved and returned, in builder order.
        return transdetails.toArray(new DynamicObject[0]);
    }

    /**
     * Sends nothing when the bill has no rows. Otherwise it publishes ASYNC_DEL_TRANSDETAIL with
     * the row ids under "transdetailids" and the pay flag under "ispay", using route key
     * "kd.tmc.ifm.trans".
     */
    public static void asyncDeleteTransDetail(DynamicObject bill) {
        DynamicObject[] transDynColls = getTransDetailFromDB(bill);
        if (transDynColls.length == 0) {
            return;
        }
        Object[] ids = Arrays.stream(transDynColls).map(DataEntityBase::getPkValue).toArray();
        // Pay only when the bill's entity name is exactly "ifm_transhandlebill"; every other bill
        // type counts as the receipt side.
        boolean isPay = StringUtils.equals(bill.getDynamicObjectType().getName(), "ifm_transhandlebill");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("transdetailids", ids);
        paramMap.put("ispay", isPay);
        TmcMQParam.build(TmcMQTypeEnum.ASYNC_DEL_TRANSDETAIL, paramMap).sendMessageInDbTranscation("kd.tmc.ifm.trans");
    }

    /**
     * 回滚转账回单对应的流水信息
     * @param bill
     */
    public static void revertTransDetail(DynamicObject bill) {
        // Rows are looked up by this bill's pk and entity name; with none there is nothing to
        // unmatch or delete.
        DynamicObject[] transDynColls = getTransDetailFromDB(bill);
        if(transDynColls.length == 0){
            return;
        }
        Object[] pks = Arrays.stream(transDynColls).map(DataEntityBase::getPkValue).toArray();
        //判断单据类型，付款转账单据视为付款
        boolean isPay = StringUtils.equals(bill.getDynamicObjectType().getName(),
                "ifm_transhandlebill");
        // 流水类型为释放时，回滚的是收款的情况
        if (Objects.equals(bill.getString("transtype"),TransTypeEnum.RELEASE.getValue())) {
            // A RELEASE transtype forces the receipt side even for "ifm_transhandlebill", so the
            // cancel-match goes to "bei_intelrec" instead of "bei_intelpay".
            isPay = false;
        }
        revertTransDetail(pks, isPay);
    }

    /**
     * A null or empty id array does nothing. Only id, receredtype and recedbillentry are reloaded,
     * which is all the cancel-match filter reads.
     */
    public static void revertTransDetail(Object[] transDetailIds, boolean isPay) {
        if (EmptyUtil.isNoEmpty(transDetailIds)) {
            QFilter filter = new QFilter("id", "in", transDetailIds);
            DynamicObject[] transDynColls = TmcDataServiceHelper.load("ifm_transdetail",
                    "id,receredtype,recedbillentry", filter.toArray());
            cancelMatchTransDetail(isPay, transDynColls);

            // 取消匹配后等待3秒再删除流水
            try {
                // The calling thread blocks for 3 s on every call; an interrupt only cuts the wait
                // short and the delete still runs.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
            }
            // The delete gets the caller's ids as given, not the reloaded rows, so ids with no row
            // are still passed to the operation.
            TmcOperateServiceHelper.execOperate("delete", "ifm_transdetail", transDetailIds, OperateOption.create());
        }
    }

    /**
     * Only rows whose receredtype is ACCOUNTED and whose recedbillentry collection is non-empty
     * are unmatched. Example: of three rows (accounted with two entries, accounted with none, not
     * accounted) only the first id is sent. With no such rows no operation runs. "cancelmatch"
     * runs outside a transaction.
     */
    private static void cancelMatchTransDetail(boolean isPay, DynamicObject[] transDynColls) {
        Object[] pks = Arrays.stream(transDynColls)
                .filter(v-> StringUtils.equals(ReceredtypeEnum.ACCOUNTED.getValue(), v.getString("receredtype")))
                .filter(r -> EmptyUtil.isNoEmpty(r.getDynamicObjectCollection("recedbillentry"))).map(DataEntityBase::getPkValue).toArray();
        // 取消对账、流水匹配(如果已进行流水和对账单匹配则取消掉匹配)
        if (EmptyUtil.isNoEmpty(pks)) {
            // 进行对账匹配流水取消，如果匹配成功的话需要取消
            String entityName = isPay ? "bei_intelpay" : "bei_intelrec";
            TmcOperateServiceHelper.execOperateNoTransaction("cancelmatch", entityName, pks, OperateOption.create());
        }
    }


    /**
     * 调BOS协议批量保存流水
     * @param transDetails
     */
    private static void saveTransDetail(List<DynamicObject> transDetails) {
        // All rows go through one "save" operation call as a single array.
        TmcOperateServiceHelper.execOperate("save", "ifm_transdetail", transDetails.toArray(new DynamicObject[0]), OperateOption.create());
    }

    /**
     * 更新成本流水余额（务实）
     * @param accBankId 账户id
     * @param currencyId 币种id
     * @param addAmount 增减金额
     * @param bizDate 流水日期
     */
    public static void updateTransDetailBalanceAfter(Long accBankId, Long currencyId, BigDecimal addAmount, Date bizDate) {
        // Only a bizDate strictly before DateUtils.getCurrentDate() changes anything; a null
        // bizDate throws at before().
        Date currentDate = DateUtils.getCurrentDate();
        //如果传入日期比当前日期小（也就是历史的数据），需要更新之后的数据（借贷都影响）
        if(bizDate.before(currentDate)){
            // Adds the delta to every row of the same account and currency dated strictly after
            // bizDate; rows on bizDate itself are untouched. Example: addAmount -50 turns later
            // balances 1000 and 1200 into 950 and 1150. The placeholder order matches the
            // parameter array on the next line.
            String transSQLOther = "update t_bei_transdetail set ftransbalance = ftransbalance + ? where faccountbankid = ? and fcurrencyid = ? and fbizdate > ?";
            TmcDataServiceHelper.execute(DBRouteConst.TMC, transSQLOther, new Object[]{addAmount, accBankId, currencyId, bizDate});
        }
    }

    /**
     * 重新计算成本流水账余额(务实)
     * @param accBankId
     * @param currencyId
     * @param bizDate
     */
    public static void rebuildTransDetailBalance(Long accBankId, Long currencyId, Date bizDate) {
        // getTransDetails returns null rather than an empty list, so both checks are needed. Only
        // rows on bizDate itself are recomputed; later days are left as they are.
        List<DynamicObject> transDetails = getTransDetails(accBankId, currencyId, bizDate);
        if(transDetails == null || transDetails.size() == 0){
            return;
        }
        // The opening balance comes from InnerAccountBalanceHelper for
        // DateUtils.getLastDay(bizDate, 1), and every row's balance is that value plus the running
        // net.
        BigDecimal lastDayAmount = InnerAccountBalanceHelper.getBalance(accBankId, currencyId, DateUtils.getLastDay(bizDate,1));
        BigDecimal transAmt = BigDecimal.ZERO;
        for (DynamicObject transObj : transDetails) {
            BigDecimal payAmt = transObj.getBigDecimal("debitamount");
            BigDecimal recAmt = transObj.getBigDecimal("creditamount");
            // Credits add and debits subtract, cumulatively in biztime order. Example: opening
            // 1000, row1 debit 200 gives 800, row2 credit 50 gives 850.
            transAmt = transAmt.subtract(payAmt).add(recAmt);
            BigDecimal balanceAmt = lastDayAmount.add(transAmt);
            transObj.set("transbalance",balanceAmt);
        }
        // Saved with SaveServiceHelper directly, not through the "save" operation that
        // createTransDetail uses.
        SaveServiceHelper.save(transDetails.toArray(new DynamicObject[0]));
    }

    /**
     * Despite the name fromDate, the filter is bizdate equality, so only that one day is loaded.
     * It is sorted "biztime asc" because the rebuild accumulates in that order. Arrays.asList
     * returns a fixed-size view.
     */
    private static List<DynamicObject> getTransDetails(Long acctBankId, Long currencyId, Date fromDate) {
        QFilter qFilter = new QFilter("accountbank.id", "=", acctBankId);
        qFilter.and(new QFilter("currency", "=", currencyId));
        qFilter.and(new QFilter("bizdate", "=", fromDate));
        DynamicObject[] transObjs = BusinessDataServiceHelper.load("ifm_transdetail",
                "id, bizdate, biztime,debitamount,creditamount, transbalance", new QFilter[] { qFilter }, "biztime asc");
        if (transObjs == null || transObjs.length == 0){
            return null;
        }
        return Arrays.asList(transObjs);
    }

    /**
     * 判断本次余额对账日期之后是否有明细
     * @param acctBankId
     * @param currencyId
     * @param bizDate
     * @param bizTime
     * @return
     */
    public static boolean existTransDetail(Long acctBankId, Long currencyId, Date bizDate, Date bizTime){
        // True when any row of the account and currency is later than the (bizDate, bizTime)
        // point. Example: for day D 10:00, a D 09:00 row is not counted, while D 11:00 or any time
        // on D+1 is.
        QFilter accFilter = new QFilter("accountbank.id", "=", acctBankId);
        accFilter.and(new QFilter("currency", "=", currencyId));
        QFilter dateFilter = new QFilter("bizdate", ">", bizDate);
        QFilter timeFilter = new QFilter("bizdate", "=", bizDate);
        timeFilter.and(new QFilter("biztime", ">", bizTime));
        // The date and time branches are OR-ed first, so the account and currency condition below
        // applies to both.
        dateFilter.or(timeFilter);
        // The account filter is copied before the AND, which leaves accFilter itself unchanged.
        QFilter finalQFilter = accFilter.copy().and(dateFilter);

        int count = TmcDataServiceHelper.count("ifm_transdetail", finalQFilter.toArray());
        return count != 0;
    }

    //region 删除
    /**
     * 从DB中获取流水明晰数据
     * @param bill
     * @return
     */
    public static DynamicObject[] getTransDetailFromDB(DynamicObject bill) {
        // Matches on both sourcebillid and sourcebilltype, so equal pks from different bill
        // entities do not collide.
        QFilter transQFilter = new QFilter("sourcebillid", "=", bill.getPkValue());
        transQFilter.and("sourcebilltype", "=", bill.getDataEntityType().getName());
        return BusinessDataServiceHelper.load("ifm_transdetail",
                "id,debitamount,creditamount,transbalance,accountbank.id,currency.id,bizdate,biztime,biztype,receredtype,recedbillentry", new QFilter[]{transQFilter});
    }

    /**
     * 从DB中获取流水明晰数据
     * @param transBillIds
     * @return
     */
    public static DynamicObject[] getTransDetailFromDB(List<Object> transBillIds) {
        // Loads the same field list as the bill-based lookup, selected by row id.
        QFilter transQFilter = new QFilter("id", "in", transBillIds);
        return BusinessDataServiceHelper.load("ifm_transdetail",
                "id,debitamount,creditamount,transbalance,accountbank.id,currency.id,bizdate,biztime,biztype,receredtype,recedbillentry", new QFilter[]{transQFilter});

    }

    /**
     * 删除转账回单
     * @param ids
     * @param isPay
     */
    public static void deleteTransBill(Object[] ids,boolean isPay) {
        // The pay flag picks the entity, and "canclepay" runs on all given ids when at least one
        // of them exists. When none exist it returns without any operation.
        String entityName = isPay ? "ifm_transhandlebill" : "ifm_rectransbill";
        if (!TmcDataServiceHelper.exists(entityName,
                new QFilter("id", "in", ids).toArray())) {
            return;
        }
        //单据存在时执行取消付款
        TmcOperateServiceHelper.execOperate("canclepay", entityName,
                ids, OperateOption.create());
    }

    /**
     * 删除付款单/收款单
     * @param ids
     * @param isPay
     */
    public static void deleteCasPayRecBill(Object[] ids,boolean isPay) {
        // Each bill is walked down its status chain to deletion with cancel, unaudit and unsubmit
        // as needed. Every operation is called with the id of the queried bill alone.
        // Example: two PAYED ids lead to cancel, unaudit and delete being called once for each id.
        String entityName = isPay ? "cas_paybill" : "cas_recbill";
        String cancelKey = isPay ? "cancelpay" : "cancelrec";
        QFilter filter = new QFilter("id", "in", ids);
        // Bills with status "G" are left out of the query entirely, so no operation runs on them.
        filter.and("billstatus", "!=", "G");
        DynamicObjectCollection payBills = QueryServiceHelper.query(entityName, "id,billstatus", filter.toArray());
        if (EmptyUtil.isNoEmpty(payBills)) {
            for (DynamicObject payBill : payBills) {
                String billStatus = payBill.getString("billstatus");
                Object[] billIds = new Object[]{payBill.get("id")};
                if (StringUtils.equals(billStatus, BillStatusEnum.PAYED.getValue())) {
                    // 已付款，取消付款
                    TmcOperateServiceHelper.execOperate(cancelKey,
                            entityName, billIds, OperateOption.create(), true);
                    // After cancelling payment the local status is set to AUDIT so the next check
                    // runs unaudit in the same pass. SUBMIT bills get only unsubmit, and any other
                    // status goes straight to delete.
                    billStatus = BillStatusEnum.AUDIT.getValue();
                }
                if (StringUtils.equals(billStatus, BillStatusEnum.AUDIT.getValue())) {
                    // 已审核，反审核
                    TmcOperateServiceHelper.execOperate("unaudit",
                            entityName, billIds, OperateOption.create(), true);
                }
                if (StringUtils.equals(billStatus, BillStatusEnum.SUBMIT.getValue())) {
                    // 已提交，撤销单据
                    TmcOperateServiceHelper.execOperate("unsubmit",
                            entityName, billIds, OperateOption.create(), true);
                }

                // 删除付款单/收款单
                TmcOperateServiceHelper.execOperate("delete", entityName, billIds, OperateOption.create(), true);
            }
        }
    }

    //endregion

    public static DynamicObjectCollection getDetailColls(List<Long> transBillIds) {
        // 空交易流水号不处理
        if (EmptyUtil.isEmpty(transBillIds)) {
            // Null or empty input yields null, not an empty collection.
            return null;
        }
        // 查询来源单据对应的流水明细
        QFilter transQFilter = new QFilter("sourcebillid", "in", transBillIds);
        // The ids are matched against sourcebillid, not the row id.
        return QueryServiceHelper.query("ifm_transdetail", "id,sourcebillid,billno", new QFilter[]{transQFilter});
    }
}
