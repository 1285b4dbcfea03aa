package kd.sdk.mpscmm.mscon.extpoint.documentedit;

import kd.sdk.mpscmm.mscon.extpoint.documentedit.events.BeforeOpenDocumentListEvent;

/**
 * 文档编辑扩展插件，在fserviceplugin中配置；需有公共无参构造方法
 */
public interface IDocumentPlugin {
    /** Called before the document list opens; may change the documents or whether the list form shows. */
    void beforeOpenDocumentList(BeforeOpenDocumentListEvent event);
}
