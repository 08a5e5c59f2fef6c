/*
 * Renders EditorsTemplate for a frame whose only type is ui. The test checks that each listed
 * editor template is declared, that validationResultTemplate never appears, and that the candidate
 * selector block appears with its exact indentation.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditorsTemplateTest {

	// UIRenderer renders Editors.konos from the plain "ui" frame; each template the Konos files
	// stamp and each Java class of java.EditorsTemplate extends must be declared once.
	@Test
	void declaresTheEditorTemplatesOfTheKonosFilesAndJavaClasses() {
		// The builder has no constructor types. The one-argument add("ui") adds a type rather than
		// a slot, while the two-argument adds fill the package, boxName, module and title slots.
		String konos = new EditorsTemplate().render(new FrameBuilder().add("package", "org.example").add("boxName", "Explorer")
			.add("module", "explorer").add("ui").add("title", "Explorer").toFrame());
		List.of("fileEditor", "fileFieldEditor", "downloadWizard", "signFieldEditor", "checkTableFieldEditor", "checkTableFieldItemEditor",
			"containerDocumentTemplate", "documentWizard", "setFilterListEditor", "setFilterItem", "setFilterEditor", "setFilterSentenceEditor",
			"exportWizard", "fieldOptionSelectorWizard", "fieldCodeSelectorWizard")
			.forEach(name -> assertTrue(Pattern.compile("^Template(\\([^)]*\\))? " + name + "( |$)", Pattern.MULTILINE).matcher(konos).find(), name));
		// Any occurrence fails the test, including a stamp or reference, not only a declaration.
		assertFalse(konos.contains("validationResultTemplate"));
		// The surrounding newlines pin the whole lines: Selector sits at eight spaces and its
		// Table at twelve, one level below it.
		assertTrue(konos.contains("\n        Selector candidateSelector as CollectionBox(placeholder=\"Seleccione un firmante\") Labeled(\"Firmante\")\n"
			+ "            Table(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.Candidate\") candidateSelectorList as Selectable\n"));
	}
}
