/*
 * Central string constants for the generator: package names, labels of the top-level tree nodes,
 * placeholder marks searched for in templates, template and project-base file paths, and default
 * column sizes. The fields are static but not final, so code elsewhere may reassign them and every
 * reader sees the change.
 */
package io.mitenix.goros.modernizing.egeasy.model;

public class Constants {

    public static String PACKAGE_KONOS_ROOT = "explorer.src.org.egeasy.models.mitenix.explorer.box";
    /**
     * Derived once during class initialization, here
     * "explorer.src.org.egeasy.models.mitenix.explorer.box.ui"; reassigning PACKAGE_KONOS_ROOT
     * later does not update it.
     */
    public static String PACKAGE_KONOS_ROOT_UI = PACKAGE_KONOS_ROOT + ".ui";
    public static String PACKAGE_KONOS_ROOMS = "rooms";
    /**
     * Also fixed at class initialization by chaining from the UI package, giving the root package
     * followed by ".ui.displays.templates".
     */
    public static String PACKAGE_JAVA_TEMPLATES_ROOT = PACKAGE_KONOS_ROOT_UI + ".displays.templates";


    // Nodos del arbol a generar
    public static String TREE_DEFINITIONS_NODE_CONTAINERS = "Contenedores";
    /**
     * TreeDefinitionsGenerator uses these three as labels of the category nodes under the root,
     * and findChildren compares labels with String.equals, so any lookup must use exactly the same
     * text.
     */
    public static String TREE_DEFINITIONS_NODE_TASKS = "Tareas";
    public static String TREE_DEFINITIONS_NODE_ROOMS = "Habitaciones";

    // LOCALIZACION DE LA DEFINICION
    public static String DEFINITION_LOCATION_LOCATION = "Ubicado ";


    // Sección de cadenas que se buscan en las plantillas para reemplazarlas por el valor correspondiente
    public static String KONOS_TEMPLATE_MARK_USES = "<#uses>";
    /**
     * Every mark has the form "<#name>" with mixed case, e.g. "<#Titulo>" next to "<#icon>", so
     * the exact spelling and case of each must be kept.
     */
    public static String KONOS_TEMPLATE_MARK_ICON = "<#icon>";
    public static String KONOS_TEMPLATE_MARK_TITLE = "<#Titulo>";
    public static String KONOS_TEMPLATE_MARK_HEADER = "<#Encabezado>";
    public static String KONOS_TEMPLATE_MARK_TEMPLATE = "<#ContentTemplateName>";
    public static String KONOS_TEMPLATE_MARK_COLLECTION_NAME = "<#CollectionName>";
    public static String KONOS_TEMPLATE_MARK_COLLECTION_COLUMN = "<#CollectionColumns>";
    public static String KONOS_TEMPLATE_MARK_COLLECTION_CONTENT = "<#CollectionContentBlock>";

    public static String KONOS_TEMPLATE_MARK_ROOMS = "<#rooms>";
    public static String KONOS_TEMPLATE_MARK_ROOM_TEMPLATE = "<#roomTemplate>";

    public static String KONOS_TEMPLATE_MARK_COLUMN_HEAD = "<#columnHead>";
    public static String KONOS_TEMPLATE_MARK_COLUMN_LABEL = "<#columnLabel>";
    public static String KONOS_TEMPLATE_MARK_COLUMN_HEIGHT = "<#columnHeight>";
    public static String KONOS_TEMPLATE_MARK_COLUMN_WIDTH = "<#columnWidth>";
    public static String KONOS_TEMPLATE_MARK_COLUMN_VIEWNAME = "<#columnViewName>";
    public static String KONOS_TEMPLATE_MARK_COLUMN_NAME = "<#columnName>";

    public static String KONOS_TEMPLATE_MARK_ROOM_NAME = "<#roomName>";
    public static String KONOS_TEMPLATE_MARK_ROOM_SECTIONS = "<#roomSections>";
    public static String KONOS_TEMPLATE_MARK_SECTIONROOM_NAME = "<#roomSectionName>";
    public static String KONOS_TEMPLATE_MARK_SECTIONROOM_TEMPLATE = "<#templateName>";
    public static String JAVA_TEMPLATE_MARK_CLASSNAME = "<#className>";
    public static String JAVA_TEMPLATE_MARK_LOCATION = "<#locationName>";

    /**
     * Template folders end with a slash, so a file name can be appended directly, e.g.
     * PATH_TEMPLATES_KONOS + FILE_TEMPLATE_KONOS_ROOM gives "Templates/Konos/TemplateRoom.konos".
     */
    public static String PATH_TEMPLATES_KONOS = "Templates/Konos/";
    public static String PATH_TEMPLATES_JAVA = "Templates/Java/";

    public static String PATH_TEMPLATES_CODE = "Templates/Code/";

    /**
     * Project-base paths are relative with no leading slash, the model file sitting one folder
     * down in "model".
     */
    public static String PATH_PROJECTBASE_FILEJAVA_MODEL = "model/Model.java";
    public static String PATH_PROJECTBASE_FILEKONOS_ROOMS = "Rooms.konos";

    public static String FILE_TEMPLATE_KONOS_ROOM_ITEM = "TemplateRoomSection.konos";
    public static String FILE_TEMPLATE_KONOS_ROOM = "TemplateRoom.konos";
    public static String FILE_TEMPLATE_KONOS_ROOM_COLUNM_ACTION = "TemplateRoomSectionColumnAction.konos";
    public static String FILE_TEMPLATE_KONOS_ROOM_COLUNM_TEXT = "TemplateRoomSectionColumnText.konos";
    public static String FILE_TEMPLATE_KONOS_ROOM_LOCATION = "TemplateRoomSectionLocation.konos";
    public static String FILE_TEMPLATE_KONOS_ROOM_BLOCK = "TemplateFileRoomBlockRoomContent.konos";

    public static String FILE_TEMPLATE_JAVA_ROOM_LOCATION = "TemplateJavaLocation.java";

    public static String FILE_TEMPLATE_CODEJAVA_FILEMODEL_LOADCENTER = "TemplateFileModelLoadCenter.java";
    public static String FILE_TEMPLATE_CODEJAVA_FILEMODEL_FUNCTIONROOM = "TemplateFileModelFunctionRoom.java";
    public static String FILE_TEMPLATE_CODEJAVA_FILEMODEL_FUNCTIONROOMCONTENT = "TemplateFileModelFunctionRoomContent.java";
    public static String FILE_TEMPLATE_CODEJAVA_FILEMODEL_FUNCTIONSECTIONLIST = "TemplateFileModelFunctionSectionList.java";
    public static String FILE_TEMPLATE_CODEJAVA_FILEMODEL_FUNCTIONSECTIONLISTCONTENT = "TemplateFileModelFunctionSectionListContent.java";

    /**
     * Default sizes are strings that carry their unit, a percentage for width and pixels for
     * height, so they are inserted as text and not computed with.
     */
    public static String KONOS_TEMPLATE_WIDTH_DEFAULT = "20%";
    public static String KONOS_TEMPLATE_HEIGHT_DEFAULT = "30px";

    // CODIGO JAVA GENERADO PARA ARCHIVO DEL MODELO
    public static String JAVA_CODE_FILEMODEL_MARK_CENTERNAME = "<#CenterName>";
    /**
     * These marks fill the generated model Java file and share the "<#name>" form; "<#code>" is
     * not contained in any longer mark here, such as "<#codeLoadCenter>", since those continue
     * past "code" without the closing ">".
     */
    public static String JAVA_CODE_FILEMODEL_MARK_LOADCENTER = "<#codeLoadCenter>";
    public static String JAVA_CODE_FILEMODEL_MARK_FUNCTION_ROOM = "<#codeFunctionRoom>";
    public static String JAVA_CODE_FILEMODEL_MARK_FUNCTIONS_SECTIONLIST = "<#codeFunctionsSectionList>";
    public static String JAVA_CODE_FILEMODEL_MARK_ROOMNAME = "<#RoomName>";
    public static String JAVA_CODE_FILEMODEL_MARK_ROOMLABEL = "<#RoomLabel>";
    public static String JAVA_CODE_FILEMODEL_MARK_CODE = "<#code>";
    public static String JAVA_CODE_FILEMODEL_MARK_FUNCTIONSECTIONLIST = "<#functionSectionListRoom>";
    public static String JAVA_CODE_FILEMODEL_MARK_SECTIONNAME = "<#SectionName>";
    public static String JAVA_CODE_FILEMODEL_MARK_SECTIONICON = "<#SectionIcon>";
    public static String JAVA_CODE_FILEMODEL_MARK_SECTIONITEMS = "<#SectionItems>";
    public static String JAVA_CODE_FILEMODEL_MARK_FUNCTIONNAME = "<#functionName>";
    public static String JAVA_CODE_FILEMODEL_MARK_SECTIONS = "<#sections>";
}
