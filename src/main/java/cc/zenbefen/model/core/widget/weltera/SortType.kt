package cc.zenbefen.model.core.widget.weltera

/**
 * Orders of the device tiles: by when the device was created, its name or its template's name.
 */
enum class SortType {
    DEVICE_CREATED_ASC,
    DEVICE_CREATED_DESC,
    DEVICE_NAME_ASC,
    DEVICE_NAME_DESC,
    TEMPLATE_NAME_ASC,
    TEMPLATE_NAME_DESC,
}
