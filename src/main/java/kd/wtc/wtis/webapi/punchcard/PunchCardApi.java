/*
 * Receives a batch of punch-card records over a web API, validates them, stores the ones that pass
 * and reports the ones that fail. The request flows through bean validation, then checkParam
 * (required fields, date and time parsing, time-zone lookup, duplicate detection), then
 * saveRecords. Each PunchCardReqMode carries its own outcome: the validation steps clear its
 * valFlag and set a code and message, and later steps skip records already marked invalid. Records
 * that still pass are written under one generated batch number, which is then used to reload and
 * process exactly that batch.
 */
package kd.wtc.wtis.webapi.punchcard;

import java.io.Serializable;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.service.custom.validation.ValidatorUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkDeprecated;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtis.business.punchcarddata.PunchCardDataHelper;
import kd.wtc.wtis.business.punchcarddata.PunchCardDataService;
import kd.wtc.wtis.constants.punchcarddata.PunchCardDataConstants;
import kd.wtc.wtis.webapi.punchcard.enums.RecordErrorCode;
import kd.wtc.wtis.webapi.punchcard.model.PunchCardReqMode;
import kd.wtc.wtis.webapi.punchcard.model.PunchCardRespModel;
import kd.wtc.wtis.webapi.punchcard.model.PunchErrorRespMode;
import kd.wtc.wtis.webapi.punchcard.validate.ListValidator;

/**
 * @DESC 打卡数据接口
 */
@SdkDeprecated
@ApiController(desc = "punchCardData sync api", value = "punchCardData sync api")
@ApiMapping(value = "/punchCard")
public class PunchCardApi implements Serializable, PunchCardDataConstants {

    private static final long serialVersionUID = 51164900357787652L;
    private static final Log logger = LogFactory.getLog(PunchCardApi.class);
    /**
     * Pattern for the timestamp part of the batch number; the four-digit suffix from df is
     * appended to it.
     */
    public static final String DATE_FORMAT = "yyyyMMddHHmmsss";
    /**
     * Zero-pads the random batch suffix to four digits, for example 7 becomes "0007", so every
     * batch number has the same tail length. DecimalFormat is not thread-safe, so each call
     * formats with its own copy.
     */
    public static final DecimalFormat df = new DecimalFormat("0000");

    /**
     * Reads and writes the punch-card data entity; it is used both for saving records and for the
     * duplicate lookup.
     */
    private static HRBaseServiceHelper PUNCH_CARD_HELPER = new HRBaseServiceHelper("wtis_punchcarddata");

    /**
     * Maps time-zone numbers sent by callers to their stored ids.
     */
    private static HRBaseServiceHelper PAGE_TIMEZONE_HELPER = new HRBaseServiceHelper("inte_timezone");

    /**
     * Only the two fields that make up the duplicate key are loaded when checking for records
     * already in the database.
     */
    private static String PUNCH_CARD_PROPERTIES = WTCStringUtils.joinOnComma(new String[]{
            "dataid", "equipnumber"
    });
    private static String TIMEZONE_PROPERTIES = WTCStringUtils.joinOnComma(new String[]{
            "name", "number"
    });

    @ApiPostMapping(desc = "punchcard data sync", value = "/syncCardRecords")
    @SdkDeprecated
    public CustomApiResult<PunchCardRespModel> syncCardRecordService(@ApiParam("records,count cannot exceed 1000") ListValidator<PunchCardReqMode> records) {
        // Any exception or error is logged and rethrown as KDBizException with its message, so the
        // caller sees a business error and not a raw stack trace.
        try {
            long l1 = System.currentTimeMillis();

            logger.info("PunchCardApi_accept");

            CustomApiResult<PunchCardRespModel> res = new CustomApiResult<>();
            // check records,not null and count exceed the limit or not
            if (CollectionUtils.isEmpty(records)) {
                res.setStatus(false);
                res.setMessage(ResManager.loadKDString("请按要求填写“打卡记录”。","PunchCardApi_1", "wtc-wtis-webapi"));
                return res;
            }

            // The limit comes from getRecordSize, which reads a project parameter with a default.
            if (records.size() > getRecordSize()) {
                res.setStatus(false);
                res.setMessage(ResManager.loadKDString("打卡记录条数不能超过1000条。","PunchCardApi_2", "wtc-wtis-webapi"));
                return res;
            }

            long l2 = System.currentTimeMillis();

            logger.info("PunchCardApi_count_{}", (l2 - l1));

            // Runs the annotation constraints of the Save group; each violation's leaf bean is the
            // failing record, which is marked invalid here before the custom checks run.
            Set<ConstraintViolation<ListValidator<PunchCardReqMode>>> vs
                    = ValidatorUtil.validate(records, PunchCardReqMode.Save.class);

            long l3 = System.currentTimeMillis();

            logger.info("PunchCardApi_bos_{}", (l3 - l2));

            if (!CollectionUtils.isEmpty(vs)) {
                for (ConstraintViolation<ListValidator<PunchCardReqMode>> val : vs) {
                    PunchCardReqMode valFail = (PunchCardReqMode) val.getLeafBean();
                    // The error code is derived from the violation message, and the message is
                    // then resolved against that code.
                    String errorCode = RecordErrorCode.getErrorCode(val.getMessage());
                    String errorMsg = RecordErrorCode.getErrorMsg(val.getMessage(), errorCode);
                    setErrorMsg(valFail, errorCode, errorMsg);
                }
            }
            // checkParam must run after bean validation, because it skips records that validation
            // has already marked invalid.
            checkParam(records);
            // The success count and error list are both taken after all checks, so every record
            // lands in exactly one of them.
            List<PunchCardReqMode> successList = records.stream().filter(PunchCardReqMode::isValFlag).collect(Collectors.toList());
            PunchCardRespModel punchCardRespModel = new PunchCardRespModel();
            punchCardRespModel.setSuccessNum(successList.size());
            punchCardRespModel.setErrorRecords(buildErrorRecords(records));

            long l4 = System.currentTimeMillis();

            logger.info("PunchCardApi_param_{}", (l4 - l3));
            // Saving happens after the response model is built, so a save failure goes to the
            // catch blocks and no partial result is returned.
            saveRecords(successList);
            long l5 = System.currentTimeMillis();

            logger.info("PunchCardApi_save_{}", (l5 - l4));

            res.setStatus(true);
            res.setData(punchCardRespModel);

            long l6 = System.currentTimeMillis();

            logger.info("PunchCardApi_total_{}", (l6 - l1));

            return res;
        } catch (Exception e) {
            logger.warn("punch_card_error", e);
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        } catch (Throwable thr) {
            logger.warn("thr_punch_card_error", thr);
            throw new KDBizException(thr, new ErrorCode("", thr.getMessage()));
        }
    }

    /**
     * Writes all passing records in one save call, then processes them by batch number. Every row
     * in a call shares one batch number and one timestamp.
     */
    private void saveRecords(List<PunchCardReqMode> records) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        String batchNumber = getBatchNumber();
        Date currDate = new Date();
        List<DynamicObject> saveList = records.stream().map(data -> punchCardModelToDy(data,batchNumber,currDate)).collect(Collectors.toList());
        PUNCH_CARD_HELPER.save(saveList.toArray(new DynamicObject[0]));
        try {
            long l1 = System.currentTimeMillis();

            // Rows are already saved at this point; an exception raised here is only logged, so
            // the API still reports success for the saved records.
            PunchCardSyncSupport.execute(() -> syncCardRecord(batchNumber));

            long l2 = System.currentTimeMillis();

            logger.info("PunchCardApi_sync_cardData_{}", (l2 - l1));
        } catch (Exception e) {
            logger.warn("PunchCardApi_sync_cardData_error ", e);
        }
    }

    /**
     * Reloads the rows just saved by their batch number and passes them to PunchCardDataService
     * for processing. Failures are logged and rethrown as KDBizException.
     */
    private void syncCardRecord(String batchNumber) {
        try {
            long l1 = System.currentTimeMillis();
            DynamicObject[] data = PunchCardDataHelper.getDataByBatchNumber(batchNumber);
            PunchCardDataService.dealWithData(data);
            long l2 = System.currentTimeMillis();
            logger.info("PunchCardApi_sync_cardData：{}", (l2 - l1));
        } catch (Exception e) {
            logger.warn("PunchCardApi_sync_cardData_error", e);
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        } catch (Throwable thr) {
            logger.warn("PunchCardApi_sync_cardData_thr", thr);
            throw new KDBizException(thr, new ErrorCode("", thr.getMessage()));
        }
    }

    /**
     * Maps one validated request to a new entity row. punchcarddate gets the combined date and
     * time from checkCardDate, not the bare date string, and timezone gets the id resolved by
     * checkTimeZone, which stays unset when no zone was sent.
     */
    private DynamicObject punchCardModelToDy(PunchCardReqMode mode,String batchNumber,Date currDate) {
        // All rows in a batch are attributed to the user of the current request as both creator
        // and modifier.
        Long uid = RequestContext.get().getCurrUserId();
        DynamicObject dynamicObject = PUNCH_CARD_HELPER.generateEmptyDynamicObject();
        dynamicObject.set("number", mode.getNumber());
        dynamicObject.set("card", mode.getCard());
        dynamicObject.set("punchcarddate", mode.getCardDate());
        dynamicObject.set("punchcardtime", mode.getPunchCardTime());
        dynamicObject.set("timezone", mode.getTimeZoneId());
        dynamicObject.set("accesstag", mode.getInout());
        dynamicObject.set("signsourcename", mode.getSignSource());
        dynamicObject.set("place", mode.getPlace());
        dynamicObject.set("equipment", mode.getEquipment());
        dynamicObject.set("equipnumber", mode.getEquipNumber());
        dynamicObject.set("status", "0");
        dynamicObject.set("times", 0);
        dynamicObject.set("dataid", mode.getDataId());
        dynamicObject.set("batchnumber", batchNumber);
        dynamicObject.set("creator", uid);
        dynamicObject.set("modifier", uid);
        dynamicObject.set("createtime", currDate);
        dynamicObject.set("modifytime", currDate);
        dynamicObject.set("presetbiz1", mode.getPresetBiz1());
        dynamicObject.set("presetbiz2", mode.getPresetBiz2());
        return dynamicObject;
    }

    /**
     * Runs the per-record checks in a fixed order, and each check stops at the first failure, so a
     * record keeps only the first error it hit. checkCardDate must run before saving, because it
     * fills cardDate. Time zones for the whole batch are fetched in one query before the loop.
     */
    public void checkParam(List<PunchCardReqMode> records) {
        Map<String, Long> timeZoneMap = getTimeZoneMap(records);
        Set<String> keySet = timeZoneMap.keySet();
        for (PunchCardReqMode mode : records) {
            if (!mode.isValFlag()) {
                continue;
            }
            nullCheck(mode);
            if (!mode.isValFlag()) {
                continue;
            }
            checkCardDate(mode);
            if (!mode.isValFlag()) {
                continue;
            }
            checkTimeZone(mode, keySet, timeZoneMap);
            if (!mode.isValFlag()) {
                continue;
            }
        }
        // Duplicate detection runs last, on records that passed every other check.
        checkRepeat(records);

    }

    /**
     * 重复数据校验
     *
     * @param records
     */
    private void checkRepeat(List<PunchCardReqMode> records) {
        // Rejects records whose equipNumber_dataId key repeats within the batch or already exists
        // in the database. Inside the batch, earlier copies are rejected while the count is above
        // one, so only the last copy can pass. For example, with three records keyed E1_42, the
        // first is rejected (count 3 to 2), the second is rejected (2 to 1), and the third goes on
        // to the database check.
        List<PunchCardReqMode> successList = records.stream().filter(PunchCardReqMode::isValFlag)
                .collect(Collectors.toList());
        Map<String, Long> keyCountMap = successList.stream().collect(Collectors.groupingBy(this::getGroupKey, Collectors.counting()));
        List<String> dataIds = successList.stream().map(PunchCardReqMode::getDataId).collect(Collectors.toList());
        List<String> equipNumbers = successList.stream().map(PunchCardReqMode::getEquipNumber).collect(Collectors.toList());
        // 最小日期 ~ 最大日期（加一天）
        List<Date> punchCardDateList = successList.stream().map(PunchCardReqMode::getPunchCardDate)
                .filter(WTCStringUtils::isNotEmpty)
                .map(cardDate -> WTCDateUtils.str2Date(cardDate, "yyyy-MM-dd")).filter(Objects::nonNull).sorted().collect(Collectors.toList());
        Date startDateTime = WTCCollectionIndexUtil.getEleFromList(punchCardDateList, 0).orElse(null);
        Date endDateTime = WTCCollectionIndexUtil.getEleFromList(punchCardDateList, punchCardDateList.size() - 1).orElse(null);
        // One day is added because the stored punchcarddate includes the time of day. A punch at
        // 23:00 on the last day would fall outside a bound of that day at midnight.
        endDateTime = endDateTime != null ? WTCDateUtils.addDays(endDateTime, 1) : null;

        List<String> dbKey = getDbDataKey(dataIds, equipNumbers, startDateTime, endDateTime);
        // Iterates the list collected before marking, so records flagged during the loop are still
        // visited, but each is counted against keyCountMap only once.
        for (PunchCardReqMode data : successList) {
            String repeatKey = getGroupKey(data);
            Long num = keyCountMap.get(repeatKey);
            if (null != num && 1 < num) {
                setErrorMsg(data, RecordErrorCode.ERROR_CODE_003, RecordErrorCode.ERROR_CODE_003.getDesc());
                num = num - 1;
                keyCountMap.put(getGroupKey(data), num);
                continue;
            }
            if (dbKey.contains(repeatKey)) {
                setErrorMsg(data, RecordErrorCode.ERROR_CODE_003, RecordErrorCode.ERROR_CODE_003.getDesc());
            }
        }

    }

    /**
     * Looks up only the non-empty time-zone numbers in the batch; records with no time zone are
     * not sent to the query.
     */
    private Map<String, Long> getTimeZoneMap(List<PunchCardReqMode> list) {
        List<String> timeZoneList = list.stream().
                filter(data -> WTCStringUtils.isNotEmpty(data.getTimeZone()))
                .map(PunchCardReqMode::getTimeZone).collect(Collectors.toList());
        return getDbTimeZoneKey(timeZoneList);
    }

    private Map<String, Long> getDbTimeZoneKey(List<String> timeZoneNumberList) {
        // Returns a number-to-id map. An empty input gives an empty map and no query, so every
        // non-empty time zone then fails checkTimeZone.
        Map<String, Long> resMap = Maps.newHashMapWithExpectedSize(16);
        if (CollectionUtils.isEmpty(timeZoneNumberList)) {
            return resMap;
        }
        DynamicObject[] query = PAGE_TIMEZONE_HELPER.query(TIMEZONE_PROPERTIES, new QFilter[]{
                new QFilter("number", "in", timeZoneNumberList)
        });
        for (DynamicObject dyn : query) {
            resMap.put(dyn.getString("number"), dyn.getLong("id"));
        }
        return resMap;
    }

    /**
     * At least one of the employee number and the attendance card number must be present.
     */
    private void nullCheck(PunchCardReqMode mode) {
        if (HRStringUtils.isEmpty(mode.getNumber()) && HRStringUtils.isEmpty(mode.getCard())) {
            String msg = ResManager.loadKDString("工号和考勤卡号不能同时为空；", "PunchCardApi_3", "wtc-wtis-webapi");
            String errorMsg = mode.getErrorMsg() + msg;
            setErrorMsg(mode, RecordErrorCode.ERROR_CODE_001, errorMsg);
        }
    }

    /**
     * Parses punchCardDate as yyyy-MM-dd, then the date plus punchCardTime as yyyy-MM-dd HH:mm:ss,
     * and stores that combined value as cardDate. A null result and an exception count as the same
     * format error.
     */
    private void checkCardDate(PunchCardReqMode mode) {
        String dateErrorMsg = ResManager.loadKDString("打卡日期:punchCardDate,数据格式错误。", "PunchCardApi_4", "wtc-wtis-webapi");
        try {
            Date cardDate = WTCDateUtils.str2Date(mode.getPunchCardDate(), "yyyy-MM-dd");
            if (null == cardDate) {
                setErrorMsg(mode, RecordErrorCode.ERROR_CODE_002, dateErrorMsg);
                return;
            }
        } catch (Exception e) {
            setErrorMsg(mode, RecordErrorCode.ERROR_CODE_002, dateErrorMsg);
            return;
        }

        String dateTimeErrorMsg = ResManager.loadKDString("打卡时间点:punchCardTime,数据格式错误。",
                "PunchCardApi_5", "wtc-wtis-webapi");
        try {
            // The time is only valid together with its date. For example, "2020-01-02" and
            // "08:30:00" are parsed as "2020-01-02 08:30:00".
            Date cardTime = WTCDateUtils.str2Date(mode.getPunchCardDate() + " " + mode.getPunchCardTime(), "yyyy-MM-dd HH:mm:ss");
            if (null == cardTime) {
                setErrorMsg(mode, RecordErrorCode.ERROR_CODE_002, dateTimeErrorMsg);
                return;
            }
            mode.setCardDate(cardTime);
        } catch (Exception e) {
            setErrorMsg(mode, RecordErrorCode.ERROR_CODE_002, dateTimeErrorMsg);
            return;
        }
    }

    /**
     * An empty time zone is accepted and leaves timeZoneId unset. A non-empty one must match a
     * number returned by the lookup, otherwise the record gets code 002 with the time-zone label
     * appended.
     */
    private void checkTimeZone(PunchCardReqMode mode, Set<String> timeZoneKey, Map<String, Long> timeZoneMap) {
        if (HRStringUtils.isEmpty(mode.getTimeZone())) {
            return;
        }
        if (!timeZoneKey.contains(mode.getTimeZone())) {
            setErrorMsg(mode, RecordErrorCode.ERROR_CODE_002, getAppendErrorMsg(RecordErrorCode.ERROR_CODE_002,
                    ResManager.loadKDString("时区","PunchCardApi_6", "wtc-wtis-webapi")));
        } else {
            mode.setTimeZoneId(timeZoneMap.get(mode.getTimeZone()));
        }
    }

    private String getAppendErrorMsg(RecordErrorCode errorCode, String errorMsg) {
        return RecordErrorCode.getAppendDesc(errorCode, errorMsg);
    }

    /**
     * Marks a record invalid and replaces, rather than appends to, any earlier message and code.
     * The String overload takes a code already resolved from a validation message.
     */
    private void setErrorMsg(PunchCardReqMode mode, RecordErrorCode recordErrorCode, String errorMsg) {
        mode.setValFlag(false);
        mode.setErrorMsg(errorMsg);
        mode.setErrorCode(recordErrorCode.getCode());
    }

    private void setErrorMsg(PunchCardReqMode mode, String recordErrorCode, String errorMsg) {
        mode.setValFlag(false);
        mode.setErrorMsg(errorMsg);
        mode.setErrorCode(recordErrorCode);
    }

    /**
     * Duplicate identity is the equipment number joined to the data id with an underscore.
     * getGroupKeyByDyn builds the same form from a stored row, so the two can be compared
     * directly.
     */
    private String getGroupKey(PunchCardReqMode mode) {
        return mode.getEquipNumber() + "_" + mode.getDataId();
    }

    private String getGroupKeyByDyn(DynamicObject dyn) {
        return dyn.getString("equipnumber") + "_" + dyn.getString("dataid");
    }

    /**
     * Queries stored rows whose dataid is in the batch and, when a range exists, whose
     * punchcarddate falls inside it, then keeps rows whose equipnumber is also in the batch. The
     * id and equipment lists are matched separately, so the caller still compares the exact
     * combined key.
     */
    private List<String> getDbDataKey(List<String> dataIds, List<String> equipNumbers, Date startDateTime, Date endDateTime) {
        // With no passing records there is nothing to compare, so the query is skipped.
        if (CollectionUtils.isEmpty(dataIds)) {
            return Collections.emptyList();
        }
        QFilter dataIdQf = new QFilter("dataid", "in", dataIds);
        if (startDateTime != null && endDateTime != null) {
            QFilter punchCardDateFilter = new QFilter("punchcarddate", ">=", startDateTime);
            punchCardDateFilter.and(new QFilter("punchcarddate", "<=", endDateTime));
            dataIdQf.and(punchCardDateFilter);
        }
        DynamicObject[] query = PUNCH_CARD_HELPER.query(PUNCH_CARD_PROPERTIES, new QFilter[]{
                dataIdQf
        });

        return Arrays.stream(query).filter(dyn -> equipNumbers.contains(dyn.getString("equipnumber")))
                .map(this::getGroupKeyByDyn).collect(Collectors.toList());
    }

    /**
     * Builds the batch number from the current timestamp followed by a zero-padded random number
     * between 0000 and 9999, so two batches in the same second differ unless the random part
     * repeats.
     */
    private String getBatchNumber() {
        return WTCDateUtils.date2Str(new Date(), DATE_FORMAT)
                + ((DecimalFormat) df.clone()).format(new SecureRandom().nextInt(10000));
    }

    /**
     * 返回每批次记录条数上限
     *
     * @return 可配置
     */
    @Deprecated
    public int getRecordSize() {
        // The limit can be set with the project parameter kd.wtc.wtis.punchcard.requestSize;
        // without it, the constant default applies.
        return WTCAppContextHelper.getProjectParams().getIntValue(
                "kd.wtc.wtis.punchcard.requestSize",
                PUNCH_CARD_RECORD_DEFAULT_SIZE);
    }

    /**
     * 构建返回数据
     *
     * @param records model对象
     * @return 返回集合
     */
    private List<PunchErrorRespMode> buildErrorRecords(List<PunchCardReqMode> records) {
        // Keeps every record with valFlag cleared, in request order, whether it was rejected by
        // bean validation or by the custom checks.
        return records.stream().filter(req -> !req.isValFlag())
                .map(this::punchCardToErrorRespMode).collect(Collectors.toList());
    }

    private PunchErrorRespMode punchCardToErrorRespMode(PunchCardReqMode mode) {
        // Each error entry echoes the caller's dataId, so the caller can match a rejection to its
        // source record.
        return new PunchErrorRespMode(mode.getDataId(), mode.getErrorCode(), mode.getErrorMsg());
    }

}
