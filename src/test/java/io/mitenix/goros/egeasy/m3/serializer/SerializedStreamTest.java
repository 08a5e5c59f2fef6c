/*
 * Writes a sequence of named fields with SerializedOutputStream, then reads them back in the same
 * order from its bytes with SerializedInputStream. Fields that take loose values after being
 * opened are ended with closeField. Each stream element of an array field is bracketed by
 * writeStream and closeStream.
 */
package io.mitenix.goros.egeasy.m3.serializer;

import io.mitenix.goros.egeasy.m3.entity.TGBase;
import io.mitenix.goros.egeasy.m3.entity.TGVariant;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SerializedStreamTest {

    @Test
    void readsBackWhatWasWritten() throws Exception {
        SerializedOutputStream out = new SerializedOutputStream();
        out.openWrite();
        out.writeFieldVariant("Fianza", new TGVariant(TGBase.varCurrency, 1250L), true);
        out.writeFieldVariant("Nombre", new TGVariant(TGBase.varWideString, "Añil"), true);
        // The register field is declared with 2, then two loose variants follow before it is
        // closed; reading the field gives the count 2 back.
        out.writeFieldRegister("Registro", 2, false);
        out.writeVariant(new TGVariant(TGBase.varInteger, 7));
        out.writeVariant(new TGVariant(TGBase.varBoolean, true));
        out.closeField();
        out.writeFieldArrayVariant("Lista", new TGVariant[]{new TGVariant(TGBase.varDouble, 2.5), new TGVariant()}, true);
        // The stream field gets its content through writeString before closeField.
        out.writeFieldStream("Nota", false);
        out.writeString("texto", false);
        out.closeField();
        // The array of streams is declared with its count up front, then each element is written
        // separately.
        out.writeFieldArrayStream("Anexos", 2, false);
        out.writeStream();
        out.writeInt(10);
        out.closeStream();
        out.writeStream();
        out.writeInt(20);
        out.closeStream();
        out.closeField();
        out.close();

        SerializedInputStream in = new SerializedInputStream(out.getBytes());
        // Reading starts with openRead, just as writing started with openWrite.
        in.openRead(-1);

        // Reads must follow the write order. The currency value comes back as the long 1250, and
        // the wide string keeps its non-ASCII letter.
        assertEquals(1250L, in.readFieldVariant("Fianza").asLong());
        assertEquals("Añil", in.readFieldVariant("Nombre").asString());
        assertEquals(2, in.readFieldRegister("Registro"));
        assertEquals(7, in.readVariant().asInt());
        assertTrue(in.readVariant().asBoolean());
        TGVariant[] list = in.readFieldArray("Lista");
        assertEquals(2.5, list[0].asDouble());
        // An empty variant comes back with type varEmpty.
        assertEquals(TGBase.varEmpty, list[1].getType());
        assertEquals(9, in.readFieldStream("Nota"));
        assertEquals("texto", in.readString(false));
        assertEquals(2, in.readFieldStreamArray("Anexos"));
        // Index 1 selects the second element of "Anexos", so the next int read is 20, not 10.
        assertEquals(4, in.readStream("Anexos", 1));
        assertEquals(20, in.readInt());
        // hasField is false for a name that was never written.
        assertFalse(in.hasField("Otro"));
    }
}
