/*
 * Builds what a client needs to open a bill's attached documents for editing. It loads the bill,
 * reads its documents through the AUTO-position reader, turns each document into a map and puts
 * them, with the bill and the custom parameters, into a BeforeOpenDocumentListEvent. Plugins
 * listed in a JSON setting are created by reflection and run over that event; they may replace the
 * document maps and decide whether the list form is shown. Only doc, docx and wps entries reach
 * the returned fileList, each copied key by key.
 */
package kd.mpscmm.mscon.mservice.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.mpscmm.mscon.business.document.consts.PositionType;
import kd.mpscmm.mscon.business.document.helper.DocumentEditHelper;
import kd.mpscmm.mscon.business.document.pojo.Document;
import kd.mpscmm.mscon.business.document.service.DocumentPluginExecutor;
import kd.mpscmm.mscon.business.document.service.reader.DocumentReaderFactory;
import kd.mpscmm.mscon.business.document.service.reader.IDocumentReader;
import kd.sdk.mpscmm.mscon.extpoint.documentedit.IDocumentPlugin;
import kd.sdk.mpscmm.mscon.extpoint.documentedit.events.BeforeOpenDocumentListEvent;

/**
 * 附件预览分离，预览服务入口
 */
public class DocumentEditService4Bos {

    /**
     * Returned as documentListFormId so the caller knows which list form to open.
     */
    private static final String DOCUMENT_LIST = "mscon_documentselect";

    /**
     * 根据单据id，获取附件文件列表，包含将要打开文档列表的表单标识及是否直接将第一份文件进行打开
     *
     * @param mapParam
     * <pre>
     * {
     *    entityId: String //实体标识（必填）
     *    ,pkId: Object //单据ID（必填）
     *    ,customParam: map //单据多级展开： {applyentryid:string,materialid:string}
     *    ,fserviceplugin: String //实现IDocumentPlugin的扩展插件
     * }
     * </pre>
     * @return 返回需要打开的文件id、name、url或文档列表单据标识等
     * <pre>
     * {
     *   fileList: [
     *    {
     *        id: 634128358370308096
     *        name: "2023-519-无标题修订3.doc"
     *        size: 214528
     *        type: "doc"
     *        url: "group1/M00/1F/EA/CgQH0l_DXnyAN637AAM6TJprRWo626.doc"
     *    }
     *    ]
     *}</pre>
     */
    public Map<String, Object> beforeOpenDocumentList(Map<String, Object> mapParam) {
        // The result carries three keys: isShowListForm, documentListFormId and fileList.
        Map<String, Object> result = new HashMap<>();
        String entityId = (String) mapParam.get("entityId");
        Object pkId = mapParam.get("pkId");
        Map<String, Object> customParam =  (Map<String, Object>)mapParam.get("customParam");
        // The loaded bill is only handed to the event, so plugins can inspect it.
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(pkId, entityId);
        List<Map<String, Object>> fileList = new ArrayList<>();
        // This default of true is overwritten by the event's decision once the plugins have run.
        result.put("isShowListForm", Boolean.TRUE);
        result.put("documentListFormId", DOCUMENT_LIST);
        //读取全部文件
        IDocumentReader reader = DocumentReaderFactory.getReader(PositionType.AUTO);
        List<Document> documentList = reader.read(entityId, pkId, null);
        String fServicePlugin = (String) mapParam.get("fserviceplugin");
        BeforeOpenDocumentListEvent beforeOpenDocumentListEvent = new BeforeOpenDocumentListEvent(bill);
        beforeOpenDocumentListEvent.setCustomParam(customParam);
        // Documents become maps so plugins can edit, drop or add entries through the event.
        List<Map<String,Object>> documents=new ArrayList<>(documentList.size());
        for(Document document:documentList)
        {
            documents.add(DocumentEditHelper.documentToMap(document));
        }
        beforeOpenDocumentListEvent.setDocuments(documents);

        List<IDocumentPlugin> plugins = new ArrayList<>();
        //读取服务实现插件
        if(StringUtils.isNotEmpty(fServicePlugin)){
            // The setting is expected to be a JSON array of objects with ClassName and Enabled
            // keys, for example [{"ClassName":"a.b.P","Enabled":true}].
            List<Map<String, Object>> pluginMap = (List<Map<String, Object>>) SerializationUtils.fromJsonString(fServicePlugin, List.class);
            for (Map<String, Object> plugin:pluginMap){
                Boolean enabled = (Boolean) plugin.get("Enabled");
                // Disabled entries are skipped without loading their class.
                if (enabled){
                    String className = (String) plugin.get("ClassName");
                    try {
                        Class<?> pluginClass = Class.forName(className);
                        // Creating the plugin needs a public no-argument constructor, and a class
                        // that does not implement IDocumentPlugin fails the cast.
                        IDocumentPlugin documentPlugin = (IDocumentPlugin) pluginClass.newInstance();
                        plugins.add(documentPlugin);
                    } catch (ClassNotFoundException | ClassCastException | InstantiationException | IllegalAccessException e) {
                        // Any of these failures aborts the whole call with a business exception
                        // that names the plugin entry.
                        throw new KDBizException(ResManager.loadResFormat("实例化插件【%1】出现错误，请检查操作配置", "", "", plugin));
                    }
                }
            }
        }
        // The list holds the enabled plugins in the order they appear in the JSON, and it may be
        // empty.
        DocumentPluginExecutor pluginExecutor = DocumentPluginExecutor.newInstance(plugins);
        pluginExecutor.beforeOpenDocumentList(beforeOpenDocumentListEvent);

        // The list is read back because a plugin may have replaced it with a new list or with
        // null.
        documents=beforeOpenDocumentListEvent.getDocuments();
        Boolean showListForm = beforeOpenDocumentListEvent.isShowListForm();
        result.put("isShowListForm", showListForm);
        // A null list from the plugins yields a null fileList, while an empty list yields an empty
        // one.
        if (documents != null) {
            for (Map<String,Object> document : documents) {
                String type = (String) document.get("type");
                // The match ignores case, so "DOCX" passes; other types such as pdf, and a missing
                // type, are dropped.
                if ("doc".equalsIgnoreCase(type)
                        || "docx".equalsIgnoreCase(type)
                        || "wps".equalsIgnoreCase(type)) {
                    // A fresh map copies only these nine keys, so extra keys set by plugins never
                    // reach the caller and absent keys appear as null.
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", document.get("id"));
                    map.put("name", document.get("name"));
                    map.put("size", document.get("size"));
                    map.put("type", type);
                    map.put("url", document.get("url"));
                    map.put("uid", document.get("uid"));
                    map.put("position", document.get("position"));
                    map.put("attachEntity", document.get("attachEntity"));
                    map.put("isTemplate", document.get("isTemplate"));
                    fileList.add(map);
                }
            }
            result.put("fileList", fileList);
        }else{
            result.put("fileList", null);
        }
        return result;
    }
}
