/*
 * Generates the UI sources for a modernized project from its room and task definitions. write()
 * builds one shared frame holding the project title, one "room" child per room and one "entity"
 * child per distinct entity type or task. Each write*Template method rebuilds that frame, adds a
 * single type tag such as "login" and renders it to a Java file under sourceUiDirectory(). The
 * same frame is then rendered into UI.konos and Editors.konos. Finally, every entity type
 * reachable from the rooms' entity sets is handed to its own renderer from
 * DefinitionRendererFactory, with each definition written at most once per instance.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.EditorsTemplate;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.UITemplate;
import io.mitenix.goros.modernizing.egeasy.util.DefinitionUtils;
import io.mitenix.itrules.FrameBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Works in three stages: fixed Java templates that all read the same frame content, then the two
 * .konos descriptors, then per-entity renderers. Konos templates are imported by simple name, so
 * the Java templates of the same names are written fully qualified.
 */
public class UIRenderer extends Renderer {
	/**
	 * Supplies the renderer for each entity type in render(). It is built once per UIRenderer and
	 * receives this instance's dictionary and modernization on every call.
	 */
	private final DefinitionRendererFactory factory = new DefinitionRendererFactory();
	/**
	 * Rooms drive both the "room" frames and the entity discovery in addEntities() and
	 * writeEntities(). Their order decides which of two entities with the same DRC is the one
	 * kept.
	 */
	private final List<Definition> roomList;
	/**
	 * Tasks are added as entities after all room entity types, so a task whose DRC already
	 * appeared among those types is skipped.
	 */
	private final List<Definition> taskList;
	/**
	 * Static, so the entity-set lists it holds are shared by every UIRenderer in the JVM and kept
	 * for its lifetime, keyed by room Definition. The value stored first for a room is returned on
	 * later calls, whatever includeAbstractDefinitions() returns at that point.
	 */
	private static final Map<Definition, List<Definition>> Cache = new HashMap<>();

	public UIRenderer(TreeNodeResource dictionary, Modernization modernization, List<Definition> roomList, List<Definition> taskList) {
		super(dictionary, modernization);
		this.roomList = roomList;
		this.taskList = taskList;
	}

	/**
	 * Every template below calls buildFrame() again, so room and entity traversal is repeated
	 * about thirty times. Only the entity-set lookup is cached; entity-type lookups and room
	 * frames are recomputed on each pass.
	 */
	@Override
	public void write() throws Exception {
		// Built before the template writes, but used only for the two .konos files. Each template
		// method builds its own frame, so the type tags they add never reach this builder.
		final FrameBuilder builder = buildFrame();
		writeRouteDispatcherTemplate();
		writeCenterTemplate();
		writeEntitiesTemplate();
		writeFileFieldEditorTemplate();
		writeDownloadWizard();
		writeSignFieldEditorTemplate();
		writeCheckTableFieldEditorTemplate();
		writeContainerDocumentTemplate();
		writeHeaderTemplate();
		writeRoomOptionTemplate();
		writeRoomSectionTemplate();
		writeRoomSectionItemTemplate();
		writeAuthenticateTemplate();
		writeLoginTemplate();
		writeRoomTemplate();
		writeSessionLostTemplate();
		writeErrorPage();
		writeErrorTemplate();
		writeFileViewerTemplate();
		writeFileEditorTemplate();
		writeFilterTemplates();
		writeExportWizard();
		writeValidationResult();
		writeFieldOptionSelectorWizard();
		writeFieldCodeSelectorWizard();
		// toFrame() is called separately for each .konos template, and both render from the same
		// builder content.
		writeFrame(file(), new UITemplate().render(builder.toFrame()));
		writeFrame(editorsFile(), new EditorsTemplate().render(builder.toFrame()));
		// Entity types are rendered last, after every fixed template and both .konos files are
		// written. An exception thrown here leaves those files already on disk.
		writeEntities();
	}

	/**
	 * Both write() and each template method start from this frame. With two rooms and the
	 * room-index check on, it holds the tag "ui", a title, one roomIndexChecker child, two room
	 * children and the deduplicated entity children.
	 */
	private FrameBuilder buildFrame() {
		final FrameBuilder result = baseFrame();
		result.add("ui");
		result.add("title", modernization.projectName());
		// The checker is its own child frame, built from baseFrame() and tagged
		// "roomIndexChecker", rather than a plain flag on the root frame.
		if (modernization.checkRoomIndex()) result.add("roomIndexChecker", baseFrame().add("roomIndexChecker"));
		roomList.forEach(d -> result.add("room", roomFrameOf(d)));
		addEntities(result);
		return result;
	}

	/**
	 * Collects the entity sets of all rooms and drops duplicates by Definition equality. Each set
	 * is then expanded into its entity types and rendered. A type shared by two sets is expanded
	 * twice, and render() skips it the second time.
	 */
	private void writeEntities() throws Exception {
		final List<Definition> entityList = roomList.stream().map(this::entitySetDefinitions).flatMap(Collection::stream).distinct().collect(Collectors.toList());
		for (Definition definition : entityList) writeEntityTypesOf(definition);
	}

	private void writeEntityTypesOf(Definition d) throws Exception {
		// Abstract definitions are included according to the modernization setting, the same flag
		// used in addEntities(), so the rendered types match the entities listed in the frame.
		final List<Definition> definitions = DefinitionUtils.entityTypesOf(d, this.modernization.includeAbstractDefinitions());
		for (Definition definition : definitions) render(definition);
	}

	/**
	 * Adds rooms' entity types first, then tasks, using the DRC value as the uniqueness key.
	 * Example: room A yields types with DRC 10 and 11, room B yields 11 and 12, and a task has DRC
	 * 12. The frame gets entities 10, 11 and 12 once each, and the task is not added.
	 */
	private void addEntities(FrameBuilder result) {
		// Filled per call, so uniqueness holds within one frame only. Each buildFrame() call
		// starts again from an empty set.
		final Set<Integer> entitiesRendered = new HashSet<>();
		roomList.
				stream().
				map(this::entitySetDefinitions).
				flatMap(Collection::stream).
				distinct().forEach(d -> {
					final List<Definition> entityList = DefinitionUtils.entityTypesOf(d, this.modernization.includeAbstractDefinitions());
					entityList.forEach(e -> addEntity(result, entitiesRendered, e));
				}
		);
		taskList.forEach(d -> addEntity(result, entitiesRendered, d));
	}

	/**
	 * Memoizes DefinitionUtils.entitySetDefinitions per room. Many buildFrame() passes can then
	 * share one lookup, since containsKey then get is safe here when the map is only used from one
	 * thread.
	 */
	private List<Definition> entitySetDefinitions(Definition room) {
		if (!Cache.containsKey(room)) Cache.put(room, DefinitionUtils.entitySetDefinitions(room, this.modernization.includeAbstractDefinitions()));
		return Cache.get(room);
	}

	/**
	 * Checks the DRC before adding and records it after, so the first definition seen with a given
	 * DRC wins. Definitions that differ in every other way but share a DRC are treated as the same
	 * entity.
	 */
	private void addEntity(FrameBuilder result, Set<Integer> entitiesRendered, Definition e) {
		if (entitiesRendered.contains(e.getDRC())) return;
		result.add("entity", entityFrameOf(e));
		entitiesRendered.add(e.getDRC());
	}

	/**
	 * Every entity frame carries name, drc and label. Task definitions also get the "task" tag,
	 * which lets templates tell tasks apart from room entity types.
	 */
	private FrameBuilder entityFrameOf(Definition definition) {
		final FrameBuilder result = baseFrame().add("entity");
		if (io.mitenix.goros.egeasy.m3.utils.DefinitionUtils.isTaskDefinition(definition)) result.add("task");
		result.add("name", nameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("label", labelOf(definition));
		return result;
	}

	/**
	 * Starts from a bare FrameBuilder tagged "room" instead of baseFrame(). Room children
	 * therefore hold only what is added below.
	 */
	private FrameBuilder roomFrameOf(Definition definition) {
		final FrameBuilder result = new FrameBuilder("room");
		result.add("name", nameOf(definition));
		// One "process" child is added per new-process definition of the room. The second argument
		// is passed as null.
		io.mitenix.goros.egeasy.m3.utils.DefinitionUtils.newProcessDefinitions(definition, null).forEach(d -> result.add("process", processFrameOf(d)));
		// Only system entities for which canCreateNew holds are listed. Each reuses the entity
		// frame with an extra "systemEntity" tag, so the "task" tag can also appear on it.
		DefinitionUtils.newSystemEntityDefinitions(definition).stream().filter(DefinitionUtils::canCreateNew).forEach(d -> result.add("systemEntity", entityFrameOf(d).add("systemEntity")));
		return result;
	}

	private FrameBuilder processFrameOf(Definition definition) {
		final FrameBuilder result = new FrameBuilder("process");
		result.add("name", nameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("label", labelOf(definition));
		return result;
	}

	/**
	 * Target of the konos UITemplate output, placed directly in sourceUiDirectory() without the
	 * displays subfolder.
	 */
	private File file() {
		return new File(this.modernization.sourceUiDirectory() + File.separator + "UI.konos");
	}

	private File editorsFile() {
		return new File(this.modernization.sourceUiDirectory() + File.separator + "Editors.konos");
	}

	/**
	 * The Java UITemplate receives the whole frame plus the "center" tag. The tag alone selects
	 * which output the same template produces.
	 */
	private void writeCenterTemplate() {
		final FrameBuilder builder = buildFrame().add("center");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "CenterTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeEntitiesTemplate() {
		final FrameBuilder builder = buildFrame().add("entities");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "EntitiesTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	/**
	 * This method and the other editor-type templates use the Java EditorsTemplate instead of
	 * UITemplate. The tag still selects the output within that template.
	 */
	private void writeFileFieldEditorTemplate() {
		final FrameBuilder builder = buildFrame().add("fileFieldEditor");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "FileFieldEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	private void writeDownloadWizard() {
		final FrameBuilder builder = buildFrame().add("downloadWizard");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "DownloadWizard.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	private void writeSignFieldEditorTemplate() {
		final FrameBuilder builder = buildFrame().add("signFieldEditor");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "SignFieldEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	/**
	 * Writes two files, each from a freshly built frame, so the "checkTableFieldEditor" tag is
	 * never present when the item editor is rendered.
	 */
	private void writeCheckTableFieldEditorTemplate() {
		FrameBuilder builder = buildFrame().add("checkTableFieldEditor");
		File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "CheckTableFieldEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
		builder = buildFrame().add("checkTableFieldItemEditor");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "CheckTableFieldItemEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	/**
	 * The document wizard gets its own frame for the same reason: a builder carrying
	 * "containerDocument" would hold two type tags at once.
	 */
	private void writeContainerDocumentTemplate() {
		FrameBuilder builder = buildFrame().add("containerDocument");
		File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "ContainerDocumentTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
		builder = buildFrame().add("documentWizard");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "DocumentWizard.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	/**
	 * Unlike the other templates, the route dispatcher is written straight into displays, not
	 * displays/templates.
	 */
	private void writeRouteDispatcherTemplate() {
		final FrameBuilder builder = buildFrame().add("routedispatcher");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "RouteDispatcher.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	/**
	 * Header and environment-variable templates come from separate frames, both rendered through
	 * the Java UITemplate.
	 */
	private void writeHeaderTemplate() {
		FrameBuilder builder = buildFrame().add("header");
		File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "HeaderTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
		builder = buildFrame().add("environmentVariable");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "EnvironmentVariableTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeRoomOptionTemplate() {
		final FrameBuilder builder = buildFrame().add("roomOption");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "RoomOptionTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeRoomSectionTemplate() {
		final FrameBuilder builder = buildFrame().add("roomSection");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "RoomSectionTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeRoomSectionItemTemplate() {
		final FrameBuilder builder = buildFrame().add("roomSectionItem");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "RoomSectionItemTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeAuthenticateTemplate() {
		final FrameBuilder builder = buildFrame().add("authenticate");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "AuthenticateTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeLoginTemplate() {
		final FrameBuilder builder = buildFrame().add("login");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "LoginTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeRoomTemplate() {
		final FrameBuilder builder = buildFrame().add("room");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "RoomTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeSessionLostTemplate() {
		final FrameBuilder builder = buildFrame().add("sessionLost");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "SessionLostTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	/**
	 * The error page goes into a pages folder beside displays. The "error" tag in the next method
	 * produces ErrorTemplate.java under displays/templates.
	 */
	private void writeErrorPage() {
		final FrameBuilder builder = buildFrame().add("errorPage");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "pages" + File.separator + "ErrorPage.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeErrorTemplate() {
		final FrameBuilder builder = buildFrame().add("error");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "ErrorTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeFileViewerTemplate() {
		final FrameBuilder builder = buildFrame().add("fileViewer");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "FileViewer.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.UITemplate().render(builder.toFrame()));
	}

	private void writeFileEditorTemplate() {
		final FrameBuilder builder = buildFrame().add("fileEditor");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "FileEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	/**
	 * Writes four filter editors in sequence. Each reassignment replaces builder with a fresh
	 * frame, so no tag carries over from one file to the next.
	 */
	private void writeFilterTemplates() {
		FrameBuilder builder;
		File file;
		builder = buildFrame().add("setFilterListEditor");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "SetFilterListEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
		builder = buildFrame().add("setFilterItem");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "SetFilterItem.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
		builder = buildFrame().add("setFilterEditor");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "SetFilterEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
		builder = buildFrame().add("setFilterSentenceEditor");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "SetFilterSentenceEditor.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	private void writeExportWizard() {
		final FrameBuilder builder = buildFrame().add("exportWizard");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "ExportWizard.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	/**
	 * The second tag, "validationResultError", is written to FieldResultErrorTemplate.java. The
	 * file name does not follow the tag.
	 */
	private void writeValidationResult() {
		FrameBuilder builder = buildFrame().add("validationResult");
		File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "ValidationResultTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
		builder = buildFrame().add("validationResultError");
		file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "FieldResultErrorTemplate.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	private void writeFieldOptionSelectorWizard() {
		final FrameBuilder builder = buildFrame().add("fieldOptionSelectorWizard");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "FieldOptionSelectorWizard.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	private void writeFieldCodeSelectorWizard() {
		final FrameBuilder builder = buildFrame().add("fieldCodeSelectorWizard");
		final File file = new File(this.modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "FieldCodeSelectorWizard.java");
		writeFrame(file, new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.EditorsTemplate().render(builder.toFrame()));
	}

	/**
	 * Uniqueness here uses Definition equality, while addEntity() compares DRC values. Two unequal
	 * definitions with one DRC appear once in the frame, but each is rendered.
	 */
	private final List<Definition> EntityTypesRendered = new ArrayList<>();
	private void render(Definition definition) throws Exception {
		// EntityTypesRendered belongs to this UIRenderer, so a definition is rendered at most once
		// per instance. The list is added to only after write() returns,
		// so if write() throws, the same definition is tried again on the next call. contains() on
		// an ArrayList is a linear scan, so each check costs time in proportion to everything
		// rendered so far.
		if (EntityTypesRendered.contains(definition)) return;
		// A new renderer is obtained from the factory for each definition. Any exception from it
		// passes up through writeEntities() to write().
		this.factory.renderer(this.dictionary, this.modernization, definition).write();
		EntityTypesRendered.add(definition);
	}
}
