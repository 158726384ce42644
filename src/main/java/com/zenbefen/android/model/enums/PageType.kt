/*
 * Lists three page kinds as plain constants with no behaviour.
 */
package com.zenbefen.android.model.enums

enum class PageType {
    DEVICE_INFO_TAB,
    WIDGET,
    WELCOME
}
