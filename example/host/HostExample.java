/*
 * Builds a sample contract bill with an org and a partner, saves three files on it across two
 * attachment panels, then drives both services the way the host would. It opens the bill's
 * document list once, then for each sign operation in turn runs a check and an invoke. The service
 * tests also use the static save and attach helpers, the bill types and the shared pk counter, so
 * every object saved through save in one JVM run gets a distinct pk. Results are only printed;
 * nothing is asserted.
 */
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.mscon.mservice.document.DocumentEditService4Bos;
import kd.mpscmm.mscon.mservice.esign.ElectronicSignService4Bos;
import kd.mpscmm.mscon.servicehelper.ServiceFactory;

/**
 * Plays the host platform: stores a sample bill with its attachments, finds the services by name
 * through ServiceFactory and prints what each call returns.
 */
public class HostExample {
    public static final DynamicObjectType ORG = new DynamicObjectType("bos_org");
    public static final DynamicObjectType PARTNER = new DynamicObjectType("bd_bizpartner");
    /**
     * The second argument names the field that holds the bill number, here "billno"; the e-sign
     * tests use a type with null there to reach the missing-number check.
     */
    public static final BillEntityType CONTRACT = new BillEntityType("mscon_contract", "billno");
    private static final DynamicObjectType ATTACHMENT = new DynamicObjectType("bos_attachment");
    /**
     * Pre-incremented in save, so the first object saved gets pk 1001.
     */
    private static long lastId = 1000;

    public static void main(String[] args) {
        // Arguments are evaluated left to right before the outer call, so the org gets pk 1001,
        // the partner 1002 and the bill 1003. The bill's org and partner fields hold those saved
        // objects themselves.
        DynamicObject bill = save(CONTRACT, "billno", "CT-2026-001",
                "org", save(ORG, "number", "ORG-01"),
                "partner", save(PARTNER, "number", "BP-01"));
        // Two files go in "attachmentpanel" and one in "signattachment". The e-sign tests expect
        // signop A to take its file only from the sign panel and to refuse more than one file
        // there.
        attach(bill, "attachmentpanel", "contract draft.docx", 20480);
        attach(bill, "attachmentpanel", "price list.pdf", 4096);
        attach(bill, "signattachment", "contract.doc", 30720);

        // The lookup returns the shared instance for the name, hence the cast; ServiceFactoryTest
        // expects an unknown name to throw.
        DocumentEditService4Bos documents = (DocumentEditService4Bos) ServiceFactory.getService("DocumentEditService4Bos");
        Map<String, Object> open = new HashMap<>();
        open.put("entityId", CONTRACT.getName());
        // The bill pk, 1003 in a fresh run, passed as an Object.
        open.put("pkId", bill.getPkValue());
        // No "fserviceplugin" key is put, so no plugins run. The document test expects .docx and
        // .DOC files from both panels in "fileList" and no .pdf.
        System.out.println("beforeOpenDocumentList: " + documents.beforeOpenDocumentList(open));

        ElectronicSignService4Bos sign = (ElectronicSignService4Bos) ServiceFactory.getService("ElectronicSignService4Bos");
        HashMap<String, Object> call = new HashMap<>();
        // Subject and signer are the bill's field names, not values; the service reads the org and
        // partner objects from the bill through them.
        call.put("subject", "org");
        call.put("signer", "partner");
        call.put("bill", bill);
        call.put("notifyservice", "mscon_esign_notify");
        // With "A", signop B returns the sign URL as the message; the tests show "B" sends it to
        // the signer instead.
        call.put("displaytype", "A");
        // The order matters: A creates and uploads the contract, B needs it uploaded, and C
        // revokes it. The same map is reused with only signop changed.
        for (String signop : new String[] {"A", "B", "C"}) {
            call.put("signop", signop);
            print("beforeInvoke " + signop, sign.beforeInvoke(call));
            print("doInvoke " + signop, sign.doInvoke(call));
        }
    }

    /** Saves a new object of the type with the given field names and values, under the next pk. */
    public static DynamicObject save(DynamicObjectType type, Object... fieldsAndValues) {
        // Each save makes a new object and assigns "id" first, so a pair named "id" in
        // fieldsAndValues would override the counter.
        DynamicObject object = new DynamicObject(type);
        object.set("id", ++lastId);
        // Arguments are read in pairs. An odd count fails at i + 1 with
        // ArrayIndexOutOfBoundsException, and a non-String name fails the cast.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            object.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    /** Saves a file in the bill's attachment panel. */
    public static DynamicObject attach(DynamicObject bill, String panel, String fileName, long size) {
        // The pk is stored as text, e.g. "1003", because AttachmentDocumentReader filters with
        // String.valueOf(pkId) and the filter compares exactly. Size is boxed as a Long, which the
        // reader casts to. The file id becomes "files/1003/<name>", and each file gets a new
        // random uid.
        return save(ATTACHMENT, "finterid", String.valueOf(bill.getPkValue()),
                "fbilltype", bill.getDataEntityType().getName(), "fattachmentpanel", panel,
                "fattachmentname", fileName, "fattachmentsize", size,
                "ffileid", "files/" + bill.getPkValue() + "/" + fileName, "fuid", UUID.randomUUID().toString());
    }

    private static void print(String call, OperationResult result) {
        // A null message prints as "null".
        System.out.println(call + ": " + (result.isSuccess() ? "success" : "failure") + ", " + result.getMessage());
    }
}
