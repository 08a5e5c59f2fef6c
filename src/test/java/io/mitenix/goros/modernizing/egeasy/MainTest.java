/*
 * Runs Main.run once on a settings file that points at examples/Dictionary.zip and writes a module
 * into a temporary folder, then each test reads generated files under the box's ui directory and
 * looks for exact text fragments. The folder and the ui path are static and set in generate, which
 * JUnit runs before any test, so every test sees the same output and only reads it. The last test
 * adds its own settings files to the same folder and expects exit code 1.
 */
package io.mitenix.goros.modernizing.egeasy;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the start on the example dictionary and reads the module it writes.
 */
class MainTest {
	@TempDir
	static Path folder;
	/**
	 * The generated box's ui directory, set by generate and used by read.
	 */
	static Path ui;

	@BeforeAll
	static void generate() throws Exception {
		Path settings = folder.resolve("example.properties");
		// Backslashes become forward slashes because the properties format treats a backslash as
		// an escape, which would corrupt a Windows path.
		Files.writeString(settings, "dictionary=" + new File("examples/Dictionary.zip").getAbsolutePath().replace("\\", "/") +
				"\noutput=module\npackage=org.example\nboxName=registro\nmodule=Registro\nprojectName=Registro de expedientes\nroomCodes=Oficina virtual:Oficina\n");
		// If generation does not answer 0, setup fails and no test runs.
		assertEquals(0, Main.run(new String[]{settings.toString()}));
		// The path follows the package org.example, then boxName registro, then box/ui.
		ui = folder.resolve("module/src/org/example/registro/box/ui");
	}

	@Test
	void writesTheUiShellWithEveryRoomAndEntityType() throws Exception {
		String konos = read("UI.konos");
		// The four use lines are checked as one substring, so their order and adjacency matter;
		// the second argument prints the whole file on failure.
		assertTrue(konos.contains("use Oficina\nuse Expediente\nuse Persona\nuse Tiente\n"), konos);
		assertTrue(konos.contains("Service RegistroElements as UI(port=\"{port}\", title=\"Registro de expedientes\""), konos);
		assertTrue(Files.exists(ui.resolve("Editors.konos")));
		assertTrue(read("displays/templates/CenterTemplate.java").contains("class CenterTemplate"));
		assertTrue(read("displays/RouteDispatcher.java").contains("class RouteDispatcher"));
		assertTrue(read("pages/ErrorPage.java").contains("class ErrorPage"));
	}

	@Test
	void writesTheRoomAndAViewPerLocatedDefinition() throws Exception {
		String room = read("Oficina.konos");
		assertTrue(room.contains("use TramitacionURistro\nuse CiudadaniaUCCenso\n"), room);
		// Each located definition becomes a Conditional block that stamps its location's template,
		// here tramitacionURistroTemplate.
		assertTrue(room.contains("\tBlock(layout=Vertical Flexible) uRistro as Relative(height=100%) Conditional > TemplateStamp(template=tramitacionURistroTemplate) uRistroStamp\n"), room);
		assertTrue(read("displays/templates/OficinaTemplate.java").contains("class OficinaTemplate"));
		String location = read("TramitacionURistro.konos");
		// The option names such as eentes and cacion are checked exactly as the generator writes
		// them.
		for (String view : new String[]{"Text(value=\"Expedientes\") eentes as Option", "Text(value=\"Pendientes\") pendientes as Option", "Text(value=\"Inventario\") inventario as Option", "Text(value=\"Clasificación\") cacion as Option"})
			assertTrue(location.contains(view), view);
		assertTrue(read("displays/templates/TramitacionURistroTemplate.java").contains("class TramitacionURistroTemplate"));
		assertTrue(read("CiudadaniaUCCenso.konos").contains("Text(value=\"Personas\") personas as Option"));
	}

	@Test
	void writesEachDefinitionWithItsNamesColumnsAndFields() throws Exception {
		assertTrue(read("Pendientes.konos").contains("Column(label=\"TITULO\", type=Text, sortable=true) tITULO as Clickable Addressable(RegistroElements.locationEntity)\n"));
		assertTrue(read("Pendientes.konos").contains("Column(label=\"FECHA_ALTA\", type=Date, sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\") fECHAALTA"));
		assertTrue(read("Eentes.konos").contains("Column(label=\"Fecha de alta\", type=Date, sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\") fechadealta\n"));
		assertTrue(read("Eentes.konos").contains("Column(label=\"Numero\", type=Number, sortable=true) numero"));
		assertTrue(read("Inventario.konos").contains("Column(label=\"Nombre\", type=Text, sortable=true) nAME"));
		assertTrue(read("Cacion.konos").contains("Template(layout=Vertical Flexible) cacionTemplate\n"));
		String container = read("Expediente.konos");
		// Each expected line is matched with a trailing newline, so a longer line that merely
		// starts with it does not pass.
		for (String line : new String[]{"Text(value=\"Datos generales\") drales as Option", "Text(format=airBottom) titulo1002 as Labeled(\"Título\") Editable(shrink=true, helperText=\"Escriba el título\")",
				"TemplateStamp(template=expedienteLineasTemplate) expedienteLineas1011Stamp", "Link(title=\"Notificación\", format=h5 black) _1014BFT as Action",
				"Text(format=airBottom) direccion1015 as Labeled(\"Dirección\") Editable(shrink=true)", "TemplateStamp(template=containerDocumentTemplate) informeStamp"})
			assertTrue(container.contains(line + "\n"), line);
		assertTrue(read("displays/templates/ExpedienteTemplate.java").contains("public class ExpedienteTemplate extends AbstractExpedienteTemplate<RegistroBox>"));
		assertTrue(read("ExpedienteLineas.konos").contains("Item(height=18px,relativeWidth=50%) expedienteLineasTablePrecioView > Number(style=Currency, countDecimals=2, suffix=\"€\") precio1013\n"));
		assertTrue(read("displays/templates/ExpedienteLineasTemplate.java").contains("concepto1012.onChange(e -> formUpdater.updateValue(1012, e.value()));"));
		String task = read("Tiente.konos");
		assertTrue(task.contains("Switch(format=airBottom, title=\"Aprobado\") aprobado1402 as Action\n"), task);
		assertTrue(task.contains("Text(format=airBottom) motivo1403 as Labeled(\"Motivo\") Memo Editable(shrink=true)\n"), task);
		// Every definition must yield both a .konos file and a matching Java template class.
		for (String name : new String[]{"Expediente", "Persona", "Eentes", "Pendientes", "Inventario", "Cacion", "Tiente", "ExpedienteLineas"}) {
			assertTrue(Files.exists(ui.resolve(name + ".konos")), name);
			assertTrue(Files.exists(ui.resolve("displays/templates/" + name + "Template.java")), name);
		}
	}

	@Test
	void writesTheSetsVerificationAndModuleFiles() throws Exception {
		// These files are only checked to be non-empty.
		for (String file : new String[]{"TaskSet.konos", "RelationSet.konos", "Verification.konos", "Theme.konos", "Translations.konos",
				"displays/templates/TaskSetTemplate.java", "displays/templates/RelationSetCatalogTemplate.java", "displays/templates/VerificationTemplate.java"})
			assertTrue(Files.size(ui.resolve(file)) > 0, file);
		// The box class sits one level above ui.
		String box = read("../RegistroBox.java");
		assertTrue(box.contains("package org.example.registro.box;"));
		// The three listener maps must be cleared in this order for the session.
		assertTrue(box.contains("providerMap.remove(session.id());\n        sessionLostListenersMap.remove(session.id());\n        renewSessionListenersMap.remove(session.id());"), box);
		// Takes the last space-separated word of each Format line, the format's name; comparing
		// the list size with its set size proves there are no duplicates, e.g. [a, b, a] gives 3
		// against 2 and fails.
		List<String> formats = read("Theme.konos").lines().filter(line -> line.startsWith("Format(")).map(line -> line.substring(line.lastIndexOf(' ') + 1)).collect(Collectors.toList());
		assertEquals(formats.size(), new HashSet<>(formats).size(), formats.toString());
		assertTrue(read("model/Model.java").contains("if (name.equals(\"oficina\")) return new Room().name(name).drc(drc).label(label).sectionList(oficinaRoomSections());"));
		assertTrue(Files.readString(ui.resolve("../actions/GetFileAction.java")).contains("package org.example.registro.box.actions;"));
		assertTrue(Files.readString(folder.resolve("module/artifact.legio")).contains("Server(Pro) componen-ap01e_sinergia"));
	}

	@Test
	void konosFilesUseOnlyFilesAndTemplatesTheModuleHas() throws Exception {
		Set<String> files = new HashSet<>();
		Set<String> templates = new HashSet<>();
		StringBuilder all = new StringBuilder();
		// try-with-resources closes the directory stream that Files.list opens.
		try (Stream<Path> konos = Files.list(ui).filter(f -> f.toString().endsWith(".konos"))) {
			for (Path file : konos.collect(Collectors.toList())) {
				files.add(file.getFileName().toString().replace(".konos", ""));
				String text = Files.readString(file);
				// Captures the name after a line-leading Template with optional arguments, e.g.
				// ordersTemplate from "Template(layout=Vertical Flexible) ordersTemplate";
				// TemplateStamp lines do not match because Stamp is neither a parenthesis nor
				// whitespace.
				Matcher declared = Pattern.compile("(?m)^\\s*Template(\\([^)]*\\))?\\s+(\\w+)").matcher(text);
				while (declared.find()) templates.add(declared.group(2));
				all.append(text).append('\n');
			}
		}
		// Every use line across all files must name a .konos file in ui.
		Matcher use = Pattern.compile("(?m)^use (\\w+)$").matcher(all);
		while (use.find()) assertTrue(files.contains(use.group(1)), use.group());
		// Every template= reference must be declared by some Template line in any .konos file.
		Matcher stamp = Pattern.compile("template=(\\w+)").matcher(all);
		while (stamp.find()) assertTrue(templates.contains(stamp.group(1)), stamp.group());
		assertTrue(templates.containsAll(List.of("verificationTemplate", "containerDocumentTemplate", "expedienteTemplate", "eentesTemplate", "fileFieldEditor")));
	}

	@Test
	void answersOneWhenTheSettingsOrTheDictionaryCantBeRead() throws Exception {
		// A settings file that does not exist gives 1.
		assertEquals(1, Main.run(new String[]{folder.resolve("missing.properties").toString()}));
		Path settings = folder.resolve("broken.properties");
		// The dictionary entry points at this settings file itself, which cannot be read as a
		// dictionary, so run gives 1.
		Files.writeString(settings, "dictionary=" + settings + "\noutput=module\npackage=a\nboxName=b\n");
		assertEquals(1, Main.run(new String[]{settings.toString()}));
	}

	/**
	 * Resolves against ui, so it needs generate to have run.
	 */
	private static String read(String file) throws Exception {
		return Files.readString(ui.resolve(file));
	}
}
