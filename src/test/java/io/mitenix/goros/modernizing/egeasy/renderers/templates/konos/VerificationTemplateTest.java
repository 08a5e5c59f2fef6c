/*
 * Renders VerificationTemplate for a frame typed verification. The test checks the start, two
 * inner lines and the end of the output, which together show verificationTemplate,
 * queryServiceTemplate and queryServiceParamTemplate.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class VerificationTemplateTest {

	// The frame of VerificationRenderer.buildFrame(): baseFrame slots and the type "verification".
	@Test
	void declaresTheThreeTemplatesOfTheVerificationJavaClasses() {
		// Only the package, boxName and module slots and the type verification are given. No slot
		// carries services or parameters.
		String konos = new VerificationTemplate().render(new FrameBuilder().add("package", "org.example").add("boxName", "Explorer")
			.add("module", "explorer").add("verification").toFrame());
		assertTrue(konos.startsWith("dsl Konos\n\nuse Theme\n\nTemplate(layout=Vertical Flexible) verificationTemplate as Relative(height=100%)\n"));
		// Sixteen leading spaces place the newServices stamp four levels inside
		// verificationTemplate.
		assertTrue(konos.contains("\n                TemplateStamp(template=queryServiceTemplate) newServices as Multiple(noItemsMessage=\"No hay servicios\")\n"));
		assertTrue(konos.contains("\nTemplate queryServiceTemplate\n    Switch(format=airBottom, title=\"\") serviceToggle as Action\n"));
		// Using endsWith without a final newline requires the output to stop right after the value
		// line.
		assertTrue(konos.endsWith("\nTemplate(layout=Horizontal Center) queryServiceParamTemplate\n    Text(format=airRight) name\n    Text value as Editable(shrink=true)"));
	}
}
