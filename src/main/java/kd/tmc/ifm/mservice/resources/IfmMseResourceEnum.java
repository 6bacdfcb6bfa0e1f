/*
 * Holds localized message templates for errors raised when payment transaction processing bills
 * are written back from bill-issue registration. Each constant wraps a LangBridge with its default
 * text and resource key. The two loadKDString methods return that text either as it is or with its
 * placeholders filled in.
 */
package kd.tmc.ifm.mservice.resources;

public enum IfmMseResourceEnum {
    TranBillCdmWritebackService_0(new LangBridge("允许操作“开票登记”的“付款交易处理单”应满足以下条件：单据状态为“已审核”，且交易类型为“内部代付”。", "TranBillCdmWritebackService_0")),
    TranBillCdmWritebackService_1(new LangBridge("付款交易处理单的“付款状态”为“%1$s”，不允许更新付款状态。", "TranBillCdmWritebackService_1")),
    TranBillCdmWritebackService_2(new LangBridge("“结算方式”的类别为“银行承兑汇票/商业承兑汇票”，才允许操作“开票登记”。", "TranBillCdmWritebackService_2")),
    TranBillCdmWritebackService_3(new LangBridge("付款交易处理单已手工确认付款，不允许关联开票登记。", "TranBillCdmWritebackService_3")),
    TranBillCdmWritebackService_4(new LangBridge("开票登记反写付款状态标识为“%s”，只支持A/B/D（A-待付款/B-付款处理中/D-已付款），请检查。", "TranBillCdmWritebackService_4")),
    TranBillCdmWritebackService_5(new LangBridge("付款交易处理单“%1$s”已关联开票登记单“%2$s”，请检查。", "TranBillCdmWritebackService_5")),
    TranBillCdmWritebackService_6(new LangBridge("付款交易处理单（ID：%1$s）不存在，请检查。", "TranBillCdmWritebackService_6")),
    TranBillCdmWritebackService_7(new LangBridge("付款交易处理单互斥锁获取失败，请稍后重试。", "TranBillCdmWritebackService_7"))
    ;

    private LangBridge bridge;

    private IfmMseResourceEnum(LangBridge bridge) {
        this.bridge = bridge;
    }

    public String loadKDString() {
        return this.bridge.loadKDString();
    }

    /**
     * String.format fills the placeholders in order, so %1$s and %2$s take the first and second
     * argument. With fewer arguments than placeholders, String.format throws
     * MissingFormatArgumentException.
     */
    public String loadKDString(Object... args) {
        return String.format(this.bridge.loadKDString(), args);
    }

}
