/*
 * Checks and carries out electronic-signature operations on a bill, chosen by signop. Operation A
 * uploads the bill's single attachment for signing, B fetches a hand-sign URL for the signer and
 * either returns it or sends it, and C revokes. beforeInvoke checks preconditions against a fresh
 * database copy of the bill and fails with a message at the first problem. doInvoke reloads the
 * bill the same way and delegates to ElectronicSignServiceImpl. Both methods take the subject and
 * signer field names from the parameter map and reload only those fields plus the bill-number
 * field.
 */
package kd.mpscmm.mscon.mservice.esign;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.StringUtils;
import kd.mpscmm.mscon.business.esign.service.impl.ElectronicSignServiceImpl;

/**
 * 电子签章服务入口
 */

public class ElectronicSignService4Bos {

    /**
     * The logger is only used to record the parameters before a contract upload.
     */
    private static Log logger = LogFactory.getLog(ElectronicSignService4Bos.class);

    /**
     * Reads the keys signop, subject, signer and bill, and returns the result without setting
     * success when every check passes.
     */
    public OperationResult beforeInvoke(Map<String, Object> map) {
        OperationResult result = new OperationResult();
        String signop = (String)map.get("signop");
        String subjectField = (String)map.get("subject");
        String signerField = (String)map.get("signer");
        DynamicObject bill = (DynamicObject)map.get("bill");
        if (null != bill) {
            // The bill-number field is resolved before the reload so that it is included in the
            // selected properties.
            String billNoField = this.getBillNoField(bill.getDataEntityType().getName());
            // The checks run on saved values, not on unsaved edits in the bill that was passed in.
            DynamicObject billFromDb = this.getDynamicObjectFromDb(bill, subjectField, signerField, billNoField);
            if (null != billFromDb) {
                DynamicObject subjectOrg = billFromDb.getDynamicObject(subjectField);
                if (subjectOrg == null) {
                    result.setSuccess(false);
                    result.setMessage(ResManager.loadKDString("请维护“签章主体”相关信息。", "ElectronicSignService4Bos_0", "mpscmm-mscon-mservice"));
                    return result;
                }
                String subjectFieldType = subjectOrg.getDataEntityType().getName();
                if (!"bos_org".equals(subjectFieldType)) {
                    result.setSuccess(false);
                    result.setMessage(ResManager.loadKDString("参数设置中“签章主体”基础资料类型不合法，请联系管理员。", "ElectronicSignService4Bos_2", "mpscmm-mscon-mservice"));
                    return result;
                }
                // The signer is checked only for signop B, because A signs as the subject and C
                // passes no signer.
                if ("B".equals(signop)) {
                    DynamicObject signerObj = billFromDb.getDynamicObject(signerField);
                    if (signerObj == null) {
                        result.setSuccess(false);
                        result.setMessage(ResManager.loadKDString("请维护“签章方”相关信息。", "ElectronicSignService4Bos_1", "mpscmm-mscon-mservice"));
                        return result;
                    }
                    String signerFieldType = signerObj.getDataEntityType().getName();
                    // A signer may be either an organization or a business partner.
                    if (!"bos_org".equals(signerFieldType) && !"bd_bizpartner".equals(signerFieldType)) {
                        result.setSuccess(false);
                        result.setMessage(ResManager.loadKDString("参数设置中“签章方”基础资料类型不合法，请联系管理员。", "ElectronicSignService4Bos_3", "mpscmm-mscon-mservice"));
                        return result;
                    }
                }
                // This check runs last, so a bill that also lacks a subject reports the missing
                // subject first.
                if (StringUtils.isEmpty(billNoField)) {
                    result.setSuccess(false);
                    result.setMessage(ResManager.loadKDString("当前单据不存在“单据编码”类型字段。", "ElectronicSignService4Bos_4", "mpscmm-mscon-mservice"));
                    return result;
                }
            } else {
                result.setSuccess(false);
                result.setMessage(ResManager.loadKDString("当前单据不存在。", "ElectronicSignService4Bos_5", "mpscmm-mscon-mservice"));
                return result;
            }
        } else {
            result.setSuccess(false);
            result.setMessage(ResManager.loadKDString("当前单据不存在。", "ElectronicSignService4Bos_5", "mpscmm-mscon-mservice"));
            return result;
        }
        return result;
    }

    

    /**
     * Besides the keys read by beforeInvoke, this method uses variable, notifyservice and
     * displaytype.
     */
    public OperationResult doInvoke(HashMap<String, Object> map) {
        ElectronicSignServiceImpl signService = new ElectronicSignServiceImpl();
        String signop = (String)map.get("signop");
        String subjectField = (String)map.get("subject");
        String signerField = (String)map.get("signer");
        DynamicObject bill = (DynamicObject)map.get("bill");
        String billNoField = this.getBillNoField(bill.getDataEntityType().getName());
        // variable can override the attachment panel and the bill-number field; without it, the
        // panel is "signattachment" and the field comes from metadata.
        Map<String, String> variable = (Map)map.get("variable");
        String attachPanel;
        if (variable != null) {
            attachPanel = variable.getOrDefault("attachmentPanel", "signattachment");
            billNoField = variable.getOrDefault("billNoField", billNoField);
        } else {
            attachPanel = "signattachment";
        }
        OperationResult result = new OperationResult();
        // Starting as a success means any signop other than A, B or C returns success without
        // calling the service.
        result.setSuccess(true);
        DynamicObject billFromDb = this.getDynamicObjectFromDb(bill, subjectField, signerField, billNoField);
        if (null != billFromDb) {
            DynamicObject subjectOrg = billFromDb.getDynamicObject(subjectField);
            HashMap<String, Object> param = new HashMap<>();
            String formId = billFromDb.getDataEntityType().getName();
            param.put("subject", subjectOrg);
            param.put("formId", formId);
            // The bill number is read from the field that may have been overridden above.
            param.put("billNo", billFromDb.getString(billNoField));
            if ("A".equals(signop)) {
                // Attachments are matched by the bill's primary key as a string, its form id and
                // the panel.
                DynamicObject[] files = this.getAttachmentFiles(formId, billFromDb.getPkValue(), attachPanel);
                // Exactly one file is accepted: zero files fails with "no file found", and two or
                // more fail with "multiple files not supported".
                if (files.length == 0) {
                    result.setSuccess(false);
                    result.setMessage(ResManager.loadKDString("未发现待签章文件。", "ElectronicSignService4Bos_6", "mpscmm-mscon-mservice"));
                } else if (files.length == 1) {
                    param.put("signer", subjectOrg);
                    param.put("fileUrl", files[0].getString("ffileid"));
                    param.put("fileName", files[0].getString("fattachmentname"));
                    logger.info("合同上传参数：formId:" + formId + ",billNo:" + billFromDb.getString(billNoField));
                    // Upload runs only if create succeeds; it also receives the notify service,
                    // and its result replaces the create result.
                    result = signService.create(param);
                    if (result.isSuccess()) {
                        param.put("notifyService", map.get("notifyservice"));
                        result = signService.upload(param);
                    }
                } else {
                    result.setSuccess(false);
                    result.setMessage(ResManager.loadKDString("不支持多文件签章。", "ElectronicSignService4Bos_7", "mpscmm-mscon-mservice"));
                }
            } else if ("B".equals(signop)) {
                // With displaytype A the URL stays in the message; with B it is sent to the
                // signer; with any other value the getSignUrl result is returned unchanged.
                String displaytype = (String)map.get("displaytype");
                DynamicObject bizPartner = billFromDb.getDynamicObject(signerField);
                param.put("signer", bizPartner);
                result = signService.getSignUrl(param);
                if (result.isSuccess()) {
                    // getSignUrl returns the hand-sign URL in the result message.
                    String handSignUrl = result.getMessage();
                    if ("A".equals(displaytype)) {
                        result.setMessage(handSignUrl);
                    } else if ("B".equals(displaytype)) {
                        param.put("signer", bizPartner);
                        param.put("url", handSignUrl);
                        result = signService.sendSignUrl(param);
                    }
                }
            } else if ("C".equals(signop)) {
                // Revoke receives only the subject, formId and billNo.
                result = signService.revoke(param);
            }
        } else {
            result.setSuccess(false);
            result.setMessage(ResManager.loadKDString("当前单据不存在。", "ElectronicSignService4Bos_5", "mpscmm-mscon-mservice"));
        }
        return result;
    }

    /**
     * Queries bos_attachment for the names and file ids of the attachments on one panel of one
     * bill.
     */
    DynamicObject[] getAttachmentFiles(String formId, Object id, String panel) {
        return BusinessDataServiceHelper.load("bos_attachment", "fattachmentname,ffileid", new QFilter[]{new QFilter("finterid", "=", String.valueOf(id)), new QFilter("fbilltype", "=", formId), new QFilter("fattachmentpanel", "=", panel)});
    }

    private String getBillNoField(String formId) {
        // The cast assumes the form is a bill entity; getBillNo gives the name of its bill-number
        // field.
        BillEntityType billEntityType = (BillEntityType)MetadataServiceHelper.getDataEntityType(formId);
        return billEntityType.getBillNo();
    }

    /**
     * Reloads just the named fields of the bill by its primary key and entity name, and skips any
     * field name that is empty.
     */
    private DynamicObject getDynamicObjectFromDb(DynamicObject bill, String subjectField, String signerField, String billNoField) {
        if (bill == null) {
            return null;
        } else {
            StringJoiner selectProperties = new StringJoiner(",");
            if (StringUtils.isNotEmpty(billNoField)) {
                selectProperties.add(billNoField);
            }

            if (StringUtils.isNotEmpty(subjectField)) {
                selectProperties.add(subjectField);
            }

            if (StringUtils.isNotEmpty(signerField)) {
                selectProperties.add(signerField);
            }

            // For example, billNoField "billno", subject "org" and an empty signer select
            // "billno,org"; if all three are empty the selection is "", null is returned, and
            // callers report the bill as missing.
            return StringUtils.isEmpty(selectProperties.toString()) ? null : BusinessDataServiceHelper.loadSingle(bill.getPkValue(), bill.getDataEntityType().getName(), selectProperties.toString());
        }
    }
}
