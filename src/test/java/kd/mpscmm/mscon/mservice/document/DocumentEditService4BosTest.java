/*
 * Exercises DocumentEditService4Bos, looked up through ServiceFactory, against bills saved with
 * HostExample. The tests check which attachments appear in the list result and how the
 * "fserviceplugin" JSON chooses plugins. Each test works on its own freshly saved bill, so files
 * attached to other bills are filtered out by pk.
 */
package kd.mpscmm.mscon.mservice.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import host.HostExample;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.mpscmm.mscon.servicehelper.ServiceFactory;
import kd.sdk.mpscmm.mscon.extpoint.documentedit.IDocumentPlugin;
import kd.sdk.mpscmm.mscon.extpoint.documentedit.events.BeforeOpenDocumentListEvent;

class DocumentEditService4BosTest {
    private final DocumentEditService4Bos service = (DocumentEditService4Bos) ServiceFactory.getService("DocumentEditService4Bos");
    /**
     * JUnit makes a new instance per test method, so each test gets a new bill with a new pk.
     */
    private final DynamicObject bill = HostExample.save(HostExample.CONTRACT, "billno", "DOC-1");

    /** Drops the first document and hides the list form. */
    public static class DropFirst implements IDocumentPlugin {
        @Override
        public void beforeOpenDocumentList(BeforeOpenDocumentListEvent event) {
            // Throws if the list is empty; here two files are always attached first.
            event.getDocuments().remove(0);
            event.setShowListForm(false);
        }
    }

    private Map<String, Object> open(String plugins) {
        Map<String, Object> param = new HashMap<>();
        param.put("entityId", HostExample.CONTRACT.getName());
        param.put("pkId", bill.getPkValue());
        // A null value leaves no plugins to run, and the first test expects the list form to stay
        // shown.
        param.put("fserviceplugin", plugins);
        return service.beforeOpenDocumentList(param);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> files(Map<String, Object> result) {
        return (List<Map<String, Object>>) result.get("fileList");
    }

    @Test
    void listsTheWordDocumentsOfTheBill() {
        DynamicObject docx = HostExample.attach(bill, "attachmentpanel", "draft.docx", 2048);
        HostExample.attach(bill, "signattachment", "SCAN.DOC", 1024);
        HostExample.attach(bill, "attachmentpanel", "prices.pdf", 512);
        // The other file belongs to a different bill (DOC-2), so it must not appear here.
        HostExample.attach(HostExample.save(HostExample.CONTRACT, "billno", "DOC-2"), "attachmentpanel", "other.docx", 1);

        Map<String, Object> result = open(null);

        assertEquals("mscon_documentselect", result.get("documentListFormId"));
        assertEquals(true, result.get("isShowListForm"));
        List<Map<String, Object>> files = files(result);
        // Two of four files are listed: the .pdf and the other bill's .docx are left out. Both
        // panels count, in saving order.
        assertEquals(2, files.size());
        // The size is 2048L because attach takes a long. Map equality fails on any extra or
        // missing key.
        assertEquals(Map.of("id", docx.getPkValue(), "name", "draft.docx", "size", 2048L, "type", "docx",
                "url", docx.get("ffileid"), "uid", docx.get("fuid"), "position", "attachmentpanel",
                "attachEntity", "bos_attachment", "isTemplate", false), files.get(0));
        assertEquals("SCAN.DOC", files.get(1).get("name"));
        // The extension keeps its case.
        assertEquals("DOC", files.get(1).get("type"));
    }

    @Test
    void runsTheEnabledPluginsAndRefusesOneThatCannotBeMade() {
        HostExample.attach(bill, "attachmentpanel", "first.docx", 1);
        HostExample.attach(bill, "attachmentpanel", "second.docx", 1);

        // The disabled entry names a class that does not exist yet causes no error, so it is
        // skipped without loading. The enabled DropFirst removes first.docx and hides the form.
        Map<String, Object> result = open("[{\"Enabled\":false,\"ClassName\":\"no.such.Plugin\"},"
                + "{\"Enabled\":true,\"ClassName\":\"" + DropFirst.class.getName() + "\"}]");

        assertEquals(false, result.get("isShowListForm"));
        assertEquals(1, files(result).size());
        assertEquals("second.docx", files(result).get(0).get("name"));
        // Once enabled, the same missing class is refused with a KDBizException naming it.
        KDBizException missing = assertThrows(KDBizException.class,
                () -> open("[{\"Enabled\":true,\"ClassName\":\"no.such.Plugin\"}]"));
        assertTrue(missing.getMessage().contains("no.such.Plugin"));
    }
}
