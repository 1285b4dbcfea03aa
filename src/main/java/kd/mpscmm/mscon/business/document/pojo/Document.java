package kd.mpscmm.mscon.business.document.pojo;

/**
 * 可在线编辑的文档
 *
 * @param position the attachment panel the file sits in
 * @param attachEntity the entity the file is stored as
 */
public record Document(Object id, String name, Long size, String type, String url, String uid, String position,
        String attachEntity, boolean isTemplate) {
}
