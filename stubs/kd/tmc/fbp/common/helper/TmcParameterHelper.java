// Stand-in for the treasury base library: the app parameters that the host set in StandInHost.
package kd.tmc.fbp.common.helper;

import java.util.List;

import standin.StandInHost;

public class TmcParameterHelper {
    public static boolean getAppBoolParameter(String appId, long orgId, String key) {
        return Boolean.TRUE.equals(StandInHost.PARAMETERS.get(List.of(appId, orgId, key)));
    }
}
