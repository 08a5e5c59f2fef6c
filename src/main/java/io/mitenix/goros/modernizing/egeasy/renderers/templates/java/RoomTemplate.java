/*
 * Renders a room frame into the Java source of a display template class for that room, named after
 * the room and bound to the box type derived from boxName. The generated class keeps the shown
 * block in current and the chosen section in selectedSection. It opens blocks by section and
 * location, and refreshes task-set and location displays when they are shown. Location frames are
 * rendered twice through their sections. Under trigger init they wire each location's onShow to
 * refreshLocation, and under trigger stamp they add a branch to container(locationDRC). Both lists
 * therefore come from the same locations in the same order.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;
import io.mitenix.itrules.template.condition.predicates.Predicates;
import io.mitenix.itrules.template.outputs.Outputs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike in ModelTemplate, every section and location rule here requires a trigger. Section frames
 * therefore produce text only when reached through the init or stamp slots of the room rule.
 */
public class RoomTemplate extends Template {

    /**
     * The rules are listed in this order: room, then the init pair, then the stamp pair.
     */
    @Override
    public List<Rule> ruleSet() {
        // For a room named Inbox with drc 7 and boxName Desk, the room rule below emits
        // InboxTemplate extending AbstractInboxTemplate<DeskBox>. It compiles drc = 7 in as a
        // constant that both refresh helpers pass to ProviderHelper.room. The two open overloads
        // work in sequence. open(section, location) sets current and selectedSection, and the
        // five-argument open only forwards drc, rrc and view to current's location containers; its
        // drc parameter shadows the constant. refreshLocation reads selectedSection, so a location
        // is tied to the section last opened. Fields such as locales, notFound and the
        // per-location displays are not declared in the emitted class, so they must be inherited.
        List<Rule> rules = new ArrayList<>();
        // In the generated class, back() does nothing and checkDirty() reports no pending save when
        // current is null, that is, when open() has not found a display. The first open() looks for a display
        // whose lower-cased name equals normalize(section label + location name). If none matches,
        // it falls back to the last child whose normalized label+name matches. notFound is shown
        // whenever nothing is found. refreshTaskSet and refreshLocation only log a warning when
        // the room for drc is missing and then continue with a null room. taskSet() turns that
        // null into a null task set. The init block hard-codes the five task displays and codes
        // 22, 24, 25, 26 and 31, which must stay consistent with the fixed "Tareas" section
        // emitted by ModelTemplate and with the branches in taskSet(). Any other rrc yields null.
        rules.add(rule().condition(Predicates.allTypes("room")).output(Outputs.literal("package ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.ui.displays.templates;\n" +
                "\n" +
                "import io.mitenix.alexandria.logger.Logger;\n" +
                "import io.mitenix.alexandria.ui.displays.Display;\n" +
                "import io.mitenix.alexandria.ui.displays.components.BlockConditional;\n" +
                "\n" +
                "import io.mitenix.goros.egeasy.box.ProviderHelper;\n" +
                "import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
                "import io.mitenix.goros.egeasy.box.ui.RoomSectionContainer;\n" +
                "import io.mitenix.goros.egeasy.box.ui.RoomLocationContainer;\n" +
                "import io.mitenix.goros.egeasy.box.ui.model.Section;\n" +
                "import io.mitenix.goros.egeasy.box.ui.model.Location;\n" +
                "import io.mitenix.goros.egeasy.m3.entity.room.TGRoom;\n" +
                "import io.mitenix.goros.egeasy.m3.entity.component.TGTaskSet;\n" +
                "\n" +
                "import ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box;\n" +
                "import ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.ui.displays.templates.TaskSetTemplate;\n" +
                "\n" +
                "import java.util.function.Consumer;\n" +
                "\n" +
                "public class ")).output(Outputs.placeholder("name", "firstUpperCase")).output(Outputs.literal("Template extends Abstract")).output(Outputs.placeholder("name", "firstUpperCase")).output(Outputs.literal("Template<")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box> implements RoomSectionContainer {\n" +
                "    private Section selectedSection;\n" +
                "    private BlockConditional current = null;\n" +
                "    private static final int drc = ")).output(Outputs.placeholder("drc")).output(Outputs.literal(";\n" +
                "\n" +
                "    public ")).output(Outputs.placeholder("name", "firstUpperCase")).output(Outputs.literal("Template(")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box box) {\n" +
                "        super(box);\n" +
                "    }\n" +
                "\n" +
                "    @Override\n" +
                "    public void back() {\n" +
                "        if (current == null) return;\n" +
                "        current.children(RoomLocationContainer.class).forEach(c -> ((RoomLocationContainer)c).back());\n" +
                "    }\n" +
                "\n" +
                "    @Override\n" +
                "    public boolean checkDirty(Consumer<Boolean> saveListener) {\n" +
                "        if (current == null) return true;\n" +
                "        return current.children(RoomLocationContainer.class).stream().anyMatch(c -> ((RoomLocationContainer)c).checkDirty(saveListener));\n" +
                "    }\n" +
                "\n" +
                "    @Override\n" +
                "    public void open(Section section, Location location) {\n" +
                "        if (current != null) current.hide();\n" +
                "        String findValue = DisplayHelper.normalize(section.label() + location.name()).toLowerCase();\n" +
                "\n" +
                "        Display displayFound = null;\n" +
                "        for (Display display: children()) {\n" +
                "            String name = DisplayHelper.normalize(section.label() + display.name()).toLowerCase();\n" +
                "            if (name.equals(findValue)) displayFound = display;\n" +
                "        }\n" +
                "        current = (BlockConditional) children().stream().filter(c -> c.name().toLowerCase().equals(findValue)).findFirst().orElse(null);\n" +
                "        if ((displayFound != null) && (current == null))\n" +
                "            current = (BlockConditional) displayFound;\n" +
                "\n" +
                "        notFound.visible(current == null);\n" +
                "        selectedSection = section;\n" +
                "        DisplayHelper.showAndRefresh(current);\n" +
                "    }\n" +
                "\n" +
                "    @Override\n" +
                "    public void refresh() {\n" +
                "        super.refresh();\n" +
                "        if (current == null) return;\n" +
                "        DisplayHelper.showAndRefresh(current);\n" +
                "    }\n" +
                "\n" +
                "    @SuppressWarnings(\"unchecked\")\n" +
                "    @Override\n" +
                "    public void open(Section section, Location location, int drc, int rrc, String view) {\n" +
                "        if (current == null) return;\n" +
                "        current.children(RoomLocationContainer.class).forEach(c -> ((RoomLocationContainer)c).open(drc, rrc, view));\n" +
                "    }\n" +
                "\n" +
                "    @Override\n" +
                "    public void init() {\n" +
                "        super.init();\n" +
                "        locales.onShow(e -> refreshTaskSet(22, \"locales\", \"Tareas locales\", locales.localesStamp));\n" +
                "        misTareas.onShow(e -> refreshTaskSet(24, \"mis-tareas\", \"Mis tareas\", misTareas.misTareasStamp));\n" +
                "        procesos.onShow(e -> refreshTaskSet(25, \"procesos\", \"Procesos\", procesos.procesosStamp));\n" +
                "        espera.onShow(e -> refreshTaskSet(26, \"espera\", \"Tareas en espera\", espera.esperaStamp));\n" +
                "        firma.onShow(e -> refreshTaskSet(31, \"firma\", \"Tareas de firma\", firma.firmaStamp));\n" +
                "        ")).output(Outputs.placeholder("section", "init").multiple("\n")).output(Outputs.literal("\n" +
                "    }\n" +
                "\n" +
                "    private void refreshTaskSet(int rrc, String name, String label, TaskSetTemplate display) {\n" +
                "        TGRoom room = ProviderHelper.room(drc, box().provider(session()));\n" +
                "        if (room == null) Logger.warn(String.format(\"Room ")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal(" with DRC %s not found\", drc));\n" +
                "        display.label(label);\n" +
                "        display.rrc(rrc);\n" +
                "        display.room(room, \"")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("\");\n" +
                "        display.taskSet(taskSet(rrc, room), name);\n" +
                "    }\n" +
                "\n" +
                "    private TGTaskSet taskSet(int rrc, TGRoom room) {\n" +
                "        if (room == null) return null;\n" +
                "        if (rrc == 22) return room.getAllTasks();\n" +
                "        if (rrc == 24) return room.getMyTasks();\n" +
                "        if (rrc == 25) return room.getProcesses();\n" +
                "        if (rrc == 26) return room.getWaitTasks();\n" +
                "        if (rrc == 31) return room.getMySignatures();\n" +
                "        return null;\n" +
                "    }\n" +
                "\n" +
                "    private void refreshLocation(int locationDRC, String locationName) {\n" +
                "        RoomLocationContainer locationContainer = container(locationDRC);\n" +
                "        if (locationContainer == null) return;\n" +
                "        TGRoom room = ProviderHelper.room(drc, box().provider(session()));\n" +
                "        if (room == null) Logger.warn(String.format(\"Room ")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal(" with DRC %s not found\", drc));\n" +
                "        locationContainer.room(room, \"")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("\");\n" +
                "        locationContainer.section(selectedSection);\n" +
                "        locationContainer.location(ProviderHelper.location(room, locationDRC), locationName);\n" +
                "    }\n" +
                "\n" +
                "    private RoomLocationContainer container(int locationDRC) {\n" +
                "        ")).output(Outputs.placeholder("section", "stamp").multiple("\n")).output(Outputs.literal("\n" +
                "        return null;\n" +
                "    }\n" +
                "\n" +
                "}")));
        // A section adds no text of its own under init. Its locations' init lines are joined with
        // newlines, and the room rule joins sections the same way, so the generated init body is a
        // flat run of onShow lines after the five fixed task-set lines.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("section"), Predicates.trigger("init"))).output(Outputs.placeholder("location", "init").multiple("\n")));
        // Example: location Archivo with drc 40 gives archivo.onShow(e -> refreshLocation(40,
        // "Archivo"));. The firstLowerCase form must name an existing display field. The
        // firstUpperCase form is the name refreshLocation hands to locationContainer.location.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("location"), Predicates.trigger("init"))).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal(".onShow(e -> refreshLocation(")).output(Outputs.placeholder("drc")).output(Outputs.literal(", \"")).output(Outputs.placeholder("name", "firstUpperCase")).output(Outputs.literal("\"));")));
        // Mirrors the section init rule for the container lookup. A location rendered under init
        // must also be rendered here. Otherwise its onShow reaches refreshLocation, but container
        // returns null and refreshLocation returns before touching the room.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("section"), Predicates.trigger("stamp"))).output(Outputs.placeholder("location", "stamp").multiple("\n")));
        // For the same location this yields if (locationDRC == 40) return archivo.archivoStamp;.
        // The branches are tested in order, so if two locations shared a drc, container would
        // return the first one's stamp for both.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("location"), Predicates.trigger("stamp"))).output(Outputs.literal("if (locationDRC == ")).output(Outputs.placeholder("drc")).output(Outputs.literal(") return ")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal(".")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("Stamp;")));
        return rules;
    }

    public String render(Object object) {
        // Each call renders with a fresh Engine built over this template's rules.
        return new Engine(this).render(object);
    }

    public String render(Object object, Map<String, Formatter> formatters) {
        // Same as render(Object), except that the given named formatters are added to the fresh
        // engine before rendering.
        return new Engine(this).addAll(formatters).render(object);
    }
}
