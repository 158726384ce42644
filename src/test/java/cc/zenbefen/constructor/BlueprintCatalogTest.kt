/*
 * Publishes one blueprint on the local server, hosts BlueprintListHost in a bare activity with a
 * BlueprintListViewModel built over that server, and waits for the list to show a row. Tapping the
 * row must make the fragment deliver the full blueprint to the activity's listener, which records
 * it. Views are found by walking the view tree, since Robolectric lays out nothing here on its
 * own.
 */
package cc.zenbefen.constructor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.blueprint.host.BlueprintListHost
import cc.zenbefen.blueprints.viewmodel.BlueprintListViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.Blueprint
import cc.zenbefen.model.repository.DashboardRepository
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenbefen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The blueprint catalog's list shows the blueprints the server publishes; a tapped one is loaded
 * whole and handed to the activity.
 */
@RunWith(RobolectricTestRunner::class)
class BlueprintCatalogTest {

    private val link = ServerLink()

    /**
     * Test activity that records every blueprint the fragment reports as selected.
     */
    class Host : AppCompatActivity(), BlueprintListHost.Listener {
        val selected = mutableListOf<Blueprint>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompat views need an AppCompat theme, and it must be set before super.onCreate
            // inflates anything.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun onBlueprintSelected(blueprint: Blueprint, data: ServerData) {
            selected += blueprint
        }
    }

    @After
    fun close() {
        link.close()
    }

    @Test
    fun listsThePublishedBlueprintsAndOpensOne() {
        // The store hands back the stored blueprint, including the templateId it assigned.
        val published = link.server.store().addBlueprint(JsonParser.parseString(
            "{\"name\":\"Weather kit\",\"contactCompanyName\":\"Acme\",\"boardType\":\"ESP32\"," +
                "\"connectionType\":\"WI_FI\",\"tileTemplate\":{\"name\":\"Weather kit\"}}") as JsonObject)
        // The product points back at that templateId, linking the blueprint to its template.
        published.add("product", JsonParser.parseString("{\"name\":\"Weather kit\",\"boardType\":\"ESP32\"," +
            "\"connectionType\":\"WI_FI\",\"templateIds\":[\"" + published.get("templateId").asString + "\"]}"))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // Requesting the view model here stores this factory's instance in the activity's
        // ViewModelStore, so later lookups of the same class in that store return it rather than a
        // default-built one.
        ViewModelProvider(host, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BlueprintListViewModel(SavedStateHandle(),
                DashboardRepository(), ServerData(link.server.host(), link.server.host(), 443, "test-app", null), link.events) as T
        })[BlueprintListViewModel::class.java]
        // commitNow attaches the fragment synchronously, so its views exist when polling starts.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, BlueprintListHost(), "host").commitNow()

        var list: RecyclerView? = null
        // Measuring and laying out the list at 1080x1920 on each poll is what makes RecyclerView
        // create rows; without it childCount stays 0 even once the adapter has items.
        link.until {
            list = host.findViewById<View>(android.R.id.content)!!.findList()
            list?.let { it.measure(1080, 1920); it.layout(0, 0, 1080, 1920); it.childCount > 0 } ?: false
        }
        val row = list!!.getChildAt(0)
        // The message lists every text in the row if the name is missing.
        assertTrue(row.texts().toString(), row.texts().contains("Weather kit"))

        row.performClick()
        link.until { host.selected.isNotEmpty() }
        assertEquals("Weather kit", host.selected[0].product.name)
    }

    /**
     * Depth-first search returning the first RecyclerView in child order, or null if there is
     * none.
     */
    private fun View.findList(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findList() }
        else -> null
    }

    /**
     * Collects TextView texts depth-first in child order; other leaf views add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
