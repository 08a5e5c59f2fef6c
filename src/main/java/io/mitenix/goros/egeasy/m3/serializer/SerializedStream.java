/*
 * Shared bookkeeping for serialized streams. Subclasses supply the byte offset and close, while
 * this base keeps three stacks: one status per open record, field types waiting for closeField,
 * and saved offsets to seek back to.
 */
package io.mitenix.goros.egeasy.m3.serializer;

import java.io.IOException;
import java.util.Stack;

public abstract class SerializedStream {

    public static class ESerializedStreamException extends Exception {

        public ESerializedStreamException(String message) {
            super(message);
        }

        public ESerializedStreamException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    protected static class FieldHeader {
        public String name;
        public int type;

        public FieldHeader(String fieldName, int fieldType) {
            name = fieldName;
            type = fieldType;
        }
    }

    /**
     * Written as the first byte of each record by openWrite.
     */
    protected static final byte MARK_START = -6;
    protected Stack<SerializerStatus> stackStatus = new Stack<>();
    protected Stack<Integer> stackFieldtype = new Stack<>();
    /**
     * Offsets are pushed and popped in strict last-in, first-out order; popPosition on an empty
     * stack throws EmptyStackException.
     */
    protected Stack<Long> stackPos = new Stack<>();
    protected long streamSize;

    public abstract long getPosition();

    public abstract void setPosition(Long position);

    public abstract void close() throws IOException;

    public Stack<SerializerStatus> getStackStatus() {
        return stackStatus;
    }

    public Stack<Integer> getStackFieldtype() {
        return stackFieldtype;
    }

    public Stack<Long> getStackPos() {
        return stackPos;
    }

    public void pushPosition() {
        stackPos.push(getPosition());
    }

    public long popPosition() {
        return stackPos.pop();
    }

    /**
     * Requires an open record status, and it records the current offset, so call it right after
     * the header is written.
     */
    public void addField(String name, int fieldType) {
        stackStatus.peek().addField(name, getPosition(), fieldType);
    }
}
