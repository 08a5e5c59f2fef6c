package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FormTemplateTest {

	// FieldRenderer types a check-table first field "checktable" while the rule asks for
	// "checkTable"; that rule must win over the generic firstField rule below it.
	@Test
	void firstFieldFocusMatchesTypesRegardlessOfCaseAndTakesTheFirstMatchingRule() {
		FormTemplate template = new FormTemplate();
		// The lower-case "checktable" must still take the table rule and focus the stamp.
		// "integer" falls through to the generic rule.
		assertEquals("lines5Stamp.focus();", template.render(new FrameBuilder().add("name", "Lines").add("drc", 5).add("checktable").add("firstField").toFrame()));
		assertEquals("amount6.focus();", template.render(new FrameBuilder().add("name", "Amount").add("drc", 6).add("integer").add("firstField").toFrame()));
	}
}
