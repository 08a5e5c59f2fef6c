/*
 * Contract for a converter that writes a value to an output stream and reads it back using a type
 * code.
 */
package io.mitenix.goros.egeasy.m3.serializer;

import java.io.IOException;

public interface Serializer {

    public void serializeValue(Object value, SerializedOutputStream stream) throws IOException;

    public void unserializeValue(Object value, SerializedInputStream stream, int typeInfo) throws IOException, ESerializerException;
}
