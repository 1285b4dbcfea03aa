/*
 * Loads a bill's attachment rows from bos_attachment, optionally from one panel only, and turns
 * each row into a Document. The type is the file extension, the position is the panel, the entity
 * is bos_attachment and isTemplate is false.
 */
package kd.mpscmm.mscon.business.document.service.reader;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.mscon.business.document.pojo.Document;

/**
 * 读取单据附件面板中的文件，key为附件面板标识
 */
public class AttachmentDocumentReader implements IDocumentReader {
    private static final String ATTACHMENT = "bos_attachment";

    @Override
    public List<Document> read(String entityId, Object pkId, String key) {
        List<QFilter> filters = new ArrayList<>();
        // The pk is compared as text because attachments store it that way; a Long 1003 would not
        // equal the stored "1003".
        filters.add(new QFilter("finterid", "=", String.valueOf(pkId)));
        filters.add(new QFilter("fbilltype", "=", entityId));
        // A null key drops the panel filter, so files from every panel of the bill are read.
        if (key != null) {
            filters.add(new QFilter("fattachmentpanel", "=", key));
        }
        DynamicObject[] attachments = BusinessDataServiceHelper.load(ATTACHMENT,
                "fattachmentname,fattachmentsize,ffileid,fuid,fattachmentpanel", filters.toArray(new QFilter[0]));
        List<Document> documents = new ArrayList<>(attachments.length);
        for (DynamicObject attachment : attachments) {
            String name = attachment.getString("fattachmentname");
            // The size must be stored as a Long or the cast throws. The type is the text after the
            // last dot with its case kept: "draft.docx" gives "docx" and "SCAN.DOC" gives "DOC". A
            // name without a dot gives the whole name, since lastIndexOf returns -1; a null name
            // throws.
            documents.add(new Document(attachment.getPkValue(), name, (Long) attachment.get("fattachmentsize"),
                    name.substring(name.lastIndexOf('.') + 1), attachment.getString("ffileid"),
                    attachment.getString("fuid"), attachment.getString("fattachmentpanel"), ATTACHMENT, false));
        }
        return documents;
    }
}
