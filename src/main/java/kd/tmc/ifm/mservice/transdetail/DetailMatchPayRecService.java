/*
 * Handles the callback from a distributed transaction that created payment or receipt transaction
 * bills, and runs flow matching on the resulting transaction details. The response gives the
 * source business ids and the transaction bill entity. The method finds the transaction bills
 * built from those ids, then the ifm_transdetail rows built from those bills, and matches each
 * row. A row whose synchronous match fails is handed to the message queue to be matched later.
 */
package kd.tmc.ifm.mservice.transdetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.mq.TmcMQParam;
import kd.tmc.fbp.common.mq.TmcMQTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.ifm.enums.TranTypeEnum;

/**
 * @Desc 【流水工作台-匹配】：付款交易处理/收款交易处理的分布式事务回调，对交易明细逐条调用匹配，失败时转入MQ异步匹配
 */
public class DetailMatchPayRecService {
    private static final Log logger = LogFactory.getLog(DetailMatchPayRecService.class);

    public void matchBill(CommonDtxResponse response) {
        logger.info("分布式事务场景：{},traceId:{}开始执行回调，事务返回结果：{}",
                response.getString("businessType"), response.getString("traceId"), SerializationUtils.toJsonString(response));
        // businessIdStr is a JSON array of source bill ids. Without it or the entity name there is
        // nothing to look up, so the callback only logs and returns.
        String businessIdStr = response.getString("businessIdStr");
        String transBillEntity = response.getString("transBillEntity");
        if (EmptyUtil.isEmpty(businessIdStr) || EmptyUtil.isEmpty(transBillEntity)) {
            logger.info("参数businessIdStr或参数transBillEntity为空，回调执行中止");
        } else {
            List<Object> businessIds = (List<Object>) SerializationUtils.fromJsonString(businessIdStr, List.class);
            // The filter finds the transaction bills whose sourcebillid is one of the business
            // ids, and a limit of -1 returns all of them.
            List<Object> transBillList = QueryServiceHelper.queryPrimaryKeys(transBillEntity, new QFilter[]{new QFilter("sourcebillid", "in", businessIds)}, null, -1);
            if (EmptyUtil.isEmpty(transBillList)) {
                logger.info("未找到收付款交易处理，回调执行中止");
            } else {
                // The details are matched through their own sourcebillid, which points at the
                // transaction bill ids found above.
                DynamicObjectCollection detailCols = QueryServiceHelper.query("ifm_transdetail", "id,bankcheckflag,biztype,debitamount,creditamount",
                        new QFilter[]{new QFilter("sourcebillid", "in", transBillList)});
                if (EmptyUtil.isEmpty(detailCols)) {
                    logger.info("未找到交易明细，回调执行中止");
                } else {
                    // Each detail is matched on its own, and executeOperate catches its failures,
                    // so one failing detail does not stop the rest.
                    for (DynamicObject detail : detailCols) {
                        executeOperate(detail, transBillEntity);
                    }
                    logger.info("回调执行完毕");
                }
            }
        }
    }

    /**
     * Picks the flow entity from the detail's business type and amount side, then runs the
     * matchbill operation on that single detail id.
     */
    private void executeOperate(DynamicObject detail, String transBillEntity) {
        long detailId = detail.getLong("id");
        TranTypeEnum tranType = TranTypeEnum.getEnumByValue(detail.getString("biztype"));
        // 是否同名划转
        boolean sameNameExchange = false;
        String entityName;
        // A transfer type is decided by which amount EmptyUtil finds present. The side that is not
        // expected is treated as the counterpart leg of a same-name transfer and carries the
        // sameNameExchange flag.
        switch (tranType) {
            // With HZD, a present debitamount means a payment. Otherwise it is a receipt leg of a
            // same-name transfer.
            case HZD:
                if (EmptyUtil.isNoEmpty(detail.getBigDecimal("debitamount"))) {
                    entityName = "bei_intelpay";
                } else {
                    entityName = "bei_intelrec";
                    sameNameExchange = true;
                }
                break;
            // DZH mirrors HZD: a present creditamount means a receipt, and otherwise it is a
            // payment leg of a same-name transfer.
            case DZH:
                if (EmptyUtil.isNoEmpty(detail.getBigDecimal("creditamount"))) {
                    entityName = "bei_intelrec";
                } else {
                    entityName = "bei_intelpay";
                    sameNameExchange = true;
                }
                break;
            default:
                // Every other type follows the bill entity: ifm_transhandlebill gives
                // bei_intelpay, and any other entity gives bei_intelrec.
                entityName = transBillEntity.equals("ifm_transhandlebill") ? "bei_intelpay" : "bei_intelrec";
                break;
        }
        OperateOption option = OperateOption.create();
        if (sameNameExchange) {
            // The option variable is set only when it is true, so normal matches carry no
            // sameNameExchange value at all.
            option.setVariableValue("sameNameExchange", "true");
        }
        try {
            TmcOperateServiceHelper.execOperate("matchbill", entityName, new Long[]{detailId}, option);
        } catch (Exception e) {
            logger.error("流水匹配进入MQ了,detailId={}", detailId);
            TmcMQParam param = new TmcMQParam();
            Map<String, Object> paraMap = new HashMap<>(8);
            paraMap.put("entityName", entityName);
            paraMap.put("detailId", detailId);
            if (sameNameExchange) paraMap.put("sameNameExchange", "true");
            param.setParam(paraMap);
            param.setType(TmcMQTypeEnum.ASYNC_DEPOSIT_MATCHBILL.getType());
            param.sendMessage("kd.tmc.ifm.trans");
        }
    }
}
