/*
 * Holds the itrules rules that turn the "ui" frame into the Java classes of the UI shell. Each
 * top-level rule needs "ui" plus one marker and emits one whole class; its package comes from the
 * package slot and the lower-cased boxName, and its box type from the upper-first boxName. The
 * rules at the end render the nested room, entity, process and system entity frames into the
 * if-branches those classes splice in through triggered placeholders such as room:block or
 * entity:refresh. Most generated classes take the box in their constructor, keep state from plain
 * setters and act on it in init and refresh.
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
 * Java displays of the UI shell that UIRenderer writes: the "ui" frame plus one marker per file
 * (center, entities, header, ..., errorPage). The classes extend those Konos generates from the
 * templates of UI.konos; the room and entity frames of the "ui" frame give the per-room and
 * per-entity branches.
 */
public class UITemplate extends Template {

	/**
	 * Frames reach the fragment rules only through placeholders that name a trigger, such as
	 * placeholder("entity", "save"). Each fragment condition pairs a frame type with that trigger,
	 * so one entity frame yields a different line for each of block, refresh, dirty and the rest.
	 * The shell rules have no trigger and differ by marker, so a "ui" frame carrying "center"
	 * yields one class. Most fragment lists are joined with newlines, and the literal before each
	 * list supplies the indent of its first line only.
	 */
	@Override
	public List<Rule> ruleSet() {
		// In the home page class, refresh clears the header subtitle, which HeaderTemplate then
		// hides. It empties the rooms stamp and adds one RoomOptionTemplate for each room of
		// Model.center() that passes available(). The roomIndexChecker expression prints its line
		// and indent only when the frame carries that slot; without the slot, available() is just
		// return true, so every room is listed. For package a.b and box Shop, the class is
		// a.b.shop.box.ui.displays.templates.CenterTemplate, extending
		// AbstractCenterTemplate<ShopBox>.
		List<Rule> rules = new ArrayList<>();
		// The home page: one room option per room of the Model that the user may open.
		rules.add(rule().condition(allTypes("ui", "center"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.box.ProviderHelper;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Room;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.model.Model;\n" +
						"\n" +
						"public class CenterTemplate extends AbstractCenterTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"\n" +
						"    public CenterTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        headerStamp.subtitle(null);\n" +
						"        headerStamp.refresh();\n" +
						"        rooms.clear();\n" +
						"        Model.center().roomList().stream().filter(this::available).forEach(r -> fill(r, rooms.add()));\n" +
						"        loadingBlock.visible(false);\n" +
						"        mainBlock.visible(true);\n" +
						"    }\n" +
						"\n" +
						"    private boolean available(Room room) {\n" +
						"        "))
				.output(expression().output(placeholder("roomIndexChecker")).output(literal("\n" +
						"        ")))
				.output(literal("return true;\n" +
						"    }\n" +
						"\n" +
						"    private void fill(Room room, RoomOptionTemplate display) {\n" +
						"        display.room(room);\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"}")));
		// Shows the display of one entity: the block of its DRC, or the task block for a task opened in
		// any view but "form". Calls on the shown display go through the entity frames, one branch each.
		rules.add(rule().condition(allTypes("ui", "entities"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.components.BlockConditional;\n" +
						"import io.mitenix.goros.egeasy.box.ui.containers.EntitySetItemContainer;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.room.TGRoom;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.task.TGTask;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"import java.util.function.Function;\n" +
						"\n" +
						"public class EntitiesTemplate extends AbstractEntitiesTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private TGRoom room;\n" +
						"    private String roomName;\n" +
						"    private String section;\n" +
						"    private String location;\n" +
						"    private EntitySetItem entity;\n" +
						"    private TGResource taskResource;\n" +
						"    private boolean readonly = true;\n" +
						"    private String view;\n" +
						"    private String backTitle;\n" +
						"    private Function<String, String> backAddressResolver;\n" +
						"    private Consumer<EntitySetItem> backListener;\n" +
						"    private Consumer<EntitySetItem> removeListener;\n" +
						"    private BlockConditional current;\n" +
						"\n" +
						"    public static class Entities {\n" +
						"        private static final List<Integer> Drcs = List.of("))
				.output(placeholder("entity", "drc").multiple(", "))
				.output(literal(");\n" +
						"\n" +
						"        public static boolean contains(int drc) {\n" +
						"            return Drcs.contains(drc);\n" +
						"        }\n" +
						"    }\n" +
						"\n" +
						"    public EntitiesTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void room(TGRoom room, String roomName) {\n" +
						"        this.room = room;\n" +
						"        this.roomName = roomName;\n" +
						"    }\n" +
						"\n" +
						"    public void section(String section) {\n" +
						"        this.section = section;\n" +
						"    }\n" +
						"\n" +
						"    public void location(String location) {\n" +
						"        this.location = location;\n" +
						"    }\n" +
						"\n" +
						"    public void entity(EntitySetItem entity) {\n" +
						"        this.entity = entity;\n" +
						"        this.taskResource = null;\n" +
						"    }\n" +
						"\n" +
						"    public void entity(TGResource task) {\n" +
						"        this.taskResource = task;\n" +
						"        this.entity = null;\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"    }\n" +
						"\n" +
						"    public void view(String view) {\n" +
						"        this.view = view;\n" +
						"    }\n" +
						"\n" +
						"    public void backInfo(String title, Function<String, String> addressResolver, Consumer<EntitySetItem> listener) {\n" +
						"        this.backTitle = title;\n" +
						"        this.backAddressResolver = addressResolver;\n" +
						"        this.backListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void onRemove(Consumer<EntitySetItem> listener) {\n" +
						"        this.removeListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void selectView(String view) {\n" +
						"        this.view = view;\n" +
						"        "))
				.output(placeholder("entity", "selectView").multiple("\n"))
				.output(literal("\n" +
						"    }\n" +
						"\n" +
						"    public boolean dirty() {\n" +
						"        "))
				.output(placeholder("entity", "dirty").multiple("\n"))
				.output(literal("\n" +
						"        return false;\n" +
						"    }\n" +
						"\n" +
						"    public void endEdition() {\n" +
						"        "))
				.output(placeholder("entity", "endEdition").multiple("\n"))
				.output(literal("\n" +
						"    }\n" +
						"\n" +
						"    public void openSaveDialog(Consumer<Boolean> listener) {\n" +
						"        "))
				.output(placeholder("entity", "openSaveDialog").multiple("\n"))
				.output(literal("\n" +
						"    }\n" +
						"\n" +
						"    public ValidateResult save() {\n" +
						"        "))
				.output(placeholder("entity", "save").multiple("\n"))
				.output(literal("\n" +
						"        return ValidateResult.empty();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        if (current != null) current.hide();\n" +
						"        current = null;\n" +
						"        if (taskResource != null && !\"form\".equals(view)) {\n" +
						"            refreshTask();\n" +
						"            return;\n" +
						"        }\n" +
						"        int drc = entity != null ? entity.drc() : (taskResource != null ? taskResource.getDRC() : -1);\n" +
						"        current = block(drc);\n" +
						"        notFound.visible(current == null);\n" +
						"        if (current == null) return;\n" +
						"        current.show();\n" +
						"        "))
				.output(placeholder("entity", "refresh").multiple("\n"))
				.output(literal("\n" +
						"    }\n" +
						"\n" +
						"    private void refreshTask() {\n" +
						"        notFound.visible(false);\n" +
						"        current = task;\n" +
						"        current.show();\n" +
						"        task.taskStamp.clear();\n" +
						"        TaskTemplate display = task.taskStamp.add();\n" +
						"        display.room(room);\n" +
						"        display.task((TGTask) taskResource);\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void refresh(EntitySetItemContainer container) {\n" +
						"        container.room(room, roomName);\n" +
						"        container.section(section);\n" +
						"        container.location(location);\n" +
						"        container.backInfo(backTitle, backAddressResolver, backListener);\n" +
						"        container.onRemove(removeListener);\n" +
						"        container.readonly(readonly);\n" +
						"        container.view(view);\n" +
						"        container.entity(entity);\n" +
						"    }\n" +
						"\n" +
						"    private BlockConditional block(int drc) {\n" +
						"        "))
				.output(placeholder("entity", "block").multiple("\n"))
				.output(literal("\n" +
						"        return null;\n" +
						"    }\n" +
						"}")));
		// Passes each resource of UI.konos to the display that shows it; the room resources go to the
		// RoomTemplate of the open layer, if any, else to the page's one.
		rules.add(rule().condition(allTypes("ui", "routedispatcher"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.Soul;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates.AuthenticateTemplate;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates.ErrorTemplate;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates.RoomTemplate;\n" +
						"\n" +
						"public class RouteDispatcher extends AbstractRouteDispatcher {\n" +
						"\n" +
						"    public void dispatchHome(Soul soul) {\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchLogin(Soul soul) {\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchToken(Soul soul, String token) {\n" +
						"        AuthenticateTemplate template = soul.display(AuthenticateTemplate.class);\n" +
						"        if (template == null) return;\n" +
						"        template.token(token);\n" +
						"        template.refresh();\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchRoom(Soul soul, String name) {\n" +
						"        RoomTemplate template = roomTemplate(soul);\n" +
						"        if (template != null) template.open(name);\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchLocation(Soul soul, String name, String section, String location) {\n" +
						"        RoomTemplate template = roomTemplate(soul);\n" +
						"        if (template != null) template.open(name, section, location);\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchLocationEntity(Soul soul, String name, String section, String location, String rrc, String drc, String view) {\n" +
						"        RoomTemplate template = roomTemplate(soul);\n" +
						"        if (template != null) template.open(name, section, location, Integer.parseInt(rrc), Integer.parseInt(drc), view);\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchEntity(Soul soul, String rrc, String drc, String context) {\n" +
						"        RoomTemplate template = roomTemplate(soul);\n" +
						"        if (template != null) template.openEntity(Integer.parseInt(rrc), Integer.parseInt(drc), context);\n" +
						"    }\n" +
						"\n" +
						"    public void dispatchError(Soul soul, String callback) {\n" +
						"        ErrorTemplate template = soul.display(ErrorTemplate.class);\n" +
						"        if (template == null) return;\n" +
						"        template.callback(callback);\n" +
						"        template.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private RoomTemplate roomTemplate(Soul soul) {\n" +
						"        RoomTemplate result = soul.currentLayer(RoomTemplate.class);\n" +
						"        return result != null ? result : soul.display(RoomTemplate.class);\n" +
						"    }\n" +
						"}")));
		// Environment variables are kept by the display while the session lasts.
		rules.add(rule().condition(allTypes("ui", "header"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"import java.util.ArrayList;\n" +
						"import java.util.LinkedHashMap;\n" +
						"import java.util.List;\n" +
						"import java.util.Map;\n" +
						"\n" +
						"public class HeaderTemplate extends AbstractHeaderTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private String _subtitle;\n" +
						"    private final Map<String, String> variables = new LinkedHashMap<>();\n" +
						"    private final List<EnvironmentVariableTemplate> variableDisplays = new ArrayList<>();\n" +
						"\n" +
						"    public HeaderTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void subtitle(String value) {\n" +
						"        this._subtitle = value;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        environmentVariablesDialog.onOpen(e -> refreshEnvironmentVariables());\n" +
						"        addEnvironmentVariable.onExecute(e -> fill(\"\", \"\"));\n" +
						"        saveEnvironmentVariables.onExecute(e -> saveEnvironmentVariables());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        subtitle.value(_subtitle != null ? _subtitle : \"\");\n" +
						"        subtitle.visible(_subtitle != null);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshEnvironmentVariables() {\n" +
						"        environmentVariables.clear();\n" +
						"        variableDisplays.clear();\n" +
						"        variables.forEach(this::fill);\n" +
						"        loadingEnvironmentVariables.visible(false);\n" +
						"        environmentVariablesBlock.visible(true);\n" +
						"    }\n" +
						"\n" +
						"    private void fill(String name, String value) {\n" +
						"        EnvironmentVariableTemplate display = environmentVariables.add();\n" +
						"        variableDisplays.add(display);\n" +
						"        display.variable(name, value);\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void saveEnvironmentVariables() {\n" +
						"        variables.clear();\n" +
						"        variableDisplays.stream().filter(d -> !d.removed() && d.variableName() != null && !d.variableName().isEmpty()).forEach(d -> variables.put(d.variableName(), d.variableValue()));\n" +
						"        environmentVariablesDialog.close();\n" +
						"    }\n" +
						"}")));
		// One row of the header's environment variables dialog. When the dialog opens,
		// HeaderTemplate adds a row for each stored pair, and the add button adds an empty row
		// ("", ""). On save, the header rebuilds its map from rows that are not removed and have a
		// non-empty name. It reads name.value() and value.value() from the fields rather than
		// _name and _value, so edits made in the row count. The remove button only flags and hides
		// the row, so its variable drops out at the next save. If a name repeats, the later row's
		// value is kept.
		rules.add(rule().condition(allTypes("ui", "environmentVariable"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class EnvironmentVariableTemplate extends AbstractEnvironmentVariableTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private String _name;\n" +
						"    private String _value;\n" +
						"    private boolean removed = false;\n" +
						"\n" +
						"    public EnvironmentVariableTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void variable(String name, String value) {\n" +
						"        this._name = name;\n" +
						"        this._value = value;\n" +
						"    }\n" +
						"\n" +
						"    public String variableName() {\n" +
						"        return name.value();\n" +
						"    }\n" +
						"\n" +
						"    public String variableValue() {\n" +
						"        return value.value();\n" +
						"    }\n" +
						"\n" +
						"    public boolean removed() {\n" +
						"        return removed;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        remove.onExecute(e -> {\n" +
						"            removed = true;\n" +
						"            hide();\n" +
						"        });\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        name.value(_name);\n" +
						"        value.value(_value);\n" +
						"    }\n" +
						"}")));
		// One entry of the home page list. CenterTemplate.fill sets the room and then refreshes;
		// refresh reads room without a null check, so room(...) must come first. The link address
		// replaces ":name" with the room name encoded by StringUtil.encode. That name comes back
		// through RouteDispatcher.dispatchRoom to RoomTemplate.open(name), which looks the room up
		// with Model.room(name). If available() fails there, the room is dropped again, and open
		// shows the not-found block instead of the main block.
		rules.add(rule().condition(allTypes("ui", "roomOption"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Room;\n" +
						"import io.mitenix.goros.egeasy.box.util.StringUtil;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class RoomOptionTemplate extends AbstractRoomOptionTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private Room room;\n" +
						"\n" +
						"    public RoomOptionTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void room(Room room) {\n" +
						"        this.room = room;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        page.title(room.label());\n" +
						"        page.address(path -> path.replace(\":name\", StringUtil.encode(room.name())));\n" +
						"        page.visible(true);\n" +
						"    }\n" +
						"}")));
		// The section link opens its first location.
		rules.add(rule().condition(allTypes("ui", "roomSection"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Location;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Section;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class RoomSectionTemplate extends AbstractRoomSectionTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private String roomName;\n" +
						"    private Section section;\n" +
						"\n" +
						"    public RoomSectionTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void room(String name) {\n" +
						"        this.roomName = name;\n" +
						"    }\n" +
						"\n" +
						"    public void section(Section section) {\n" +
						"        this.section = section;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        label.value(section.label());\n" +
						"        if (section.icon() != null) icon.value(section.icon());\n" +
						"        if (!section.locations().isEmpty()) labelLink.address(path -> RoomSectionItemTemplate.address(path, roomName, section, section.locations().get(0)));\n" +
						"        items.clear();\n" +
						"        section.locations().forEach(l -> fill(l, items.add()));\n" +
						"    }\n" +
						"\n" +
						"    private void fill(Location location, RoomSectionItemTemplate display) {\n" +
						"        display.room(roomName);\n" +
						"        display.section(section);\n" +
						"        display.location(location);\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"}")));
		// The address holds the same names RoomTemplate.open(name, section, location) looks up.
		rules.add(rule().condition(allTypes("ui", "roomSectionItem"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Location;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Section;\n" +
						"import io.mitenix.goros.egeasy.box.util.StringUtil;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class RoomSectionItemTemplate extends AbstractRoomSectionItemTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private String roomName;\n" +
						"    private Section section;\n" +
						"    private Location location;\n" +
						"\n" +
						"    public RoomSectionItemTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void room(String name) {\n" +
						"        this.roomName = name;\n" +
						"    }\n" +
						"\n" +
						"    public void section(Section section) {\n" +
						"        this.section = section;\n" +
						"    }\n" +
						"\n" +
						"    public void location(Location location) {\n" +
						"        this.location = location;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        label.title(location.label());\n" +
						"        label.address(path -> address(path, roomName, section, location));\n" +
						"    }\n" +
						"\n" +
						"    public static String address(String path, String roomName, Section section, Location location) {\n" +
						"        return path.replace(\":name\", StringUtil.encode(roomName)).replace(\":section\", StringUtil.encode(section.label().toLowerCase())).replace(\":location\", StringUtil.encode(location.name()));\n" +
						"    }\n" +
						"}")));
		// Reached through RouteDispatcher.dispatchToken, which sets the token and then refreshes.
		// Each refresh shows the signed-in user's full name, or an empty name when user() is null.
		// If no token was set, it stops there and leaves the loading layer as it is. With a token,
		// every refresh calls the provider's login(token) again, hides the loading layer, and
		// shows either the success block and message or the failure ones. The close block is shown
		// only on success, and the logout button ends the session.
		rules.add(rule().condition(allTypes("ui", "authenticate"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class AuthenticateTemplate extends AbstractAuthenticateTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private String token;\n" +
						"\n" +
						"    public AuthenticateTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void token(String token) {\n" +
						"        this.token = token;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        logoutButton.onExecute(e -> session().logout());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        username.value(user() != null ? user().fullName() : \"\");\n" +
						"        if (token == null) return;\n" +
						"        boolean success = box().provider(session()).login(token);\n" +
						"        loadingLayer.visible(false);\n" +
						"        successBlock.visible(success);\n" +
						"        successMessage.value(success ? \"Se ha iniciado la sesión\" : \"\");\n" +
						"        failureBlock.visible(!success);\n" +
						"        failureMessage.value(success ? \"\" : \"No se ha podido iniciar la sesión\");\n" +
						"        closeBlock.visible(success);\n" +
						"    }\n" +
						"}")));
		// The sign-in page. The button and the Enter key in the password field both call login,
		// which asks the session's provider to check the username and password. On success the
		// error text is cleared and the soul is redirected to "/"; otherwise the error text is set
		// and the page stays. Each refresh writes the "ui" frame's title slot, placed verbatim
		// between quotes in the generated code, and clears any earlier error.
		rules.add(rule().condition(allTypes("ui", "login"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class LoginTemplate extends AbstractLoginTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"\n" +
						"    public LoginTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        loginButton.onExecute(e -> login());\n" +
						"        password.onEnterPress(e -> login());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        title.value(\""))
				.output(placeholder("title"))
				.output(literal("\");\n" +
						"        error.value(\"\");\n" +
						"    }\n" +
						"\n" +
						"    private void login() {\n" +
						"        boolean success = box().provider(session()).login(username.value(), password.value());\n" +
						"        error.value(success ? \"\" : \"Usuario o contraseña incorrectos\");\n" +
						"        if (success) soul().redirect(\"/\");\n" +
						"    }\n" +
						"}")));
		// The room page. A room shows its own block of "habitaciones" and forwards sections and
		// locations to the RoomSectionContainer inside it; an entity page (or a layer) shows the entities
		// stamp and is embedded. Process and system entity options come from the room frames.
		rules.add(rule().condition(allTypes("ui", "room"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.alexandria.ui.displays.components.BlockConditional;\n" +
						"import io.mitenix.alexandria.ui.displays.components.Layer;\n" +
						"import io.mitenix.alexandria.ui.services.push.User;\n" +
						"import io.mitenix.goros.egeasy.box.ProviderHelper;\n" +
						"import io.mitenix.goros.egeasy.box.ui.ItemContainer;\n" +
						"import io.mitenix.goros.egeasy.box.ui.RoomSectionContainer;\n" +
						"import io.mitenix.goros.egeasy.box.ui.datasources.EntitySetDatasource;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Location;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Room;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Section;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.task.TGTask;\n" +
						"import io.mitenix.goros.egeasy.provider.Provider;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.model.Model;\n" +
						"\n" +
						"import java.util.ArrayList;\n" +
						"import java.util.LinkedHashMap;\n" +
						"import java.util.Map;\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class RoomTemplate extends AbstractRoomTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private Room selectedRoom;\n" +
						"    private BlockConditional current;\n" +
						"    private boolean readonly = true;\n" +
						"    private boolean embedded = false;\n" +
						"    private Consumer<EntitySetItem> removeListener;\n" +
						"    private Consumer<Layer<?, ?>> layerListener;\n" +
						"    private EntitySetItem editionRequestEntity;\n" +
						"    private Consumer<Boolean> editionRequestListener;\n" +
						"    private final Map<String, Integer> processes = new LinkedHashMap<>();\n" +
						"    private final Map<String, Integer> systemEntities = new LinkedHashMap<>();\n" +
						"\n" +
						"    public RoomTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean value) {\n" +
						"        this.readonly = value;\n" +
						"    }\n" +
						"\n" +
						"    public void onRemove(Consumer<EntitySetItem> listener) {\n" +
						"        this.removeListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public boolean isEmbedded() {\n" +
						"        return embedded;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        layerTrigger.onOpen(e -> {\n" +
						"            if (layerListener != null) layerListener.accept(e.layer());\n" +
						"        });\n" +
						"        addProcess.onExecute(e -> addProcess(e.option()));\n" +
						"        addSystemEntity.onExecute(e -> addSystemEntity(e.option()));\n" +
						"        acceptFinishEdition.onExecute(e -> answerEditionRequest(true));\n" +
						"        rejectFinishEdition.onExecute(e -> answerEditionRequest(false));\n" +
						"    }\n" +
						"\n" +
						"    public void open(String name) {\n" +
						"        embedded = false;\n" +
						"        selectedRoom = Model.room(name);\n" +
						"        if (selectedRoom != null && !available(selectedRoom)) selectedRoom = null;\n" +
						"        loadingBlock.visible(false);\n" +
						"        entitiesBlock.visible(false);\n" +
						"        notFoundBlock.visible(selectedRoom == null);\n" +
						"        mainBlock.visible(selectedRoom != null);\n" +
						"        if (selectedRoom == null) return;\n" +
						"        headerStamp.subtitle(selectedRoom.label());\n" +
						"        headerStamp.refresh();\n" +
						"        sections.clear();\n" +
						"        selectedRoom.sectionList().forEach(s -> fill(s, sections.add()));\n" +
						"        refreshToolbar();\n" +
						"        if (current != null) current.hide();\n" +
						"        current = roomBlock(selectedRoom.name());\n" +
						"        if (current != null) current.show();\n" +
						"    }\n" +
						"\n" +
						"    public void open(String name, String section, String location) {\n" +
						"        if (selectedRoom == null || !selectedRoom.name().equals(name)) open(name);\n" +
						"        Section selectedSection = sectionOf(section);\n" +
						"        Location selectedLocation = locationOf(selectedSection, location);\n" +
						"        if (current == null || selectedLocation == null) return;\n" +
						"        current.children(RoomSectionContainer.class).forEach(c -> ((RoomSectionContainer) c).open(selectedSection, selectedLocation));\n" +
						"    }\n" +
						"\n" +
						"    public void open(String name, String section, String location, int rrc, int drc, String view) {\n" +
						"        open(name, section, location);\n" +
						"        Section selectedSection = sectionOf(section);\n" +
						"        Location selectedLocation = locationOf(selectedSection, location);\n" +
						"        if (current == null || selectedLocation == null) return;\n" +
						"        current.children(RoomSectionContainer.class).forEach(c -> ((RoomSectionContainer) c).open(selectedSection, selectedLocation, drc, rrc, view));\n" +
						"    }\n" +
						"\n" +
						"    public void openEntity(int rrc, int drc, String context) {\n" +
						"        embedded = true;\n" +
						"        loadingBlock.visible(false);\n" +
						"        mainBlock.visible(false);\n" +
						"        TGResource resource = box().provider(session()).openResource(rrc, drc);\n" +
						"        notFoundBlock.visible(resource == null);\n" +
						"        entitiesBlock.visible(resource != null);\n" +
						"        if (resource == null) return;\n" +
						"        entities.readonly(readonly);\n" +
						"        entities.onRemove(e -> {\n" +
						"            if (removeListener != null) removeListener.accept(e);\n" +
						"        });\n" +
						"        if (resource instanceof TGTask) entities.entity(resource);\n" +
						"        else entities.entity(EntitySetDatasource.itemOf(rrc, drc));\n" +
						"        entities.refresh();\n" +
						"    }\n" +
						"\n" +
						"    public boolean checkDirty(Consumer<Boolean> saveListener) {\n" +
						"        if (entitiesBlock.isVisible()) {\n" +
						"            if (!entities.dirty()) {\n" +
						"                entities.endEdition();\n" +
						"                return true;\n" +
						"            }\n" +
						"            entities.openSaveDialog(e -> saveListener.accept(true));\n" +
						"            return false;\n" +
						"        }\n" +
						"        if (current == null) return true;\n" +
						"        return current.children(RoomSectionContainer.class).stream().allMatch(c -> ((RoomSectionContainer) c).checkDirty(saveListener));\n" +
						"    }\n" +
						"\n" +
						"    public void openLayer(Consumer<Layer<?, ?>> listener) {\n" +
						"        this.layerListener = listener;\n" +
						"        layerTrigger.launch();\n" +
						"    }\n" +
						"\n" +
						"    public void openLayer(Consumer<Layer<?, ?>> listener, ItemContainer<?> container) {\n" +
						"        openLayer(listener);\n" +
						"    }\n" +
						"\n" +
						"    public void addProcess(String label, int drc, int rrc, Consumer<TGTask> listener) {\n" +
						"        Provider provider = box().provider(session());\n" +
						"        TGResource resource = provider.createResource(drc, rrc != -1 ? provider.createIdentifier(rrc) : null);\n" +
						"        if (!(resource instanceof TGTask)) {\n" +
						"            notifyUser(\"No se ha podido iniciar \" + label, UserMessage.Type.Error);\n" +
						"            return;\n" +
						"        }\n" +
						"        taskStarterStamp.task((TGTask) resource);\n" +
						"        taskStarterStamp.onStarted(t -> {\n" +
						"            notifyUser(\"Se ha iniciado \" + label, UserMessage.Type.Success);\n" +
						"            if (listener != null) listener.accept(t);\n" +
						"        });\n" +
						"        taskStarterStamp.onCancel(t -> {});\n" +
						"        taskStarterStamp.onError(t -> {});\n" +
						"        taskStarterStamp.start();\n" +
						"    }\n" +
						"\n" +
						"    public void requestEdition(EntitySetItem entity, User user, Consumer<Boolean> listener) {\n" +
						"        this.editionRequestEntity = entity;\n" +
						"        this.editionRequestListener = listener;\n" +
						"        finishEditionMessage.value(String.format(\"%s solicita editar %s\", user.fullName(), entity.label()));\n" +
						"        finishEditionDialog.open();\n" +
						"    }\n" +
						"\n" +
						"    private void answerEditionRequest(boolean accepted) {\n" +
						"        finishEditionDialog.close();\n" +
						"        if (accepted) {\n" +
						"            box().provider(session()).endEditionResource(editionRequestEntity.rrc());\n" +
						"            if (entitiesBlock.isVisible()) {\n" +
						"                entities.readonly(true);\n" +
						"                entities.refresh();\n" +
						"            }\n" +
						"        }\n" +
						"        if (editionRequestListener != null) editionRequestListener.accept(accepted);\n" +
						"    }\n" +
						"\n" +
						"    private void addProcess(String option) {\n" +
						"        if (processes.containsKey(option)) addProcess(option, processes.get(option), -1, null);\n" +
						"    }\n" +
						"\n" +
						"    private void addSystemEntity(String option) {\n" +
						"        if (!systemEntities.containsKey(option)) return;\n" +
						"        TGResource resource = box().provider(session()).createResource(systemEntities.get(option), null);\n" +
						"        if (resource == null) {\n" +
						"            notifyUser(\"No se ha podido crear \" + option, UserMessage.Type.Error);\n" +
						"            return;\n" +
						"        }\n" +
						"        openLayer(l -> fillLayer(l, resource));\n" +
						"    }\n" +
						"\n" +
						"    private void fillLayer(Layer<?, ?> layer, TGResource resource) {\n" +
						"        RoomTemplate template = new RoomTemplate(box());\n" +
						"        template.readonly(false);\n" +
						"        layer.title(resource.getIdentifier().getName());\n" +
						"        layer.onBeforeClose(e -> template.checkDirty(e1 -> layer.close()));\n" +
						"        layer.template(template);\n" +
						"        box().routeManager().routeDispatcher().dispatch(soul(), \"/entidad/:rrc/:drc\".replace(\":rrc\", String.valueOf(resource.getERC())).replace(\":drc\", String.valueOf(resource.getDRC())));\n" +
						"    }\n" +
						"\n" +
						"    private void refreshToolbar() {\n" +
						"        processes.clear();\n" +
						"        systemEntities.clear();\n" +
						"        "))
				.output(placeholder("room", "toolbar").multiple("\n"))
				.output(literal("\n" +
						"        addProcess.options(new ArrayList<>(processes.keySet()));\n" +
						"        addProcess.visible(!processes.isEmpty());\n" +
						"        addSystemEntity.options(new ArrayList<>(systemEntities.keySet()));\n" +
						"        addSystemEntity.visible(!systemEntities.isEmpty());\n" +
						"    }\n" +
						"\n" +
						"    private BlockConditional roomBlock(String name) {\n" +
						"        "))
				.output(placeholder("room", "block").multiple("\n"))
				.output(literal("\n" +
						"        return null;\n" +
						"    }\n" +
						"\n" +
						"    private void fill(Section section, RoomSectionTemplate display) {\n" +
						"        display.room(selectedRoom.name());\n" +
						"        display.section(section);\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private Section sectionOf(String label) {\n" +
						"        if (selectedRoom == null) return null;\n" +
						"        return selectedRoom.sectionList().stream().filter(s -> s.label().equalsIgnoreCase(label)).findFirst().orElse(null);\n" +
						"    }\n" +
						"\n" +
						"    private Location locationOf(Section section, String name) {\n" +
						"        if (section == null) return null;\n" +
						"        return section.locations().stream().filter(l -> l.name().equalsIgnoreCase(name)).findFirst().orElse(null);\n" +
						"    }\n" +
						"\n" +
						"    private boolean available(Room room) {\n" +
						"        "))
				.output(expression().output(placeholder("roomIndexChecker")).output(literal("\n" +
						"        ")))
				.output(literal("return true;\n" +
						"    }\n" +
						"}")));
		// init hooks the box's provider-session-lost event for this display's session. The handler
		// ignores the id it receives and only opens the dialog. The reload button redirects to
		// "/login". The class has no refresh override, so until a loss is reported it shows only
		// what its Konos layout gives.
		rules.add(rule().condition(allTypes("ui", "sessionLost"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class SessionLostTemplate extends AbstractSessionLostTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"\n" +
						"    public SessionLostTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        box().onProviderSessionLost(session(), id -> dialog.open());\n" +
						"        reload.onExecute(e -> soul().redirect(\"/login\"));\n" +
						"    }\n" +
						"}")));
		// Unlike the displays, this class goes into box.ui.pages and takes no box in a
		// constructor. prepareSoul returns a Soul whose personify builds an ErrorTemplate with the
		// page's box, registers it, then calls init, so the home link and logout handlers exist
		// before the page is used. RouteDispatcher.dispatchError later finds that template with
		// soul.display, sets its callback and refreshes it. A null callback makes the home link go
		// to "/".
		rules.add(rule().condition(allTypes("ui", "errorPage"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.pages;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.Soul;\n" +
						"import io.mitenix.alexandria.ui.services.push.UIClient;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates.ErrorTemplate;\n" +
						"\n" +
						"public class ErrorPage extends AbstractErrorPage {\n" +
						"\n" +
						"    @Override\n" +
						"    public Soul prepareSoul(UIClient client) {\n" +
						"        return new Soul(session) {\n" +
						"            @Override\n" +
						"            public void personify() {\n" +
						"                ErrorTemplate template = new ErrorTemplate(ErrorPage.this.box);\n" +
						"                register(template);\n" +
						"                template.init();\n" +
						"            }\n" +
						"        };\n" +
						"    }\n" +
						"}")));
		// "Reintentar" goes back to the callback address the error resource was given.
		rules.add(rule().condition(allTypes("ui", "error"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"public class ErrorTemplate extends AbstractErrorTemplate<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private String callback;\n" +
						"\n" +
						"    public ErrorTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void callback(String callback) {\n" +
						"        this.callback = callback;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        homeLink.onExecute(e -> soul().redirect(callback != null ? callback : \"/\"));\n" +
						"        logoutButton.onExecute(e -> session().logout());\n" +
						"    }\n" +
						"}")));
		// A dialog for one stored file: callers set file(id, name) and fileUrlProvider, then call
		// open(). Each time the dialog opens, it sets its title to the file name and rebuilds the
		// document from that name, the URL the provider returns for the id, and a MIME type looked
		// up from the name's extension. fileUrlProvider is applied without a check, so it has to
		// be set before the dialog opens.
		rules.add(rule().condition(allTypes("ui", "fileViewer"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.MimeTypes;\n" +
						"import io.mitenix.alexandria.ui.File;\n" +
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
						"import "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\n" +
						"\n" +
						"import java.net.URL;\n" +
						"import java.util.function.Function;\n" +
						"\n" +
						"public class FileViewer extends AbstractFileViewer<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n" +
						"    private Integer fileId;\n" +
						"    private String filename;\n" +
						"    private Function<Integer, URL> fileUrlProvider;\n" +
						"\n" +
						"    public FileViewer("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void file(Integer fileId, String filename) {\n" +
						"        this.fileId = fileId;\n" +
						"        this.filename = filename;\n" +
						"    }\n" +
						"\n" +
						"    public void fileUrlProvider(Function<Integer, URL> provider) {\n" +
						"        this.fileUrlProvider = provider;\n" +
						"    }\n" +
						"\n" +
						"    public void open() {\n" +
						"        dialog.open();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        dialog.onOpen(e -> refreshDialog());\n" +
						"    }\n" +
						"\n" +
						"    private void refreshDialog() {\n" +
						"        dialog.title(filename);\n" +
						"        document.value(new File().filename(filename).value(fileUrlProvider.apply(fileId)).mimeType(MimeTypes.contentTypeOf(DisplayHelper.extensionOf(filename))));\n" +
						"    }\n" +
						"}")));
		// Present when Modernization.checkRoomIndex() holds: a room is open only if the provider finds it.
		rules.add(rule().condition(allTypes("roomIndexChecker"))
				.output(literal("if (ProviderHelper.room(room.drc(), box().provider(session())) == null) return false;")));
		// Renders one branch of RoomTemplate.roomBlock per room frame: a room named Sales gives if
		// (name.equals("sales")) return sales;, so the lower-first name must equal
		// selectedRoom.name(). With no match, roomBlock returns null: open(name) still shows
		// mainBlock and sets the header subtitle to the room label, but with no room block. The
		// two longer open overloads then stop before reaching any RoomSectionContainer. Those
		// overloads find the section by label and the location by name, both ignoring case, so the
		// lower-cased label that RoomSectionItemTemplate puts in the address still matches.
		rules.add(rule().condition(all(allTypes("room"), trigger("block")))
				.output(literal("if (name.equals(\""))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("\")) return "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(";")));
		// One branch of refreshToolbar per room frame; refreshToolbar runs each time a room opens.
		// Only the branch whose name equals selectedRoom's fills processes and systemEntities,
		// which were cleared just before. Each expression prints its newline and indent only when
		// the frame has process or systemEntity slots, so a room with neither yields an empty
		// block between braces. After the branches, the addProcess and addSystemEntity selectors
		// get the map keys as options, in insertion order since both maps are LinkedHashMaps. Each
		// selector is hidden while its map is empty.
		rules.add(rule().condition(all(allTypes("room"), trigger("toolbar")))
				.output(literal("if (selectedRoom.name().equals(\""))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("\")) {"))
				.output(expression().output(literal("\n" +
						"    ")).output(placeholder("process").multiple("\n")))
				.output(expression().output(literal("\n" +
						"    ")).output(placeholder("systemEntity").multiple("\n")))
				.output(literal("\n" +
						"}")));
		// A process frame with label Orders and DRC 42 prints processes.put("Orders", 42);.
		// Choosing that label calls addProcess("Orders", 42, -1, null); with rrc -1, no identifier
		// is created. If the provider's resource is not a TGTask, the user gets an error message
		// and nothing starts. Otherwise taskStarterStamp starts the task, and its started callback
		// shows a success message. Labels are map keys, so two processes with the same label in
		// one room keep the later DRC.
		rules.add(rule().condition(allTypes("process"))
				.output(literal("processes.put(\""))
				.output(placeholder("label"))
				.output(literal("\", "))
				.output(placeholder("drc"))
				.output(literal(");")));
		// Same label-to-DRC shape as process. Choosing the option creates a resource of that DRC
		// with no identifier. A null result gives an error message. Otherwise a layer opens
		// holding a new editable RoomTemplate, and the route dispatcher is sent
		// /entidad/<ERC>/<DRC>. Before the layer closes, that template's checkDirty runs with a
		// listener that closes the layer. openEntity hides mainBlock and opens the resource
		// through the provider. It then hands the entities stamp a task as the resource itself, or
		// any other entity as an EntitySetItem.
		rules.add(rule().condition(allTypes("systemEntity"))
				.output(literal("systemEntities.put(\""))
				.output(placeholder("label"))
				.output(literal("\", "))
				.output(placeholder("drc"))
				.output(literal(");")));
		// Prints only the DRC, so Entities.Drcs becomes the comma-joined DRCs of all entity
		// frames, e.g. List.of(12, 40, 41), and Entities.contains(drc) tests membership in it.
		// With no entity frames the list is empty and contains is always false. EntitiesTemplate
		// keeps either an entity item or a task resource: each entity(...) overload clears the
		// other field, so the last call decides what refresh shows.
		rules.add(rule().condition(all(allTypes("entity"), trigger("drc")))
				.output(placeholder("drc")));
		// One branch of EntitiesTemplate.block per entity frame: DRC 40 and name Clients give if
		// (drc == 40) return clients;. refresh takes the DRC from the entity item, else from the
		// task resource, else -1. When no branch matches, block returns null, notFound is shown
		// and no stamp branch runs. Branches are tried in frame order and the first equal DRC
		// wins, so a later entity with the same DRC is never shown. The block found becomes
		// current, which every triggered branch below compares against.
		rules.add(rule().condition(all(allTypes("entity"), trigger("block")))
				.output(literal("if (drc == "))
				.output(placeholder("drc"))
				.output(literal(") return "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(";")));
		// A task's own form takes the task resource; other entities are EntitySetItemContainers.
		rules.add(rule().condition(all(allTypes("entity", "task"), trigger("refresh")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") {\n" +
						"    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.entity(taskResource);\n" +
						"    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.readonly(readonly);\n" +
						"    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.refresh();\n" +
						"}")));
		// For a non-task entity, the shown block's <name>Stamp receives the display's shared state
		// through refresh(container): room and name, section, location, back info, remove
		// listener, readonly, view, and finally the entity item. The stamp is then refreshed. Each
		// branch compares current with its own block, so only the stamp of the shown block is
		// refreshed. The task form of this trigger sits earlier in the list, and a frame typed
		// both entity and task meets both conditions.
		rules.add(rule().condition(all(allTypes("entity"), trigger("refresh")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") {\n" +
						"    refresh("))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp);\n" +
						"    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.refresh();\n" +
						"}")));
		// Only task forms save through this display.
		rules.add(rule().condition(all(allTypes("entity", "task"), trigger("save")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") return "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.save();")));
		// Outputs nothing, so a plain entity frame adds no line to save(). Unless a task form is
		// current, save() falls through to ValidateResult.empty(). The task save rule earlier in
		// the list returns the task stamp's result instead.
		rules.add(rule().condition(all(allTypes("entity"), trigger("save"))));
		// dirty() returns the current stamp's dirty state, or false when no entity block is shown.
		// RoomTemplate.checkDirty asks it while the entities block is visible. A clean entity has
		// its edition ended and checkDirty returns true. A dirty one gets the save dialog and
		// checkDirty returns false; the dialog callback later passes true to the save listener.
		// With the entities block hidden, checkDirty asks every RoomSectionContainer of the
		// current room block instead. With no room block, it returns true.
		rules.add(rule().condition(all(allTypes("entity"), trigger("dirty")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") return "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.dirty();")));
		// Forwards to the current stamp only, so with no entity shown it does nothing. Outside
		// checkDirty, edition also ends when an edition request is accepted. The provider's
		// endEditionResource is called for the requested entity's RRC, and a visible entities
		// block is then set read-only and refreshed. The requester's listener hears the answer
		// either way. requestEdition must run first, as it stores the entity and listener that the
		// accept and reject buttons use.
		rules.add(rule().condition(all(allTypes("entity"), trigger("endEdition")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.endEdition();")));
		// The listener given to EntitiesTemplate.openSaveDialog goes straight to the current
		// stamp; with no entity shown it is never called. RoomTemplate.checkDirty passes a
		// callback that reports true to its save listener whatever value the stamp gives, so a
		// caller such as a closing layer goes on once the stamp calls it.
		rules.add(rule().condition(all(allTypes("entity"), trigger("openSaveDialog")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.openSaveDialog(listener);")));
		// selectView stores the view before forwarding it to the current stamp, so the next
		// refresh also sees it. The view matters in refresh too: with a task resource, switching
		// to "form" and refreshing moves from the shared task stamp to the task's own entity
		// block, and any other view moves back. RouteDispatcher.dispatchLocationEntity parses the
		// RRC and DRC from the address as ints. It carries them and the view through
		// RoomTemplate.open to the room's section containers.
		rules.add(rule().condition(all(allTypes("entity"), trigger("selectView")))
				.output(literal("if (current == "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp.selectView(view);")));
		// A new list on each call, with the rules in the order they were added: shell classes
		// first, then the room, process and system entity fragments, then the entity fragments,
		// with the task forms of refresh and save before the plain ones.
		return rules;
	}

	/**
	 * A new engine is built from this template on each call, using only the engine's own
	 * formatters, which supply the lowerCase, firstUpperCase and firstLowerCase casings the
	 * placeholders ask for.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Adds the given formatters on top of the engine's own; an empty map such as Formatters.all
	 * renders the same as render(object).
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
