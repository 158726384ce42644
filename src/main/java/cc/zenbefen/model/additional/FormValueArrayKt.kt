/*
 * Extension helpers: forEach visits values in ascending key order, and isNullOrEmpty treats null
 * as empty.
 */
@file:JvmName("FormValueArrayKt")

package cc.zenbefen.model.additional

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem

fun FormValueArray.forEach(action: (BaseFormValueItem) -> Unit) {
    for (i in 0 until size()) {
        val item = valueAt(i)
        action.invoke(item)
    }
}

fun FormValueArray?.isNullOrEmpty(): Boolean = this == null || size() == 0
