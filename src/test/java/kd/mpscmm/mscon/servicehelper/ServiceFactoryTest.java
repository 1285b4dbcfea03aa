/*
 * Checks ServiceFactory's lookups. Each of three names gives an instance of the expected class,
 * and looking up by name or by class gives the same object. Repeated lookups give the same object,
 * and an unknown name throws a RuntimeException whose message begins with that name.
 */
package kd.mpscmm.mscon.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.mpscmm.mscon.business.esign.service.impl.ElectronicSignServiceImpl;
import kd.mpscmm.mscon.mservice.document.DocumentEditService4Bos;
import kd.mpscmm.mscon.mservice.esign.ElectronicSignService4Bos;

class ServiceFactoryTest {
    @Test
    void givesOneInstanceByNameAndByClassAndRefusesAnUnknownName() {
        assertInstanceOf(ElectronicSignService4Bos.class, ServiceFactory.getService("ElectronicSignService4Bos"));
        assertSame(ServiceFactory.getService("ElectronicSignService4Bos"), ServiceFactory.getService(ElectronicSignService4Bos.class));
        assertInstanceOf(DocumentEditService4Bos.class, ServiceFactory.getService("DocumentEditService4Bos"));
        assertSame(ServiceFactory.getService("DocumentEditService4Bos"), ServiceFactory.getService(DocumentEditService4Bos.class));
        // The name "ElectronicSignService" gives the implementation class itself, not a Bos
        // wrapper.
        assertInstanceOf(ElectronicSignServiceImpl.class, ServiceFactory.getService("ElectronicSignService"));
        assertSame(ServiceFactory.getService("ElectronicSignService"), ServiceFactory.getService("ElectronicSignService"));

        // assertThrows also accepts any subclass of RuntimeException.
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("NoSuchService"));
        assertEquals("NoSuchService对应的服务实现未找到", unknown.getMessage());
    }
}
