/*
 * Writes one record into an in-memory byte buffer. openWrite starts it with a marker byte and a
 * zero field-count slot. Each writeField call then appends a named, typed header and its data, and
 * close seeks back to fill in the real count. Count and size slots are filled in later: their
 * offsets are pushed on the shared position stack, the writer seeks back to them, and then it
 * restores the write offset. Fields written with autoClose false stay open until closeField, and
 * they must be closed in reverse order of opening.
 */
package io.mitenix.goros.egeasy.m3.serializer;

import io.mitenix.goros.egeasy.m3.entity.TGVariant;
import io.mitenix.goros.egeasy.m3.library.LibraryStream;
import io.mitenix.goros.egeasy.m3.serializer.constant.SerializerConstants;

import it.unimi.dsi.fastutil.io.FastByteArrayOutputStream;

import java.io.IOException;
import java.time.ZonedDateTime;

public class SerializedOutputStream extends SerializedStream {
    private FastByteArrayOutputStream stream = new FastByteArrayOutputStream();

    /**
     * Returns the fastutil backing array itself, not a copy; its length can exceed the bytes
     * written, since only the stream's length counts as valid data.
     */
    public byte[] getBytes() {
        return stream.array;
    }

    @Override
    public long getPosition() {
        return stream.position();
    }

    @Override
    public void setPosition(Long value) {
        stream.position(value);
    }

    /**
     * Expects every field to be closed, so the top position is the count slot pushed by openWrite
     * and the next pop discards the marker offset. Example: a count slot at 1 and three fields
     * ending at 40 writes 3 at offset 1, then writing resumes at 40.
     */
    @Override
    public void close() throws IOException {
        long posSave;
        long posFieldCount;
        int fieldCount;

        posSave = getPosition();
        posFieldCount = popPosition();
        fieldCount = getStackStatus().peek().getFieldCount();
        popPosition();
        setPosition(posFieldCount);
        LibraryStream.writeInt(stream, fieldCount);
        setPosition(posSave);
        getStackStatus().pop();
        stream.close();
    }

    /**
     * Must run before any field write, because field writes peek the status stack. It pushes the
     * marker offset and then the count-slot offset, and close pops them in reverse.
     */
    public void openWrite() throws IOException {
        pushPosition();
        LibraryStream.writeByte(stream, MARK_START);
        this.pushPosition();
        LibraryStream.writeInt(stream, 0);
        getStackStatus().push(new SerializerStatus());
    }

    /**
     * Leaves the header's start offset on the position stack, and every close method pops it, so
     * each header needs exactly one matching close. The offset stored by addField is the one just
     * after the type code, where the field data begins.
     */
    private void writeFieldHeader(SerializedStream.FieldHeader fieldHeader) throws IOException {
        this.pushPosition();
        LibraryStream.writeString(stream, fieldHeader.name, false);
        LibraryStream.writeInt(stream, fieldHeader.type);
        addField(fieldHeader.name, fieldHeader.type);
    }

    public void writeFieldVariant(String name, TGVariant value, boolean autoClose) throws IOException, TGVariant.EGVariant {
        writeFieldHeader(new SerializedStream.FieldHeader(name, SerializerConstants.FIELD_VARIANT));
        LibraryStream.writeVariant(stream, value);
        // With autoClose false the header offset stays pushed and the type is queued, so
        // closeField can pop both later.
        if (autoClose)
            closeFieldVariant();
        else
            getStackFieldtype().push(SerializerConstants.FIELD_VARIANT);
        incrementFieldCount();
    }

    private void closeFieldVariant() {
        popPosition();
    }

    public void writeFieldStream(String name, boolean autoClose) throws IOException {
        this.writeFieldHeader(new SerializedStream.FieldHeader(name, SerializerConstants.FIELD_STREAM));
        // Pushes the 4-byte size slot above the header offset, and closeFieldStream pops both.
        // With autoClose true the size is written as 0 because no content follows yet.
        this.pushPosition();
        LibraryStream.writeInt(stream, 0);
        if (autoClose)
            closeFieldStream();
        else
            getStackFieldtype().push(SerializerConstants.FIELD_STREAM);
        incrementFieldCount();
    }

    private void closeFieldStream() throws IOException{
        long posSave;
        long posSize;

        posSave = getPosition();
        posSize = popPosition();
        setPosition(posSize);
        // The size counts only the bytes after the slot: a slot at 20 and a current offset of 50
        // give 50 - 20 - 4 = 26.
        long size = posSave - posSize - 4;
        LibraryStream.writeInt(stream, (int) size);
        setPosition(posSave);
        // Drops the header offset pushed by writeFieldHeader.
        popPosition();
    }

    public void writeFieldRegister(String name, int fieldCount, boolean autoClose) throws IOException {
        this.writeFieldHeader(new SerializedStream.FieldHeader(name, SerializerConstants.FIELD_REGISTER));
        // The count is written as given; nothing here counts or checks the fields that follow.
        LibraryStream.writeInt(stream, fieldCount);
        if (autoClose) {
            closeFieldRegister();
        } else {
            this.getStackFieldtype().push(SerializerConstants.FIELD_REGISTER);
        }
        incrementFieldCount();
    }

    private void closeFieldRegister() {
        this.popPosition();
    }

    public void writeFieldArrayVariant(String name, TGVariant[] value, boolean autoClose) throws IOException, TGVariant.EGVariant {
        this.writeFieldHeader(new SerializedStream.FieldHeader(name, SerializerConstants.FIELD_ARRAY));
        // A length prefix comes first, then each variant in array order; an empty array writes
        // only the 0.
        LibraryStream.writeInt(stream, value.length);
        for (int i = 0; i < value.length; i++) {
            LibraryStream.writeVariant(stream, value[i]);
        }
        if (autoClose) {
            closeFieldArrayVariant();
        } else {
            this.getStackFieldtype().push(SerializerConstants.FIELD_ARRAY);
        }
        this.incrementFieldCount();
    }

    private void closeFieldArrayVariant() {
        this.popPosition();
    }

    public void writeFieldArrayStream(String name, int streamCount, boolean autoClose) throws IOException {
        this.writeFieldHeader(new SerializedStream.FieldHeader(name, SerializerConstants.FIELD_STREAM_ARRAY));
        LibraryStream.writeInt(stream, streamCount);
        if (autoClose) {
            closeFieldArrayStream();
        } else {
            this.getStackFieldtype().push(SerializerConstants.FIELD_STREAM_ARRAY);
        }
        this.incrementFieldCount();
    }

    private void closeFieldArrayStream() {
        this.popPosition();
    }

    private void incrementFieldCount() {
        this.getStackStatus().peek().incrementFieldCount();
    }

    /**
     * Writes a standalone size-prefixed block with no field header and no change to the count.
     * Pair it with closeStream, which pops only this one offset.
     */
    public void writeStream() throws IOException {
        this.pushPosition();
        LibraryStream.writeInt(stream, 0);
    }

    public void closeStream() throws IOException {
        long posSave;
        long posSize;
        posSave = getPosition();
        posSize = this.popPosition();
        this.setPosition(posSize);
        long size = posSave - posSize - 4;
        LibraryStream.writeInt(stream, (int) size);
        this.setPosition(posSave);
    }

    public void closeField() throws IOException {
        int fieldType;

        // Closes the most recently opened field that is still open; java.util.Stack throws
        // EmptyStackException if none is open. An unknown code is popped and ignored.
        fieldType = this.getStackFieldtype().pop();
        switch (fieldType) {
            case SerializerConstants.FIELD_VARIANT:
                this.closeFieldVariant();
                break;
            case SerializerConstants.FIELD_STREAM:
                this.closeFieldStream();
                break;
            case SerializerConstants.FIELD_REGISTER:
                this.closeFieldRegister();
                break;
            case SerializerConstants.FIELD_ARRAY:
                this.closeFieldArrayVariant();
                break;
            case SerializerConstants.FIELD_STREAM_ARRAY:
                this.closeFieldArrayStream();
                break;
            default:
                break;
        }
    }

    /**
     * These raw writers append at the current offset with no header, position or count
     * bookkeeping.
     */
    public void writeBoolean(boolean value) throws IOException {
        LibraryStream.writeBoolean(stream, value);
    }

    public void writeInt(int value) throws IOException {
        LibraryStream.writeInt(stream, value);
    }

    public void writeString(String value, boolean wide) throws IOException {
        LibraryStream.writeString(stream, value, wide);
    }

    public void writeDateTime(ZonedDateTime value) throws IOException {
        LibraryStream.writeDateTime(stream, value);
    }

    public void writeVariant(TGVariant value) throws IOException, TGVariant.EGVariant {
        LibraryStream.writeVariant(stream, value);
    }
}
