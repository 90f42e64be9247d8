/*
 * Holds one punch-card record sent by an attendance device through an open API, together with the
 * outcome of checking it. Bean Validation annotations in the Save group mark the required fields,
 * the length limits and the in/out value. The string date, time and zone fields sit beside the
 * cardDate and timeZoneId fields, which carry no constraints and are filled only through their
 * setters. Errors pile up through setErrorMsg and setErrorCode, joined by semicolons, and valFlag
 * records whether the record passed.
 */
package kd.wtc.wtis.webapi.punchcard.model;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotBlank;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtis.webapi.punchcard.constraints.InOut;

import org.hibernate.validator.constraints.Length;

/**
 * Every constraint below names only groups = Save.class, so a validator run with the default group
 * checks nothing here; callers must validate with Save.
 */
@ApiModel
@SdkDeprecated
public class PunchCardReqMode implements Serializable {
    /**
     * Starts true, so a record counts as passing until a caller sets it false; no method in this
     * class changes it on its own.
     */
    private boolean valFlag = true;// 是否验证通过


    /**
     * NotBlank rejects null, empty and whitespace-only text with code 001, while Length treats
     * null as valid, so a 51-character id fails with code 004 and a null id fails only through
     * NotBlank.
     */
    @NotBlank(groups = Save.class, message = "Row data unique ID:dataId,Parameter cannot be empty ErrorCode=001")
    @Length(max = 50, message = "Row data unique ID:dataId,Length cannot exceed 50 ErrorCode=004", groups = Save.class)
    @ApiParam(required = true,
            value = "Row data unique ID,The same attendance equipment cannot be duplicate,Length cannot exceed 50",
            example = "111",
            message = "Row data unique ID")
    private String dataId;

    /**
     * Only the length is checked; no annotation here enforces the rule that number or card must be
     * present.
     */
    @Length(max = 50, message = "number,Length cannot exceed 50 ErrorCode=004", groups = Save.class)
    @ApiParam(value = "number,Length cannot exceed 50",
            example = "0005",
            message = "number")
    private String number;

    /**
     * The enforced limit is 100 characters, so a 60-character card passes validation.
     */
    @Length(max = 100, message = "card number:card,Length cannot exceed 100  ErrorCode=004", groups = Save.class)
    @ApiParam(value = "card number, Both the job number and the attendance card number cannot be blank at the same time. One must have a value,Length cannot exceed 50",
            example = "0000008",
            message = "card number")
    private String card;


    /**
     * Only non-blank is checked; no annotation enforces the yyyy-MM-dd layout, so "2022-8-15"
     * passes.
     */
    @NotBlank(groups = Save.class, message = "punchCardDate,Parameter cannot be empty ErrorCode=001")
    @ApiParam(required = true,
            value = "punchCardDate：format：`yyyy-MM-dd`",
            example = "2022-08-15",
            message = "punchCardDate")
    private String punchCardDate;
    /**
     * Has no constraint and no link to punchCardDate inside this class; it stays null until
     * setCardDate is called.
     */
    private Date cardDate;

    /**
     * As with the date, only presence is checked, so "9:5" is accepted as a time.
     */
    @NotBlank(groups = Save.class, message = "punchCardTime,Parameter cannot be empty ErrorCode=001")
    @ApiParam(required = true,
            value = "punchCardTime: format：`HH:mm:ss`",
            example = "14:15:16",
            message = "punchCardTime", groups = Save.class)
    private String punchCardTime;

    /**
     * A zone name such as "Asia/Shanghai" is checked only for length, not against known zones.
     */
    @Length(max = 50, groups = Save.class, message = "timeZone,Length cannot exceed 50  ErrorCode=004")
    @ApiParam(value = "timeZone,Length cannot exceed 50",
            example = "Asia/Shanghai",
            message = "timeZone")
    private String timeZone;
    /**
     * Unconstrained and unrelated to timeZone here; it stays null until setTimeZoneId is called.
     */
    private Long timeZoneId;

    /**
     * The InOut constraint decides which values pass, and a failure reports code 002.
     */
    @InOut(groups = Save.class, message = "inout,value must on-in or off-out  ErrorCode=002")
    @ApiParam(value = "inout on-in off-out", example = "on", message = "inout")
    private String inout;


    /**
     * Required with code 001 and limited to 60 characters with code 004.
     */
    @NotBlank(groups = Save.class, message = "equipNumber,Parameter cannot be empty  ErrorCode=001")
    @Length(max = 60, groups = Save.class, message = "equipNumber,Length cannot exceed 60  ErrorCode=004")
    @ApiParam(required = true,
            value = "equipNumber，It is used to identify equipment and maintain equipment information in the system before docking,Length cannot exceed 60",
            example = "cqk00062024",
            message = "equipNumber")
    private String equipNumber;

    @Length(max = 100, groups = Save.class, message = "equipment,Length cannot exceed 100  ErrorCode=004")
    @ApiParam(value = "equipment,Length cannot exceed 100",
            example = "Akaoqingji",
            message = "equipment", groups = Save.class)
    private String equipment;

    @Length(max = 100, groups = Save.class, message = "signSource,Length cannot exceed 100  ErrorCode=004")
    @ApiParam(value = "signSource,Length cannot exceed 100",
            example = "shenzhengkaoqingji",
            message = "signSource", groups = Save.class)
    private String signSource;

    @Length(max = 255, groups = Save.class, message = "place,Length cannot exceed 255  ErrorCode=004")
    @ApiParam(value = "place,Length cannot exceed 255 ",
            example = "aaaa",
            message = "place", groups = Save.class)
    private String place;

    @Length(max = 255, groups = Save.class, message = "presetBiz1,Length cannot exceed 255  ErrorCode=004")
    @ApiParam(value = "presetBiz1,Length cannot exceed 255 ",
            example = "Reserved Business Fields 1",
            message = "presetBiz1", groups = Save.class)
    private String presetBiz1;

    @Length(max = 255, groups = Save.class, message = "presetBiz2,Length cannot exceed 255  ErrorCode=004")
    @ApiParam(value = "presetBiz2,Length cannot exceed 255 ",
            example = "Reserved Business Fields 2",
            message = "presetBiz2", groups = Save.class)
    private String presetBiz2;

    /**
     * Both error fields stay null until the first error is recorded, and their setters use that
     * null to decide whether to add a separator.
     */
    private String errorMsg;
    private String errorCode;

    /**
     * A member-free marker interface used only as the validation group key that turns on the
     * constraints above.
     */
    public interface Save {

    }


    public boolean isValFlag() {
        return valFlag;
    }

    public void setValFlag(boolean valFlag) {
        this.valFlag = valFlag;
    }

    public String getDataId() {
        return dataId;
    }

    @SdkDeprecated
    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getNumber() {
        return number;
    }

    @SdkDeprecated
    public void setNumber(String number) {
        this.number = number;
    }

    public String getCard() {
        return card;
    }

    @SdkDeprecated
    public void setCard(String card) {
        this.card = card;
    }

    public String getPunchCardDate() {
        return punchCardDate;
    }

    @SdkDeprecated
    public void setPunchCardDate(String punchCardDate) {
        this.punchCardDate = punchCardDate;
    }

    public String getPunchCardTime() {
        return punchCardTime;
    }

    @SdkDeprecated
    public void setPunchCardTime(String punchCardTime) {
        this.punchCardTime = punchCardTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @SdkDeprecated
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getInout() {
        return inout;
    }

    @SdkDeprecated
    public void setInout(String inout) {
        this.inout = inout;
    }

    public String getEquipNumber() {
        return equipNumber;
    }

    @SdkDeprecated
    public void setEquipNumber(String equipNumber) {
        this.equipNumber = equipNumber;
    }

    public String getEquipment() {
        return equipment;
    }

    @SdkDeprecated
    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getSignSource() {
        return signSource;
    }

    @SdkDeprecated
    public void setSignSource(String signSource) {
        this.signSource = signSource;
    }

    public String getPlace() {
        return place;
    }

    @SdkDeprecated
    public void setPlace(String place) {
        this.place = place;
    }

    public String getErrorMsg() {
        // Gives "" when no message was recorded, while getErrorCode gives null in the same case.
        return errorMsg == null ? "" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        // Appends instead of replacing: setErrorMsg("a") then setErrorMsg("b") stores "a;b". A
        // null passed first leaves the field null, and a null passed later adds the text "null".
        this.errorMsg = this.errorMsg == null ? errorMsg : this.errorMsg + ";" + errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        // Joins codes in the same way, so "001" then "004" gives "001;004". The codes line up with
        // the messages only when both setters are called once for each error.
        this.errorCode = this.errorCode == null ? errorCode : this.errorCode + ";" + errorCode;
    }

    public Long getTimeZoneId() {
        return timeZoneId;
    }

    /**
     * Stores the id as given, with no lookup from or check against timeZone.
     */
    public void setTimeZoneId(Long timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public Date getCardDate() { return cardDate; }

    public void setCardDate(Date cardDate) { this.cardDate = cardDate; }

    public String getPresetBiz1() {
        return presetBiz1;
    }

    /**
     * The 255-character limit on presetBiz1 and presetBiz2 applies only when validating with Save.
     */
    public void setPresetBiz1(String presetBiz1) {
        this.presetBiz1 = presetBiz1;
    }

    public String getPresetBiz2() {
        return presetBiz2;
    }

    public void setPresetBiz2(String presetBiz2) {
        this.presetBiz2 = presetBiz2;
    }

}
