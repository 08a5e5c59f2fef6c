/*
 * Renders field fragments with FormWithFieldsTemplate from hand-built frames. It compares the Java
 * text produced for event wiring ("init"), for focus handling ("focus") and for a table field's
 * own class.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FieldsTemplateTest {

	// A form view rendered as javaContent() inside container "Orders": FormRenderer copies the
	// renderer's types onto each field frame, whose form slot is the form's name.
	@Test
	void fieldFragmentsUseTheKonosComponentNamesAndTheFormSourceAndUpdater() {
		// The toolbar holds a search operation on Amount (DRC 13), which is what adds the
		// amount13Search line to the init output.
		FrameBuilder toolbar = new FrameBuilder("toolbar", "integer")
			.add("operation", new FrameBuilder("operation", "search", "integer").add("name", "Amount").add("drc", 13).add("form", "Main"));
		// Amount gets the toolbar through withToolbar, while Lines is a table field without one.
		FrameBuilder content = new FrameBuilder("content").add("name", "Main").add("drc", 10)
			.add("field", field("Amount", 13, "integer", "Number").add("withToolbar").add("toolbar", toolbar))
			.add("field", field("Lines", 14, "table", "Table"));
		// Identifiers are the lower-camel name plus the DRC, as in amount13. A table field is also
		// prefixed with its parent, as in ordersLines14Stamp. The form's sections and updater take
		// the form name, as in mainSections and mainUpdater.
		assertEquals("mainExpandAll.onExecute(e -> { mainSections.forEach(Component::show); });\n"
			+ "mainCollapseAll.onExecute(e -> { mainSections.forEach(Component::hide); });\n"
			+ "amount13.onChange(e -> mainUpdater.updateValue(13, e.value()));\n"
			+ "amount13Search.onSelect(value -> mainUpdater.updateValue(13, value));\n"
			+ "ordersLines14Stamp.onChange(e -> {});", render(content, "init"));
		// A plain field is focused on an exact DRC match. A table stamp is instead asked whether
		// it accepts the DRC, and is focused with the error.
		assertEquals("if (drc == 13) {\n    amount13.focus();\n    return;\n}\n"
			+ "if (ordersLines14Stamp.accepts(drc)) {\n    ordersLines14Stamp.focus(error);\n    return;\n}", render(content, "focus"));
		// FieldRenderer.write(): the table's own file; its columns are forTable fields.
		FrameBuilder table = field("Lines", 14, "table", "Table").add("definition")
			.add("field", field("Qty", 21, "integer", "Number").add("forTable").add("table", "Lines"));
		// With "definition" added, the same template renders the table's whole class instead of a
		// fragment.
		String java = new Engine(new FormWithFieldsTemplate()).render(table.toFrame());
		assertTrue(java.contains("public class OrdersLinesTemplate extends AbstractOrdersLinesTemplate<"), java);
		// Each column value is read from the row item by its DRC and shown through a view named
		// after the parent, the table and the column.
		assertTrue(java.contains("row.ordersLinesTableQtyView.qty21.value(item.field(21).asNumber());"), java);
	}

	/**
	 * Wraps the content in an embedded definition frame whose extra type, "init" or "focus", picks
	 * the fragment to render.
	 */
	private static String render(FrameBuilder content, String type) {
		return new Engine(new FormWithFieldsTemplate()).render(new FrameBuilder("definition", "embedded", type).add("content", content).toFrame());
	}

	/**
	 * Every field frame carries parent Orders and form Main. kind becomes a frame type the
	 * template matches on, while type is a slot.
	 */
	private static FrameBuilder field(String name, int drc, String kind, String type) {
		return new FrameBuilder("field", kind).add("parent", "Orders").add("name", name).add("drc", drc)
			.add("label", name).add("type", type).add("form", "Main");
	}
}
