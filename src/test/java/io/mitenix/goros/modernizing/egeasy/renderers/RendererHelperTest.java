/*
 * Checks how RendererHelper.nameOf turns definition names into short identifiers and keeps them
 * distinct across calls.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RendererHelperTest {

	@Test
	void shortensLongNamesAndNumbersTheOnesHandedOutAgain() {
		assertEquals("Asonas", RendererHelper.nameOf(definition(1, "Alta de personas"), Map.of()));
		// A different DRC whose name shortens to the same text gets the suffix 1.
		assertEquals("Asonas1", RendererHelper.nameOf(definition(2, "Alta de otras personas"), Map.of()));
		// Asking again for DRC 1 returns the same name, not a newly numbered one.
		assertEquals("Asonas", RendererHelper.nameOf(definition(1, "Alta de personas"), Map.of()));
		// A name that already equals a handed-out one, Asonas1, gets a further 1.
		assertEquals("Asonas11", RendererHelper.nameOf(definition(4, "Asonas1"), Map.of()));
		assertEquals("A2codigo", RendererHelper.nameOf(definition(3, "2.ª código"), Map.of()));
	}

	/**
	 * Builds a bare DefInstance with only a DRC and a name set.
	 */
	private static Definition definition(int drc, String name) {
		DefInstance result = new DefInstance();
		result.setDRC(drc);
		result.setName(name);
		return result;
	}
}
