/*
 * Renders the .konos collection template for a collection with two entity types and checks the add
 * button in its toolbar.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectionTemplateTest {

	// The add frame as SetRenderer.addEntityTypes builds it; java.CollectionTemplate drives
	// t<Name>.add<Name> and compares e.option() with "Añadir <label>".
	@Test
	void addButtonSitsInTheCollectionToolbarWithOneOptionPerEntityType() {
		// multiple with two addOption entries gives a split button with one option each.
		// defaultAddOption sets both the title and the default option.
		FrameBuilder add = new FrameBuilder("add").add("name", "Orders").add("multiple")
			.add("addOption", option("Order")).add("addOption", option("Refund")).add("defaultAddOption", option("Order"));
		// Parent Sh joins the name Orders to give the grid view shOrdersGrid, which the toolbar
		// links to.
		FrameBuilder content = new FrameBuilder("content").add("name", "Orders").add("shortName", "Or").add("parent", "Sh")
			.add("label", "Orders").add("drc", 7).add("add", add);
		String konos = new CollectionTemplate().render(new FrameBuilder("definition").add("name", "Orders").add("content", content).toFrame());
		assertTrue(konos.contains("Toolbar tOrders as Linked(to=ordersGridView.shOrdersGrid)\n"
			+ "                        MaterialIconSplitButton(title=\"Añadir Order\", icon=\"Add\", highlight=Outline, size=Small, format=airRight maxAddWidth, "
			+ "options=\"Añadir Order\" \"Añadir Refund\", defaultOption=\"Añadir Order\") addOrders as Action\n"), konos);
	}

	/**
	 * Every option shares DRC 30, so only the label tells them apart in the output.
	 */
	private static FrameBuilder option(String label) {
		return new FrameBuilder("addOption").add("name", label).add("label", label).add("drc", 30);
	}
}
