/*
 * Reads the stored punch-card data (entity wtis_punchcarddata).
 */
package kd.wtc.wtis.business.punchcarddata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PunchCardDataHelper {

    private static final HRBaseServiceHelper PUNCH_CARD_HELPER = new HRBaseServiceHelper("wtis_punchcarddata");

    /**
     * The rows saved under the batch number, with the fields that PunchCardDataService updates.
     */
    public static DynamicObject[] getDataByBatchNumber(String batchNumber) {
        return PUNCH_CARD_HELPER.query("status,times,modifytime", new QFilter[]{
                new QFilter("batchnumber", "=", batchNumber)
        });
    }
}
