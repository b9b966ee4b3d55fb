/*
 * Collects the encoders used to write JSON, keyed by class. Object encoders have their output
 * wrapped in braces, and value encoders write one bare value. Registering a class under one kind
 * removes it from the other, so registration through this class keeps a class in at most one map.
 * A new instance starts with value encoders for String, Boolean and Date, the shared fallback
 * encoder, and ignoreNulls set to false.
 */
package json.encode;

import com.google.firebase.encoders.config.EncoderConfig;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class JsonEncoder implements EncoderConfig<JsonEncoder> {
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final FallbackEncoder fallbackEncoder;
    public boolean ignoreNulls;
    public static final FallbackEncoder defaultEncoder = new FallbackEncoder();
    public static final StringEncoder stringEncoder = new StringEncoder();
    public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
    public static final IsoDateAdapter dateEncoder = new IsoDateAdapter();

    public static final class IsoDateAdapter implements ValueEncoder {
        /**
         * Example: new Date(0) formats as 1970-01-01T00:00:00.000Z; the UTC zone set below makes
         * the literal Z match the time written.
         */
        public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public final void encode(Object value, Object encoder) throws IOException {
            // A value that is not a Date fails this cast with ClassCastException.
            Date valueDate = (Date) value;
            ((ValueEncoderContext) encoder).add(isoFormat.format(valueDate));
        }
    }

    public JsonEncoder() {
        this.ignoreNulls = false;
        this.objectEncoders = new HashMap();
        this.valueEncoders = new HashMap();
        this.fallbackEncoder = defaultEncoder;
        this.valueEncoders.put(String.class, stringEncoder);
        // Each remove keeps the default class out of objectEncoders, the same disjoint rule that
        // registerEncoder follows.
        this.objectEncoders.remove(String.class);
        this.valueEncoders.put(Boolean.class, booleanEncoder);
        this.objectEncoders.remove(Boolean.class);
        this.valueEncoders.put(Date.class, dateEncoder);
        this.objectEncoders.remove(Date.class);
    }

    /**
     * Replaces any value encoder registered for the same class, so the object encoder is the one
     * used for that class.
     */
    public final JsonEncoder registerEncoder(Class type, ObjectEncoder encoder) {
        this.objectEncoders.put(type, encoder);
        this.valueEncoders.remove(type);
        return this;
    }

    /**
     * This replaces any object encoder registered for the same class.
     */
    public final JsonEncoder registerEncoder(Class type, ValueEncoder encoder) {
        this.valueEncoders.put(type, encoder);
        this.objectEncoders.remove(type);
        return this;
    }
}
