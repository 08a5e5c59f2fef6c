package io.mitenix.goros.modernizing.egeasy;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionException;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.definition.dictionary.SerializerDictionary;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.modernizing.egeasy.generators.TreeDefinitionsGenerator;
import io.mitenix.goros.modernizing.egeasy.model.Constants;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.ModuleRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.UIRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.RelationSetRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.TaskSetRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.VerificationRenderer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The command line start: reads the settings file it is given, loads the dictionary and writes the
 * module's Konos and Java files. Names are handed out in call order, so the order below is fixed.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		int status = run(args);
		// System.exit is called only on failure; on success the JVM ends when main returns.
		if (status != 0) System.exit(status);
	}

	/**
	 * Runs the generator and answers the exit status: 1, with a one-line message, when the
	 * settings or the dictionary can't be read.
	 */
	public static int run(String[] args) throws Exception {
		// Exactly one argument is accepted: the path of the settings file.
		if (args.length != 1) return fail("usage: Main <settings.properties>");
		Modernization modernization;
		try {
			// load already checks the required keys, so a missing one surfaces here as
			// IllegalArgumentException.
			modernization = Modernization.load(new File(args[0]));
		} catch (IOException | IllegalArgumentException e) {
			return fail("Can't read the settings " + args[0] + ": " + e.getMessage());
		}
		try {
			// The returned value is not kept; generate reads the dictionary through
			// Dictionary.getInstance().
			new SerializerDictionary().deserializeDictionary(modernization.dictionaryFile(), Metamodel.getInstance().getBaseTypes());
		} catch (IOException | DefinitionException e) {
			return fail("Can't read the dictionary " + modernization.dictionaryFile() + ": " + e.getMessage());
		}
		generate(modernization);
		// Prints every regular file under the output folder, sorted by path. Files that were there
		// before the run are printed too.
		try (Stream<Path> files = Files.walk(modernization.outputDirectory().toPath())) {
			files.filter(Files::isRegularFile).sorted().forEach(System.out::println);
		}
		return 0;
	}

	public static void generate(Modernization modernization) throws Exception {
		Dictionary.getInstance().activeInheritance();
		TreeNodeResource tree = new TreeDefinitionsGenerator().createTreeResourcesDefinitions(Dictionary.getInstance());
		List<Definition> rooms = dictionaryDefinitions(tree, Constants.TREE_DEFINITIONS_NODE_ROOMS);
		List<Definition> tasks = dictionaryDefinitions(tree, Constants.TREE_DEFINITIONS_NODE_TASKS);
		new UIRenderer(tree, modernization, rooms, tasks).write();
		new TaskSetRenderer(tree, modernization).write();
		new RelationSetRenderer(tree, modernization).write();
		new VerificationRenderer(tree, modernization).write();
		DefinitionRendererFactory factory = new DefinitionRendererFactory();
		// Each room and task gets the renderer for its kind, and all rooms are written before any
		// task.
		for (Definition room : rooms) factory.renderer(tree, modernization, room).write();
		for (Definition task : tasks) factory.renderer(tree, modernization, task).write();
		// The module is written last, from the room list alone.
		new ModuleRenderer(tree, modernization, rooms).write();
	}

	/**
	 * The definitions of a branch, without the metamodel's own types, which the dictionary holds
	 * beside those read from the file.
	 */
	private static List<Definition> dictionaryDefinitions(TreeNodeResource tree, String branch) {
		return tree.findChildren(branch).getDefinitions().stream().filter(d -> !Dictionary.getInstance().getExternalDefinitions().contains(d)).collect(Collectors.toList());
	}

	private static int fail(String message) {
		System.err.println(message);
		return 1;
	}
}
