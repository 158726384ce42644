/*
 * Tests that the data stream constructor view model creates a virtual data stream, and refuses to
 * send a name that another stream of the product already uses. Both tests build their editors
 * through open, which gives each one a fresh view model tied to the shared link's events. The
 * first test records the emitted action states and waits for both Created and a successful
 * DataStreamResponse. The second test first creates "Humidity", then opens a second editor with
 * the same name and expects refreshDeviceStreams to return false.
 */
package cc.zenbefen.constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import app.templates.ActionState;
import cc.zenbefen.client.protocol.response.organization.product.DataStreamResponse;
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.repository.ProductRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.Seed;

/**
 * A virtual data stream added to a product in the constructor is created on the server after the
 * product's streams are checked; one whose name another stream of the product holds is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStreamCreateTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own link, and close
     * shuts it down afterwards.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    /**
     * The name and pin given here are what addsAVirtualDataStream later reads back as the created
     * label and the stream's pin index, for example "Humidity" and 7.
     */
    private DataStreamConstructorViewModel open(int id, String name, int pin) {
        DataStreamConstructorViewModel editor = new DataStreamConstructorViewModel(new SavedStateHandle(),
                new ProductRepository(), link.events);
        editor.openNewStream(Seed.PLUG_PRODUCT, new DataStream(id, name, pin, PinType.VIRTUAL, new IntValueType(0, 100)),
                DataStream.DEFAULT_VIRTUAL_DS_TYPES);
        return editor;
    }

    @Test
    public void addsAVirtualDataStream() {
        DataStreamConstructorViewModel editor = open(10, "Humidity", 7);
        List<ActionState> states = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every state the editor posts is added to
        // states in order.
        editor.getState().observeForever(states::add);

        assertTrue(editor.refreshDeviceStreams());

        link.until(() -> states.contains(ActionState.Created.INSTANCE));
        // The cast is safe only because the predicate already matched a DataStreamResponse.
        DataStreamResponse created = (DataStreamResponse) link.await(r -> r instanceof DataStreamResponse && r.isSuccess());
        assertEquals("Humidity", created.getObjectBody().getLabel());
        assertEquals(7, editor.getStream().getValue().getPinIndex());
    }

    @Test
    public void aTakenNameIsNotSent() {
        DataStreamConstructorViewModel editor = open(10, "Humidity", 7);
        assertTrue(editor.refreshDeviceStreams());
        link.await(r -> r instanceof DataStreamResponse && r.isSuccess());

        // The second editor differs in id (11) and pin (8) but reuses the name "Humidity", so only
        // the name can make it clash.
        DataStreamConstructorViewModel second = open(11, "Humidity", 8);
        // Waiting until the labels contain "Humidity" means refreshDeviceStreams runs against a
        // list that already holds the first stream's name.
        link.until(() -> second.getLabels().getValue() != null && second.getLabels().getValue().length > 0
                && java.util.Arrays.asList(second.getLabels().getValue()).contains("Humidity"));
        assertFalse(second.refreshDeviceStreams());
    }
}
