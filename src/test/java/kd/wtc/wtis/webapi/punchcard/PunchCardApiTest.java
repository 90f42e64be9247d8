/*
 * Calls PunchCardApi as the open API server does, with a ListValidator of records, over the
 * in-memory store that lives as long as the JVM; each test uses its own dataIds.
 */
package kd.wtc.wtis.webapi.punchcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtis.webapi.punchcard.model.PunchCardReqMode;
import kd.wtc.wtis.webapi.punchcard.model.PunchCardRespModel;
import kd.wtc.wtis.webapi.punchcard.validate.ListValidator;

/**
 * Each test builds records with record(), which fills every required field with a valid value,
 * changes only the field it is about, and passes them through list() to syncCardRecordService. It
 * then checks the answer's status, successNum and error entries, and reads back the rows saved in
 * wtis_punchcarddata through stored(), matched by dataId. Two tests call the API twice, so that
 * the second call meets a row the first one stored.
 */
class PunchCardApiTest {

    /**
     * JUnit Jupiter makes a new test object for each test method, so each test gets its own API
     * instance, though all of them share the one store.
     */
    private final PunchCardApi api = new PunchCardApi();

    @Test
    void goodBatchIsSavedUnderOneBatchNumberAndProcessed() {
        // The first record carries a time zone and an in flag, and the second carries neither and
        // has a later time, so one batch covers both the set and the unset optional fields.
        PunchCardReqMode withZone = record("good-1", "E-good");
        withZone.setTimeZone("Asia/Shanghai");
        withZone.setInout("on");
        PunchCardReqMode withoutZone = record("good-2", "E-good");
        withoutZone.setPunchCardTime("18:05:00");

        CustomApiResult<PunchCardRespModel> result = api.syncCardRecordService(list(withZone, withoutZone));

        assertTrue(result.getStatus());
        assertEquals(2, result.getData().getSuccessNum());
        assertTrue(result.getData().getErrorRecords().isEmpty());
        List<DynamicObject> rows = stored("good-1", "good-2");
        assertEquals(2, rows.size());
        // Both rows of one call share one batch number.
        assertEquals(rows.get(0).getString("batchnumber"), rows.get(1).getString("batchnumber"));
        // The expected id is read from inte_timezone by the zone's number and not written as a
        // fixed value, and the saved row's timezone holds that id.
        DynamicObject zone = new HRBaseServiceHelper("inte_timezone").query("number",
                new QFilter[]{new QFilter("number", "=", "Asia/Shanghai")})[0];
        assertEquals(zone.getLong("id"), rows.get(0).getLong("timezone"));
        assertNull(rows.get(1).get("timezone"));
        // punchcarddate joins the date with the time into one Date, here 2022-08-15 with the
        // default 08:30:00 and with the overriding 18:05:00.
        assertEquals(WTCDateUtils.str2Date("2022-08-15 08:30:00", "yyyy-MM-dd HH:mm:ss"), rows.get(0).get("punchcarddate"));
        assertEquals(WTCDateUtils.str2Date("2022-08-15 18:05:00", "yyyy-MM-dd HH:mm:ss"), rows.get(1).get("punchcarddate"));
        // dealWithData adds one to times and sets status "1". A new row has no times value, which
        // reads as 0, so one pass leaves times at 1.
        for (DynamicObject row : rows) {
            assertEquals("1", row.getString("status"));
            assertEquals(1, row.getInt("times"));
        }
    }

    @Test
    void mixedBatchAnswersEachBadRecordWithItsCodeAndSavesOnlyTheGoodOnes() {
        // mix-good is saved by a call of its own first, so that sentAgain, which has the same
        // dataId, equipment, date and time, meets a stored row and is answered with 003.
        PunchCardReqMode lateGood = record("mix-good", "E-mix");
        lateGood.setPunchCardTime("23:30:00");
        api.syncCardRecordService(list(lateGood));

        PunchCardReqMode blankId = record(" ", "E-mix");
        // The dataId is 9 + 42 = 51 characters long, which the expected answer marks 004, too
        // long.
        PunchCardReqMode longId = record("mix-long-" + String.join("", Collections.nCopies(42, "x")), "E-mix");
        PunchCardReqMode badInout = record("mix-inout", "E-mix");
        badInout.setInout("x");
        PunchCardReqMode noNumberOrCard = record("mix-nobody", "E-mix");
        noNumberOrCard.setNumber("");
        PunchCardReqMode badDate = record("mix-date", "E-mix");
        badDate.setPunchCardDate("2022-13-45");
        PunchCardReqMode badTime = record("mix-time", "E-mix");
        badTime.setPunchCardTime("8 o'clock");
        PunchCardReqMode badZone = record("mix-zone", "E-mix");
        badZone.setTimeZone("Mars/Base");
        // The two copies share every field inside one batch. Only one of them may be saved, and
        // firstCopy gets the 003 entry.
        PunchCardReqMode firstCopy = record("mix-copy", "E-mix");
        PunchCardReqMode lastCopy = record("mix-copy", "E-mix");
        PunchCardReqMode sentAgain = record("mix-good", "E-mix");
        sentAgain.setPunchCardTime("23:30:00");
        PunchCardReqMode good = record("mix-ok", "E-mix");
        good.setTimeZone("Asia/Shanghai");

        CustomApiResult<PunchCardRespModel> result = api.syncCardRecordService(list(blankId, longId, badInout,
                noNumberOrCard, badDate, badTime, badZone, firstCopy, lastCopy, sentAgain, good));

        assertTrue(result.getStatus());
        // Two records are saved: lastCopy and good.
        assertEquals(2, result.getData().getSuccessNum());
        // The error entries follow the order in which the records were sent, and each carries the
        // code from its message's tag.
        assertEquals(Arrays.asList(" |001", longId.getDataId() + "|004", "mix-inout|002", "mix-nobody|001",
                        "mix-date|002", "mix-time|002", "mix-zone|002", "mix-copy|003", "mix-good|003"),
                result.getData().getErrorRecords().stream().map(e -> e.getDataId() + "|" + e.getErrorCode())
                        .collect(Collectors.toList()));
        // The message comes without its ErrorCode tag.
        assertEquals("Row data unique ID:dataId,Parameter cannot be empty",
                result.getData().getErrorRecords().get(0).getErrorMsg());
        // The list is sorted because the store's order is not part of the check. A single mix-copy
        // row means the pair of copies left one row, and none of the rejected records left a row.
        assertEquals(Arrays.asList("mix-copy", "mix-good", "mix-ok"), stored("mix-copy", "mix-good", "mix-ok", "mix-inout",
                "mix-nobody", "mix-date", "mix-time", "mix-zone", " ").stream().map(row -> row.getString("dataid"))
                .sorted().collect(Collectors.toList()));
    }

    @Test
    void emptyAndOversizedBatchesAreRefused() {
        assertFalse(api.syncCardRecordService(list()).getStatus());
        // The limit is lowered to 1 so that two records go over it. The finally block clears it,
        // so later tests get the default again.
        System.setProperty("kd.wtc.wtis.punchcard.requestSize", "1");
        try {
            CustomApiResult<PunchCardRespModel> result = api.syncCardRecordService(
                    list(record("over-1", "E-over"), record("over-2", "E-over")));
            assertFalse(result.getStatus());
            assertEquals("打卡记录条数不能超过1000条。", result.getMessage());
        } finally {
            System.clearProperty("kd.wtc.wtis.punchcard.requestSize");
        }
        // A refused batch saves nothing, not even its first record.
        assertTrue(stored("over-1", "over-2").isEmpty());
    }

    @Test
    void ofThreeCopiesOfOneKeyOnlyTheLastIsSaved() {
        PunchCardReqMode first = record("copies", "E-copies");
        PunchCardReqMode second = record("copies", "E-copies");
        PunchCardReqMode third = record("copies", "E-copies");
        // Only the third copy has a different number, so the stored number shows which copy was
        // kept.
        third.setNumber("third");

        CustomApiResult<PunchCardRespModel> result = api.syncCardRecordService(list(first, second, third));

        assertEquals(1, result.getData().getSuccessNum());
        assertEquals(2, result.getData().getErrorRecords().size());
        // "third" shows that the last copy wins; the two earlier ones are the two error entries.
        assertEquals("third", stored("copies").get(0).getString("number"));
    }

    @Test
    void storedKeyOutsideTheBatchDatesIsNoDuplicate() {
        // The first call stores "range" on 2022-08-15. The second sends the same key dated
        // 2022-08-17, outside the dates of its own batch, so it is not counted as a duplicate.
        api.syncCardRecordService(list(record("range", "E-range")));
        PunchCardReqMode laterDay = record("range", "E-range");
        laterDay.setPunchCardDate("2022-08-17");

        assertEquals(1, api.syncCardRecordService(list(laterDay)).getData().getSuccessNum());
    }

    /**
     * The time zone and the in/out flag are left unset, so a record with only these fields must
     * pass as valid.
     */
    private static PunchCardReqMode record(String dataId, String equipNumber) {
        PunchCardReqMode record = new PunchCardReqMode();
        record.setDataId(dataId);
        record.setEquipNumber(equipNumber);
        record.setNumber("0005");
        record.setPunchCardDate("2022-08-15");
        record.setPunchCardTime("08:30:00");
        return record;
    }

    private static ListValidator<PunchCardReqMode> list(PunchCardReqMode... records) {
        ListValidator<PunchCardReqMode> list = new ListValidator<>();
        list.addAll(Arrays.asList(records));
        return list;
    }

    /**
     * An empty array when no row matches; each row holds id plus the listed fields.
     */
    private static List<DynamicObject> stored(String... dataIds) {
        return Arrays.asList(new HRBaseServiceHelper("wtis_punchcarddata").query(
                "dataid,number,batchnumber,punchcarddate,timezone,status,times",
                new QFilter[]{new QFilter("dataid", "in", Arrays.asList(dataIds))}));
    }
}
