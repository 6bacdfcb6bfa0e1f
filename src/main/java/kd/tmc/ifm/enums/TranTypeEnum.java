/*
 * The biztype of a transaction detail.
 */
package kd.tmc.ifm.enums;

public enum TranTypeEnum {
    // 活期转定期
    HZD("HZD"),
    // 定期转活期
    DZH("DZH"),
    // 普通转账
    PTZZ("PTZZ");

    private final String value;

    TranTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Linear scan over values(); a null or unknown code returns null rather than throwing, so
     * callers must check the result before use.
     */
    public static TranTypeEnum getEnumByValue(String value) {
        for (TranTypeEnum type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
