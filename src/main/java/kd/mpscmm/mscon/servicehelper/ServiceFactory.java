/*
 * Maps a short service name to an implementation class name and obtains an instance of that class
 * from TypesContainer; typed lookups go through the class's simple name.
 */
package kd.mpscmm.mscon.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {
    private static Map<String, String> serviceMap = new HashMap<>();

    /**
     * Expands to "kd.mpscmm.mscon.mservice.", so the two Bos entries resolve under that package.
     */
    private static final String PATH = String.format("kd.%s.%s.mservice.", "mpscmm", "mscon");

    static {
        serviceMap.put("ElectronicSignService", "kd.mpscmm.mscon.business.esign.service.impl.ElectronicSignServiceImpl");
        serviceMap.put("ElectronicSignService4Bos", PATH + "esign.ElectronicSignService4Bos");
        serviceMap.put("DocumentEditService4Bos", PATH + "document.DocumentEditService4Bos");
    }

    public static <T> T getService(Class<T> clazz) {
        // Only the simple name is matched, so any class named ElectronicSignService hits the same
        // entry; the cast is unchecked.
        return (T)getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // Unmapped names fail here rather than returning null.
        if (className == null)
            throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "scmc-conm-servicehelper"), serviceName));
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
