package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/** Stand-in for the host platform (kd.bos API): a filter on one property; only "=" is used here, and it compares exactly. */
public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public boolean matches(DynamicObject object) {
        return Objects.equals(object.get(property), value);
    }
}
