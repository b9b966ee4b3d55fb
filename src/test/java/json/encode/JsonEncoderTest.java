/*
 * Checks the JSON encoder's configuration against its value writer. A registered ObjectEncoder
 * turns an object into a JSON object, and the ignoreNulls flag decides whether null fields are
 * kept or dropped. Types with no encoder and maps with non-string keys must fail with
 * EncodingException. encode() builds the writer from the configuration's encoder registries and
 * writes one value into a string.
 */
package json.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class JsonEncoderTest {
    enum Kind { MOUSE }

    static final class Entry {
        int id = 7;
        String name = "pc";
        Date at = new Date(0);
    }

    private static String encode(JsonEncoder config, boolean ignoreNulls, Object value) throws IOException {
        StringWriter out = new StringWriter();
        new JsonValueWriter(out, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, ignoreNulls)
                .encodeValue(value);
        return out.toString();
    }

    @Test
    public void registeredObjectEncoderWritesAnObjectAsJson() throws IOException {
        JsonEncoder config = new JsonEncoder().registerEncoder(Entry.class, (ObjectEncoder<Entry>) (entry, ctx) -> ctx
                .add(FieldDescriptor.of("id"), entry.id)
                .add(FieldDescriptor.of("name"), entry.name)
                .add(FieldDescriptor.of("at"), entry.at)
                .add(FieldDescriptor.of("none"), (Object) null)
                .add(FieldDescriptor.of("more"), Arrays.asList(true, 2.5, new byte[]{1, 2, 3}, Kind.MOUSE)));

        // Date(0) is written in its UTC ISO-8601 form, the byte array {1, 2, 3} as the Base64 text
        // "AQID" and the enum by its name. With nulls kept, "none" appears as null.
        assertEquals("{\"id\":7,\"name\":\"pc\",\"at\":\"1970-01-01T00:00:00.000Z\",\"none\":null,"
                + "\"more\":[true,2.5,\"AQID\",\"MOUSE\"]}", encode(config, false, new Entry()));
        // With ignoreNulls true, the null field is left out.
        assertEquals("{\"id\":7,\"name\":\"pc\",\"at\":\"1970-01-01T00:00:00.000Z\",\"more\":[true,2.5,\"AQID\",\"MOUSE\"]}",
                encode(config, true, new Entry()));
    }

    @Test
    public void typesWithoutAnEncoderAndNonStringMapKeysFail() {
        JsonEncoder config = new JsonEncoder();
        assertThrows(EncodingException.class, () -> encode(config, false, new Entry()));
        // The map's only key is an Integer.
        assertThrows(EncodingException.class, () -> encode(config, false, Collections.singletonMap(1, "one")));
    }
}
