/*
 * Builds the same two-key Bundle as TemplateBundleProvider on each call, holding a tile template's
 * ID and name.
 */
package cc.zenbefen.provisioning.viewmodel

import android.os.Bundle
import androidx.core.os.bundleOf
import cc.zenbefen.model.core.widget.weltera.TileTemplate

internal class TemplateBundleProvider2(private val template: TileTemplate) : () -> Bundle {
    override fun invoke() = bundleOf("bl_template_id" to template.templateId, "bl_template_name" to template.name)
}
