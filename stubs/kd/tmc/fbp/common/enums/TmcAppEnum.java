// Stand-in for the treasury base library.
package kd.tmc.fbp.common.enums;

public enum TmcAppEnum {
    CAS("cas"), IFM("ifm");

    private final String id;

    TmcAppEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
