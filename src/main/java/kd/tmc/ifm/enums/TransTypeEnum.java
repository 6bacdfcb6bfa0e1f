/*
 * The transtype of a transaction bill.
 */
package kd.tmc.ifm.enums;

public enum TransTypeEnum {
    // 解付
    RELEASE("release"),
    // 存款
    DEPOSIT("deposit"),
    // 收益
    REVENUE("revenue"),
    // 联动付款
    LINKAGEPAY("linkagepay"),
    // 内部代付
    INNERPAY("innerpay");

    private final String value;

    TransTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match; null gives false, because equals is called on the constant's
     * code.
     */
    public static boolean isLinkagePAY(String value) {
        return LINKAGEPAY.value.equals(value);
    }

    /**
     * Same exact match for innerpay; the seeded pay bill has this transtype.
     */
    public static boolean isInnerPayType(String value) {
        return INNERPAY.value.equals(value);
    }
}
