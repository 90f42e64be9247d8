/*
 * Stand-in for the host platform's HRBaseServiceHelper. The host's ORM and database are not
 * rebuilt: rows live in memory, per entity name, for the life of the JVM, shared by all helpers.
 * The base data inte_timezone holds one row per time-zone id of the JDK, its number and name the
 * zone id.
 */
package kd.hr.hbp.business.servicehelper;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HRBaseServiceHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(HRBaseServiceHelper.class);
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    static {
        List<DynamicObject> timeZones = new ArrayList<>();
        for (String zoneId : new TreeSet<>(ZoneId.getAvailableZoneIds())) {
            DynamicObject row = new DynamicObject();
            row.set("id", timeZones.size() + 1L);
            row.set("number", zoneId);
            row.set("name", zoneId);
            timeZones.add(row);
        }
        STORE.put("inte_timezone", timeZones);
    }

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject();
    }

    /** Adds each row without an id under a new id, and writes a row with an id over the stored one. */
    public void save(DynamicObject[] rows) {
        List<DynamicObject> stored = STORE.computeIfAbsent(entityName, name -> new ArrayList<>());
        for (DynamicObject row : rows) {
            if (row.get("id") == null) {
                row.set("id", stored.size() + 1L);
                stored.add(new DynamicObject());
            }
            DynamicObject target = stored.get((int) row.getLong("id") - 1);
            row.toMap().forEach(target::set);
            LOGGER.info("saved {} {}", entityName, target.toMap());
        }
    }

    /** Copies, holding id and the selected properties, of the rows that match every filter. */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : STORE.getOrDefault(entityName, new ArrayList<>())) {
            if (Arrays.stream(filters).allMatch(filter -> filter.matches(row))) {
                DynamicObject copy = new DynamicObject();
                copy.set("id", row.get("id"));
                for (String property : selectProperties.split(",")) {
                    copy.set(property.trim(), row.get(property.trim()));
                }
                result.add(copy);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }
}
