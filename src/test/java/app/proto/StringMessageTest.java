/*
 * Tests StringMessage's protobuf encoding of its one string field: exact bytes on write, reading
 * back through both parser handles, an empty text that writes nothing, builder copying, and
 * skipping of unknown fields.
 */
package app.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringMessageTest {
    private static StringMessage message(String text) {
        StringMessage message = new StringMessage();
        // Sets the field directly, with no builder involved.
        message.text_ = text;
        return message;
    }

    @Test
    public void textRoundTripsThroughTheParser() throws Exception {
        byte[] bytes = message("hello").toByteArray();
        // field 1, wire type 2, length 5
        assertArrayEquals(new byte[]{10, 5, 'h', 'e', 'l', 'l', 'o'}, bytes);
        StringMessage parsed = StringMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes);
        assertEquals("hello", parsed.text_);
        // The parser reached through the default instance and the static PARSER give equal
        // messages.
        assertEquals(parsed, StringMessage.PARSER.parseFrom(bytes));
    }

    @Test
    public void emptyTextWritesNothing() {
        // An empty string is the field's default, so proto3 leaves it off the wire and the size is
        // zero.
        assertEquals(0, message("").getSerializedSize());
        assertEquals(0, message("").toByteArray().length);
    }

    @Test
    public void builderCopiesTheText() {
        StringMessage built = message("kerala").toBuilder().build();
        assertEquals("kerala", built.text_);
        assertEquals("", StringMessage.DEFAULT_INSTANCE.newBuilderForType().build().text_);
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        // field 2 varint 150, field 3 length-delimited "x", then field 1 "ok"
        byte[] bytes = {16, (byte) 0x96, 1, 26, 1, 'x', 10, 2, 'o', 'k'};
        // Field 1 comes last, so the parser must step over both unknown fields before reading the
        // text.
        assertEquals("ok", StringMessage.DEFAULT_INSTANCE.getParserForType().parseFrom(bytes).text_);
    }
}
