/*
 * Carries one bill through the document plugins. Plugins read the bill and any custom parameters,
 * may edit or replace the document list, and may turn off the list form.
 */
package kd.sdk.mpscmm.mscon.extpoint.documentedit.events;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 打开文档列表前事件
 */
public class BeforeOpenDocumentListEvent {
    private final DynamicObject bill;
    /**
     * Null until set.
     */
    private Map<String, Object> customParam;
    /**
     * Null until set. The DropFirst test removes from the list it gets, so the list handed to
     * plugins must be mutable.
     */
    private List<Map<String, Object>> documents;
    /**
     * Starts TRUE, so the list form shows unless a plugin turns it off.
     */
    private Boolean showListForm = Boolean.TRUE;

    public BeforeOpenDocumentListEvent(DynamicObject bill) {
        this.bill = bill;
    }

    public DynamicObject getBill() {
        return bill;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public List<Map<String, Object>> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Map<String, Object>> documents) {
        this.documents = documents;
    }

    /**
     * Boxed, so a plugin may set null here, and a caller that unboxes it would throw.
     */
    public Boolean isShowListForm() {
        return showListForm;
    }

    public void setShowListForm(Boolean showListForm) {
        this.showListForm = showListForm;
    }
}
