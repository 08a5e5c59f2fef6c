/*
 * Checks how TGVariant turns a value held under one type tag into other readings. Asking for a
 * reading the value cannot give throws TGVariant.EGVariant.
 */
package io.mitenix.goros.egeasy.m3.entity;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TGVariantTest {

    @Test
    void convertsNumbersTextAndBooleans() throws Exception {
        assertEquals(42.0, new TGVariant(TGBase.varInteger, 42).asDouble());
        // A double read as a long drops the fraction, so 2.75 gives 2, not 3.
        assertEquals(2L, new TGVariant(TGBase.varDouble, 2.75).asLong());
        // Blanks around text are tolerated when the text is read as an integer.
        assertEquals(12, new TGVariant(TGBase.varString, " 12 ").asInt());
        assertEquals(1.5f, new TGVariant(TGBase.varString, "1.5").asFloat());
        assertEquals("42", new TGVariant(TGBase.varInteger, 42).asString());
        // The integer 1 reads as true.
        assertTrue(new TGVariant(TGBase.varInteger, 1).asBoolean());
        assertFalse(new TGVariant(TGBase.varBoolean, false).asBoolean());
    }

    @Test
    void refusesValuesWithoutSuchAReading() {
        assertThrows(TGVariant.EGVariant.class, () -> new TGVariant(TGBase.varString, "doce").asInt());
        assertThrows(TGVariant.EGVariant.class, () -> new TGVariant(TGBase.varBoolean, true).asDouble());
        // The text "true" is refused as a boolean instead of being parsed.
        assertThrows(TGVariant.EGVariant.class, () -> new TGVariant(TGBase.varString, "true").asBoolean());
        // A variant built with no arguments has neither a string reading nor a byte reading.
        assertThrows(TGVariant.EGVariant.class, () -> new TGVariant().asString());
        assertThrows(TGVariant.EGVariant.class, () -> new TGVariant().asByte());
    }
}
