// Stand-in for the treasury base library.
package kd.tmc.fbp.service.recwriteback;

public class RecBillWriteBackParam {
    private final RecBillInfo recBill;

    public RecBillWriteBackParam(RecBillInfo recBill) {
        this.recBill = recBill;
    }

    public RecBillInfo getRecBill() {
        return recBill;
    }
}
