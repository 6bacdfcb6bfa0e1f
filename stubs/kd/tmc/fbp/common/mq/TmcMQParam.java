// Stand-in for the treasury base library: a message sent is put on StandInHost's list.
package kd.tmc.fbp.common.mq;

import java.util.Map;

import standin.StandInHost;

public class TmcMQParam {
    private Map<String, Object> param;
    private String type;

    public static TmcMQParam build(TmcMQTypeEnum type, Map<String, Object> param) {
        TmcMQParam mqParam = new TmcMQParam();
        mqParam.setType(type.getType());
        mqParam.setParam(param);
        return mqParam;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void sendMessage(String region) {
        StandInHost.MESSAGES.add(new StandInHost.Message(region, type, param));
    }

    public void sendMessageInDbTranscation(String region) {
        sendMessage(region);
    }
}
