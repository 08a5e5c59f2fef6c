/*
 * Writes the six box-level files once per run, after every definition renderer has finished. Each
 * file comes from its own template, fed with baseFrame plus one marker that names the file.
 * Model.java also gets one room frame per room, carrying that room's sections. Paths come from the
 * settings: the box files go under the box folder, the two Konos files into the UI folder, and the
 * artifact at the output root.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.java.BoxTemplate;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.java.FileServiceTemplate;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.java.ModelTemplate;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.ArtifactTemplate;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.ThemeTemplate;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.TranslationsTemplate;
import io.mitenix.goros.modernizing.egeasy.util.StringUtil;
import io.mitenix.itrules.FrameBuilder;

import java.io.File;
import java.util.List;

/**
 * Writes the module files that no definition renderer writes: the box, the model of the rooms,
 * the file service, the artifact, the theme and the translations.
 */
public class ModuleRenderer extends Renderer {
	/**
	 * The rooms in the order Main filtered them; modelFrame adds them in that same order.
	 */
	private final List<Definition> roomList;

	public ModuleRenderer(TreeNodeResource dictionary, Modernization modernization, List<Definition> roomList) {
		super(dictionary, modernization);
		this.roomList = roomList;
	}

	@Override
	public void write() {
		// For package a.b and box Shop this is <output>/src/a/b/shop/box/, and the box class file
		// becomes ShopBox.java.
		String box = modernization.boxDirectory() + File.separator;
		writeFrame(new File(box + StringUtil.firstUpperCase(modernization.boxName()) + "Box.java"), new BoxTemplate().render(baseFrame().add("box").toFrame()));
		writeFrame(new File(box + "ui" + File.separator + "model" + File.separator + "Model.java"), new ModelTemplate().render(modelFrame().toFrame()));
		writeFrame(new File(box + "actions" + File.separator + "GetFileAction.java"), new FileServiceTemplate().render(baseFrame().add("fileservice").add("getfileaction").toFrame()));
		writeFrame(new File(modernization.outputDirectory(), "artifact.legio"), new ArtifactTemplate().render(baseFrame().add("artifact").toFrame()));
		writeFrame(new File(modernization.sourceUiDirectory(), "Theme.konos"), new ThemeTemplate().render(baseFrame().add("theme").toFrame()));
		writeFrame(new File(modernization.sourceUiDirectory(), "Translations.konos"), new TranslationsTemplate().render(baseFrame().add("translations").toFrame()));
	}

	private FrameBuilder modelFrame() {
		FrameBuilder result = baseFrame().add("model").add("title", modernization.projectName());
		for (Definition room : roomList) {
			FrameBuilder roomFrame = new FrameBuilder("room").add("name", nameOf(room)).add("drc", room.getDRC()).add("label", labelOf(room));
			// The frame returned by RendererHelper.addSectionsTo is what gets attached under
			// "room".
			result.add("room", RendererHelper.addSectionsTo(roomFrame, room, modernization.roomCodes()));
		}
		return result;
	}
}
