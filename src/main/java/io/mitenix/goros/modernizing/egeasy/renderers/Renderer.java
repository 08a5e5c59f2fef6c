/*
 * Shared base of all renderers: it keeps the definitions tree and the run's settings. baseFrame
 * gives every template the package, boxName and module slots, and writeFrame saves the rendered
 * text to disk. Names and labels are looked up through RendererHelper, using the configured room
 * codes.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.itrules.FrameBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Base of every renderer: it holds the definitions tree and the run's settings, builds the frame
 * slots shared by all templates and writes the rendered files.
 */
public abstract class Renderer {
	protected final TreeNodeResource dictionary;
	protected final Modernization modernization;

	public Renderer(TreeNodeResource dictionary, Modernization modernization) {
		this.dictionary = dictionary;
		this.modernization = modernization;
	}

	public abstract void write() throws Exception;

	protected FrameBuilder baseFrame() {
		return new FrameBuilder()
				.add("package", modernization.javaPackage())
				.add("boxName", modernization.boxName())
				.add("module", modernization.moduleName());
	}

	protected void writeFrame(File file, String content) {
		try {
			// Missing parent folders are created first and an existing file is replaced; an I/O
			// failure is rethrown unchecked, which ends the run out of write.
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected String javaPackage() {
		// Ends with a separator so a file name can be appended directly.
		return modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator;
	}

	protected String konosPackage() {
		return modernization.sourceUiDirectory() + File.separator;
	}

	protected String nameOf(Definition definition) {
		return RendererHelper.nameOf(definition, modernization.roomCodes());
	}

	protected String labelOf(Definition definition) {
		return RendererHelper.labelOf(DefinitionUtils.getDefinitionAttributeValue(definition, "ETIQUETA"), definition.getName());
	}
}
