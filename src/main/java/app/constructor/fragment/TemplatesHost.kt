package app.constructor.fragment

/**
 * The activity side of the templates list: TemplatesFragment hands each tap here.
 */
interface TemplatesHost {

    /** Creates a product (a tile template), unless the template limit stops it. */
    fun handleBackPressed()

    fun showConfirmUpdateDialog()

    fun showGroupModePicker()

    /** Opens the tile template editor. */
    fun onTileTemplateClicked(id: Long)

    /** Opens the widget canvas of a tile template. */
    fun onTileTemplateOpened(id: Long)

    fun onBlueprintClicked(id: Long)

    /** Opens the group template editor. */
    fun onGroupTemplateClicked(id: Long)

    /** Opens the widget canvas of a group template. */
    fun onGroupTemplateOpened(id: Long)

    fun onExploreBlueprintsClicked()
}
