/*
 * Maps each dashboard kind to its request string. TILE's string differs from its constant name.
 */
package com.zenbefen.android.model.enums

import ee.c_2

enum class DashBoardType {
    @c_2("TILE_TEMPLATE")
    TILE, GROUP, PAGE;

    fun requestType() = when (this) {
        TILE -> "TILE_TEMPLATE"
        GROUP -> "GROUP"
        PAGE -> "PAGE"
    }
}
