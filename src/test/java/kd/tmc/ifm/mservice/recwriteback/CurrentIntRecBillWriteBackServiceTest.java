/*
 * Seeds the platform data, then checks that writeBack returns the ifm_currentintbill row HQ-001
 * for a receipt matching its currency and amount, and throws KDBizException when only the currency
 * differs. The amount 12.5 is passed against the stored 12.50 and still passes.
 */
package kd.tmc.ifm.mservice.recwriteback;

import static kd.tmc.ifm.example.HostExample.CURRENCY;
import static kd.tmc.ifm.example.HostExample.CURRENT_INT_BILL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.tmc.fbp.service.recwriteback.RecBillInfo;
import kd.tmc.fbp.service.recwriteback.RecBillWriteBackParam;
import kd.tmc.ifm.example.HostExample;

class CurrentIntRecBillWriteBackServiceTest {

    @Test
    void writeBackPassesAMatchingReceiptAndRejectsAnotherCurrency() {
        HostExample.seed();
        CurrentIntRecBillWriteBackService service = new CurrentIntRecBillWriteBackService();
        // Bill key, currency and amount as seeded, with 12.5 against the stored 12.50.
        RecBillInfo matching = new RecBillInfo(CURRENT_INT_BILL, CURRENCY, new BigDecimal("12.5"));
        assertEquals("HQ-001", service.writeBack(new RecBillWriteBackParam(matching)).getString("billno"));
        // Only the currency id changes, to 2, so the rejection comes from the currency alone.
        RecBillInfo otherCurrency = new RecBillInfo(CURRENT_INT_BILL, 2L, new BigDecimal("12.5"));
        assertThrows(KDBizException.class, () -> service.writeBack(new RecBillWriteBackParam(otherCurrency)));
    }
}
