/*
 * Runs the whole generator once through Main.run on the generator.zip fixture, writing into a
 * temporary folder. The tests then read the produced files to check locations, forms and a
 * definition of unknown kind. The static fields are set once in the @BeforeAll method and shared
 * by every test, so no test regenerates anything. The last test uses the loaded Modernization and
 * the dictionary from Dictionary.getInstance() to check which renderer DefinitionRendererFactory
 * picks for each DRC.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.modernizing.egeasy.Main;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.ContainerRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.DefaultDefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.FieldRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.FormRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.LocationRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.RoomRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the start on a dictionary whose room has three locations in two places, a form with fields
 * of several kinds and a definition of a kind no renderer knows.
 */
class RenderingRulesTest {
	@TempDir
	static Path folder;
	/**
	 * Folder of the generated UI files that the tests read from.
	 */
	static Path ui;
	/**
	 * Settings loaded from the same properties file and passed to the renderer factory.
	 */
	static Modernization modernization;

	@BeforeAll
	static void generate() throws Exception {
		// The dictionary path is absolute, with forward slashes, so backslashes in a Windows path
		// are not taken as escapes when the file is read as properties.
		Path settings = folder.resolve("generator.properties");
		Files.writeString(settings, "dictionary=" + new File("src/test/resources/dictionaries/generator.zip").getAbsolutePath().replace("\\", "/") +
				"\noutput=module\npackage=org.test\nboxName=demo\n");
		// The run must return 0; otherwise setup fails and every test in the class fails with it.
		assertEquals(0, Main.run(new String[]{settings.toString()}));
		modernization = Modernization.load(settings.toFile());
		// Output lands under the output folder, then src, then the package path, then boxName,
		// then box/ui: here module/src/org/test/demo/box/ui.
		ui = folder.resolve("module/src/org/test/demo/box/ui");
	}

	@Test
	void groupsLocationsInSectionsByPlaceInTheOrderTheyFirstAppear() throws Exception {
		// Locations sharing a place form one section. Alfa and Gamma are listed together under
		// Zona A, ahead of Beta under Zona B.
		String model = Files.readString(ui.resolve("model/Model.java"));
		assertTrue(model.contains("result.add(section(\"Zona A\", Model.class.getResource(\"/icons/Default.ico\"), locations(location(\"uaoalfa\", \"Alfa\", 2100), location(\"uggamma\", \"Gamma\", 2300))));\n" +
				"        result.add(section(\"Zona B\", Model.class.getResource(\"/icons/Default.ico\"), locations(location(\"ubobeta\", \"Beta\", 2200))));\n"), model);
		// The room's .konos file uses one entry per location, in the same section order.
		assertTrue(Files.readString(ui.resolve("Sala.konos")).contains("use ZonaAUAoAlfa\nuse ZonaAUGGamma\nuse ZonaBUBoBeta\n"));
	}

	@Test
	void rendersFormFieldsByKindInOrdenOrderWithTheirEditMask() throws Exception {
		// Per the test name, fields come out in ORDEN order with one component type per kind:
		// text, date and switch. The edit mask becomes a Validation pattern, and each component
		// name ends in the field's DRC.
		assertEquals("dsl Konos\n\nuse Theme\n\nTemplate(layout=Vertical Flexible) fichaTemplate\n" +
				"    Block(format=middleSpaced) fichaBody\n" +
				"        Text(format=airBottom) codigo2105 as Labeled(\"Código\") Editable(shrink=true)\n" +
				"            Validation(pattern=\"[0-9]?[0-9][:][0-9][0-9]\")\n" +
				"        Date(format=airBottom, pattern=\"DD/MM/YYYY\", useTimezone=false) alta2104 as Editable(shrink=true) Labeled(\"Alta\")\n" +
				"        Switch(format=airBottom, title=\"Activo\") activo2103 as Action", Files.readString(ui.resolve("Ficha.konos")).stripTrailing());
	}

	@Test
	void writesADefinitionOfAnUnknownKindThroughTheDefaultRenderer() throws Exception {
		// A definition no renderer knows still gets both of its files written, and both are empty.
		assertEquals("", Files.readString(ui.resolve("Contador.konos")));
		assertEquals("", Files.readString(ui.resolve("displays/templates/ContadorTemplate.java")));
	}

	@Test
	void choosesTheRendererByKind() {
		DefinitionRendererFactory factory = new DefinitionRendererFactory();
		// The expected renderer class per DRC, where 2101 falls to DefaultDefinitionRenderer. The
		// DRC is used as the failure message, so a failing entry names itself.
		Map<Integer, Class<?>> expected = Map.of(2000, RoomRenderer.class, 2001, LocationRenderer.class, 2100, ContainerRenderer.class,
				2102, FormRenderer.class, 2103, FieldRenderer.class, 2105, FieldRenderer.class, 2101, DefaultDefinitionRenderer.class);
		// The first argument is passed as null, and each definition is fetched from the loaded
		// dictionary by DRC.
		expected.forEach((drc, renderer) -> assertEquals(renderer, factory.renderer(null, modernization,
				LibraryDefinitions.findDefinition(drc, Dictionary.getInstance().getDefinitions())).getClass(), String.valueOf(drc)));
	}
}
