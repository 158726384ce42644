/*
 * Lists four button kinds as plain constants with no extra behaviour.
 */
package com.zenbefen.android.model.widget.controllers

enum class ButtonType {
    PUSH, SWITCH, PAGE, QR
}
