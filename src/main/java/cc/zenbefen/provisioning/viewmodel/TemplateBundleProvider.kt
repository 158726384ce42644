/*
 * Supplies a new Bundle on each call, carrying a tile template's ID and name under the
 * bl_template_id and bl_template_name keys.
 */
package cc.zenbefen.provisioning.viewmodel

import android.os.Bundle
import androidx.core.os.bundleOf
import cc.zenbefen.model.core.widget.weltera.TileTemplate

internal class TemplateBundleProvider(private val template: TileTemplate) : () -> Bundle {
    override fun invoke() = bundleOf("bl_template_id" to template.templateId, "bl_template_name" to template.name)
}
