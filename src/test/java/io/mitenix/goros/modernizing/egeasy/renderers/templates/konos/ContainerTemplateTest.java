/*
 * Renders the .konos container template with one form view. It checks the view's block and that
 * every component name used by the container's Java class is declared.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ContainerTemplateTest {

	// The frame as ContainerRenderer builds it, with one form view; java.ContainerTemplate
	// drives every component listed here.
	@Test
	void containerDeclaresTheComponentsItsJavaClassDrives() {
		// konosContent is the view's body and ends up inside mainFBlock, as the second assertion
		// shows.
		FrameBuilder view = new FrameBuilder("view", "form").add("name", "Main").add("label", "General")
			.add("konosContent", "Block(format=middleSpaced) mainBody").add("konosToolbarContent", "").add("useKonosContent", "");
		// defaultView refers to the view by its name, Main.
		FrameBuilder content = new FrameBuilder("content").add("name", "Person").add("label", "Person").add("view", view).add("defaultView", "Main");
		String konos = new ContainerTemplate().render(new FrameBuilder("definition").add("name", "Person").add("content", content).toFrame());
		// The trailing space in the expected text keeps this check from matching a longer name
		// that merely begins with personTemplate.
		assertTrue(konos.contains("Template(layout=Vertical Flexible) personTemplate "), konos);
		// The view block is conditional on the selector's main option and fills its parent's width
		// and height.
		assertTrue(konos.contains(" mainBlock as Conditional(viewBlock.viewSelector.main) Relative(width=100%, height=100%)\n"
			+ "            \n            Block(layout=Vertical Flexible) mainFBlock as AutoSize Relative(height=100%)\n"
			+ "                Block(format=middleSpaced) mainBody"), konos);
		for (String name : List.of("entityLayerTrigger", "linkDomain", "domain", "icon", "iconCopy", "title", "titleEditor", "addProcess",
				"edit", "save", "finishEdition", "remove", "viewSelector", "main", "tasks", "relations", "verification",
				"validationResultBlock", "validationResultStamp", "tasksBlock", "tasksStamp", "relationsBlock", "relationsStamp",
				"verificationBlock", "verificationStamp", "requestEditionDialog", "requestEditionMessage", "freeEdition",
				"requestEdition", "finishEditionDialog", "finishEditionSelector", "saveOption", "cancelOption", "adviseDialog",
				"adviseDialogMessage", "continueWithAdvises"))
			assertTrue(konos.matches("(?s).*[ )] ?" + name + "( as .*|\n.*)"), name);
	}
}
