/*
 * Renders FormDefinitionTemplate for a compositeView frame that nests a layout show, one row and
 * two layout elements, and compares the full output. Each nested level is indented four spaces
 * deeper than its parent, from the template declaration down to the field.
 */
package io.mitenix.goros.modernizing.monet.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FormDefinitionTemplateTest {

	// The "empty" trigger silences the width but keeps the comma of its expression; expressions on
	// the absent relative facet and on the absent width are dropped.
	@Test
	void compositeViewRendersItsLayoutWithFacetsAndNestedRows() {
		// The field has two types, field and text. Its name Title becomes the component id title,
		// and its label feeds Labeled("Título").
		FrameBuilder title = new FrameBuilder("field", "text").add("name", "Title").add("label", "Título");
		// A relative facet with only a height gives Relative(height=30%), with a percent sign and
		// no width.
		FrameBuilder element = new FrameBuilder("layoutElement").add("relativeFacet", new FrameBuilder("relativeFacet").add("height", 30)).add("field", title);
		// The second element has type space and no slots, and it renders as Text(value=" ").
		FrameBuilder row = new FrameBuilder("layoutRow").add("element", element).add("element", new FrameBuilder("layoutElement", "space"));
		// Width 200 and height 50 become Absolute(width=200px,height=50px), with px appended and
		// no space after the comma.
		FrameBuilder show = new FrameBuilder("show", "layout")
			.add("absoluteFacet", new FrameBuilder("absoluteFacet").add("width", 200).add("height", 50)).add("row", row);
		// The definition request and the name address join into RequestAddressTemplate, each with
		// its first letter raised.
		FrameBuilder view = new FrameBuilder("compositeView").add("definition", "request").add("name", "address")
			.add("label", "Dirección").add("show", show);
		assertEquals("Template(format=compositeFieldStyle) RequestAddressTemplate\n"
			+ "    Text(format=h5 airBottom, value=\"Dirección\")\n"
			+ "    Block(format=compositeFieldStyle) as Absolute(width=200px,height=50px)\n"
			+ "        Block(layout=Horizontal Flexible)\n"
			+ "            Block(format=airRight) as Relative(height=30%)\n"
			+ "                Text(format=airBottom) title as Editable(helperText=\"Rellene aquí el valor del campo\") Labeled(\"Título\") Readonly\n"
			+ "            Text(value=\" \")",
			new FormDefinitionTemplate().render(view.toFrame()));
	}
}
