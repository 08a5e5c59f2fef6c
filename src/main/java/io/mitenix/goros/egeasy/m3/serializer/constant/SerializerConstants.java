/*
 * Integer codes shared by the serializer streams.
 */
package io.mitenix.goros.egeasy.m3.serializer.constant;

public class SerializerConstants {
    public static final int kiColumnField = 67432;

    public static final int kiColumnSection = 94875;

    /**
     * Field type codes written after each field name; FIELD_UNASSIGNED has no writer and no
     * closeField case here.
     */
    public static final int FIELD_UNASSIGNED = 1;

    public static final int FIELD_VARIANT = 2;

    public static final int FIELD_STREAM = 3;

    public static final int FIELD_REGISTER = 4;

    public static final int FIELD_ARRAY = 5;

    public static final int FIELD_STREAM_ARRAY = 6;
}
