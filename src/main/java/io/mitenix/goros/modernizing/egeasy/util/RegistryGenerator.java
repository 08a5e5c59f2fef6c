/*
 * Keeps a process-wide lookup from metamodel type codes (DRC integers) to class names, and from
 * class names to package prefixes. getInstance builds the single instance lazily and fills it with
 * the core Metamodel types before returning it. register adds entries to both maps with first-wins
 * rules, and getClass and getClassPackage read them back.
 */
package io.mitenix.goros.modernizing.egeasy.util;

import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;

import java.util.HashMap;

public class RegistryGenerator {
    /**
     * Stays null until the first getInstance call, which also loads the core mappings.
     */
    private static RegistryGenerator instance = null;

    /**
     * Each prefix ends with a dot and is stored as-is as the package value for a class name.
     */
    private static String PACKAGE_BASE_RESOURCE = "org.egeasy.core.entity.resource.";
    private static String PACKAGE_BASE_ROOM = "org.egeasy.core.entity.room.";
    private static String PACKAGE_BASE_TASK = "org.egeasy.core.entity.task.";
    private static String PACKAGE_BASE_COMPONENTS = "org.egeasy.core.entity.component.";
    private static String PACKAGE_BASE_DOCUMENTS = "org.egeasy.core.entity.document.";
    private static String PACKAGE_BASE_FIELD = "org.egeasy.core.entity.field.";


    /**
     * Several DRCs may share one class name; for example the integer, date, time and string field
     * types all map to TGFieldSimple.
     */
    private HashMap<Integer, String> generatedClasses = new HashMap<>();
    /**
     * Keyed by class name, so a class has one package entry however many DRCs point to it.
     */
    private HashMap<String, String> generatedClassesPackages = new HashMap<>();

    private RegistryGenerator() {
    }

    public static synchronized RegistryGenerator getInstance() {
        if (instance == null) {
            instance = new RegistryGenerator();
            // Loading runs inside the synchronized method before the instance is returned, so
            // every caller sees the core mappings already in place.
            instance.loadCoreClasses();
        }
        return instance;
    }

    /**
     * @desc Register a class for a drc passing also the package name; the first registration wins
     */
    public void register(Integer DRC, String className, String classPackage) {
        // A DRC that is already mapped keeps its first class name, so later calls cannot override
        // the core entries loaded at startup.
        if (!this.generatedClasses.containsKey(DRC)) {
            this.generatedClasses.put(DRC, className);
        }
        // Checked separately from the DRC map: a new DRC with a known class name still adds its
        // DRC entry, but the class keeps its first package.
        if (!this.generatedClassesPackages.containsKey(className)) {
            this.generatedClassesPackages.put(className, classPackage);
        }
    }

    /**
     * @desc returns a class name based on its DRC
     */
    public String getClass(Integer DRC) {
        // Returns null when the DRC has no entry.
        return (this.generatedClasses.containsKey(DRC)) ? this.generatedClasses.get(DRC) : null;
    }

    /**
     * @desc returns a class package based on its class name
     */
    public String getClassPackage(String className) {
        // Unlike getClass, a miss gives an empty string rather than null.
        return (this.generatedClassesPackages.containsKey(className)) ? this.generatedClassesPackages.get(className) : "";
    }

    private void loadCoreClasses() {
        Metamodel mm = Metamodel.getInstance();
        // The order of these calls sets which mapping wins, because register ignores a DRC or
        // class name it has already seen.
        register(mm.DTContainer.getDRC(), "TGContainer", PACKAGE_BASE_RESOURCE);
        register(mm.DTRoom.getDRC(), "TGRoom", PACKAGE_BASE_ROOM);
        register(mm.DTEnumeration.getDRC(), "TGEnumeration", PACKAGE_BASE_RESOURCE);
        register(mm.DTRole.getDRC(), "TGRole", PACKAGE_BASE_RESOURCE);
        register(mm.DTTask.getDRC(), "TGTask", PACKAGE_BASE_TASK);
        register(mm.DTUser.getDRC(), "TGUser", PACKAGE_BASE_RESOURCE);
        register(mm.DTEntitySet.getDRC(), "TGEntitySet", PACKAGE_BASE_COMPONENTS);
        register(mm.DTCollection.getDRC(), "TGCollection", PACKAGE_BASE_COMPONENTS);
        register(mm.DTDocument.getDRC(), "TGDocument", PACKAGE_BASE_DOCUMENTS);
        register(mm.DTForm.getDRC(), "TGForm", PACKAGE_BASE_COMPONENTS);
        register(mm.DTSection.getDRC(), "TGSection", PACKAGE_BASE_COMPONENTS);
        register(mm.DTClassifier.getDRC(), "TGClassifier", PACKAGE_BASE_COMPONENTS);
        register(mm.DTCatalog.getDRC(), "TGCatalog", PACKAGE_BASE_COMPONENTS);
        register(mm.DTTaskSet.getDRC(), "TGTaskSet", PACKAGE_BASE_COMPONENTS);
        register(mm.DTVariable.getDRC(), "TGVariable", PACKAGE_BASE_COMPONENTS);
        register(mm.DTInventory.getDRC(), "TGInventory", PACKAGE_BASE_COMPONENTS);
        // The class name here is TGLocation, singular, while the metamodel member is DTLocations;
        // it is placed in the room package.
        register(mm.DTLocations.getDRC(), "TGLocation", PACKAGE_BASE_ROOM);


        /* Mapping of core field types*/
        register(mm.DTInteger.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        // TGFieldSimple's package was already stored by the DTInteger call above, so this call and
        // the later TGFieldSimple calls only add DRC entries.
        register(mm.DTDate.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTTime.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTSignature.getDRC(), "TGFieldSignature", PACKAGE_BASE_FIELD);
        register(mm.DTImage.getDRC(), "TGFieldImage", PACKAGE_BASE_FIELD);
        register(mm.DTCheckTable.getDRC(), "TGFieldCheckTable", PACKAGE_BASE_FIELD);
        register(mm.DTBoolean.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTMemo.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTCurrency.getDRC(), "TGFieldCurrency", PACKAGE_BASE_FIELD);
        register(mm.DTSingle.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTString.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTTable.getDRC(), "TGFieldTable", PACKAGE_BASE_FIELD);
        register(mm.DTReference.getDRC(), "TGFieldReference", PACKAGE_BASE_FIELD);
        register(mm.DTStamp.getDRC(), "TGFieldStamp", PACKAGE_BASE_FIELD);
        register(mm.DTCode.getDRC(), "TGFieldCode", PACKAGE_BASE_FIELD);
        register(mm.DTFile.getDRC(), "TGFieldFile", PACKAGE_BASE_FIELD);
        register(mm.DTUrl.getDRC(), "TGFieldUrl", PACKAGE_BASE_FIELD);
        register(mm.DTDateTime.getDRC(), "TGFieldSimple", PACKAGE_BASE_FIELD);
        register(mm.DTApproval.getDRC(), "TGFieldApproval", PACKAGE_BASE_FIELD);
        register(mm.DTDocumentCertificate.getDRC(), "TGFieldDocumentCertificate", PACKAGE_BASE_FIELD);
        register(mm.DTDocumentStamp.getDRC(), "TGFieldDocumentStamp", PACKAGE_BASE_FIELD);
    }
}
