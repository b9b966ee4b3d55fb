package json.encode;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Used for a type with no registered encoder: it fails with the type's name.
 */
public final class FallbackEncoder implements ObjectEncoder<Object> {
    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
