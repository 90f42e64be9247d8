/*
 * One rejected punch-card record in the answer: the caller's dataId, with the code and message of
 * the error.
 */
package kd.wtc.wtis.webapi.punchcard.model;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;

@ApiModel
public class PunchErrorRespMode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String dataId;
    private final String errorCode;
    private final String errorMsg;

    public PunchErrorRespMode(String dataId, String errorCode, String errorMsg) {
        this.dataId = dataId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getDataId() {
        return dataId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
