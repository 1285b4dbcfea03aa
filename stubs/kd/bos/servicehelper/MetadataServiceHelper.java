package kd.bos.servicehelper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/** Stand-in for the host platform (kd.bos API): a form's type is that of its stored objects. */
public class MetadataServiceHelper {
    public static DynamicObjectType getDataEntityType(String formId) {
        return BusinessDataServiceHelper.table(formId).values().iterator().next().getDataEntityType();
    }
}
