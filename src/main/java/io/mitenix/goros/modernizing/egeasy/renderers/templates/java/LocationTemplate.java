/*
 * Generates the Java source of a display template class for a room location by declaring itrules
 * rules matched on a node's types and on the trigger that a placeholder names. The "location" rule
 * emits the whole class skeleton and expands its "content" node, whose rules in turn expand each
 * "view" child into declarations, init hooks, refresh, focus, dirty, reset and save fragments.
 * Variants for views that are also "form" or "document" are listed ahead of the plain "view" rule
 * for the same trigger, and four plain rules have no output at all. render passes a model object
 * to a new Engine built on this template, optionally with extra formatters.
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
 * Subclasses the itrules Template so an Engine can ask it for its rules; the rules refer to one
 * another only through trigger names such as declaration, init or refreshCall, so renaming a
 * trigger in one rule means renaming it wherever a placeholder asks for it.
 */
public class LocationTemplate extends Template {
    /**
     * Builds a new list on every call; each rule pairs a condition on the node's types, and
     * optionally a trigger, with a chain of literal text and placeholders whose optional second
     * argument names a formatter or trigger.
     */
    @Override
    public List<Rule> ruleSet() {
        // Order is meaningful: for each trigger the form and document variants are added before
        // the plain view rule that would also match them, so new variants belong above their
        // general rule.
        List<Rule> rules = new ArrayList<>();
        // Emits the whole generated class. For package "com.acme", boxName "Demo", placeName
        // "room" and name "storage", it writes package com.acme.demo.box.ui.displays.templates and
        // class RoomStorageTemplate extends AbstractRoomStorageTemplate<DemoBox> implements
        // RoomLocationContainer. The "Mock" placeholder prefixes the EntitySetDatasource import.
        // In the emitted class, room(), section() and location() must be called before the
        // entities block is refreshed, because that code dereferences section and locationName.
        rules.add(rule().condition(allTypes("location")).output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n\nimport io.mitenix.alexandria.ui.displays.UserMessage;\nimport io.mitenix.alexandria.ui.displays.components.Grid;\nimport io.mitenix.alexandria.ui.displays.components.Layer;\nimport io.mitenix.alexandria.ui.displays.events.collection.RefreshCountEvent;\nimport io.mitenix.alexandria.ui.displays.events.collection.SortColumnEvent;\nimport io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\nimport io.mitenix.alexandria.ui.model.datasource.grid.GridItem;\nimport io.mitenix.alexandria.ui.server.UIFile;\nimport io.mitenix.goros.egeasy.box.ui.DisplayHelper;\nimport io.mitenix.goros.egeasy.box.ui.datasources.DatasourceHelper;\nimport io.mitenix.goros.egeasy.box.ui.RoomLocationContainer;\nimport io.mitenix.goros.egeasy.box.ui.datasources.")).output(placeholder("Mock")).output(literal("EntitySetDatasource;\nimport io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource;\nimport io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\nimport io.mitenix.goros.egeasy.box.ui.model.Section;\nimport io.mitenix.goros.egeasy.box.ui.model.SetFilter;\nimport io.mitenix.goros.egeasy.box.util.StringUtil;\nimport io.mitenix.goros.egeasy.m3.entity.TGIdentifier;\nimport io.mitenix.goros.egeasy.m3.entity.component.TGComponent;\nimport io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet;\nimport io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\nimport io.mitenix.goros.egeasy.m3.entity.room.TGLocation;\nimport io.mitenix.goros.egeasy.m3.entity.room.TGRoom;\n\nimport ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n")).output(expression().output(placeholder("grid", "import"))).output(literal("\n\nimport java.util.HashMap;\nimport java.util.List;\nimport java.io.ByteArrayInputStream;\nimport java.util.Collections;\nimport java.util.Map;\nimport java.util.function.Consumer;\n\npublic class ")).output(placeholder("placeName", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("Template extends Abstract")).output(placeholder("placeName", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("Template<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> implements RoomLocationContainer {\n    private TGRoom room;\n    private String roomName;\n    private Section section;\n    private TGLocation location;\n    private String locationName;\n    private EntitySetItem selectedEntity;\n    private String selectedEntityView = null;\n    private boolean readonly = true;\n    private TGResource selectedResource;\n    private boolean selectedResourceReadonly = true;\n    private String selectedView;\n    ")).output(expression().output(placeholder("content", "declaration"))).output(literal("\n\n    public ")).output(placeholder("placeName", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("Template(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n        super(box);\n    }\n\n    public void room(TGRoom room, String name) {\n        this.room = room;\n        this.roomName = name;\n    }\n\n    public void section(Section section) {\n        this.section = section;\n    }\n\n    public void location(TGLocation location, String name) {\n        this.location = location;\n        this.locationName = name;\n    }\n\n    ")).output(expression().output(placeholder("content"))).output(literal("\n}")));
        // Collects each view's declaration, one per line, into the field area of the generated
        // class.
        rules.add(rule().condition((all(allTypes("content"), trigger("declaration")))).output(placeholder("view", "declaration").multiple("\n")));
        // Body of the generated class. In the emitted refresh(), an empty view selection with no
        // stored view (or "default") selects defaultView; an empty selection with a stored view
        // selects selectedView; a non-empty selection refreshes the visible views directly.
        // The emitted back() ends resource edition only when the entities stamp exists and is not
        // dirty. checkDirty() returns true when no save is pending and otherwise defers to the
        // save dialog, returning false. open(drc, rrc, view) only switches the view when the same
        // entity is already selected; the private open(EntitySetItem) ignores a repeat with the
        // same rrc, which is why ensureOpen clears selectedEntity first.
        rules.add(rule().condition(allTypes("content")).output(literal("@Override\npublic void init() {\n    super.init();\n    ")).output(placeholder("view", "init").multiple("\n")).output(literal("\n    entitiesBlock.onShow(e -> refreshEntitiesBlock());\n}\n\n@Override\npublic void refresh() {\n    super.refresh();\n    if (location == null) return;\n    icon.value(")).output(placeholder("icon")).output(literal(");\n    iconCopy.text(DisplayHelper.entityInfo(location.getResource()));\n    loadingBlock.hide();\n    if (viewSelector.selection().isEmpty() && (selectedView == null || selectedView.equals(\"default\"))) viewSelector.select(\"")).output(placeholder("defaultView", "firstLowerCase")).output(literal("\");\n    else if (viewSelector.selection().isEmpty() && selectedView != null) viewSelector.select(selectedView);\n    else {\n        ")).output(placeholder("view", "refreshCall").multiple("\n")).output(literal("\n    }\n}\n\n")).output(placeholder("view", "initMethod").multiple("\n")).output(literal("\n")).output(placeholder("view", "refreshMethod").multiple("\n")).output(literal("\n")).output(placeholder("view", "focusMethod").multiple("\n")).output(literal("\n\n@Override\npublic void back() {\n    if (entitiesBlock.entitiesStamp != null && !entitiesBlock.entitiesStamp.dirty() && selectedEntity != null) box().provider(session()).endEditionResource(selectedEntity.rrc());\n    selectedEntity = null;\n    showLocationBlock();\n}\n\n@Override\npublic boolean checkDirty(Consumer<Boolean> saveListener) {\n    if (!entitiesBlock.isVisible()) return true;\n    if (!entitiesBlock.entitiesStamp.dirty()) {\n        entitiesBlock.entitiesStamp.endEdition();\n        return true;\n    }\n    entitiesBlock.entitiesStamp.openSaveDialog(e -> saveListener.accept(true));\n    return false;\n}\n\n@Override\npublic void open(int drc, int rrc, String view) {\n    selectedEntityView = view;\n    if (selectedEntity != null && selectedEntity.rrc() == rrc && selectedEntity.drc() == drc) {\n        entitiesBlock.entitiesStamp.selectView(selectedEntityView);\n        return;\n    }\n    selectedResourceReadonly = !box().provider(session()).isEditingResource(rrc);\n    open(EntitySetDatasource.itemOf(rrc, drc));\n}\n\nprivate void open(TGResource resource) {\n    open(DisplayHelper.entitySetItemOf(resource.getIdentifier()));\n}\n\nprivate void ensureOpen(EntitySetItem entity) {\n    selectedEntity = null;\n    open(entity);\n}\n\nprivate void open(EntitySetItem entity) {\n    if (selectedEntity != null && selectedEntity.rrc() == entity.rrc()) return;\n    selectedEntity = entity;\n    showEntitiesBlock();\n}\n\nprivate void refreshEntitiesBlock() {\n    entitiesBlock.entitiesStamp.onRemove(e -> showLocationBlock());\n    entitiesBlock.entitiesStamp.backInfo(\"")).output(placeholder("label")).output(literal("\", path -> path.replace(\":name\", StringUtil.encode(roomName)).replace(\":section\", StringUtil.encode(section.label().toLowerCase())).replace(\":location\", StringUtil.encode(locationName.toLowerCase())), null);\n    entitiesBlock.entitiesStamp.room(room, roomName);\n    entitiesBlock.entitiesStamp.section(section.label().toLowerCase());\n    entitiesBlock.entitiesStamp.location(locationName.toLowerCase());\n    entitiesBlock.entitiesStamp.entity(selectedEntity);\n    entitiesBlock.entitiesStamp.readonly(selectedResourceReadonly);\n    entitiesBlock.entitiesStamp.view(selectedEntityView);\n    entitiesBlock.entitiesStamp.refresh();\n}\n\nprivate EntitySetItem locationItem() {\n    return DisplayHelper.entitySetItemOf(location.getResource());\n}\n\nprivate void showLocationBlock() {\n    locationBlock.show();\n    entitiesBlock.hide();\n    ")).output(placeholder("view", "refreshCall").multiple("\n")).output(literal("\n}\n\nprivate void showEntitiesBlock() {\n    locationBlock.hide();\n    entitiesBlock.show();\n}")));
        // A view's declaration is taken verbatim from its declarationJavaContent attribute.
        rules.add(rule().condition((all(allTypes("view"), trigger("declaration")))).output(placeholder("declarationJavaContent")));
        // Wires each view block to its generated methods; for a view named "general" it emits
        // generalBlock.onInit(e -> initGeneralBlock()); and generalBlock.onShow(e ->
        // refreshGeneralBlock());, matching the names produced by the initmethod and refreshmethod
        // rules.
        rules.add(rule().condition((all(allTypes("view"), trigger("init")))).output(placeholder("name", "firstLowerCase")).output(literal("Block.onInit(e -> init")).output(placeholder("name", "firstUpperCase")).output(literal("Block());\n")).output(placeholder("name", "firstLowerCase")).output(literal("Block.onShow(e -> refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block());")));
        // Every init method starts by binding the local variable entity to locationItem(), so
        // initJavaContent can refer to entity directly.
        rules.add(rule().condition((all(allTypes("view"), trigger("initmethod")))).output(literal("public void init")).output(placeholder("name", "firstUpperCase")).output(literal("Block() {\n    EntitySetItem entity = locationItem();\n    ")).output(placeholder("initJavaContent")).output(literal("\n}")));
        // Form variant of the refresh method: when the form's Source exists and is dirty, only
        // refreshComponentJavaContent runs and the method returns, so refreshJavaContent is
        // skipped while unsaved edits are pending; otherwise it behaves like the plain view rule
        // below.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("refreshmethod")))).output(literal("public void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block() {\n    EntitySetItem entity = locationItem();\n    if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null && ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.dirty()) {\n        ")).output(placeholder("refreshComponentJavaContent")).output(literal("\n        return;\n    }\n    ")).output(placeholder("refreshJavaContent")).output(literal("\n}")));
        // Plain refresh method: binds entity to locationItem() and then runs refreshJavaContent
        // with no dirty check.
        rules.add(rule().condition((all(allTypes("view"), trigger("refreshmethod")))).output(literal("public void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block() {\n    EntitySetItem entity = locationItem();\n    ")).output(placeholder("refreshJavaContent")).output(literal("\n}")));
        // Only forms get a focus method; it takes a TGFieldError and exposes its drc as a local
        // int for focusJavaContent.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("focusmethod")))).output(literal("public void focus")).output(placeholder("name", "firstUpperCase")).output(literal("Block(TGFieldError error) {\n    int drc = error.getDrc();\n    ")).output(placeholder("focusJavaContent")).output(literal("\n}")));
        // Non-form views produce an empty focus method fragment.
        rules.add(rule().condition((all(allTypes("view"), trigger("focusmethod")))));
        // Refreshes a view only while its block is visible, so hidden views are left untouched
        // until their own onShow hook fires.
        rules.add(rule().condition((all(allTypes("view"), trigger("refreshcall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Block.isVisible()) refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block();")));
        // Forwards the variable error, which must be in scope wherever this call is placed, to the
        // visible form's focus method.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("focuscall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Block.isVisible()) focus")).output(placeholder("name", "firstUpperCase")).output(literal("Block(error);")));
        // Non-form views contribute nothing to a focus call.
        rules.add(rule().condition((all(allTypes("view"), trigger("focuscall")))));
        // For forms, a dirty Source makes the enclosing emitted method return true at once, so
        // this fragment only fits a method returning boolean; dirtyJavaContent runs only when the
        // Source is missing or clean.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("dirtycall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null && ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.dirty()) return true;\n")).output(placeholder("dirtyJavaContent")));
        // Plain views report dirtiness solely through dirtyJavaContent.
        rules.add(rule().condition((all(allTypes("view"), trigger("dirtycall")))).output(placeholder("dirtyJavaContent")));
        // Forms reset their Source when it exists, then run resetJavaContent.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("resetcall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.reset();\n")).output(placeholder("resetJavaContent")));
        rules.add(rule().condition((all(allTypes("view"), trigger("resetcall")))).output(placeholder("resetJavaContent")));
        // Passes the variable value, expected in scope at the call site, as the container title to
        // a form's Source.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("savetitlecall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.setContainerTitle(value);")));
        // Documents keep a Stamp rather than a Source, so the title goes to the Stamp.
        rules.add(rule().condition((all(allTypes("view", "document"), trigger("savetitlecall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp.setContainerTitle(value);")));
        // Stores the Source's save result, or ValidateResult.empty() when there is no Source, in a
        // result variable the enclosing code must declare, and returns it early on failure or on
        // any validation message. A warning with showAdviseDialog set opens the advise dialog
        // instead of notifying the user; any other validation message raises a fixed warning
        // notice and shows the errors.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("savecall")))).output(literal("result = ")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null ? ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.save() : ValidateResult.empty();\nvalidationResultBlock.hide();\nif (!result.success()) {\n    notifyUser(result.getMessage(), UserMessage.Type.Error);\n    return result;\n}\nif (!result.getValidateError().getMessage().isEmpty()) {\n    if (showAdviseDialog && result.getValidateError().isWarning()) {\n        adviseMessage = DisplayHelper.errorMessage(result);\n        adviseDialog.open();\n        showValidationErrors(result);\n        return result;\n    }\n    notifyUser(\"No se ha podido guardar\", UserMessage.Type.Warning);\n    showValidationErrors(result);\n    return result;\n}")));
        // Saving a document only asks its Stamp to save; no result is assigned.
        rules.add(rule().condition((all(allTypes("view", "document"), trigger("savecall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp.save();")));
        // Plain views have nothing to save.
        rules.add(rule().condition((all(allTypes("view"), trigger("savecall")))));
        // Forced saves on forms call forceSave on the Source, skipping the validation handling of
        // the savecall rule.
        rules.add(rule().condition((all(allTypes("view", "form"), trigger("forcesavecall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Source != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Source.forceSave();")));
        // Documents have no forced variant, so a forced save is the same Stamp save as a normal
        // one.
        rules.add(rule().condition((all(allTypes("view", "document"), trigger("forcesavecall")))).output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp != null) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp.save();")));
        // Plain views have nothing to force-save.
        rules.add(rule().condition((all(allTypes("view"), trigger("forcesavecall")))));
        // Icons typed "defined" resolve to a URL from the configured icons directory; icon "room"
        // yields the path iconsDir + "/room.ico".
        rules.add(rule().condition((allTypes("icon", "defined"))).output(literal("io.mitenix.goros.egeasy.box.ui.DisplayHelper.iconUrlOf(box().egeConfiguration().iconsDir() + \"/")).output(placeholder("icon")).output(literal(".ico\")")));
        // Other icons load from the classpath through the generated Model class; package
        // "com.acme", boxName "Demo" and icon "room" give
        // com.acme.demo.box.ui.model.Model.class.getResource("/icons/room.ico").
        rules.add(rule().condition((allTypes("icon"))).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.model.Model.class.getResource(\"/icons/")).output(placeholder("icon")).output(literal(".ico\")")));
        return rules;
    }

    /**
     * Creates a new Engine bound to this template for every call and renders the given model
     * object to text.
     */
    public String render(Object object) {
        return new Engine(this).render(object);
    }

    /**
     * Like the single-argument render, but registers the supplied formatters on the Engine before
     * rendering, so placeholder formatter names can resolve to them.
     */
    public String render(Object object, Map<String, Formatter> formatters) {
        return new Engine(this).addAll(formatters).render(object);
    }
}
