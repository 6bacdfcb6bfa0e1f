// Stand-in for the treasury base library.
package kd.tmc.fbp.common.enums;

public enum BillStatusEnum {
    SUBMIT("B"), AUDIT("C"), PAYED("D");

    private final String value;

    BillStatusEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
