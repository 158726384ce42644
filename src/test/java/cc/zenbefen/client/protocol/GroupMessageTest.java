/*
 * Checks how GroupMessage splits a NUL-separated server body: a dash-joined triple of project,
 * widget and group ids, a two-letter pin field giving pin type and mode, a pin index, and
 * everything after that as the value.
 */
package cc.zenbefen.client.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import cc.zenbefen.model.core.enums.PinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupMessageTest {

    @Test
    public void readsTheGroupWriteThatTheServerPushes() {
        // The value field itself holds a NUL, so the body has five NUL-separated parts.
        GroupMessage message = new GroupMessage(String.join("\0", "12-34-56", "vw", "7", "on", "off"));

        assertEquals(12, message.projectId);
        assertEquals(34, message.widgetId);
        assertEquals(56, message.groupId);
        assertEquals(PinType.VIRTUAL, message.pinType);
        assertEquals('w', message.mode);
        assertEquals(7, message.pinIndex);
        assertEquals("on\0off", message.pinValue); // the value keeps its own separators
    }

    @Test
    public void readsTheShortestGroupWrite() {
        GroupMessage message = new GroupMessage(String.join("\0", "1-2-3", "vw", "5", "1")); // 12 characters

        assertEquals(3, message.groupId);
        assertEquals(5, message.pinIndex);
        assertEquals("1", message.pinValue);
    }

    @Test
    public void nullValueAndMalformedBodies() {
        // The literal text "null" as a value is expected to become a null pinValue.
        assertNull(new GroupMessage(String.join("\0", "1-2-3", "vw", "1", "null")).pinValue);
        // An id with only two dash-separated parts is expected to throw.
        assertThrows(RuntimeException.class, () -> new GroupMessage(String.join("\0", "1-2", "vw", "1", "value1")));
        // A pin field of a single letter is expected to throw.
        assertThrows(RuntimeException.class, () -> new GroupMessage(String.join("\0", "1-2-3", "v", "1", "value1")));
    }
}
