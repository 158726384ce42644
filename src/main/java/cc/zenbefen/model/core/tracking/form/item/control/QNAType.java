/*
 * Selection mode for QNAFormItem; its constant order is part of the parcel format, with ONE as 0
 * and MULTIPLE as 1.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

public enum QNAType {
    ONE,
    MULTIPLE;
}
