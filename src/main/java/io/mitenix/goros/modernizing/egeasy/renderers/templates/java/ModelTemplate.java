/*
 * Turns a model frame and its nested room, section, location and icon frames into the Java source
 * of a static Model class that builds the navigation tree. The model rule writes the class
 * skeleton. It fills three slots by rendering every room again under the triggers add, get and
 * method, so each room yields a constructor call, a lookup branch and a section-building method.
 * The method rule then pulls in the section frames, which render their icon and location frames
 * through the remaining rules.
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

public class ModelTemplate extends Template {

    /**
     * Builds a new rule list on each call. The add, get and method rules all pass the room name
     * through firstLowerCase, so the name given to room(name, drc, label) matches its lookup
     * branch and the prefix of its generated method.
     */
    @Override
    public List<Rule> ruleSet() {
        List<Rule> rules = new ArrayList<>();
        // With package a.b and boxName Desk, the first emitted line is package
        // a.b.desk.box.ui.model;. In the emitted class, center() calls loadCenter() every time, so
        // each call builds a fresh Center. room(String) scans that Center's rooms and returns null
        // for an unknown name. Model.init must run before sections are built, because external
        // icon paths concatenate the static iconsDir field.
        rules.add(rule().condition(Predicates.allTypes("model")).output(Outputs.literal("package ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.ui.model;\n" +
                "\n" +
                "import io.mitenix.goros.egeasy.box.ui.model.Center;\n" +
                "import io.mitenix.goros.egeasy.box.ui.model.Room;\n" +
                "import io.mitenix.goros.egeasy.box.ui.model.Section;\n" +
                "import io.mitenix.goros.egeasy.box.ui.model.Location;\n" +
                "\n" +
                "import java.util.Arrays;\n" +
                "import java.util.List;\n" +
                "import java.io.File;\n" +
                "\n" +
                "public class Model {\n" +
                "    private static File iconsDir;\n" +
                "\n" +
                "    public static void init(File iconsDir) {\n" +
                "        Model.iconsDir = iconsDir;\n" +
                "    }\n" +
                "\n" +
                "    public static Center center() {\n" +
                "        return loadCenter();\n" +
                "    }\n" +
                "\n" +
                "    public static Room room(String name) {\n" +
                "        return center().roomList().stream().filter(o -> o.name().equals(name)).findFirst().orElse(null);\n" +
                "    }\n" +
                "\n" +
                "    private static Center loadCenter() {\n" +
                "        Center center = new Center(\"")).output(Outputs.placeholder("title")).output(Outputs.literal("\");\n" +
                "        ")).output(Outputs.placeholder("room", "add").multiple("\n")).output(Outputs.literal("\n" +
                "        return center;\n" +
                "    }\n" +
                "\n" +
                "    private static Room room(String name, int drc, String label) {\n" +
                "        ")).output(Outputs.placeholder("room", "get").multiple("\n")).output(Outputs.literal("\n" +
                "        return null;\n" +
                "    }\n" +
                "\n" +
                "    ")).output(Outputs.placeholder("room", "method").multiple("\n")).output(Outputs.literal("\n" +
                "\n" +
                "    private static Section section(String label, java.net.URL icon, List<Location> locations) {\n" +
                "        return new Section().label(label).locations(locations).icon(icon);\n" +
                "    }\n" +
                "\n" +
                "    private static Location location(String name, String label, int drc) {\n" +
                "        return new Location().name(name).label(label).drc(drc);\n" +
                "    }\n" +
                "\n" +
                "    private static List<Location> locations(Location... locations) {\n" +
                "        return Arrays.asList(locations);\n" +
                "    }\n" +
                "\n" +
                "}\n")));
        // Example: a room named Inbox with drc 7 and label Entrada renders
        // center.add(room("inbox", 7, "Entrada")); and the label is inserted as written.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("room"), Predicates.trigger("add"))).output(Outputs.literal("center.add(room(\"")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("\", ")).output(Outputs.placeholder("drc")).output(Outputs.literal(", \"")).output(Outputs.placeholder("label")).output(Outputs.literal("\"));")));
        // For the same room this emits if (name.equals("inbox")) return new
        // Room()...sectionList(inboxRoomSections());. The called method must exist under exactly
        // that name, which the method rule derives the same way.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("room"), Predicates.trigger("get"))).output(Outputs.literal("if (name.equals(\"")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("\")) return new Room().name(name).drc(drc).label(label).sectionList(")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("RoomSections());")));
        // Every room method starts with the fixed Tareas section. Its location codes 22, 24, 25,
        // 26 and 31 are the ones RoomTemplate wires to task-set displays. The room's own sections
        // follow, one result.add line each.
        rules.add(rule().condition(Predicates.all(Predicates.allTypes("room"), Predicates.trigger("method"))).output(Outputs.literal("private static List<Section> ")).output(Outputs.placeholder("name", "firstLowerCase")).output(Outputs.literal("RoomSections() {\n" +
                "    List<Section> result = new java.util.ArrayList<>();\n" +
                "    result.add(section(\"Tareas\", io.mitenix.goros.egeasy.box.ui.DisplayHelper.iconUrlOf(Model.iconsDir + \"/Sistema/TaskTray.ico\"), locations(location(\"locales\", \"Tareas locales\", 22), location(\"mis-tareas\", \"Mis tareas\", 24), location(\"procesos\", \"Procesos\", 25), location(\"espera\", \"Tareas en espera\", 26), location(\"firma\", \"Tareas de firma\", 31))));\n" +
                "    ")).output(Outputs.placeholder("section").multiple("\n")).output(Outputs.literal("\n" +
                "    return result;\n" +
                "}")));
        // The icon slot is filled by one of the two icon rules below. The location slot is filled
        // by the location rule, joined with a comma and a space, so a section with no locations
        // yields locations(), which Arrays.asList turns into an empty list.
        rules.add(rule().condition(Predicates.allTypes("section")).output(Outputs.literal("result.add(section(\"")).output(Outputs.placeholder("name")).output(Outputs.literal("\", ")).output(Outputs.placeholder("icon")).output(Outputs.literal(", locations(")).output(Outputs.placeholder("location").multiple(", ")).output(Outputs.literal(")));")));
        // Keep this rule ahead of the plain icon rule, because a frame typed both icon and
        // external also satisfies that rule's condition. It emits a path under the iconsDir set by
        // Model.init: icon Sistema/Folder gives iconsDir + "/Sistema/Folder.ico".
        rules.add(rule().condition(Predicates.allTypes("icon", "external")).output(Outputs.literal("io.mitenix.goros.egeasy.box.ui.DisplayHelper.iconUrlOf(Model.iconsDir + \"/")).output(Outputs.placeholder("icon")).output(Outputs.literal(".ico\")")));
        // Icons without the external type are looked up on the classpath under /icons.
        // Class.getResource returns null when no such resource exists, and that null becomes the
        // section's icon.
        rules.add(rule().condition(Predicates.allTypes("icon")).output(Outputs.literal("Model.class.getResource(\"/icons/")).output(Outputs.placeholder("icon")).output(Outputs.literal(".ico\")")));
        // The location name is fully lower-cased, so MisDocs becomes misdocs, the form that
        // RoomTemplate's open compares against lower-cased display names.
        rules.add(rule().condition(Predicates.allTypes("location")).output(Outputs.literal("location(\"")).output(Outputs.placeholder("name", "lowerCase")).output(Outputs.literal("\", \"")).output(Outputs.placeholder("label")).output(Outputs.literal("\", ")).output(Outputs.placeholder("drc")).output(Outputs.literal(")")));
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
