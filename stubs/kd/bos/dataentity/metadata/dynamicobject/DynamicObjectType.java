package kd.bos.dataentity.metadata.dynamicobject;

/** Stand-in for the host platform (kd.bos API): the type of a form's objects. */
public class DynamicObjectType {
    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
