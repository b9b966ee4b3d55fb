/*
 * Writes values as JSON through one android.util.JsonWriter, serving as the context for object
 * encoders adding named fields and for value encoders adding one bare value. encodeValue picks the
 * form: null, any Number, byte arrays as Base64, other arrays and collections as JSON arrays,
 * String-keyed maps as objects. Otherwise it looks up the exact class for an object encoder inside
 * braces, then a value encoder, then uses an enum's name or the fallback encoder. encodeField
 * writes a name then the value, or skips null fields when ignoreNulls is set.
 */
package json.encode;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
    public final JsonWriter jsonWriter;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    /**
     * When true, encodeField omits null fields entirely, name included.
     */
    public final boolean ignoreNulls;
    /**
     * Starts true and is public; once it is false, ensureActive throws, and so does each write
     * that calls it.
     */
    public boolean isActive = true;

    public JsonValueWriter(Writer writer, HashMap objectEncoders, HashMap valueEncoders, FallbackEncoder fallbackEncoder,
                           boolean ignoreNulls) {
        this.jsonWriter = new JsonWriter(writer);
        // The maps are kept by reference, not copied, so later changes to them are seen by this
        // writer.
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException {
        // Routes through encodeField, so a null value is written or skipped according to
        // ignoreNulls.
        return encodeField(value, field.getName());
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException {
        // A primitive can't be null, so unlike the Object overload this always writes the name;
        // the int is widened to long for JsonWriter.
        String name = field.getName();
        ensureActive();
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value((long) value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException {
        String name = field.getName();
        ensureActive();
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException {
        String name = field.getName();
        ensureActive();
        jsonWriter.name(name);
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ValueEncoderContext add(String value) throws IOException {
        // Writes a bare string with no name, the form the date adapter uses for its ISO text.
        String string = value;
        ensureActive();
        jsonWriter.value(string);
        return this;
    }

    @Override
    public final ValueEncoderContext add(boolean flag) throws IOException {
        boolean value = flag;
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext add(String name, Object value) throws IOException {
        // Takes the same path as the descriptor overload: encodeField handles the name and the
        // null case.
        return encodeField(value, name);
    }

    @Override
    public final ObjectEncoderContext add(String name, double value) throws IOException {
        // Wraps the name in a FieldDescriptor; this overload and the next three all end in the
        // descriptor-based writes.
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, int value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, long value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(String name, boolean value) throws IOException {
        return add(FieldDescriptor.of(name), value);
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, float value) throws IOException {
        // Widens to double, so the float's exact value is written: 0.1f comes out as
        // 0.10000000149011612.
        return add(field, (double) value);
    }

    @Override
    public final ObjectEncoderContext add(FieldDescriptor field, double value) throws IOException {
        // Writes the name, then the number through the bare add(double), which checks ensureActive
        // again before writing the value.
        ensureActive();
        jsonWriter.name(field.getName());
        add(value);
        return this;
    }

    /**
     * Writes the value's fields into the object being written, without braces of their own.
     */
    @Override
    public final ObjectEncoderContext inline(Object value) throws IOException {
        // Looks up the exact runtime class. A subclass of a registered type, or a type with only a
        // value encoder, goes to the fallback encoder. A null value throws NullPointerException at
        // getClass.
        ObjectEncoder objectEncoder = this.objectEncoders.get(value.getClass());
        (objectEncoder != null ? objectEncoder : this.fallbackEncoder).encode(value, this);
        return this;
    }

    /**
     * This writer keeps no child contexts, so nested objects are not written.
     */
    @Override
    public final ObjectEncoderContext nested(String name) {
        throw new UnsupportedOperationException("Nested contexts are not supported.");
    }

    @Override
    public final ObjectEncoderContext nested(FieldDescriptor field) {
        // Fails the same way as the name overload, with UnsupportedOperationException.
        return nested(field.getName());
    }

    @Override
    public final ValueEncoderContext add(float value) throws IOException {
        return add((double) value);
    }

    @Override
    public final ValueEncoderContext add(double value) throws IOException {
        ensureActive();
        // JsonWriter rejects NaN and infinite doubles unless it is lenient, and this class never
        // sets lenient, so those values throw IllegalArgumentException.
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ValueEncoderContext add(int value) throws IOException {
        // Widened to long, so both int paths end in JsonWriter.value(long).
        return add((long) value);
    }

    @Override
    public final ValueEncoderContext add(long value) throws IOException {
        ensureActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ValueEncoderContext add(byte[] bytes) throws IOException {
        // Goes through encodeValue, which writes the bytes as one Base64 string.
        return encodeValue(bytes);
    }

    /**
     * Branch order matters because earlier branches win. A Boolean, String or Date reaches the
     * registry lookups only after the null, Number, array, Collection and Map checks.
     */
    public final JsonValueWriter encodeValue(Object obj) throws IOException {
        if (obj == null) {
            // Null is written directly, and this also covers null elements inside arrays,
            // collections and maps.
            this.jsonWriter.nullValue();
            return this;
        } else if (obj instanceof Number) {
            // Any Number, such as Integer or BigDecimal, is written here before the registries are
            // consulted, so an encoder registered for a Number type is never reached.
            this.jsonWriter.value((Number) obj);
            return this;
        } else {
            Collection collection;
            if (obj.getClass().isArray()) {
                if (obj instanceof byte[]) {
                    byte[] bytes = (byte[]) obj;
                    ensureActive();
                    // Example: the bytes {1, 2, 3} become the string "AQID" rather than a JSON
                    // array.
                    jsonWriter.value(Base64.encodeToString(bytes, 2));
                    return this;
                }
                // Primitive arrays are written element by element. Number[] and other Object
                // arrays recurse through encodeValue, so an element can be a nested array, map or
                // object, and a null element becomes JSON null.
                this.jsonWriter.beginArray();
                int length;
                int index;
                if (obj instanceof int[]) {
                    int[] ints = (int[]) obj;
                    length = ints.length;
                    for (index = 0; index < length; ++index) {
                        int value = ints[index];
                        this.jsonWriter.value((long) value);
                    }
                } else {
                    if (obj instanceof long[]) {
                        long[] longs = (long[]) obj;
                        length = longs.length;
                        for (index = 0; index < length; ++index) {
                            long value = longs[index];
                            ensureActive();
                            jsonWriter.value(value);
                        }
                    } else {
                        if (obj instanceof double[]) {
                            double[] doubles = (double[]) obj;
                            length = doubles.length;
                            for (index = 0; index < length; ++index) {
                                double value = doubles[index];
                                this.jsonWriter.value(value);
                            }
                        } else {
                            if (obj instanceof boolean[]) {
                                boolean[] booleans = (boolean[]) obj;
                                length = booleans.length;
                                for (index = 0; index < length; ++index) {
                                    boolean value = booleans[index];
                                    this.jsonWriter.value(value);
                                }
                            } else {
                                if (obj instanceof Number[]) {
                                    Number[] numbers = (Number[]) obj;
                                    length = numbers.length;
                                    for (index = 0; index < length; ++index) {
                                        Number number = numbers[index];
                                        this.encodeValue(number);
                                    }
                                } else {
                                    Object[] objects = (Object[]) obj;
                                    length = objects.length;
                                    for (index = 0; index < length; ++index) {
                                        Object element = objects[index];
                                        this.encodeValue(element);
                                    }
                                }
                            }
                        }
                    }
                }
                this.jsonWriter.endArray();
                return this;
            } else if (obj instanceof Collection) {
                // Elements are written in the collection's iteration order, each through
                // encodeValue.
                collection = (Collection) obj;
                this.jsonWriter.beginArray();
                Iterator elements = collection.iterator();
                while (elements.hasNext()) {
                    Object element = elements.next();
                    this.encodeValue(element);
                }
                this.jsonWriter.endArray();
                return this;
            } else if (obj instanceof Map) {
                // Each entry becomes a field through encodeField, so null values follow
                // ignoreNulls: {a=1, b=null} writes {"a":1,"b":null} by default and {"a":1} when
                // nulls are ignored.
                Map map = (Map) obj;
                this.jsonWriter.beginObject();
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    Object key = entry.getKey();
                    try {
                        // A key that is not a String fails this cast, and the EncodingException
                        // names the key and its class and keeps the cast failure as its cause.
                        String name = (String) key;
                        this.encodeField(entry.getValue(), name);
                    } catch (ClassCastException e) {
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                    }
                }
                this.jsonWriter.endObject();
                return this;
            } else {
                // Object encoders come before value encoders. Their output is wrapped in braces,
                // while a value encoder writes its own single value.
                Class type = obj.getClass();
                ObjectEncoder objectEncoder = this.objectEncoders.get(type);
                if (objectEncoder != null) {
                    this.jsonWriter.beginObject();
                    objectEncoder.encode(obj, this);
                    this.jsonWriter.endObject();
                    return this;
                } else {
                    Class valueType = obj.getClass();
                    ValueEncoder valueEncoder = this.valueEncoders.get(valueType);
                    if (valueEncoder != null) {
                        valueEncoder.encode(obj, this);
                        return this;
                    } else if (obj instanceof Enum) {
                        // Enums with no registered encoder are written by name; for example, a
                        // constant RED is written as "RED".
                        String name = ((Enum) obj).name();
                        ensureActive();
                        jsonWriter.value(name);
                        return this;
                    } else {
                        // Anything left goes to the fallback encoder inside a new object, so the
                        // fallback must write through the field overloads.
                        this.jsonWriter.beginObject();
                        this.fallbackEncoder.encode(obj, this);
                        this.jsonWriter.endObject();
                        return this;
                    }
                }
            }
        }
    }

    public final JsonValueWriter encodeField(Object obj, String name) throws IOException {
        // With ignoreNulls, a null field is dropped before its name is written, so no name is left
        // without a value.
        if (this.ignoreNulls) {
            if (obj == null) {
                return this;
            }
            this.ensureActive();
            this.jsonWriter.name(name);
            return this.encodeValue(obj);
        } else {
            this.ensureActive();
            this.jsonWriter.name(name);
            // Without ignoreNulls, the name is always written, followed by an explicit null when
            // the value is null.
            if (obj == null) {
                this.jsonWriter.nullValue();
                return this;
            } else {
                return this.encodeValue(obj);
            }
        }
    }

    /**
     * Each add overload reaches this check before it writes; it throws IllegalStateException with
     * a fixed message once isActive is false.
     */
    public final void ensureActive() {
        if (!this.isActive) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
