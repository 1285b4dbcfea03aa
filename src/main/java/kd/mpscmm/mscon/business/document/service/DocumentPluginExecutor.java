/*
 * Runs a fixed list of document plugins over one shared event in list order, so each plugin sees
 * the documents and flags left by those before it.
 */
package kd.mpscmm.mscon.business.document.service;

import java.util.List;

import kd.sdk.mpscmm.mscon.extpoint.documentedit.IDocumentPlugin;
import kd.sdk.mpscmm.mscon.extpoint.documentedit.events.BeforeOpenDocumentListEvent;

/**
 * 按顺序执行文档插件
 */
public class DocumentPluginExecutor {
    /**
     * Kept as given, not copied; an empty list leaves the event untouched, and an exception from
     * one plugin stops the ones after it.
     */
    private final List<IDocumentPlugin> plugins;

    private DocumentPluginExecutor(List<IDocumentPlugin> plugins) {
        this.plugins = plugins;
    }

    public static DocumentPluginExecutor newInstance(List<IDocumentPlugin> plugins) {
        return new DocumentPluginExecutor(plugins);
    }

    public void beforeOpenDocumentList(BeforeOpenDocumentListEvent event) {
        for (IDocumentPlugin plugin : plugins) {
            plugin.beforeOpenDocumentList(event);
        }
    }
}
