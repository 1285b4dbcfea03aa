package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform (kd.bos API): reads the objects stored in memory, by form and pk. */
public class BusinessDataServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    /** The stored objects of a form, by pk, in saving order. */
    public static Map<Object, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return table(entityName).get(pk);
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        DynamicObject stored = loadSingle(pk, entityName);
        return stored == null ? null : select(stored, selectProperties);
    }

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return table(entityName).values().stream()
                .filter(object -> Arrays.stream(filters).allMatch(filter -> filter.matches(object)))
                .map(object -> select(object, selectProperties))
                .toArray(DynamicObject[]::new);
    }

    private static DynamicObject select(DynamicObject stored, String selectProperties) {
        DynamicObject object = new DynamicObject(stored.getDataEntityType());
        object.set("id", stored.getPkValue());
        for (String property : selectProperties.split(",")) {
            object.set(property, stored.get(property));
        }
        return object;
    }
}
