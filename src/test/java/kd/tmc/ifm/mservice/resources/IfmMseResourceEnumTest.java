/*
 * Checks IfmMseResourceEnum messages: one without placeholders loads as written, one with two
 * placeholders is filled in argument order, and too few arguments throw
 * MissingFormatArgumentException, the exception java.util.Formatter raises.
 */
package kd.tmc.ifm.mservice.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.MissingFormatArgumentException;

import org.junit.jupiter.api.Test;

class IfmMseResourceEnumTest {

    @Test
    void messageAsItIsAndFilledIn() {
        assertEquals("付款交易处理单互斥锁获取失败，请稍后重试。", IfmMseResourceEnum.TranBillCdmWritebackService_7.loadKDString());
        assertEquals("付款交易处理单“FK-001”已关联开票登记单“KP-001”，请检查。",
                IfmMseResourceEnum.TranBillCdmWritebackService_5.loadKDString("FK-001", "KP-001"));
    }

    @Test
    void tooFewArgumentsThrow() {
        // One argument for a message with two placeholders.
        assertThrows(MissingFormatArgumentException.class, () -> IfmMseResourceEnum.TranBillCdmWritebackService_5.loadKDString("FK-001"));
    }
}
