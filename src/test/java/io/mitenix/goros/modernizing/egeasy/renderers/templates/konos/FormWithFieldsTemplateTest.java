/*
 * Builds frames by hand with FrameBuilder, renders them through a new Engine over
 * FormWithFieldsTemplate and checks the text. The field and operation helpers give the common
 * field and operation shapes, so each test only adds what it checks.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FormWithFieldsTemplateTest {

	// Frames shaped as FormRenderer and FieldRenderer build them: attribute slots are named by
	// RendererHelper.normalize ("EDICION.MENSAJE" gives "EDICIONMENSAJE"), a missing parent is
	// added as null.
	@Test
	void formRendersItsFieldFramesNestedAndIndented() {
		// mode and validation show up as mode=Uppercase on the Text and as a Length with max 20
		// under Validation.
		FrameBuilder customer = field("Customer", 12, "string").add("mode", "Uppercase")
			.add("validation", new FrameBuilder("validation").add("name", "Customer").add("length", "20"));
		// Two operations on the same field: search renders as a TemplateStamp and suggestion as a
		// Sugerir button.
		FrameBuilder toolbar = new FrameBuilder("toolbar", "integer")
			.add("operation", operation("Amount", 13, "search"))
			.add("operation", operation("Amount", 13, "suggestion"));
		// The integer type renders a Number, EDICIONMENSAJE becomes helperText, and withToolbar
		// wraps the field and its toolbar in a relative Block.
		FrameBuilder amount = field("Amount", 13, "integer").add("EDICIONMENSAJE", "Units ordered")
			.add("withToolbar").add("toolbar", toolbar);
		FrameBuilder content = new FrameBuilder("content").add("name", "Orders").add("drc", 10)
			.add("field", customer).add("field", amount);
		// A definition with no embedded or table type falls to the generic definition rule, and
		// content without section or taskForm to the middleSpaced body, so Orders gives
		// ordersTemplate and ordersBody.
		FrameBuilder form = new FrameBuilder("definition").add("name", "Orders").add("drc", 10).add("label", "Orders")
			.add("content", content);
		assertEquals("dsl Konos\n\nuse Theme\n\nTemplate(layout=Vertical Flexible) ordersTemplate\n"
			+ "    Block(format=middleSpaced) ordersBody\n"
			+ "        Text(format=airBottom, mode=Uppercase) customer12 as Labeled(\"Customer\") Editable(shrink=true)\n"
			+ "            Validation() > Length(min=0, max=20)\n"
			+ "        Block(format=relative)\n"
			+ "            Number(format=airBottom) amount13 as Labeled(\"Amount\") Editable(shrink=true, helperText=\"Units ordered\")\n"
			+ "            Block(layout=Horizontal EndJustified, format=airLeft defaultSuggestStyle)\n"
			+ "                Block(format=airLeft) > TemplateStamp(template=fieldOptionSelectorWizard) amount13Search\n"
			+ "                MaterialIconButton(title=\"Sugerir\", icon=\"PhotoFilter\", format=airLeft mediumIconSize, size=Small) amount13Suggest as Action",
			new Engine(new FormWithFieldsTemplate()).render(form.toFrame()));
	}

	// ContainerRenderer and LocationRenderer ask an embedded definition for its toolbar with the
	// "toolbar" type; a task form's content answers with the expand and collapse buttons alone.
	@Test
	void taskFormAskedForItsToolbarGivesOnlyTheExpandAndCollapseButtons() {
		FrameBuilder content = new FrameBuilder("content", "taskForm").add("name", "Review").add("field", field("Note", 31, "string"));
		// The embedded and toolbar types send the definition to its content with the toolbar
		// trigger, whose rule ignores fields, so Note never appears.
		FrameBuilder task = new FrameBuilder("definition", "embedded", "toolbar", "taskForm").add("name", "Review").add("content", content);
		String toolbar = new Engine(new FormWithFieldsTemplate()).render(task.toFrame());
		// Only the start and the end are checked; reviewCollapseAll comes from the name Review in
		// lower camel case.
		assertTrue(toolbar.startsWith("Block(layout=Vertical, format=toolbar)") && toolbar.endsWith("reviewCollapseAll as Action"), toolbar);
	}

	private static FrameBuilder field(String name, int drc, String type) {
		// parent is added as null, and name plus drc give component names such as customer12.
		return new FrameBuilder("field", type).add("parent", null).add("name", name).add("drc", drc)
			.add("code", name.toUpperCase()).add("label", name).add("type", "Text").add("form", "Orders");
	}

	private static FrameBuilder operation(String name, int drc, String kind) {
		// The kind, search or suggestion, is a frame type next to integer, and the rules choose
		// their output by it.
		return new FrameBuilder("operation", kind, "integer").add("name", name).add("drc", drc).add("label", name);
	}
}
