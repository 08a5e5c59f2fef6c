/*
 * Generates, through itrules, the Java source of a UI display class for a container entity:
 * edition locking, saving with validation and warnings, title editing and one block per view. The
 * "definition" rule writes the class skeleton and renders the "content" frame twice, once under
 * the declaration trigger to get field lines and once plainly to get the methods. The content rule
 * asks each "view" frame for named fragments such as init, refreshMethod or saveCall. The view
 * rules answer according to whether the view is typed form, document or neither, sometimes with no
 * output at all. Both render methods run a fresh Engine over this rule list.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

/**
 * Keeps no fields of its own. ruleSet() builds a new list on each call, and each render call wraps
 * this template in its own Engine, so one instance can be reused across renders.
 */
public class ContainerTemplate extends Template {


	/**
	 * Lists the rules in the order they are tried. Several frames match both a type-specific rule
	 * and a general one, and the ordering notes in this method show that the earlier rule takes
	 * the frame. So each form or document rule sits above its plain "view" twin, and a new
	 * specialised rule added below its twin would never be used.
	 */
	@Override
	public List<Rule> ruleSet() {
		// The insertion order into this list is what ranks overlapping rules, so a new entry
		// belongs at its proper place rather than simply at the end.
		List<Rule> rules = new ArrayList<>();
		// Writes the class skeleton from the root frame. With package "pkg", boxName "Shop" and
		// name "container", it emits "package pkg.shop.box.ui.displays.templates;" and imports
		// pkg.shop.box.ShopBox and pkg.shop.box.ui.displays.templates.EntitiesTemplate. It
		// declares "ContainerTemplate extends AbstractContainerTemplate<ShopBox> implements
		// EntitySetItemContainer" with a ShopBox constructor. The fixed fields are followed by the
		// content frame under the declaration trigger, and the fixed setters by the content frame
		// rendered plainly. In the generated entity(...) setter, resetContainer(), clearing
		// validateResult and reset() run in that order, so switching entities drops the cached
		// resource and any stale validation.
		rules.add(rule().condition(allTypes("definition"))
                .output(literal("package ")).output(placeholder("package")).output(literal("."))
                .output(placeholder("boxName", "lowerCase"))
                .output(literal(".box.ui.displays.templates;\n" +
                        "\n" +
                        "import io.mitenix.alexandria.ui.Soul;\n" +
                        "import io.mitenix.alexandria.ui.displays.Component;\n" +
                        "import io.mitenix.alexandria.ui.displays.components.BlockConditional;\n" +
                        "import io.mitenix.alexandria.ui.displays.components.Grid;\n" +
                        "import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
                        "import io.mitenix.alexandria.ui.model.datasource.grid.GridItem;\n" +
                        "import io.mitenix.alexandria.ui.displays.components.Layer;\n" +
                        "import io.mitenix.alexandria.ui.displays.events.collection.SortColumnEvent;\n" +
                        "import io.mitenix.alexandria.ui.displays.components.addressable.Addressed;\n" +
                        "import io.mitenix.alexandria.ui.displays.UserMessage;\n\n" +
                        "import io.mitenix.goros.egeasy.box.ProviderHelper;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.datasources.DatasourceHelper;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.datasources.InventoryGridDatasource;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource;\n" +
                        "import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
                        "import io.mitenix.goros.egeasy.box.util.StringUtil;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.model.InventoryItem;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.model.ClassifierItem;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.model.SetFilter;\n" +
                        "import io.mitenix.goros.egeasy.box.ui.containers.EntitySetItemContainer;\n" +
                        "import io.mitenix.goros.egeasy.driver.driversystem.server.model.BeginEditionOperationResult;\n" +
                        "import io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult;\n" +
                        "import io.mitenix.goros.egeasy.driver.driversystem.server.model.TGFieldError;\n" +
                        "import io.mitenix.goros.egeasy.m3.definition.base.Definition;\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.TGIdentifier;\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.TGSessionInfo;\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.component.TGForm;\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n\n" +
                        "import io.mitenix.goros.egeasy.m3.entity.room.TGRoom;\n" +
                        "import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;\n" +
                        "import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;\n" +
                        "import io.mitenix.goros.egeasy.m3.library.LibraryDocuments;\n\n" +
                        "import ")).output(placeholder("package")).output(literal("."))
                .output(placeholder("boxName", "lowerCase")).output(literal(".box."))
                .output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
                        "import ")).output(placeholder("package")).output(literal("."))
                .output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates.EntitiesTemplate;\n" +
                        "\n" +
                        "import java.io.File;\n" +
                        "import java.util.ArrayList;\n" +
                        "import java.util.function.Consumer;\n" +
                        "import java.util.function.Function;\n" +
                        "import java.util.stream.Collectors;\n" +
                        "import java.util.HashMap;\n" +
                        "import java.util.Collections;\n" +
                        "import java.util.List;\n" +
                        "import java.util.Set;\n" +
                        "import java.util.Map;\n\n" +
                        "public class ")).output(placeholder("name", "firstUpperCase")).output(literal("Template extends Abstract"))
                .output(placeholder("name", "firstUpperCase")).output(literal("Template<"))
                .output(placeholder("boxName", "firstUpperCase")).output(literal("Box> implements EntitySetItemContainer {\n" +
                        "    private TGRoom room;\n" +
                        "    private String roomName;\n" +
                        "    private String section;\n" +
                        "    private String location;\n" +
                        "    private EntitySetItem entity;\n" +
                        "    private boolean embedded = false;\n" +
                        "    private TGResource entityContainer;\n" +
                        "    private TGResource selectedResource;\n" +
                        "    private boolean selectedResourceReadonly = true;\n" +
                        "    private Consumer<Boolean> showListener;\n" +
                        "    private Consumer<Boolean> finishEditionListener;\n" +
                        "    private String backTitle;\n" +
                        "    private Function<String, String> backAddressResolver;\n" +
                        "    private Consumer<EntitySetItem> backListener;\n" +
                        "    private Consumer<EntitySetItem> removeListener;\n" +
                        "    private Consumer<Boolean> dirtyListener;\n" +
                        "    private String selectedView;\n" +
                        "    private boolean readonly = true;\n" +
                        "    private ValidateResult validateResult;\n" +
                        "    private String adviseMessage;\n" +
                        "    private BeginEditionOperationResult requestEditionResult;\n" +
                        "    ")).output(expression().output(placeholder("content", "declaration")))
                .output(literal("\n\n" +
                        "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("Template(")).output(placeholder("boxName", "firstUpperCase"))
                .output(literal("Box box) {\n" +
                        "        super(box);\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void room(TGRoom room, String roomName) {\n" +
                        "        this.room = room;\n" +
                        "        this.roomName = roomName;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void section(String section) {\n" +
                        "        this.section = section;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void location(String location) {\n" +
                        "        this.location = location;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public EntitySetItem entity() {\n" +
                        "        return entity;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void embedded(boolean value) {\n" +
                        "        this.embedded = value;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void entity(EntitySetItem entity) {\n" +
                        "        this.entity = entity;\n" +
                        "        resetContainer();\n" +
                        "        validateResult = null;\n" +
                        "        reset();\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void readonly(boolean readonly) {\n" +
                        "        this.readonly = readonly;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void selectView(String view) {\n" +
                        "        if (selectedView != null && selectedView.equals(view)) return;\n" +
                        "        view(view);\n" +
                        "        viewSelector.select(selectedView);\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void view(String view) {\n" +
                        "        this.selectedView = view;\n" +
                        "    }\n\n" +
                        "    public void onShow(Consumer<Boolean> listener) {\n" +
                        "        this.showListener = listener;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void backInfo(String title, Function<String, String> addressResolver, Consumer<EntitySetItem> listener) {\n" +
                        "        this.backTitle = title;\n" +
                        "        this.backAddressResolver = addressResolver;\n" +
                        "        this.backListener = listener;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void onRemove(Consumer<EntitySetItem> listener) {\n" +
                        "        this.removeListener = listener;\n" +
                        "    }\n\n" +
                        "    @Override\n" +
                        "    public void onDirty(Consumer<Boolean> listener) {\n" +
                        "        this.dirtyListener = listener;\n" +
                        "    }\n\n" +
                        "    private void notifyDirty(boolean value) {\n" +
                        "        if (save.isVisible()) save.readonly(!value);\n" +
                        "        if (dirtyListener != null) dirtyListener.accept(value);\n" +
                        "    }\n\n" +
                        "    ")).output(expression().output(placeholder("content"))).output(literal("\n" +
                        "}")));
		// This must come before the plain "content" rule that follows. Otherwise the declaration pass
		// would render all the methods into the field block. It emits only each view's field
		// declarations, one per line.
		rules.add(rule().condition(all(allTypes("content"), trigger("declaration")))
                .output((placeholder("view", "declaration")).multiple("\n")));
		// Writes the generated methods. Each view fragment lands inside one generated method and
		// may use that method's locals. dirtyCall lines sit before "return false" in dirty(), so
		// the first dirty view returns true. saveCall sits in save(boolean) after result is set to
		// ValidateResult.empty() and may read result and showAdviseDialog. saveTitleCall may read
		// value, and focusCall may read error. The icon placeholder must render a Java expression,
		// since it fills icon.value(...) in refresh(). With defaultView "General", refresh selects
		// "general" when the selector is empty and no view, or "default", was stored.
		rules.add(rule().condition(allTypes("content"))
                .output(literal("@Override\n" +
                        "public void init() {\n" +
                        "    super.init();\n" +
                        "    linkDomain.onExecute(e -> {\n" +
                        "        if (!readonly) updateEdition(true);\n" +
                        "        if (backListener != null) backListener.accept(entity);\n" +
                        "    });\n" +
                        "    viewSelector.onSelect(e -> selectedView = e.selection().isEmpty() ? null : (String) e.selection().get(0));\n" +
                        "    save.onExecute(e -> save());\n" +
                        "    remove.onExecute(e -> removeElement());\n" +
                        "    edit.onExecute(e -> updateEdition(false));\n" +
                        "    titleEditor.onChange(e -> saveTitle());\n" +
                        "    titleEditor.onEnterPress(e -> saveTitle());\n" +
                        "    requestEditionDialog.onOpen(e -> refreshRequestEdition());\n" +
                        "    requestEdition.onExecute(e -> requestEdition());\n" +
                        "    freeEdition.onExecute(e -> freeEdition());\n" +
                        "    finishEdition.onExecute(e -> {\n" +
                        "        if (dirty()) {\n" +
                        "            finishEditionDialog.open();\n" +
                        "            return;\n" +
                        "        }\n" +
                        "        updateEdition(true);\n" +
                        "    });\n" +
                        "    finishEditionSelector.onSelect(e -> finishEdition());\n" +
                        "    addProcess.onExecute(e -> addProcess(e.option()));\n" +
                        "    validationResultBlock.onShow(e -> refreshValidationResult());\n" +
                        "    validationResultStamp.onSelect(this::focusValidationResultError);\n" +
                        "    validationResultStamp.onClose(e -> validationResultBlock.hide());\n" +
                        "    ")).output((placeholder("view", "init")).multiple("\n"))
                .output(literal("\n" +
                        "    verificationBlock.onShow(e -> refreshVerificationBlock());\n" +
                        "    tasksBlock.onShow(e -> refreshTasksBlock());\n" +
                        "    relationsBlock.onShow(e -> refreshRelationsBlock());\n" +
                        "    continueWithAdvises.onExecute(e -> forceSave());\n" +
                        "    adviseDialog.onClose(e -> validateResult = null);\n" +
                        "    adviseDialog.onOpen(e -> {\n" +
                        "        notifyUser(\"Hay que verificar avisos pendientes\", UserMessage.Type.Info);\n" +
                        "        adviseDialogMessage.value(adviseMessage);\n" +
                        "    });\n" +
                        "}\n\n" +
                        "public boolean dirty() {\n" +
                        "    ")).output(placeholder("view", "dirtyCall").multiple("\n"))
                .output(literal("\n" +
                        "    return false;\n" +
                        "}\n\n" +
                        "public void endEdition() {\n" +
                        "    io.mitenix.goros.egeasy.provider.Provider provider = box().provider(session());\n" +
                        "    if (!provider.isEditingResource(entity.rrc())) return;\n" +
                        "    provider.endEditionResource(entity.rrc());\n" +
                        "}\n\n" +
                        "public void openSaveDialog(Consumer<Boolean> listener) {\n" +
                        "    finishEditionListener = listener;\n" +
                        "    finishEditionDialog.open();\n" +
                        "}\n\n" +
                        "@Override\n" +
                        "public void refresh() {\n" +
                        "    super.refresh();\n" +
                        "    TGContainer container = (TGContainer) box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                        "    if (container == null) return;\n" +
                        "    icon.value(")).output(placeholder("icon")).output(literal(");\n" +
                        "    iconCopy.text(DisplayHelper.entityInfo(entity));\n" +
                        "    title.value(container.getName() != null ? container.getName() : \"Sin nombre\");\n" +
                        "    refreshDomain(container);\n" +
                        "    refreshState(container);\n" +
                        "    refreshViewSelector(container);\n" +
                        "}\n\n" +
                        "private void refreshViewSelector(TGContainer container) {\n" +
                        "    if (DisplayHelper.isVerificationVisible(container, box().provider(session()))) viewSelector.showOption(\"verification\");\n" +
                        "    else viewSelector.hideOption(\"verification\");\n" +
                        "    if (roomName != null) viewSelector.address(path -> path.replace(\":name\", StringUtil.encode(roomName)).replace(\":section\", section).replace(\":location\", location).replace(\":drc\", String.valueOf(entity.drc())).replace(\":rrc\", String.valueOf(entity.rrc())));\n" +
                        "    if (viewSelector.selection().isEmpty() && (selectedView == null || selectedView.equals(\"default\"))) viewSelector.select(\"")).output(placeholder("defaultView", "firstLowerCase"))
                .output(literal("\");\n" +
                        "    else if (viewSelector.selection().isEmpty() && selectedView != null) viewSelector.select(selectedView);\n" +
                        "    else {\n" +
                        "        if (verificationBlock.isVisible()) refreshVerificationBlock();\n" +
                        "        ")).output((placeholder("view", "refreshCall")).multiple("\n"))
                .output(literal("\n" +
                        "    }\n" +
                        "}\n\n" +
                        "private void openTitleEditor() {\n" +
                        "    title.visible(false);\n" +
                        "    titleEditor.value(title.value());\n" +
                        "    titleEditor.visible(true);\n" +
                        "}\n\n" +
                        "private void closeTitleEditor() {\n" +
                        "    title.visible(true);\n" +
                        "    titleEditor.visible(false);\n" +
                        "}\n\n" +
                        "private void saveTitle() {\n" +
                        "    String value = titleEditor.value();\n" +
                        "    ")).output((placeholder("view", "saveTitleCall")).multiple("\n"))
                .output(literal("\n" +
                        "    title.value(value);\n" +
                        "}\n\n" +
                        "private TGResource loadContainer() {\n" +
                        "    if (entityContainer == null) entityContainer = box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                        "    box().registerEdition(entityContainer);\n" +
                        "    return entityContainer;\n" +
                        "}\n\n" +
                        "private void resetContainer() {\n" +
                        "    if (entityContainer == null) return;\n" +
                        "    box().unRegisterEdition(entityContainer.getERC());\n" +
                        "    entityContainer = null;\n" +
                        "}\n\n" +
                        "private void refreshDomain(TGContainer container) {\n" +
                        "    linkDomain.title(backTitle);\n" +
                        "    if (backAddressResolver != null) linkDomain.address(backAddressResolver);\n" +
                        "    if (backTitle != null) {\n" +
                        "        domain.visible(false);\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    TGIdentifier identifier = box().provider(session()).createIdentifier(container.getDomainIdentifier().getERC());\n" +
                        "    domain.title(identifier != null ? identifier.getName() : null);\n" +
                        "    domain.visible(identifier != null && EntitiesTemplate.Entities.contains(identifier.getDRC()));\n" +
                        "    if (identifier != null) domain.site(io.mitenix.goros.egeasy.box.ui.PathHelper.entityUrl(identifier.getDRC(), identifier.getERC(), session()));\n" +
                        "}\n\n" +
                        "")).output((placeholder("view", "initMethod")).multiple("\n")).output(literal("\n"))
                .output((placeholder("view", "refreshMethod")).multiple("\n")).output(literal("\n"))
                .output((placeholder("view", "focusMethod")).multiple("\n")).output(literal("\n\n" +
                        "public void refreshVerificationBlock() {\n" +
                        "    TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                        "    verificationStamp.entity(container);\n" +
                        "    verificationStamp.refresh();\n" +
                        "}\n\n" +
                        "public void refreshTasksBlock() {\n" +
                        "    TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                        "    tasksStamp.openMode(TaskSetCatalogTemplate.OpenMode.Layer);\n" +
                        "    tasksStamp.room(room, roomName);\n" +
                        "    tasksStamp.entity(container);\n" +
                        "    tasksStamp.entityContainer(this);\n" +
                        "    tasksStamp.taskSetName(\"tareas\");\n" +
                        "    tasksStamp.visibleColumns(Set.of(\"stateIcon\", \"typeIcon\", \"name\", \"reference\", \"relatedObject\", \"createdBy\", \"madeBy\", \"process\", \"createDate\", \"madeDate\", \"state\", \"repeated\"));\n" +
                        "    tasksStamp.refresh();\n" +
                        "}\n\n" +
                        "public void refreshRelationsBlock() {\n" +
                        "    TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                        "    relationsStamp.openMode(RelationSetCatalogTemplate.OpenMode.Layer);\n" +
                        "    relationsStamp.room(room, roomName);\n" +
                        "    relationsStamp.entity(container);\n" +
                        "    relationsStamp.entityContainer(this);\n" +
                        "    relationsStamp.refresh();\n" +
                        "}\n\n" +
                        "public boolean saveSuccessfully() {\n" +
                        "    ValidateResult result = save();\n" +
                        "    return result == null || (result.success() && result.getValidateError().getMessage().isEmpty());\n" +
                        "}\n\n" +
                        "public io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult silentSave() {\n" +
                        "    return save(false);\n" +
                        "}\n\n" +
                        "public io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult save() {\n" +
                        "    return save(true);\n" +
                        "}\n\n" +
                        "private io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult save(boolean showAdviseDialog) {\n" +
                        "    if (showAdviseDialog) notifyUser(\"Guardando...\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Loading);\n" +
                        "    ValidateResult result = ValidateResult.empty();\n" +
                        "    ")).output((placeholder("view", "saveCall")).multiple("\n"))
                .output(literal("\n" +
                        "    reset();\n" +
                        "    if (showAdviseDialog) notifyUser(\"Se ha guardado correctamente\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Success);\n" +
                        "    refresh();\n" +
                        "    return result;\n" +
                        "}\n\n" +
                        "public void forceSave() {\n" +
                        "    adviseDialog.close();\n" +
                        "    validationResultBlock.hide();\n" +
                        "    ")).output((placeholder("view", "forceSaveCall")).multiple("\n"))
                .output(literal("\n" +
                        "    reset();\n" +
                        "    notifyUser(\"Se ha guardado correctamente\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Success);\n" +
                        "    refresh();\n" +
                        "}\n\n" +
                        "public void showValidationErrors(ValidateResult result) {\n" +
                        "    this.validateResult = result;\n" +
                        "    validationResultBlock.show();\n" +
                        "}\n\n" +
                        "private void finishEdition() {\n" +
                        "    List<String> selection = finishEditionSelector.selection();\n" +
                        "    if (selection.isEmpty() || selection.get(0).equals(\"cancelOption\")) return;\n" +
                        "    if (selection.get(0).equals(\"saveOption\")) {\n" +
                        "        if (validateResult != null && !validateResult.getValidateError().getMessage().isEmpty()) {\n" +
                        "            notifyUser(\"Debe revisar los campos con error o advertencia\", UserMessage.Type.Error);\n" +
                        "            return;\n" +
                        "        }\n" +
                        "        ValidateResult result = save();\n" +
                        "        if (!result.success() || !result.getValidateError().getMessage().isEmpty()) {\n" +
                        "            validateResult = null;\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    else reset();\n" +
                        "    updateEdition(true);\n" +
                        "}\n\n" +
                        "private void refreshState() {\n" +
                        "    refreshState((TGContainer) box().provider(session()).openResource(entity.rrc(), entity.drc()));\n" +
                        "}\n\n" +
                        "private void refreshState(TGContainer container) {\n" +
                        "    boolean editing = box().provider(session()).isEditingResource(entity.rrc());\n" +
                        "    edit.readonly(editing);\n" +
                        "    edit.visible(readonly);\n" +
                        "    if (!readonly && LibraryDefinitions.isLabelEditable(container.getDefinition())) openTitleEditor();\n" +
                        "    else closeTitleEditor();\n" +
                        "    finishEdition.visible(!embedded && !readonly);\n" +
                        "    save.visible(!readonly);\n" +
                        "    remove.visible(readonly);\n" +
                        "    List<String> options = ProviderHelper.newProcessDefinitionsOptions(room, container);\n" +
                        "    addProcess.options(options);\n" +
                        "    addProcess.visible(readonly && !options.isEmpty());\n" +
                        "    remove.readonly(!io.mitenix.goros.egeasy.m3.library.LibraryResource.canDeleteResource(container));\n" +
                        "}\n\n" +
                        "private void reset() {\n" +
                        "    resetContainer();\n" +
                        "    ")).output((placeholder("view", "resetCall")).multiple("\n"))
                .output(literal("\n" +
                        "}\n\n" +
                        "private void refreshValidationResult() {\n" +
                        "    if (this.validateResult == null) return;\n" +
                        "    validationResultStamp.result(validateResult);\n" +
                        "    validationResultStamp.refresh();\n" +
                        "}\n\n" +
                        "private void focusValidationResultError(TGFieldError error) {\n" +
                        "    ")).output((placeholder("view", "focusCall")).multiple("\n"))
                .output(literal("\n" +
                        "}\n\n" +
                        "private void removeElement() {\n" +
                        "    io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult result = box().provider(session()).deleteResource(entity.rrc(), entity.drc());\n" +
                        "    if (!result.success()) {\n" +
                        "        notifyUser(result.getMessage(), UserMessage.Type.Error);\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    notifyUser(\"Elemento eliminado\", UserMessage.Type.Success);\n" +
                        "    if (removeListener != null) removeListener.accept(entity);\n" +
                        "}\n\n" +
                        "private void ensureOpen(EntitySetItem entity) {\n" +
                        "    open(entity);\n" +
                        "}\n\n" +
                        "private void open(EntitySetItem entity) {\n" +
                        "    if (entity == null) return;\n" +
                        "    selectedResource = box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                        "    entityLayerTrigger.site(io.mitenix.goros.egeasy.box.ui.PathHelper.entityUrl(entity.drc(), entity.rrc(), session()));\n" +
                        "    entityLayerTrigger.launch();\n" +
                        "}\n\n" +
                        "private void open(TGResource resource) {\n" +
                        "    if (resource == null) return;\n" +
                        "    entityLayerTrigger.site(io.mitenix.goros.egeasy.box.ui.PathHelper.entityUrl(resource.getDRC(), resource.getERC(), session()));\n" +
                        "    entityLayerTrigger.launch();\n" +
                        "}\n\n" +
                        "private void fillLayer(Layer<?, ?> layer, String entityLayerAddress) {\n" +
                        "    RoomTemplate template = new RoomTemplate(box());\n" +
                        "    template.readonly(selectedResourceReadonly);\n" +
                        "    template.onRemove(e -> {\n" +
                        "        soul().currentLayer().close();\n" +
                        "        ")).output((placeholder("view", "refreshCall")).multiple("\n"))
                .output(literal("\n" +
                        "    });\n" +
                        "    layer.title(selectedResource.getIdentifier().getName());\n" +
                        "    layer.onBeforeClose(e -> template.checkDirty(e1 -> layer.close()));\n" +
                        "    layer.onClose(e -> {\n" +
                        "        ")).output((placeholder("view", "refreshCall")).multiple("\n"))
                .output(literal("\n" +
                        "    });\n" +
                        "    layer.template(template);\n" +
                        "    box().routeManager().routeDispatcher().dispatch(soul(), entityLayerAddress);\n" +
                        "}\n\n" +
                        "private void updateEdition(boolean readonly) {\n" +
                        "    if (readonly) box().provider(session()).endEditionResource(entity.rrc());\n" +
                        "    else {\n" +
                        "        requestEditionResult = box().provider(session()).beginEditionResource(entity.rrc());\n" +
                        "        if (!box().provider(session()).isEditingResource(entity.rrc()) && !requestEditionResult.isSuccess()) {\n" +
                        "            requestEditionDialog.open();\n" +
                        "            return;\n" +
                        "        }\n" +
                        "    }\n" +
                        "    this.readonly = readonly;\n" +
                        "    resetContainer();\n" +
                        "    refreshState();\n" +
                        "    if (finishEditionListener != null) {\n" +
                        "        finishEditionListener.accept(true);\n" +
                        "        finishEditionListener = null;\n" +
                        "    }\n" +
                        "    ")).output((placeholder("view", "refreshCall")).multiple("\n"))
                .output(literal("\n" +
                        "    validationResultBlock.hide();\n" +
                        "    validateResult = null;\n" +
                        "}\n\n" +
                        "private void refreshRequestEdition() {\n" +
                        "    TGIdentifier owner = requestEditionResult.currentEditor();\n" +
                        "    List<Soul> ownerSouls = box().souls().stream().filter(s -> {\n" +
                        "        TGSessionInfo info = box().provider(s.session()).sessionInfo();\n" +
                        "        return info != null && owner != null && info.getURC() == owner.getERC();\n" +
                        "    }).collect(Collectors.toList());\n" +
                        "    requestEditionDialog.title(!requestEditionResult.hasPermissions() ? \"Error al poner en edici\u00f3n el elemento\" : \"El elemento ya se est\u00e1 editando\");\n" +
                        "    requestEdition.visible(ownerSouls.size() > 0);\n" +
                        "    freeEdition.visible(ownerSouls.size() == 0 && requestEditionResult.hasPermissions());\n" +
                        "    String message = requestEditionResult.hasPermissions() ? String.format(\"%s tiene bloqueado el elemento. \", owner != null ? owner.getName() : \"Alguien\") + (ownerSouls.isEmpty() ? \"Actualmente no est\u00e1 conectado al sistema. Haga click en liberar para comenzar la edici\u00f3n.\" : \"Haga click en solicitar para iniciar el proceso de solicitud.\") : requestEditionResult.getMessage();\n" +
                        "    requestEditionMessage.value(message);\n" +
                        "}\n\n" +
                        "private void requestEdition() {\n" +
                        "    requestEdition.title(\"Solicitando...\");\n" +
                        "    requestEdition.readonly(true);\n" +
                        "    TGIdentifier owner = requestEditionResult.currentEditor();\n" +
                        "    List<Soul> ownerSouls = box().souls().stream().filter(s -> {\n" +
                        "        TGSessionInfo info = box().provider(s.session()).sessionInfo();\n" +
                        "        return info != null && info.getURC() == owner.getERC();\n" +
                        "    }).collect(Collectors.toList());\n" +
                        "    ownerSouls.forEach(s ->\n" +
                        "        s.currentLayer(RoomTemplate.class).requestEdition(entity, user(), accepted -> {\n" +
                        "            notifyUser(accepted ? \"Solicitud aceptada\" : \"Solicitud rechazada\", accepted ? UserMessage.Type.Success : UserMessage.Type.Error);\n" +
                        "            requestEditionDialog.close();\n" +
                        "            if (accepted) updateEdition(false);\n" +
                        "        })\n" +
                        "    );\n" +
                        "}\n\n" +
                        "private void freeEdition() {\n" +
                        "    freeEdition.title(\"Liberando...\");\n" +
                        "    freeEdition.readonly(true);\n" +
                        "    boolean free = box().provider(session()).endEditionResource(entity.rrc());\n" +
                        "    notifyUser(free ? \"Elemento liberado\" : \"No se puede liberar el elemento\", free ? UserMessage.Type.Success : UserMessage.Type.Error);\n" +
                        "    if (free) requestEditionDialog.close();\n" +
                        "    updateEdition(false);\n" +
                        "}\n\n" +
                        "private void addProcess(String option) {\n" +
                        "    Definition definition = ProviderHelper.newProcessDefinition(room, (TGContainer) box().provider(session()).openResource(entity.rrc(), entity.drc()), option);\n" +
                        "    if (definition == null) {\n" +
                        "        notifyUser(\"No se ha podido iniciar el proceso\", UserMessage.Type.Error);\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    ((RoomTemplate)soul().get(DisplayHelper.RoomTemplate)).addProcess(definition.getCaption(), definition.getDRC(), entity.rrc(), null);\n" +
                        "}\n" +
                        "")));
		// Used for icons flagged "defined": the icon is loaded from the configured icons directory
		// as "<icon>.ico". It must stay ahead of the general "icon" rule below, which also matches
		// any "icon" frame.
		rules.add(rule().condition(allTypes("icon", "defined"))
                .output(literal("io.mitenix.goros.egeasy.box.ui.DisplayHelper.iconUrlOf(box().egeConfiguration().iconsDir() + \"/")).output(placeholder("icon")).output(literal(".ico\")")));
		// Fallback for icon frames without the "defined" type: it loads the icon from the
		// classpath next to the generated box's Model class. With package "pkg", boxName "Shop"
		// and icon "folder" it yields
		// pkg.shop.box.ui.model.Model.class.getResource("/icons/folder.ico"). The leading slash
		// makes the lookup start at the classpath root rather than in the Model class's own
		// package.
		rules.add(rule().condition(allTypes("icon"))
                .output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.model.Model.class.getResource(\"/icons/"))
                .output(placeholder("icon")).output(literal(".ico\")")));
		// Emits the view's declarationJavaContent verbatim. Through the content declaration rule,
		// these lines end up in the generated class's field block right after
		// requestEditionResult, one view per line. The text must therefore already be complete
		// member declarations, since nothing here adds modifiers, semicolons or indentation.
		rules.add(rule().condition(all(allTypes("view"), trigger("declaration")))
                .output((placeholder("declarationJavaContent"))));
		// Wires a view's block into the generated init(). With name "general" it yields
		// "generalBlock.onInit(e -> initGeneralBlock());" and "generalBlock.onShow(e ->
		// refreshGeneralBlock());". The method names built here must match the ones the initmethod
		// and refreshmethod rules produce for the same name, or the generated class will not
		// compile. Each block runs its init method on the block's init event and its refresh
		// method each time it is shown.
		rules.add(rule().condition(all(allTypes("view"), trigger("init")))
                .output(placeholder("name", "firstLowerCase")).output(literal("Block.onInit(e -> init")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Block());\n")).output(placeholder("name", "firstLowerCase")).output(literal("Block.onShow(e -> refresh")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Block());")));
		// One rule serves every view type. It wraps initJavaContent in a public no-argument method
		// named init<Name>Block, the target of the onInit handler wired by the init rule. The
		// content rule places all views' init methods back to back, separated by newlines, right
		// after refreshDomain.
		rules.add(rule().condition(all(allTypes("view"), trigger("initmethod")))
                .output(literal("public void init")).output(placeholder("name", "firstUpperCase")).output(literal("Block() {\n" +
                        "    ")).output((placeholder("initJavaContent")))
                .output(literal("\n" +
                        "}")));
		// Form variant: while the form's source has unsaved changes, only the component part is
		// refreshed, and the method then returns. This keeps edits from being overwritten by a
		// full reload. It must stay ahead of the general "refreshmethod" rule below.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("refreshmethod")))
                .output(literal("public void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block() {\n" +
                        "    if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null && ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.dirty()) {\n" +
                        "        ")).output((placeholder("refreshComponentJavaContent")))
                .output(literal("\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    ")).output((placeholder("refreshJavaContent")))
                .output(literal("\n" +
                        "}")));
		// Plain refresh method for views that are not forms, document views included, since only
		// the form rule above is more specific. With name "general" it emits refreshGeneralBlock()
		// holding refreshJavaContent. It is called by the block's onShow handler and by the
		// refreshCall lines whenever the block is visible.
		rules.add(rule().condition(all(allTypes("view"), trigger("refreshmethod")))
                .output(literal("public void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block() {\n" +
                        "    ")).output((placeholder("refreshJavaContent")))
                .output(literal("\n" +
                        "}")));
		// Form views get a focus method taking the TGFieldError that focusValidationResultError
		// receives. The method first stores error.getDrc() in a local drc, so focusJavaContent can
		// use both error and drc but must not declare its own variable named drc. With name
		// "general" the method is focusGeneralBlock(TGFieldError error).
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("focusmethod")))
                .output(literal("public void focus")).output(placeholder("name", "firstUpperCase")).output(literal("Block(TGFieldError error) {\n" +
                        "    int drc = error.getDrc();\n" +
                        "    ")).output((placeholder("focusJavaContent")))
                .output(literal("\n" +
                        "}")));
		// Views that are not forms produce nothing for focusMethod, so no focus<Name>Block method
		// is generated for them. This agrees with the empty focuscall rule for the same views,
		// which keeps focusValidationResultError from calling such a method. It must stay below
		// the form rule.
		rules.add(rule().condition(all(allTypes("view"), trigger("focusmethod"))));
		// Guards each refresh by the block's visibility: with name "general" it emits "if
		// (generalBlock.isVisible()) refreshGeneralBlock();". Hidden blocks are skipped here and
		// catch up through the onShow handler from the init rule. The content rule inserts this
		// line in refreshViewSelector's else branch, in both layer handlers in fillLayer, and near
		// the end of updateEdition.
		rules.add(rule().condition(all(allTypes("view"), trigger("refreshcall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Block.isVisible()) refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block();")));
		// Error focus goes only to visible form blocks. It must stay ahead of the empty "focuscall"
		// rule that follows.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("focuscall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Block.isVisible()) focus")).output(placeholder("name", "firstUpperCase")).output(literal("Block(error);")));
		// Non-form views add no line to the generated focusValidationResultError, so when no form
		// view exists that method's body is empty.
		rules.add(rule().condition(all(allTypes("view"), trigger("focuscall"))));
		// Form views check their source first: with name "general" the line is "if (generalSource
		// != null && generalSource.dirty()) return true;", followed on the next line by
		// dirtyJavaContent. These lines sit before "return false" in dirty(), so the first dirty
		// view ends the check, and a null source counts as clean. dirty() decides whether the
		// finish-edition button opens the save dialog or ends edition at once.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("dirtycall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null && ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.dirty()) return true;\n")).output(placeholder("dirtyJavaContent")));
		// Other views contribute only their dirtyJavaContent. When that is empty, they never make
		// dirty() return true.
		rules.add(rule().condition(all(allTypes("view"), trigger("dirtycall")))
                .output(placeholder("dirtyJavaContent")));
		// Form views reset their source before running resetJavaContent: with name "general" the
		// line is "if (generalSource != null) generalSource.reset();". The generated reset() runs
		// these after resetContainer(). It is called when a new entity is set, after a save that
		// gets past every view's checks, after a forced save, and when finishing edition with an
		// option other than save or cancel.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("resetcall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.reset();\n")).output(placeholder("resetJavaContent")));
		// Other views run only their resetJavaContent inside the generated reset(), with no source
		// to clear.
		rules.add(rule().condition(all(allTypes("view"), trigger("resetcall")))
                .output(placeholder("resetJavaContent")));
		// Passes an edited title on to a form's source. value is the local that saveTitle() reads
		// from titleEditor, and saveTitle() runs on both the editor's change and Enter events.
		// With name "general" it emits "if (generalSource != null)
		// generalSource.setContainerTitle(value);". The displayed title is set only after all
		// views' lines have run.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("savetitlecall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.setContainerTitle(value);")));
		// Same as the form case, but for document views, whose component is a Stamp field: name
		// "contract" gives "if (contractStamp != null) contractStamp.setContainerTitle(value);".
		rules.add(rule().condition(all(allTypes("view", "document"), trigger("savetitlecall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp.setContainerTitle(value);")));
		// Form save fragment, placed in save(boolean), that uses its result and showAdviseDialog
		// locals. A clean or null source keeps an empty result; otherwise the source is saved. A
		// failed save shows the error and returns at once. A non-empty validation message also
		// returns. If it is a warning and showAdviseDialog is true, the message is stored and the
		// advise dialog opens; its continue button calls forceSave(). Otherwise the user is told
		// saving failed. In both cases the errors go to the validation block. Each return skips
		// later views, reset() and refresh(). silentSave() passes false, so warnings never open
		// the dialog there.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("savecall")))
                .output(literal("result = ")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null && ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.dirty() ? ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.save() : ValidateResult.empty();\n" +
                        "validationResultBlock.hide();\n" +
                        "if (!result.success()) {\n" +
                        "    notifyUser(result.getMessage(), UserMessage.Type.Error);\n" +
                        "    return result;\n" +
                        "}\n" +
                        "if (!result.getValidateError().getMessage().isEmpty()) {\n" +
                        "    if (showAdviseDialog && result.getValidateError().isWarning()) {\n" +
                        "        adviseMessage = DisplayHelper.errorMessage(result);\n" +
                        "        adviseDialog.open();\n" +
                        "        showValidationErrors(result);\n" +
                        "        return result;\n" +
                        "    }\n" +
                        "    notifyUser(\"No se ha podido guardar\", UserMessage.Type.Warning);\n" +
                        "    showValidationErrors(result);\n" +
                        "    return result;\n" +
                        "}")));
		// Document views save their stamp without reading its outcome. result keeps whatever the
		// empty start value or an earlier form view set, and a document save never ends
		// save(boolean) early. Name "contract" gives "if (contractStamp != null)
		// contractStamp.save();".
		rules.add(rule().condition(all(allTypes("view", "document"), trigger("savecall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp.save();")));
		// Views that are neither forms nor documents add nothing to save(boolean).
		rules.add(rule().condition(all(allTypes("view"), trigger("savecall"))));
		// Runs in the generated forceSave(), which the advise dialog's continue button calls after
		// a warning. Unlike the savecall fragment, it skips the dirty check and never inspects a
		// result, so the source's forceSave() runs whenever the source exists. forceSave() then
		// resets and refreshes in every case.
		rules.add(rule().condition(all(allTypes("view", "form"), trigger("forcesavecall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.forceSave();")));
		// Document views emit the same stamp save() call here as in savecall, so a forced save
		// saves their stamp as well.
		rules.add(rule().condition(all(allTypes("view", "document"), trigger("forcesavecall")))
                .output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp.save();")));
		// Views that are neither forms nor documents add nothing to forceSave().
		rules.add(rule().condition(all(allTypes("view"), trigger("forcesavecall"))));
		// Returned in insertion order, which sets precedence among the overlapping rules above.
		return rules;
	}

	/**
	 * Renders one object tree into the full Java source text. The root must match the "definition"
	 * rule and supply its slots: package, boxName, name and content. The nested content frame in
	 * turn supplies view, icon and defaultView to the rules above.
	 */
	public String render(Object object) {
		// A new Engine per call, so nothing from an earlier render, such as extra formatters,
		// carries over.
		return new Engine(this).render(object);
	}

	/**
	 * Same as render(Object), but it first registers the given formatters on that call's engine
	 * only. The map keys are the formatter names.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		// The formatters are added before render is called on the chained result, so they are in
		// place for the whole render.
		return new Engine(this).addAll(formatters).render(object);
	}
}
