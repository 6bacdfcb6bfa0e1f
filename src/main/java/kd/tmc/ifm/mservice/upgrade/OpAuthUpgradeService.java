/*
 * Supplies AbstractAuthUpgradeService with permission-upgrade rows for inner finance entities; how
 * the list is applied is left to that base class. Every row is built by buildAuthObj, which pairs
 * one entity with one permission item string. Entities can appear in several rows with different
 * items. Many rows use the literal "4730fc9e000000ac" directly instead of a named constant.
 */
package kd.tmc.ifm.mservice.upgrade;

import java.util.ArrayList;
import java.util.List;

import kd.tmc.fbp.service.common.AbstractAuthUpgradeService;

/**
 * 操作权限升级
 */
public class OpAuthUpgradeService extends AbstractAuthUpgradeService {
    // 变更：批量处理
    private static final String PERM_CHANGE_QXCFM0059 = "5+3EU6MY2+FR";
    // 利率调整：批量处理
    private static final String PERM_RATEAJUST_QXIFM0038 = "5+=IYR5G34UU";
    // 展期:批量处理、单个功能没有
    private static final String PERM_EXTEND_QXIFM0039 = "5+=J+TO0XHG/";
    // 合同签订：通过按钮处理
    private static final String PERM_CFMCB103 = "1BBXHO36+32H";
    // 提款
    private static final String PERM_INTR_QXIFM0008 = "1Z42GDITIUCF";
    // 应付利息
    private static final String PERM_CFMLB0403 = "158ULC=32KS/";
    // 跟踪更新
    private static final String PERM_TRACK_DOWN = "0K6+MBJ9Z/Y2";
    // 跟踪关闭
    private static final String PERM_TRACK_UP = "0K6+MBJ9Z/Y3";
    // 剔除明细
    private static final String PERM_QXIFM0030="381AT4+2D/DZ";
    //  现金池账户下拉
    private static final String PERM_QXIFM0011="1ZDFQF=9MA2C";
    // 添加银行
    private static final String PERM_QXIFM0032="4C5+I/VUZFA=";
    // 关联审批
    private static final String PERM_QXIFM0033="4C5+JRCTICKV";
    // 重发审批
    private static final String PERM_QXIFM0035="4C5+O055CNQ/";
    //合同追征
    private static final String PERM_TRACE_CONTRACT="5+613Y=A+NUN";

    /**
     * 参数依次为：升级的新实体，升级后的操作许可项id，老实体的功能点，老实体的操作许可项id，数据中心。
     * @return 新权限实体、操作标识、功能点、操作权限标识、账套集合
     */
    @Override
    protected List<Object[]> getAppIdEntNumMapObjList() {
        // The capacity of 10 is only a starting size; the list grows to the 52 rows added below.
        List<Object[]> list = new ArrayList<>(10);
        list.add(buildAuthObj("ifm_loancontractbill",PERM_CHANGE_QXCFM0059));
        list.add(buildAuthObj("ifm_loancontractbill",PERM_RATEAJUST_QXIFM0038));
        list.add(buildAuthObj("ifm_loancontractbill",PERM_EXTEND_QXIFM0039));
        list.add(buildAuthObj("ifm_loancontractbill",PERM_CFMCB103));
        list.add(buildAuthObj("ifm_loanbill",PERM_INTR_QXIFM0008));
        list.add(buildAuthObj("ifm_loanbill",PERM_CFMLB0403));
        list.add(buildAuthObj("ifm_intbill_batch_current","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_currentintbill",PERM_TRACK_DOWN));
        list.add(buildAuthObj("ifm_currentintbill",PERM_TRACK_UP));
        list.add(buildAuthObj("ifm_deposit_sumrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_deposit_dtlrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_bizdealbill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_bizdealbill_deposit",PERM_TRACK_DOWN));
        list.add(buildAuthObj("ifm_bizdealbill_deposit",PERM_TRACK_UP));
        list.add(buildAuthObj("ifm_bizdealbill_deposit","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_contractextendbill",PERM_TRACK_DOWN));
        list.add(buildAuthObj("ifm_initbill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_initbill",PERM_TRACE_CONTRACT));
        list.add(buildAuthObj("ifm_transhandlebill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_balancerpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_balancerpt","4730fc9f000004ae"));
        list.add(buildAuthObj("ifm_accountbalance","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_statementrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_avgbalancerpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_balance_comparetpl","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_interest_detailrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_inerestcalculationrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_deduction","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_deduction",PERM_QXIFM0030));
        list.add(buildAuthObj("ifm_product","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_ldproduct","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_intobject","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_extintobject","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_intobject",PERM_QXIFM0011));
        list.add(buildAuthObj("ifm_intbill_batch_pre",PERM_TRACK_DOWN));
        list.add(buildAuthObj("ifm_intbill_batch_pre",PERM_TRACK_UP));
        list.add(buildAuthObj("ifm_intbill_batch_pre","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_payacceptancebill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_rectransbill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_loanintcalcrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_preinterestbill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_intbill_batch_loan","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_dptrevenuebatch","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_settcentersetting","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_accountacceptancebill","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_inneracct","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_inneracct",PERM_QXIFM0032));
        list.add(buildAuthObj("ifm_inneracct",PERM_QXIFM0033));
        list.add(buildAuthObj("ifm_inneracct",PERM_QXIFM0035));
        list.add(buildAuthObj("ifm_loancontractrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_deposit_dtlrpt","4730fc9e000000ac"));
        list.add(buildAuthObj("ifm_deposit_sumrpt","4730fc9e000000ac"));
        // A fresh mutable list whose row order follows the add calls above.
        return list;
    }
    /**
     * Builds the five-element row: entity at index 0 and 2, the fixed "47150e89000000ac" at 1,
     * newPerm at 3 and an empty Long array at 4. This is the same layout as the report upgrade
     * services' param rows.
     */
    private Object[] buildAuthObj(String entity,String newPerm){
        return new Object[]{entity, "47150e89000000ac",entity,newPerm,new Long[]{}};
    }
}
