/*
 * Runs each of three permission upgrade services once on data seeded into StandInHost, then checks
 * through the shared grant set that the run reports success and gives the treasurer role the fixed
 * new item on that service's entity.
 */
package kd.tmc.ifm.mservice.upgrade;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.IUpgradeService;
import kd.tmc.ifm.example.HostExample;
import standin.StandInHost;
import standin.StandInHost.Grant;

/** The seeded role holds the old items; after an upgrade it holds the new one on the entity. */
class AuthUpgradeServiceTest {

    @BeforeEach
    void seed() {
        HostExample.seed();
    }

    private static void assertUpgrades(IUpgradeService service, String entity) {
        // Success is asserted first, so a failed upgrade fails the test here before any grant is
        // looked up.
        assertTrue(service.afterExecuteSqlWithResult("1.0", null, "tmc", null).isSuccess());
        assertTrue(StandInHost.GRANTS.contains(new Grant("treasurer", entity, "47150e89000000ac")));
    }

    @Test
    void opAuthUpgradeServiceGrantsTheNewItems() {
        assertUpgrades(new OpAuthUpgradeService(), "ifm_loancontractbill");
    }

    @Test
    void ifmRptExportAuthUpgradeServiceGrantsTheNewItems() {
        assertUpgrades(new IfmRptExportAuthUpgradeService(), "ifm_deposit_sumrpt");
    }

    @Test
    void rptExportAuthUpgradeServiceGrantsTheNewItems() {
        assertUpgrades(new RptExportAuthUpgradeService(), "ifm_avgbalancerpt");
    }
}
