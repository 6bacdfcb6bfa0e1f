// Stand-in for the treasury base library.
package kd.tmc.fbp.common.helper;

import java.util.UUID;

public class GenBankcheckCode {
    public static String genCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
