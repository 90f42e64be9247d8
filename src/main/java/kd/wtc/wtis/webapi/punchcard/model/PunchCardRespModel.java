/*
 * The answer to one punch-card request: how many records were saved, and one error entry for each
 * record that was rejected.
 */
package kd.wtc.wtis.webapi.punchcard.model;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;

@ApiModel
public class PunchCardRespModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int successNum;

    private List<PunchErrorRespMode> errorRecords;

    public int getSuccessNum() {
        return successNum;
    }

    public void setSuccessNum(int successNum) {
        this.successNum = successNum;
    }

    public List<PunchErrorRespMode> getErrorRecords() {
        return errorRecords;
    }

    public void setErrorRecords(List<PunchErrorRespMode> errorRecords) {
        this.errorRecords = errorRecords;
    }
}
