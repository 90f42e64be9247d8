/*
 * Processes a batch of punch-card rows that PunchCardApi has just saved as waiting (status "0").
 */
package kd.wtc.wtis.business.punchcarddata;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PunchCardDataService {

    private static final HRBaseServiceHelper PUNCH_CARD_HELPER = new HRBaseServiceHelper("wtis_punchcarddata");

    /**
     * Counts the attempt on each row, marks it processed (status "1") and saves the rows back.
     */
    public static void dealWithData(DynamicObject[] data) {
        Date now = new Date();
        for (DynamicObject dyn : data) {
            dyn.set("times", dyn.getInt("times") + 1);
            dyn.set("status", "1");
            dyn.set("modifytime", now);
        }
        PUNCH_CARD_HELPER.save(data);
    }
}
