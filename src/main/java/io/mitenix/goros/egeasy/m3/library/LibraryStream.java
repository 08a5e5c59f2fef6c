/*
 * Reads, writes and skips numbers, strings, date-times, byte arrays and tagged variants on raw
 * byte streams, in one fixed binary layout. The writers put integers and longs least significant
 * byte first. Floats, doubles and date-times are Java's big-endian IEEE bytes reversed, so every
 * multi-byte number written here is little-endian on the wire. Strings and byte blocks carry a
 * 4-byte count before their payload, and a variant is a 4-byte type code followed by a payload
 * chosen by that code. Each read has a matching write and, for most, a skip that consumes the same
 * bytes without decoding, so fields must be read back in the order they were written.
 */
package io.mitenix.goros.egeasy.m3.library;

import io.mitenix.goros.egeasy.m3.entity.TGBase;
import io.mitenix.goros.egeasy.m3.entity.TGVariant;
import io.mitenix.goros.egeasy.m3.utils.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

public class LibraryStream {
  private static final String CURRENCY_SEPARATOR = ":";
  private static final long MILISECONDS_PER_DAY = 86400000;
  private static final long NANOSECONDS_PER_SECOND = 1000000;

  /**
   * Returns a reversed copy. It turns ByteBuffer's big-endian float and double bytes into the
   * stream's least-significant-first order, and back again.
   */
  private static byte[] invert(byte[] b) {
    int l = b.length;
    byte[] result = new byte[l];
    for (int i = 0; i < l; i++) {
      result[i] = b[l - i - 1];
    }
    return result;
  }

  /**
   * Puts the most significant byte at index 0, so 0x01020304 gives 01 02 03 04. No writer in this
   * class uses it.
   */
  public static byte[] intToByteArrayLittleEndian(int value) {
    byte[] conv = new byte[4];
    conv[3] = (byte)(value & 0xFF);
    value >>= 8;
    conv[2] = (byte)(value & 0xFF);
    value >>= 8;
    conv[1] = (byte)(value & 0xFF);
    value >>= 8;
    conv[0] = (byte)value;
    return conv;
  }

  /**
   * Puts the least significant byte at index 0, so 0x01020304 gives 04 03 02 01. This is the order
   * writeInt sends.
   */
  private static byte[] intToByteArrayBigEndian(int value) {
    byte[] conv = new byte[4];
    conv[0] = (byte)(value & 0xFF);
    value >>= 8;
    conv[1] = (byte)(value & 0xFF);
    value >>= 8;
    conv[2] = (byte)(value & 0xFF);
    value >>= 8;
    conv[3] = (byte)value;
    return conv;
  }

  /**
   * Undoes intToByteArrayBigEndian by taking b[3] as the top byte, so 04 03 02 01 becomes
   * 0x01020304. Masking with 0xFF keeps negative bytes from sign-extending into the sum.
   */
  private static int byteArrayToIntBigEndian(byte[] b) {
    int value;
    value = b[3] & 0xFF;
    value <<= 8;
    value += b[2] & 0xFF;
    value <<= 8;
    value += b[1] & 0xFF;
    value <<= 8;
    value += b[0] & 0xFF;
    return value;
  }

  /**
   * Uses the same least-significant-first layout as intToByteArrayBigEndian, over eight bytes. The
   * arithmetic shift only affects the last byte, which is cast anyway.
   */
  private static byte[] longToByteArrayBigEndian(long value) {
    byte[] conv = new byte[8];
    conv[0] = (byte)(value & 0xFF);
    value >>= 8;
    conv[1] = (byte)(value & 0xFF);
    value >>= 8;
    conv[2] = (byte)(value & 0xFF);
    value >>= 8;
    conv[3] = (byte)(value & 0xFF);
    value >>= 8;
    conv[4] = (byte)(value & 0xFF);
    value >>= 8;
    conv[5] = (byte)(value & 0xFF);
    value >>= 8;
    conv[6] = (byte)(value & 0xFF);
    value >>= 8;
    conv[7] = (byte)value;
    return conv;
  }

  /**
   * Rebuilds the long from b[7] down to b[0], which is the inverse of longToByteArrayBigEndian.
   */
  private static long byteArrayToLongBigEndian(byte[] b) {
    long value;
    value = (long)(b[7] & 0xFF);
    value <<= 8;
    value += (long)(b[6] & 0xFF);
    value <<= 8;
    value += (long)(b[5] & 0xFF);
    value <<= 8;
    value += (long)(b[4] & 0xFF);
    value <<= 8;
    value += (long)(b[3] & 0xFF);
    value <<= 8;
    value += (long)(b[2] & 0xFF);
    value <<= 8;
    value += (long)(b[1] & 0xFF);
    value <<= 8;
    value += (long)(b[0] & 0xFF);
    return value;
  }

  /**
   * Reads exactly length bytes or throws EOFException. The buffer grows in chunks of at most 8192
   * bytes, so a large declared length allocates memory only as data arrives. A length of zero
   * returns an empty array without reading.
   */
  private static byte[] readBytes(InputStream stream, long length) throws IOException {
    if (length < 0)
      throw new IOException("Invalid length: " + length);
    int chunkSize = (int) Math.min(length, 8192);
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    long remaining = length;
    while (remaining > 0) {
      // A single read may return fewer bytes than requested, so the loop runs until remaining
      // reaches zero.
      int count = stream.read(chunk, 0, (int) Math.min(remaining, chunk.length));
      if (count < 0)
        throw new EOFException();
      out.write(chunk, 0, count);
      remaining -= count;
    }
    return out.toByteArray();
  }

  /**
   * Fills the whole array, looping because one read may return only part of it. It throws
   * EOFException if the stream ends first.
   */
  private static void readFully(InputStream stream, byte[] b) throws IOException {
    int count, n = 0;
    int len = b.length;
    while (n < len) {
      count = stream.read(b, n, len - n);
      if (count < 0) 
        throw new EOFException();
      n += count;
    }
  }

  public static byte readByte(InputStream stream) throws IOException {
    byte[] b = new byte[1];
    stream.read(b);
    return b[0];
  }

  public static int readUnsignedByte(InputStream stream) throws IOException {
    byte[] b = new byte[1];
    stream.read(b);
    return b[0] & 0xff;
  }

  /**
   * Only a byte equal to 1 yields true; 0, 2 or any other value yields false.
   */
  public static Boolean readBoolean(InputStream stream) throws IOException {
    byte[] b = new byte[1];
    stream.read(b);
    return b[0] ==  1;
  }

  /**
   * Reads four bytes, least significant first, which matches what writeInt emits.
   */
  public static int readInt(InputStream stream) throws IOException {
    //задет не меняем byte order
    byte[] b = new byte[4];
    readFully(stream, b);
    return byteArrayToIntBigEndian(b);
  }

  public static long readLong(InputStream stream) throws IOException {
    //задет не меняем byte order
    byte[] b = new byte[8];
    readFully(stream, b);
    return byteArrayToLongBigEndian(b);
  }

  /**
   * The four bytes are reversed before ByteBuffer, which reads big-endian, decodes them. For
   * example, stream bytes 00 00 80 3F decode as 1.0f.
   */
  public static float readSingle(InputStream stream) throws IOException {
    byte[] b;
    b = new byte[4];
    readFully(stream, b);
    b = invert(b);
    return (ByteBuffer.wrap(b)).getFloat();
  }

  /**
   * Works like readSingle over eight bytes, and writeDouble produces this layout.
   */
  public static double readDouble(InputStream stream) throws IOException {
    byte[] b = new byte[8];
    readFully(stream, b);
    b = invert(b);
    return (ByteBuffer.wrap(b)).getDouble();
  }

  public static String readString(InputStream stream, boolean wide) throws IOException {
    if (wide)
      return readStringWS(stream);
    else
      return readString(stream);
  }

  /**
   * The prefix is a byte count, and each byte becomes one character through ISO-8859-1. CRLF pairs
   * then become LF, which reverses writeString: "a\r\nb" with prefix 4 yields "a\nb".
   */
  private static String readString(InputStream stream) throws IOException {
    byte[] buffer;
    Integer l = readInt(stream);
    buffer = readBytes(stream, l);
    return new String(buffer, "ISO-8859-1").replaceAll("\r\n", "\n");
  }

  /**
   * The prefix counts UTF-16 code units, so the payload is twice the count. Multiplying by 2L
   * keeps a large count from overflowing int. A zero count returns "" without reading further, and
   * a negative one makes readBytes throw.
   */
  private static String readStringWS(InputStream stream) throws IOException {
    byte buffer[];
    Integer l = readInt(stream);
    if ((!(l == 0)))
      buffer = readBytes(stream, l * 2L);
    else
      return "";
    return new String(buffer, "UTF_16LE").replaceAll("\r\n", "\n");
  }

  /**
   * Uses the same byte reversal as readDouble, then hands the double to DateUtils.doubleToInstant.
   * A null instant gives a null result instead of a UTC date-time.
   */
  public static ZonedDateTime readDateTime(InputStream stream) throws IOException {
    double d;
    byte[] b = new byte[8];
    readFully(stream, b);
    b = invert(b);
    d = (ByteBuffer.wrap(b)).getDouble();
    Instant instant = DateUtils.doubleToInstant(d);
    return instant != null ? instant.atZone(ZoneId.of("UTC")) : null;
  }

  public static TGVariant readVariant(InputStream stream) throws IOException {
    int type = readInt(stream);
    return readVariant(stream, type);
  }

  /**
   * The payload read depends on type and follows writeVariant, and all three integer codes take
   * four bytes. varDate stays a raw double here rather than a date-time. Unknown codes return an
   * empty variant and consume no payload bytes.
   */
  public static TGVariant readVariant(InputStream stream, Integer type) throws IOException {
    switch (type) {
      case TGBase.varEmpty:
      case TGBase.varNull:
        return new TGVariant();
      case TGBase.varInteger:
      case TGBase.varShortInt:
      case TGBase.varInt64:
        return new TGVariant(type, readInt(stream));
      case TGBase.varSingle:
        return new TGVariant(type, readSingle(stream));
      case TGBase.varDouble:
        return new TGVariant(type, readDouble(stream));
      case TGBase.varCurrency:
        // Type 6 is an 8-byte long, as writeVariant writes it and skipVariant skips it.
        return new TGVariant(type, Long.valueOf(readLong(stream)));
      case TGBase.varDate:
        return new TGVariant(type, readDouble(stream));
      case TGBase.varOleStr:
      case TGBase.varString:
        return new TGVariant(type, readString(stream));
      case TGBase.varBoolean:
        return new TGVariant(type, readBoolean(stream));
      case TGBase.varByte:
        return new TGVariant(type, readByte(stream));
      case TGBase.varWideString:
        return new TGVariant(type, readStringWS(stream));
      default:
        return new TGVariant(TGBase.varEmpty, null);
    }
  }

  /**
   * The payload length comes from a 4-byte prefix, the layout that writeByteArray and writeStream
   * produce.
   */
  public static byte[] readByteArray(InputStream stream) throws IOException {
    return readBytes(stream, readInt(stream));
  }

  public static void writeByte(OutputStream stream, byte value) throws IOException {
    byte[] b = new byte[1];
    b[0] = value;
    stream.write(b);
  }

  public static void writeBoolean(OutputStream stream, Boolean value) throws IOException {
    byte[] b = new byte[1];
    b[0] = (byte) (value ? 1 : 0);
    stream.write(b);
  }

  /**
   * Emits the least significant byte first, so 1 becomes 01 00 00 00.
   */
  public static void writeInt(OutputStream stream, int value) throws IOException {
    stream.write(intToByteArrayBigEndian(value));
  }

  public static void writeLong(OutputStream stream, long value) throws IOException {
    stream.write(longToByteArrayBigEndian(value));
  }

  /**
   * ByteBuffer writes big-endian, so reversing the bytes gives the order readSingle expects.
   */
  public static void writeSingle(OutputStream stream, float value) throws IOException {
    byte[] b = new byte[4];
    (ByteBuffer.wrap(b)).putFloat(value);
    b = invert(b);
    stream.write(b);
  }

  public static void writeDouble(OutputStream stream, double value) throws IOException {
    byte[] b = new byte[8];
    (ByteBuffer.wrap(b)).putDouble(value);
    b = invert(b);
    stream.write(b);
  }

  public static void writeString(OutputStream stream, String value, boolean wide) throws IOException {
    if (wide)
      writeStringWS(stream, value);
    else
      writeString(stream, value);
  }

  /**
   * A null string is written as a zero count, which reads back as an empty string. LF is expanded
   * to CRLF before encoding, and getBytes replaces characters outside ISO-8859-1.
   */
  private static void writeString(OutputStream stream, String value) throws IOException {
    byte[] bytes;
    if (value == null) {
      writeInt(stream, 0);
      return;
    }
    bytes = value.replaceAll("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    writeInt(stream, bytes.length);
    stream.write(bytes);
  }

  private static void writeStringWS(OutputStream stream, String value) throws IOException {
    byte[] bytes;
    if (value == null) {
      writeInt(stream, 0);
      return;
    }
    // The expansion happens before the length is taken, so the prefix matches the payload. For
    // example, "a\nb" becomes "a\r\nb" with prefix 4 and 8 payload bytes, which readStringWS reads
    // as 4 * 2.
    value = value.replaceAll("\n", "\r\n");
    bytes = value.getBytes(StandardCharsets.UTF_16LE);
    // the length prefix counts characters, not bytes
    writeInt(stream, value.length());
    stream.write(bytes);
  }

  /**
   * A null date-time is written as 0.0. Otherwise DateUtils.instantToDouble supplies the value,
   * stored with the same byte reversal as writeDouble.
   */
  public static void writeDateTime(OutputStream stream, ZonedDateTime value) throws IOException {
    double d = value != null ? DateUtils.instantToDouble(value.toInstant()) : 0;
    byte[] b = new byte[8];
    (ByteBuffer.wrap(b)).putDouble(d);
    b = invert(b);
    stream.write(b);
  }

  /**
   * Null is written as a zero count, so it reads back as an empty array.
   */
  public static void writeByteArray(OutputStream stream, byte[] value) throws IOException {
    if (value == null) {
      writeInt(stream, 0);
      return;
    }
    writeInt(stream, value.length);
    stream.write(value);
  }

  /**
   * Writes the type code first, then a payload chosen by it, with the same cases and sizes as
   * readVariant and skipVariant. Types not listed write only the code. The value getters may throw
   * TGVariant.EGVariant partway, after the code is already written.
   */
  public static void writeVariant(OutputStream stream, TGVariant value) throws IOException, TGVariant.EGVariant {
    writeInt(stream, value.getType());

    switch (value.getType()) {
      case TGBase.varEmpty:
      case TGBase.varNull:
        return;
      case TGBase.varInteger:
      case TGBase.varShortInt:
      case TGBase.varInt64:
        writeInt(stream, value.asInt());
        return;
      case TGBase.varSingle:
        writeSingle(stream, value.asFloat());
        return;
      case TGBase.varDouble:
        writeDouble(stream, value.asDouble());
        return;
      case TGBase.varCurrency:
        writeLong(stream, value.asLong());
        return;
      case TGBase.varDate:
        writeDouble(stream, value.asDouble());
        return;
      case TGBase.varOleStr:
      case TGBase.varString:
        writeString(stream, value.asString());
        return;
      case TGBase.varBoolean:
        writeBoolean(stream, value.asBoolean());
        return;
      case TGBase.varByte:
        writeByte(stream, value.asByte());
        return;
      case TGBase.varWideString:
        writeStringWS(stream, value.asString());
        return;
      default:
        return;
    }
  }

  /**
   * Copies the buffer's contents and writes them after a 4-byte count, the layout readByteArray
   * reads and skipStreamEx skips.
   */
  public static void writeStream(OutputStream stream, ByteArrayOutputStream data) throws IOException {
    byte[] bdata = data.toByteArray();
    writeInt(stream, bdata.length);
    stream.write(bdata);
  }


  public static void skipByte(InputStream stream) throws IOException {
    skipStream(stream, 1);
  }

  public static void skipBoolean(InputStream stream) throws IOException {
    skipStream(stream, 1);
  }

  /**
   * A currency value is stored as an 8-byte long, as writeVariant writes it.
   */
  public static void skipCurrency(InputStream stream) throws IOException {
    skipStream(stream, 8);
  }

  /**
   * Skips eight bytes, matching the double that readDateTime decodes.
   */
  public static void skipDateTime(InputStream stream) throws IOException {
    skipStream(stream, 8);
  }

  public static void skipInt(InputStream stream) throws IOException {
    skipStream(stream, 4);
  }

  public static void skipSingle(InputStream stream) throws IOException {
    skipStream(stream, 4);
  }

  public static void skipDouble(InputStream stream) throws IOException {
    skipStream(stream, 8);
  }

  /**
   * Consumes the 4-byte prefix and then that many bytes; a zero count stops after the prefix.
   */
  public static void skipString(InputStream stream) throws IOException {
    int i = readInt(stream);
    if(i == 0)
      return;
    skipStream(stream, i);
  }

  /**
   * Skips count * 2 bytes to match the UTF-16 payload; this multiplication is done in int.
   */
  public static void skipStringWS(InputStream stream) throws IOException {
    int i = readInt(stream);
    if(i == 0)
      return;
    skipStream(stream, i * 2);
  }

  /**
   * Follows readVariant's payload sizes without building a value. Unknown type codes consume only
   * the 4-byte code.
   */
  public static void skipVariant(InputStream stream) throws IOException {
    int type = readInt(stream);

    switch (type) {
      case TGBase.varEmpty:
      case TGBase.varNull:
        return;
      case TGBase.varInteger:
      case TGBase.varShortInt:
      case TGBase.varInt64:
        skipInt(stream);
        return;
      case TGBase.varSingle:
        skipSingle(stream);
        return;
      case TGBase.varDouble:
        skipDouble(stream);
        return;
      case TGBase.varCurrency:
        skipCurrency(stream);
        return;
      case TGBase.varDate:
        skipDouble(stream);
        return;
      case TGBase.varOleStr:
      case TGBase.varString:
        skipString(stream);
        return;
      case TGBase.varBoolean:
        skipBoolean(stream);
        return;
      case TGBase.varByte:
        skipByte(stream);
        return;
      case TGBase.varWideString:
        skipStringWS(stream);
        return;
      default:
        return;
    }
  }

  /**
   * Reads a 4-byte count and skips that many bytes, such as a block written by writeStream or
   * writeByteArray.
   */
  public static void skipStreamEx(InputStream stream) throws IOException {
    int i = readInt(stream);
    skipStream(stream, i);
  }

  /**
   * Discards size bytes by reading into a buffer of at most 8192 bytes, and a negative size
   * throws. Unlike readBytes, an early end of stream ends the skip without an error.
   */
  public static void skipStream(InputStream stream, int size) throws IOException {
    if (size < 0)
      throw new IOException("Invalid length: " + size);
    byte buffer[] = new byte[Math.min(size, 8192)];
    int remaining = size;
    while (remaining > 0) {
      int count = stream.read(buffer, 0, Math.min(remaining, buffer.length));
      if (count < 0)
        return;
      remaining -= count;
    }
  }
}
