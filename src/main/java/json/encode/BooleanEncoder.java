package json.encode;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Writes a Boolean as one JSON true or false.
 */
public final class BooleanEncoder implements ValueEncoder<Boolean> {
    @Override
    public final void encode(Boolean value, ValueEncoderContext context) throws IOException {
        context.add(value.booleanValue());
    }
}
