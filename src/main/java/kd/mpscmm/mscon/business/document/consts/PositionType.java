package kd.mpscmm.mscon.business.document.consts;

/**
 * 文档读取位置
 */
public enum PositionType {
    /** Every place a bill's documents are kept: its attachment panels. */
    AUTO
}
