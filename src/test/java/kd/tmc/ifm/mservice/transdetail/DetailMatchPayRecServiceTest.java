/*
 * Tests DetailMatchPayRecService.matchBill, the callback that matches ifm_transdetail rows on a
 * bank entity. Each case seeds the data, creates a bill's rows with a chosen biztype through
 * match(), clears the operation log, and passes a CommonDtxResponse holding the source bill ids
 * and the transaction bill entity. The cases check which entity each row is matched on, when
 * sameNameExchange is set, that a failed match is queued as a message, and that an empty id string
 * runs nothing.
 */
package kd.tmc.ifm.mservice.transdetail;

import static kd.tmc.ifm.mservice.Seeded.operations;
import static kd.tmc.ifm.mservice.Seeded.payBill;
import static kd.tmc.ifm.mservice.Seeded.pks;
import static kd.tmc.ifm.mservice.Seeded.recBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.kdtx.common.invoke.CommonDtxResponse;
import kd.tmc.ifm.example.HostExample;
import standin.StandInHost;

class DetailMatchPayRecServiceTest {

    @BeforeEach
    void seed() {
        HostExample.seed();
    }

    /** Creates the bill's rows with that biztype, then runs the callback for its source id. */
    private static Object[] match(DynamicObject bill, String biztype, String businessIdStr) {
        // biztype is set on the loaded bill before its rows are created, because the matching
        // entity and sameNameExchange follow it.
        bill.set("biztype", biztype);
        Object[] ids = pks(TransDetailService.createTransDetail(bill));
        // Drops the save of the new rows, so the log holds only what matchBill ran.
        StandInHost.OPERATIONS.clear();
        CommonDtxResponse response = new CommonDtxResponse();
        // Source bill ids as a bracketed list, e.g. [41] for the pay bill whose sourcebillid is
        // 41.
        response.put("businessIdStr", businessIdStr);
        response.put("transBillEntity", bill.getDataEntityType().getName());
        new DetailMatchPayRecService().matchBill(response);
        return ids;
    }

    @Test
    void matchBillMatchesEachDetailAndQueuesAFailedMatch() {
        // A failing matchbill on bei_intelrec makes the payee match fail while the payer match
        // goes through.
        StandInHost.FAILING_OPERATIONS.add(List.of("matchbill", "bei_intelrec"));
        Object[] ids = match(payBill(), "HZD", "[41]");
        assertEquals(List.of("matchbill bei_intelpay [" + ids[0] + "]", "matchbill bei_intelrec [" + ids[1] + "]"), operations());
        // For HZD only the payee match carries sameNameExchange, as the string true.
        assertNull(StandInHost.OPERATIONS.get(0).option().getVariableValue("sameNameExchange"));
        assertEquals("true", StandInHost.OPERATIONS.get(1).option().getVariableValue("sameNameExchange"));
        assertEquals(1, StandInHost.MESSAGES.size());
        assertEquals("ASYNC_DEPOSIT_MATCHBILL", StandInHost.MESSAGES.get(0).type());
        // The queued message carries the entity, the failed payee row's id and the same flag.
        assertEquals(Map.of("entityName", "bei_intelrec", "detailId", ids[1], "sameNameExchange", "true"), StandInHost.MESSAGES.get(0).param());
    }

    @Test
    void matchEntityFollowsDzhOrElseTheBillEntity() {
        Object[] ids = match(payBill(), "DZH", "[41]");
        assertEquals(List.of("matchbill bei_intelpay [" + ids[0] + "]", "matchbill bei_intelrec [" + ids[1] + "]"), operations());
        // With DZH it is the payer match that carries sameNameExchange.
        assertEquals("true", StandInHost.OPERATIONS.get(0).option().getVariableValue("sameNameExchange"));

        // Removes the DZH rows, so the next lookup for source bill 41 finds only the rows made
        // with PTZZ.
        StandInHost.rows("ifm_transdetail").clear();
        ids = match(payBill(), "PTZZ", "[41]");
        // With PTZZ both payment rows go to bei_intelpay, following the payment bill's entity.
        assertEquals(List.of("matchbill bei_intelpay [" + ids[0] + "]", "matchbill bei_intelpay [" + ids[1] + "]"), operations());

        ids = match(recBill(), "PTZZ", "[42]");
        // The receipt's single row goes to bei_intelrec.
        assertEquals(List.of("matchbill bei_intelrec [" + ids[0] + "]"), operations());
    }

    @Test
    void matchBillStopsWithoutBusinessIds() {
        // An empty businessIdStr stops matchBill before any operation runs.
        match(payBill(), "PTZZ", "");
        assertTrue(StandInHost.OPERATIONS.isEmpty());
    }
}
