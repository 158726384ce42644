package cc.zenbefen.constructor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.listitem.ListItem
import app.res.ViewIds
import app.util.ZenbefenListAdapter
import app.test.AppStartup
import cc.zenbefen.client.protocol.action.organization.product.GetProductDataStreamsAction
import cc.zenbefen.client.protocol.response.organization.product.ProductDataStreamsResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.activity.DataStreamEditActivity
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cloud.zenbefen.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.cloud.Seed

/**
 * The data stream editor of a template: renaming the smart plug's power stream in its label row
 * and leaving the screen saves the stream on the cloud, label and (empty until then) alias alike.
 */
@RunWith(RobolectricTestRunner::class)
class DataStreamEditTest {

    private val link = ServerLink()

    @After
    fun close() {
        link.close()
    }

    @Test
    fun leavingTheEditorSavesTheRenamedStream() {
        AppStartup.run()
        val app = RuntimeEnvironment.getApplication() as App
        app.accountRepository.set((link.await { it is LoginResponse } as LoginResponse).loginDTO!!)
        val power = streams().single()
        assertEquals("Power", power.label)

        // The screen is not drawn (its range row has no row layout in the list kit yet): the label
        // row's text listener gets the typed text, as the row does.
        val editor = Robolectric.buildActivity(DataStreamEditActivity::class.java,
            DataStreamEditActivity.createIntent(app, Seed.PLUG_PRODUCT, power))
        // The screen's view model talks to the stand-in through the link's session.
        ViewModelProvider(editor.get().viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                DataStreamConstructorViewModel(SavedStateHandle(), null, link.events) as T
        })[DataStreamConstructorViewModel::class.java]
        editor.create().start().postCreate(null).resume()
        var adapter: ZenbefenListAdapter? = null
        link.until {
            val list = editor.get().findViewById<RecyclerView>(ViewIds.recycler)
            adapter = list?.adapter as ZenbefenListAdapter?
            adapter?.items?.any { it.id == ViewIds.labelItem } == true
        }
        val labelRow = adapter!!.items.first { it.id == ViewIds.labelItem } as ListItem.TextInputListItem
        assertEquals("Power", labelRow.value)
        adapter!!.textChangeListeners!![ViewIds.labelItem]!!.onTextChanged(ViewIds.labelItem, "Plug power", null)
        editor.pause()

        var saved: DataStream? = null
        link.until {
            saved = streams().single()
            saved!!.label == "Plug power"
        }
        assertEquals("Plug power", saved!!.alias)
    }

    private fun streams(): Array<DataStream> {
        link.responses.clear()
        link.onServerAction(GetProductDataStreamsAction(Seed.PLUG_PRODUCT))
        return (link.await { it is ProductDataStreamsResponse } as ProductDataStreamsResponse).objectBody!!
    }
}
