/*
 * The category of a settlement type.
 */
package kd.tmc.ifm.enums;

public enum SettleMentTypeEnum {
    // 银行承兑汇票
    BANK("bank"),
    // 商业承兑汇票
    BUSINESS("business");

    private final String value;

    SettleMentTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares against both codes; a null or unknown value gives false, because equals is called
     * on the constant's code. TransDetailBuilderTest shows a settlement type of category bank
     * giving no rows.
     */
    public static boolean isBankOrBusiness(String value) {
        return BANK.value.equals(value) || BUSINESS.value.equals(value);
    }
}
