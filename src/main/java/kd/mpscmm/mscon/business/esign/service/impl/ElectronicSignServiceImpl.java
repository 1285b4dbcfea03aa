/*
 * Forwards each e-sign request to ESignProvider and wraps its answer in an OperationResult. Form
 * id, bill number, file and URL come from the param map as strings, and the subject and signer
 * numbers come from the DynamicObjects under "subject" and "signer". Every public method goes
 * through call(), so the provider's string becomes the message of a successful result. The tests
 * show the provider refusing calls made out of order, such as a sign URL before upload.
 */
package kd.mpscmm.mscon.business.esign.service.impl;

import java.util.Map;
import java.util.function.Supplier;

import esign.provider.ESignProvider;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;

/**
 * 电子签章服务：合同创建、上传、获取签署链接、发送签署链接、撤销
 * <p>
 * A refusal of the provider comes back as a failed result with its reason as the message.
 */
public class ElectronicSignServiceImpl {

    public OperationResult create(Map<String, Object> param) {
        // The subject's number becomes the contract sender; the test expects "ORG-T".
        return call(() -> ESignProvider.create(formId(param), billNo(param), number(param, "subject"),
                (String) param.get("fileUrl"), (String) param.get("fileName")));
    }

    public OperationResult upload(Map<String, Object> param) {
        return call(() -> ESignProvider.upload(formId(param), billNo(param), (String) param.get("notifyService")));
    }

    /** The hand-sign URL comes back as the message. */
    public OperationResult getSignUrl(Map<String, Object> param) {
        return call(() -> ESignProvider.signUrl(formId(param), billNo(param), number(param, "signer")));
    }

    public OperationResult sendSignUrl(Map<String, Object> param) {
        return call(() -> ESignProvider.send(formId(param), billNo(param), number(param, "signer"),
                (String) param.get("url")));
    }

    public OperationResult revoke(Map<String, Object> param) {
        return call(() -> ESignProvider.revoke(formId(param), billNo(param)));
    }

    /**
     * Only IllegalStateException is caught. A ClassCastException, or a NullPointerException from a
     * missing subject or signer inside the supplier, propagates to the caller.
     */
    private static OperationResult call(Supplier<String> request) {
        OperationResult result = new OperationResult();
        try {
            result.setMessage(request.get());
        } catch (IllegalStateException e) {
            // The result starts as a success, so only failure needs setting.
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        }
        return result;
    }

    private static String formId(Map<String, Object> param) {
        return (String) param.get("formId");
    }

    private static String billNo(Map<String, Object> param) {
        return (String) param.get("billNo");
    }

    private static String number(Map<String, Object> param, String key) {
        // The value under key must be a DynamicObject whose "number" field is a String.
        return ((DynamicObject) param.get(key)).getString("number");
    }
}
