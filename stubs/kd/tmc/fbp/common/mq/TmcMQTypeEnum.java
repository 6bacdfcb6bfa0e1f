// Stand-in for the treasury base library.
package kd.tmc.fbp.common.mq;

public enum TmcMQTypeEnum {
    ASYNC_DEPOSIT_MATCHBILL, ASYNC_DEL_TRANSDETAIL;

    public String getType() {
        return name();
    }
}
