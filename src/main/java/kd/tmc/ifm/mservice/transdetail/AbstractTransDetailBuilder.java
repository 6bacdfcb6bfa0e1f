/*
 * Base class for builders that turn a business bill into transaction detail records. createBuilder
 * picks the subclass from the bill's entity name: receipt transaction bills go to
 * RecTransDetailBuilder, and transaction handling bills go to PayTransDetailBuilder. Every other
 * entity is rejected. Subclasses implement build and share the two date helpers, which settle on a
 * record's business day and time, and the description helper.
 */
package kd.tmc.ifm.mservice.transdetail;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

public abstract class AbstractTransDetailBuilder {
    private DynamicObject bizBill;

    public static AbstractTransDetailBuilder createBuilder(DynamicObject bill) {
        String entityType = bill.getDataEntityType().getName();
        // The entity name decides whether the records are built from the payee side or the payer
        // side.
        if ("ifm_rectransbill".equals(entityType)) {

            return new RecTransDetailBuilder(bill);
        } else if ("ifm_transhandlebill".equals(entityType)) {

            return new PayTransDetailBuilder(bill);
        }

        throw new KDBizException("not supported");
    }

    public AbstractTransDetailBuilder(DynamicObject bill) {
        this.bizBill = bill;
    }

    public DynamicObject getBizBill() {
        return this.bizBill;
    }

    public abstract List<DynamicObject> build();

    /**
     * All three dates are first cut to the day. The candidate is payDate when iscommitbe is true
     * and bizDate otherwise, and it wins only if it is non-empty and later than acceptDate.
     * Example: acceptDate day 3 and candidate day 5 gives day 5, while candidate day 2 or an empty
     * candidate gives day 3. iscommitbe is unboxed, so it must not be null.
     */
    protected Date getBizDate(Date acceptDate, Date bizDate, Date payDate, Boolean iscommitbe) {
        acceptDate = DateUtils.truncateDate(acceptDate);
        bizDate = DateUtils.truncateDate(bizDate);
        payDate = DateUtils.truncateDate(payDate);
        if (iscommitbe) {
            return EmptyUtil.isNoEmpty(payDate) && payDate.after(acceptDate) ? payDate : acceptDate;
        } else {
            return EmptyUtil.isNoEmpty(bizDate) && bizDate.after(acceptDate) ? bizDate : acceptDate;
        }
    }

    protected String getDescription(DynamicObject bill) {
        String description = bill.getString("description");
        if (EmptyUtil.isEmpty(description)) {
            description = bill.getString("usage");
        }
        return description;
    }

    /**
     * The result joins the day of bizDate with the clock time of currentDate. For example, day 5
     * with a current time of 14:30:00 gives day 5 at 14:30:00.
     */
    protected Date getBizTime(Date bizDate, Date currentDate) {
        String dateStr = DateUtils.formatString(bizDate, "yyyy-MM-dd");
        String timeStr = DateUtils.formatString(currentDate, "HH:mm:ss");

        String datetime = dateStr + " " + timeStr;
        return DateUtils.stringToDate(datetime, "yyyy-MM-dd HH:mm:ss");
    }
}
