package cc.zenbefen.constructor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.constructor.fragment.TemplatesFragment
import app.constructor.fragment.TemplatesHost
import app.templates.ConstructorSettings
import app.weltera.ProductGenerator
import cc.zenbefen.constructor.viewmodel.TemplatesConstructorViewModel
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.repository.DashboardRepository
import com.zenbefen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The template list screen shows the organization's templates from the server; tapping one asks
 * the host to open its widget canvas.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatesListScreenTest {

    private val link = ServerLink()

    class Host : AppCompatActivity(), TemplatesHost {
        val opened = mutableListOf<Long>()

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        override fun handleBackPressed() {}
        override fun showConfirmUpdateDialog() {}
        override fun showGroupModePicker() {}
        override fun onTileTemplateClicked(id: Long) {}
        override fun onTileTemplateOpened(id: Long) {
            opened += id
        }
        override fun onBlueprintClicked(id: Long) {}
        override fun onGroupTemplateClicked(id: Long) {}
        override fun onGroupTemplateOpened(id: Long) {}
        override fun onExploreBlueprintsClicked() {}
    }

    @After
    fun close() {
        link.close()
    }

    @Test
    fun showsTheTemplatesAndOpensOne() {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val viewModel = ViewModelProvider(host, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = TemplatesConstructorViewModel(SavedStateHandle(),
                link.account, ProductGenerator(), ConstructorSettings(), DashboardRepository(),
                DeveloperMode.SUPER_ADMIN, link.events) as T
        })[TemplatesConstructorViewModel::class.java]
        val fragment = TemplatesFragment()
        fragment.serverData = ServerData(link.server.host(), link.server.host(), 443, "test-app", null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "list").commitNow()

        var list: RecyclerView? = null
        var card: View? = null
        link.until {
            list = host.findViewById<View>(android.R.id.content)!!.findList()
            list?.let {
                it.measure(1080, 1920)
                it.layout(0, 0, 1080, 1920)
                card = (0 until it.childCount).map(it::getChildAt).firstOrNull { c -> "Smart plug" in c.texts() }
            }
            card != null
        }
        val templates = (viewModel.screenState.value as app.templates.TemplatesScreenState.Loaded).templates
        card!!.performClick()
        assertEquals(listOf(templates.first { it.name == "Smart plug" }.id), host.opened)
        assertTrue(list!!.childCount > 1)
    }

    private fun View.findList(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findList() }
        else -> null
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
