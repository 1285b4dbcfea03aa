package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Stand-in for the host platform (kd.bos API): stores objects in memory by form and pk. */
public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            BusinessDataServiceHelper.table(object.getDataEntityType().getName()).put(object.getPkValue(), object);
        }
    }
}
