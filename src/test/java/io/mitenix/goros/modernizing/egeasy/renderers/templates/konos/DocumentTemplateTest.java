/*
 * Renders DocumentTemplate over one document frame under three different types and checks the
 * output for each.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DocumentTemplateTest {

	// java.DocumentTemplate drives the stamp as "<name>Stamp"; konosContent() marks the frame
	// embedded, write() renders it stand-alone.
	@Test
	void documentIsAStampOfTheContainerDocumentTemplate() {
		// Only name and content feed the outputs; drc 5 appears in none of them.
		FrameBuilder document = new FrameBuilder().add("name", "Invoice").add("drc", 5)
			.add("content", new FrameBuilder("content").add("name", "Invoice"));
		DocumentTemplate template = new DocumentTemplate();
		assertEquals("dsl Konos\n\nuse Theme\nuse Editors\n\nTemplate(layout=Vertical Flexible) invoiceTemplate\n"
			+ "    TemplateStamp(template=containerDocumentTemplate) invoiceStamp", template.render(document.add("definition").toFrame()));
		// The embedded output is the stamp line alone, without the file header and template
		// wrapper.
		assertEquals("TemplateStamp(template=containerDocumentTemplate) invoiceStamp", template.render(document.add("embedded").toFrame()));
		// Under the use type nothing is rendered.
		assertEquals("", template.render(document.add("use").toFrame()));
	}
}
