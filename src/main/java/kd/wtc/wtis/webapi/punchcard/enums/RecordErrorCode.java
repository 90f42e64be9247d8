/*
 * The error codes that a rejected punch-card record is answered with. A validation message carries
 * its code as a tag such as "ErrorCode=004", which getErrorCode reads and getErrorMsg drops.
 */
package kd.wtc.wtis.webapi.punchcard.enums;

import kd.bos.dataentity.resource.ResManager;

public enum RecordErrorCode {

    ERROR_CODE_001("001", "必填项不能为空", "RecordErrorCode_0"),
    ERROR_CODE_002("002", "数据格式错误或不存在", "RecordErrorCode_1"),
    ERROR_CODE_003("003", "数据重复", "RecordErrorCode_2"),
    ERROR_CODE_004("004", "数据长度超出限制", "RecordErrorCode_3");

    private static final String ERROR_CODE_TAG = "ErrorCode=";

    private final String code;
    private final String desc;
    private final String resId;

    RecordErrorCode(String code, String desc, String resId) {
        this.code = code;
        this.desc = desc;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return ResManager.loadKDString(desc, resId, "wtc-wtis-webapi");
    }

    /**
     * The code tagged in a validation message, for example "004" from
     * "equipNumber,Length cannot exceed 60  ErrorCode=004"; null when the message has no tag.
     */
    public static String getErrorCode(String message) {
        int index = message == null ? -1 : message.lastIndexOf(ERROR_CODE_TAG);
        return index < 0 ? null : message.substring(index + ERROR_CODE_TAG.length()).trim();
    }

    /**
     * The validation message without its "ErrorCode=<code>" tag, trimmed.
     */
    public static String getErrorMsg(String message, String errorCode) {
        return message == null ? null : message.replace(ERROR_CODE_TAG + errorCode, "").trim();
    }

    /**
     * The code's description with the text appended, for example the name of the field that is
     * wrong.
     */
    public static String getAppendDesc(RecordErrorCode errorCode, String text) {
        return errorCode.getDesc() + "：" + text;
    }
}
