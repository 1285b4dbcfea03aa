/*
 * Tests ElectronicSignService4Bos against bills saved with HostExample and the in-memory
 * ESignProvider. It covers beforeInvoke's checks and their messages, and doInvoke for signop A
 * (create and upload), B (return or send the signer's URL) and C (revoke). The outcome is read
 * back through ESignProvider.contract to check state, sender, file, notify service and sent URLs.
 */
package kd.mpscmm.mscon.mservice.esign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import esign.provider.ESignProvider;
import esign.provider.ESignProvider.Contract;
import esign.provider.ESignProvider.State;
import host.HostExample;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.mpscmm.mscon.servicehelper.ServiceFactory;

class ElectronicSignService4BosTest {
    private static final BillEntityType CONTRACT = HostExample.CONTRACT;
    private final ElectronicSignService4Bos service = (ElectronicSignService4Bos) ServiceFactory.getService("ElectronicSignService4Bos");
    private final DynamicObject org = HostExample.save(HostExample.ORG, "number", "ORG-T");
    private final DynamicObject partner = HostExample.save(HostExample.PARTNER, "number", "BP-T");
    /**
     * Never saved, so it has no "id" and its pk is null; the tests expect it to be treated like a
     * missing bill.
     */
    private final DynamicObject unsaved = new DynamicObject(CONTRACT);

    /**
     * The number is derived from the pk, e.g. pk 1010 gives "SIGN-1010", so each bill maps to its
     * own provider contract.
     */
    private static DynamicObject bill(DynamicObjectType type, DynamicObject subject, DynamicObject signer) {
        DynamicObject bill = HostExample.save(type, "org", subject, "partner", signer);
        bill.set("billno", "SIGN-" + bill.getPkValue());
        return bill;
    }

    /**
     * A HashMap copy is needed because Map.of is immutable and rejects null values, and the bill
     * may be null. That is why the bill is put separately.
     */
    private static HashMap<String, Object> call(String signop, DynamicObject bill) {
        HashMap<String, Object> map = new HashMap<>(Map.of("signop", signop, "subject", "org", "signer", "partner",
                "notifyservice", "mscon_notify", "displaytype", "A"));
        map.put("bill", bill);
        return map;
    }

    /**
     * Looks the contract up under the bill type's name and the bill number.
     */
    private static Contract contract(DynamicObject bill) {
        return ESignProvider.contract(CONTRACT.getName(), bill.getString("billno"));
    }

    private static void assertFailure(String message, OperationResult result) {
        assertFalse(result.isSuccess());
        assertEquals(message, result.getMessage());
    }

    /**
     * Precondition for B and C: one file in the sign panel and a successful signop A, which leaves
     * the contract UPLOADED.
     */
    private DynamicObject uploaded() {
        DynamicObject bill = bill(CONTRACT, org, partner);
        HostExample.attach(bill, "signattachment", "contract.pdf", 1);
        assertTrue(service.doInvoke(call("A", bill)).isSuccess());
        return bill;
    }

    @Test
    void beforeInvokePassesACompleteBillAndReportsTheFirstFailingCheck() {
        assertTrue(service.beforeInvoke(call("B", bill(CONTRACT, org, partner))).isSuccess());
        // Passes with no partner, so the signer is checked only for signop B.
        assertTrue(service.beforeInvoke(call("A", bill(CONTRACT, org, null))).isSuccess());

        assertFailure("当前单据不存在。", service.beforeInvoke(call("A", null)));
        // A null bill and an unsaved bill give the same message.
        assertFailure("当前单据不存在。", service.beforeInvoke(call("A", unsaved)));
        assertFailure("请维护“签章主体”相关信息。", service.beforeInvoke(call("A", bill(CONTRACT, null, partner))));
        // A partner object used as subject is refused by type, so a bos_org subject passes and a
        // bd_bizpartner one does not.
        assertFailure("参数设置中“签章主体”基础资料类型不合法，请联系管理员。",
                service.beforeInvoke(call("A", bill(CONTRACT, partner, partner))));
        assertFailure("请维护“签章方”相关信息。", service.beforeInvoke(call("B", bill(CONTRACT, org, null))));
        // bd_material is refused as signer, while bd_bizpartner passes above.
        DynamicObject material = HostExample.save(new DynamicObjectType("bd_material"), "number", "M-1");
        assertFailure("参数设置中“签章方”基础资料类型不合法，请联系管理员。",
                service.beforeInvoke(call("B", bill(CONTRACT, org, material))));
        // The subject and signer are valid here, so only the missing bill-number field fails.
        assertFailure("当前单据不存在“单据编码”类型字段。",
                service.beforeInvoke(call("A", bill(new BillEntityType("mscon_nonumber", null), org, partner))));
    }

    @Test
    void signopACreatesAndUploadsTheOneFileOfTheSignPanel() {
        DynamicObject bill = bill(CONTRACT, org, partner);
        HostExample.attach(bill, "attachmentpanel", "draft.docx", 1);
        // A file in "attachmentpanel" alone does not count as a file to sign.
        assertFailure("未发现待签章文件。", service.doInvoke(call("A", bill)));

        DynamicObject file = HostExample.attach(bill, "signattachment", "contract.pdf", 1);
        OperationResult result = service.doInvoke(call("A", bill));

        assertTrue(result.isSuccess());
        Contract contract = contract(bill);
        // The message is the contract id, which is what upload returns.
        assertEquals(contract.id, result.getMessage());
        assertEquals(State.UPLOADED, contract.state);
        assertEquals("ORG-T", contract.sender);
        assertEquals(file.get("ffileid"), contract.fileUrl);
        assertEquals("mscon_notify", contract.notifyService);
        HostExample.attach(bill, "signattachment", "annex.pdf", 1);
        // The contract is already UPLOADED, yet the error is about files, so the file count is
        // checked before the provider is called.
        assertFailure("不支持多文件签章。", service.doInvoke(call("A", bill)));
    }

    @Test
    void signopBReturnsOrSendsTheSignersUrl() {
        DynamicObject created = bill(CONTRACT, org, partner);
        // The provider's refusal text comes back unchanged as the failure message.
        assertFailure("no contract for bill " + created.getString("billno"), service.doInvoke(call("B", created)));

        DynamicObject bill = uploaded();
        OperationResult url = service.doInvoke(call("B", bill));
        assertTrue(url.isSuccess());
        // The URL holds the contract id and the partner's number "BP-T".
        assertTrue(url.getMessage().contains(contract(bill).id) && url.getMessage().contains("BP-T"), url.getMessage());

        HashMap<String, Object> send = call("B", bill);
        send.put("displaytype", "B");
        assertTrue(service.doInvoke(send).isSuccess());
        // The URL sent is the same one returned above, recorded under the signer's number.
        assertEquals(Map.of("BP-T", url.getMessage()), contract(bill).sent);
    }

    @Test
    void signopCRevokesTheContract() {
        DynamicObject bill = uploaded();
        assertTrue(service.doInvoke(call("C", bill)).isSuccess());
        assertEquals(State.REVOKED, contract(bill).state);

        // A revoked contract cannot be revoked again; the provider's message names its state.
        assertFailure("contract " + contract(bill).id + " is REVOKED", service.doInvoke(call("C", bill)));
        // A missing bill fails before any provider call.
        assertFailure("当前单据不存在。", service.doInvoke(call("C", unsaved)));
    }
}
