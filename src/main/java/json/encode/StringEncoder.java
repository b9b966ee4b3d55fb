package json.encode;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Writes a String as one JSON string value.
 */
public final class StringEncoder implements ValueEncoder<String> {
    @Override
    public final void encode(String value, ValueEncoderContext context) throws IOException {
        context.add(value);
    }
}
