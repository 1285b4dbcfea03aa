package kd.mpscmm.mscon.business.document.service.reader;

import kd.mpscmm.mscon.business.document.consts.PositionType;

public class DocumentReaderFactory {
    /** AUTO, the only position, reads the attachment panels. */
    public static IDocumentReader getReader(PositionType positionType) {
        return new AttachmentDocumentReader();
    }
}
