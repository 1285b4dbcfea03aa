/*
 * Flattens a Document record into a HashMap with one entry per component, under the component's
 * own name; the document test compares such a map entry by entry.
 */
package kd.mpscmm.mscon.business.document.helper;

import java.util.HashMap;
import java.util.Map;

import kd.mpscmm.mscon.business.document.pojo.Document;

public class DocumentEditHelper {
    /** The document as a map under the keys that DocumentEditService4Bos reads back. */
    public static Map<String, Object> documentToMap(Document document) {
        // Unlike Map.of, a HashMap accepts the null components a record may hold, such as a null
        // url or uid.
        Map<String, Object> map = new HashMap<>();
        map.put("id", document.id());
        map.put("name", document.name());
        map.put("size", document.size());
        map.put("type", document.type());
        map.put("url", document.url());
        map.put("uid", document.uid());
        map.put("position", document.position());
        map.put("attachEntity", document.attachEntity());
        map.put("isTemplate", document.isTemplate());
        return map;
    }
}
