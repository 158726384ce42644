/*
 * Two constants. PageInfo stores one and parcels it by name.
 */
package com.zenbefen.android.model.widget.controllers

/**
 * Appearance animation types
 */
enum class PageAppearanceAnimation {
    SLIDE_TO_TOP,
    SLIDE_TO_LEFT
}
