package kd.mpscmm.mscon.business.document.service.reader;

import java.util.List;

import kd.mpscmm.mscon.business.document.pojo.Document;

/**
 * 文档读取
 */
public interface IDocumentReader {
    /**
     * Reads the documents of bill pkId of entityId; a key that is not null names the one place to read.
     */
    List<Document> read(String entityId, Object pkId, String key);
}
