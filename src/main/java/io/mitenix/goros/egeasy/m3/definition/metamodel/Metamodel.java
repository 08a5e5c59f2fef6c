/*
 * Builds one shared catalogue of DefType descriptors, each with a name, a code, a type value and a
 * boolean flag, and groups them into category lists. getInstance creates the single instance on
 * first use, and its constructor runs the seven create methods in a fixed order. Each create
 * method assigns the public DT fields and appends every descriptor to baseTypes, plus the matching
 * category lists. The array getters copy those lists, and isDate reads three field descriptors
 * through the singleton, so nothing can be read before construction has finished.
 */
package io.mitenix.goros.egeasy.m3.definition.metamodel;

import io.mitenix.goros.egeasy.m3.definition.base.DefType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class Metamodel {

    // Category bases for the code argument, spaced 50 apart; each descriptor's code is its base
    // plus a small offset. The largest offset used is 27 (50 + 27 = 77), so codes from different
    // categories do not collide. These values are read while the singleton is built, so the values
    // they hold at that moment are the ones stored in each DefType.
    public static int DRC_TYPE_RESOURCE    = 0;
    public static int DRC_TYPE_COMPONENT   = 50;
    public static int DRC_TYPE_FIELD       = 100;
    public static int DRC_TYPE_DECLARATION = 150;
    public static int DRC_TYPE_OPERATION   = 200;
    public static int DRC_TYPE_OTHER       = 250;

    // Bases for the type value argument, also spaced 50 apart, starting at 100; most descriptors
    // use base plus the same offset as their code. For example, DTDeclaration-category DTAccess
    // gets 250 + 1 = 251. Several field descriptors pass literal numbers instead, so their type
    // value does not follow this pattern.
    public static int tvResource    = 100;
    public static int tvComponent   = 150;
    public static int tvField       = 200;
    public static int tvDeclaration = 250;
    public static int tvOperation   = 300;
    public static int tvOther       = 350;


    //Singleton
    private static Metamodel instance;

    // Lazy singleton: the first call builds every descriptor through the constructor, and later
    // calls return the same object. The method is synchronized so that two threads racing on the
    // first call cannot create two catalogues with different DefType objects.
    synchronized public static Metamodel getInstance() {
        if(instance == null)
            instance = new Metamodel();
        return instance;
    }



    // baseTypes receives every descriptor (80 in total), while the category lists hold subsets.
    // Room components and the types from createOtherTypes are only in baseTypes. Field descriptors
    // are added to both components and fields, so components ends up larger than its own create
    // method suggests.
    private List<DefType> baseTypes = new ArrayList<>();
    private List<DefType> resources = new ArrayList<>();
    private List<DefType> components = new ArrayList<>();
    private List<DefType> fields = new ArrayList<>();
    private List<DefType> operations = new ArrayList<>();
    private List<DefType> declarations = new ArrayList<>();


    //Tipos base
    public DefType DTContainer     ;
    // These public fields are filled in during construction. As a result, any instance returned by
    // getInstance has all of them set, and each refers to the same object stored in the lists.
    public DefType DTRoom          ;
    public DefType DTEnumeration   ;
    public DefType DTRole          ;
    public DefType DTTask          ;
    public DefType DTEnvelope      ;
    public DefType DTUser          ;
    public DefType DTUserSelf      ;
    public DefType DTResourceFile  ;
    public DefType DTConfidentiality;

    //Componentes de las estancias
    public DefType DTSignatureTray;
    public DefType DTLocations    ;
    public DefType DTRecycleBin   ;

    //Componentes
    public DefType DTEntitySet        ;
    public DefType DTCollection       ;
    public DefType DTDocument         ;
    public DefType DTForm             ;
    public DefType DTIndex            ;
    public DefType DTFormTemplate     ;
    public DefType DTSection          ;
    public DefType DTClassifier       ;
    public DefType DTCatalog          ;
    public DefType DTTaskSet          ;
    public DefType DTVariable         ;
    public DefType DTTableDelivery    ;
    public DefType DTExternalCollection ;
    public DefType DTInventory        ;
    public DefType DTFind             ;
    public DefType DTTaskEvolution;

    //Campos
    public DefType DTInteger  ;
    public DefType DTDate     ;
    public DefType DTTime     ;
    public DefType DTSignature;
    public DefType DTImage    ;
    public DefType DTCheckTable;
    public DefType DTBoolean  ;
    public DefType DTMemo     ;
    public DefType DTCurrency ;
    public DefType DTSingle   ;
    public DefType DTString   ;
    public DefType DTTable    ;
    public DefType DTReference;
    public DefType DTCode     ;
    public DefType DTStamp    ;
    public DefType DTLinkTable;
    public DefType DTFile     ;
    public DefType DTUrl      ;
    public DefType DTDateTime ;
    public DefType DTApproval ;
    public DefType DTDocumentCertificate;
    public DefType DTDocumentStamp;

    //Declaraciones
    public DefType DTAccess     ;
    public DefType DTContent    ;
    public DefType DTCompetence ;
    public DefType DTLocation   ;
    public DefType DTValues     ;
    public DefType DTColumn     ;
    public DefType DTMarker     ;
    public DefType DTCondition  ;
    public DefType DTDoSign     ;
    public DefType DTDoStamp    ;
    public DefType DTInclude    ;
    public DefType DTKey        ;
    public DefType DTSearch     ;
    public DefType DTProtect    ;
    public DefType DTMetadata   ;
    public DefType DTStart      ;
    public DefType DTVerification;

    //Operaciones
    public DefType DTExport    ;
    public DefType DTValidation;
    public DefType DTPrinting  ;
    public DefType DTImport    ;
    public DefType DTAssistant ;
    public DefType DTConnector;

    //Otros
    public DefType DTMode     ;
    public DefType DTCenter   ;
    public DefType DTMessage  ;
    public DefType DTProcedure;
    public DefType DTAlias    ;
    public DefType DTDispatch ;



    // Private, so getInstance is the only way to obtain a catalogue; the whole catalogue is built
    // here, not on demand.
    private Metamodel(){
        initialize();
    }

    // The call order fixes the order of entries in baseTypes and in every category list, and
    // therefore the order of the arrays the getters return. Reordering these calls changes that
    // output order but not any codes.
    private void initialize(){
        createResourceTypes();
        createRoomComponentsTypes();
        createComponentsTypes();
        createFieldTypes();
        createDeclarationTypes();
        createOperationTypes();
        createOtherTypes();
    }


    private void createResourceTypes(){
        // Worked example: DTContainer gets code 0 + 1 = 1 and type value 100 + 1 = 101. Only the
        // ten resource descriptors pass true as the last argument.
        DTContainer = new DefType("CONTENEDOR",DRC_TYPE_RESOURCE + 1, tvResource + 1, true);
        baseTypes.add(DTContainer);
        resources.add(DTContainer);

        DTRoom = new DefType("HABITACION",DRC_TYPE_RESOURCE + 2, tvResource + 2, true);
        baseTypes.add(DTRoom);
        resources.add(DTRoom);

        DTEnumeration = new DefType("ENUMERADO",DRC_TYPE_RESOURCE + 3,tvResource + 3, true);
        baseTypes.add(DTEnumeration);
        resources.add(DTEnumeration);

        DTRole = new DefType("ROL",DRC_TYPE_RESOURCE + 4,tvResource + 4, true);
        baseTypes.add(DTRole);
        resources.add(DTRole);

        DTTask = new DefType("TAREA",DRC_TYPE_RESOURCE + 5,tvResource + 5, true);
        baseTypes.add(DTTask);
        resources.add(DTTask);

        DTEnvelope = new DefType("SOBRE",DRC_TYPE_RESOURCE + 6,tvResource + 6, true);
        baseTypes.add(DTEnvelope);
        resources.add(DTEnvelope);

        DTUser = new DefType("USUARIO",DRC_TYPE_RESOURCE + 7,tvResource + 7, true);
        baseTypes.add(DTUser);
        resources.add(DTUser);

        DTUserSelf = new DefType("USUARIO ACTUAL",DRC_TYPE_RESOURCE + 8,tvResource + 8, true);
        baseTypes.add(DTUserSelf);
        resources.add(DTUserSelf);

        DTResourceFile = new DefType("RECURSO FICHERO",DRC_TYPE_RESOURCE + 9,tvResource + 9, true);
        baseTypes.add(DTResourceFile);
        resources.add(DTResourceFile);

        // Last resource, with code 10 and type value 110. The resource codes run 1 to 10 with no
        // gaps.
        DTConfidentiality = new DefType("CONFIDENCIALIDAD",DRC_TYPE_RESOURCE + 10,tvResource + 10,true);
        baseTypes.add(DTConfidentiality);
        resources.add(DTConfidentiality);
    }


    private void createRoomComponentsTypes(){
        //La lista de componentes de las estancias
        DTSignatureTray = new DefType("Portafirmas",DRC_TYPE_COMPONENT + 27,tvComponent + 27,false);
        baseTypes.add(DTSignatureTray);

        DTLocations = new DefType("LUGAR",DRC_TYPE_COMPONENT + 4,tvComponent + 4, false);
        baseTypes.add(DTLocations);

        DTRecycleBin = new DefType("Papelera",DRC_TYPE_COMPONENT + 5,tvComponent + 5,false);
        baseTypes.add(DTRecycleBin);
    }


    private void createComponentsTypes(){
        // Component offsets are 10 to 24 plus 26, giving codes 60 to 76 and type values 160 to
        // 176. Combined with the room components, no two component-based descriptors share an
        // offset.
        DTEntitySet = new DefType("CONJUNTO",DRC_TYPE_COMPONENT + 10,tvComponent + 10,false);
        baseTypes.add(DTEntitySet);
        components.add(DTEntitySet);

        DTCollection = new DefType("COLECCION",DRC_TYPE_COMPONENT + 11,tvComponent + 11,false);
        baseTypes.add(DTCollection);
        components.add(DTCollection);

        DTDocument = new DefType("DOCUMENTO",DRC_TYPE_COMPONENT + 12,tvComponent + 12,false);
        baseTypes.add(DTDocument);
        components.add(DTDocument);

        DTForm = new DefType("FORMULARIO",DRC_TYPE_COMPONENT + 13,tvComponent + 13,false);
        baseTypes.add(DTForm);
        components.add(DTForm);

        DTIndex = new DefType("INDICE",DRC_TYPE_COMPONENT + 14,tvComponent + 14,false);
        baseTypes.add(DTIndex);
        components.add(DTIndex);

        DTFormTemplate = new DefType("PLANTILLA",DRC_TYPE_COMPONENT + 15,tvComponent + 15,false);
        baseTypes.add(DTFormTemplate);
        components.add(DTFormTemplate);

        DTSection = new DefType("SECCION",DRC_TYPE_COMPONENT + 16,tvComponent + 16,false);
        baseTypes.add(DTSection);
        components.add(DTSection);

        DTClassifier = new DefType("CLASIFICADOR",DRC_TYPE_COMPONENT + 17,tvComponent + 17,false);
        baseTypes.add(DTClassifier);
        components.add(DTClassifier);

        DTCatalog = new DefType("CATALOGO",DRC_TYPE_COMPONENT + 18,tvComponent + 18,false);
        baseTypes.add(DTCatalog);
        components.add(DTCatalog);

        DTTaskSet = new DefType("BANDEJA",DRC_TYPE_COMPONENT + 19,tvComponent + 19,false);
        baseTypes.add(DTTaskSet);
        components.add(DTTaskSet);

        // Created between DTTaskSet and DTVariable, so it appears before DTVariable in the lists
        // even though its offset, 26, is the highest here. List order follows creation, not code.
        DTTaskEvolution = new DefType("EVOLUCION",DRC_TYPE_COMPONENT + 26,tvComponent + 26,false);
        baseTypes.add(DTTaskEvolution);
        components.add(DTTaskEvolution);

        DTVariable = new DefType("VARIABLE",DRC_TYPE_COMPONENT + 20,tvComponent + 20,false);
        baseTypes.add(DTVariable);
        components.add(DTVariable);

        DTTableDelivery = new DefType("TABLA_REMISIONES",DRC_TYPE_COMPONENT + 21,tvComponent + 21,false);
        baseTypes.add(DTTableDelivery);
        components.add(DTTableDelivery);

        DTExternalCollection = new DefType("COLECCION_EXTERNA",DRC_TYPE_COMPONENT + 22,tvComponent + 22,false);
        baseTypes.add(DTExternalCollection);
        components.add(DTExternalCollection);

        DTInventory = new DefType("INVENTARIO",DRC_TYPE_COMPONENT + 23,tvComponent + 23,false);
        baseTypes.add(DTInventory);
        components.add(DTInventory);

        DTFind = new DefType("BUSQUEDA",DRC_TYPE_COMPONENT + 24,tvComponent + 24,false);
        baseTypes.add(DTFind);
        components.add(DTFind);
    }


    private void createFieldTypes(){
        // From here on, each field descriptor is appended to components as well as fields.
        // getComponents therefore returns the 16 component types followed by these 22 field types.
        // DTInteger's type value is the literal 1, not tvField + 1.
        DTInteger = new DefType("ENTERO",DRC_TYPE_FIELD + 1,1,false);
        baseTypes.add(DTInteger);
        components.add(DTInteger);
        fields.add(DTInteger);


        DTDate = new DefType("FECHA",DRC_TYPE_FIELD + 2,5,false);
        baseTypes.add(DTDate);
        components.add(DTDate);
        fields.add(DTDate);


        DTTime = new DefType("HORA",DRC_TYPE_FIELD + 3,tvField + 3,false);
        // DTTime is the only descriptor given a preset attribute in this class. It is set through
        // getAttributes() before registration, and the format string is stored exactly as written.
        DTTime.getAttributes().addAttribute("EDICION.FORMATO","'!90:00;1;-");
        baseTypes.add(DTTime);
        components.add(DTTime);
        fields.add(DTTime);


        DTSignature = new DefType("FIRMA",DRC_TYPE_FIELD + 4,tvField + 4,false);
        baseTypes.add(DTSignature);
        components.add(DTSignature);
        fields.add(DTSignature);


        DTImage = new DefType("IMAGEN",DRC_TYPE_FIELD + 5,tvField + 5,false);
        baseTypes.add(DTImage);
        components.add(DTImage);
        fields.add(DTImage);


        DTCheckTable = new DefType("LISTA_COMPROBACION",DRC_TYPE_FIELD + 6,tvField + 6,false);
        baseTypes.add(DTCheckTable);
        components.add(DTCheckTable);
        fields.add(DTCheckTable);


        DTBoolean = new DefType("LOGICO",DRC_TYPE_FIELD + 7,4,false);
        baseTypes.add(DTBoolean);
        components.add(DTBoolean);
        fields.add(DTBoolean);


        DTMemo = new DefType("MEMO",DRC_TYPE_FIELD + 8, 3,false);
        baseTypes.add(DTMemo);
        components.add(DTMemo);
        fields.add(DTMemo);


        DTCurrency = new DefType("MONEDA",DRC_TYPE_FIELD + 9,6,false);
        baseTypes.add(DTCurrency);
        components.add(DTCurrency);
        fields.add(DTCurrency);


        DTSingle = new DefType("REAL",DRC_TYPE_FIELD + 10,2,false);
        baseTypes.add(DTSingle);
        components.add(DTSingle);
        fields.add(DTSingle);


        // DTString's type value is the literal 3, which is the same literal passed for DTMemo
        // above.
        DTString = new DefType("TEXTO",DRC_TYPE_FIELD + 11,3,false);
        baseTypes.add(DTString);
        components.add(DTString);
        fields.add(DTString);


        DTTable = new DefType("TABLA",DRC_TYPE_FIELD + 12,tvField + 12,false);
        baseTypes.add(DTTable);
        components.add(DTTable);
        fields.add(DTTable);


        DTReference = new DefType("VINCULO",DRC_TYPE_FIELD + 13,tvField + 13,false);
        baseTypes.add(DTReference);
        components.add(DTReference);
        fields.add(DTReference);


        // DTStamp (offset 16) is created before DTCode (offset 15), so in both lists it comes
        // first even though its code is higher.
        DTStamp = new DefType("TIMBRE",DRC_TYPE_FIELD + 16,tvField + 16,false);
        baseTypes.add(DTStamp);
        components.add(DTStamp);
        fields.add(DTStamp);


        DTCode = new DefType("CODIGO",DRC_TYPE_FIELD + 15,tvField + 15,false);
        baseTypes.add(DTCode);
        components.add(DTCode);
        fields.add(DTCode);


        DTLinkTable = new DefType("TABLA_VINCULOS",DRC_TYPE_FIELD + 17,tvField + 17,false);
        baseTypes.add(DTLinkTable);
        components.add(DTLinkTable);
        fields.add(DTLinkTable);


        DTFile = new DefType("ARCHIVO",DRC_TYPE_FIELD + 18,tvField + 18,false);
        baseTypes.add(DTFile);
        components.add(DTFile);
        fields.add(DTFile);


        DTUrl = new DefType("URL",DRC_TYPE_FIELD + 19,tvField + 19,false);
        baseTypes.add(DTUrl);
        components.add(DTUrl);
        fields.add(DTUrl);


        // The type value is the literal 120 rather than tvField + 20. isDate compares against this
        // literal.
        DTDateTime = new DefType("FECHAHORA",DRC_TYPE_FIELD + 20,120,false);
        baseTypes.add(DTDateTime);
        components.add(DTDateTime);
        fields.add(DTDateTime);


        DTApproval = new DefType("VISTO BUENO",DRC_TYPE_FIELD + 22,tvField + 22,false);
        baseTypes.add(DTApproval);
        components.add(DTApproval);
        fields.add(DTApproval);


        DTDocumentCertificate = new DefType("FIRMA_COPIA",DRC_TYPE_FIELD + 23,tvField + 23,false);
        baseTypes.add(DTDocumentCertificate);
        components.add(DTDocumentCertificate);
        fields.add(DTDocumentCertificate);


        DTDocumentStamp = new DefType("SELLO",DRC_TYPE_FIELD + 24,tvField + 24,false);
        baseTypes.add(DTDocumentStamp);
        components.add(DTDocumentStamp);
        fields.add(DTDocumentStamp);
    }


    private void createDeclarationTypes(){
        // Declaration codes are 150 plus the offset and type values are 250 plus the offset; for
        // example, DTAccess gets code 151 and type value 251.
        DTAccess = new DefType("ACCEDE",DRC_TYPE_DECLARATION + 1,tvDeclaration + 1,false);
        baseTypes.add(DTAccess);
        declarations.add(DTAccess);


        DTCompetence = new DefType("REALIZA",DRC_TYPE_DECLARATION + 2,tvDeclaration + 2,false);
        baseTypes.add(DTCompetence);
        declarations.add(DTCompetence);


        DTContent = new DefType("CONTIENE",DRC_TYPE_DECLARATION + 3,tvDeclaration + 3,false);
        baseTypes.add(DTContent);
        declarations.add(DTContent);


        DTLocation = new DefType("UBICADO",DRC_TYPE_DECLARATION + 4,tvDeclaration + 4,false);
        baseTypes.add(DTLocation);
        declarations.add(DTLocation);


        DTValues = new DefType("VALORES",DRC_TYPE_DECLARATION + 5,tvDeclaration + 5,false);
        baseTypes.add(DTValues);
        declarations.add(DTValues);


        DTColumn = new DefType("COLUMNA",DRC_TYPE_DECLARATION + 6,tvDeclaration + 6,false);
        baseTypes.add(DTColumn);
        declarations.add(DTColumn);


        DTMarker = new DefType("MARCADOR",DRC_TYPE_DECLARATION + 7,tvDeclaration + 7,false);
        baseTypes.add(DTMarker);
        declarations.add(DTMarker);


        DTCondition = new DefType("CONDICION",DRC_TYPE_DECLARATION + 8,tvDeclaration + 8,false);
        baseTypes.add(DTCondition);
        declarations.add(DTCondition);


        // The name "FIRMA" is also used by DTSignature, and "BUSQUEDA" appears both here
        // (DTSearch) and for DTFind. Names are therefore not unique across categories, but the
        // codes differ (159 here versus 104 for DTSignature).
        DTDoSign = new DefType("FIRMA",DRC_TYPE_DECLARATION + 9,tvDeclaration + 9,false);
        baseTypes.add(DTDoSign);
        declarations.add(DTDoSign);


        // Offsets 14 and 15 are created before 11 and 12, so the declarations list is not sorted
        // by code.
        DTDoStamp = new DefType("SELLA",DRC_TYPE_DECLARATION + 14,tvDeclaration + 14,false);
        baseTypes.add(DTDoStamp);
        declarations.add(DTDoStamp);


        DTInclude = new DefType("INCLUYE",DRC_TYPE_DECLARATION + 15,tvDeclaration + 15,false);
        baseTypes.add(DTInclude);
        declarations.add(DTInclude);


        DTKey = new DefType("CLAVE",DRC_TYPE_DECLARATION + 11,tvDeclaration + 11,false);
        baseTypes.add(DTKey);
        declarations.add(DTKey);


        DTSearch = new DefType("BUSQUEDA",DRC_TYPE_DECLARATION + 12,tvDeclaration + 12,false);
        baseTypes.add(DTSearch);
        declarations.add(DTSearch);


        DTProtect = new DefType("PROTEGE",DRC_TYPE_DECLARATION + 16,tvDeclaration + 16,false);
        baseTypes.add(DTProtect);
        declarations.add(DTProtect);


        DTMetadata = new DefType("METADATA",DRC_TYPE_DECLARATION + 17,tvDeclaration + 17,false);
        baseTypes.add(DTMetadata);
        declarations.add(DTMetadata);


        DTStart = new DefType("INICIA",DRC_TYPE_DECLARATION + 18,tvDeclaration + 18,false);
        baseTypes.add(DTStart);
        declarations.add(DTStart);


        DTVerification = new DefType("VERIFICACION",DRC_TYPE_DECLARATION + 19,tvDeclaration + 19,false);
        baseTypes.add(DTVerification);
        declarations.add(DTVerification);
    }


    private void createOperationTypes(){
        // The six operations have codes 201 to 206 and type values 301 to 306, in creation order.
        // They are exposed through geOperations.
        DTExport = new DefType("EXPORTACION",DRC_TYPE_OPERATION + 1,tvOperation + 1,false);
        baseTypes.add(DTExport);
        operations.add(DTExport);


        DTValidation = new DefType("VALIDACION",DRC_TYPE_OPERATION + 2,tvOperation + 2,false);
        baseTypes.add(DTValidation);
        operations.add(DTValidation);


        DTPrinting = new DefType("IMPRESION",DRC_TYPE_OPERATION + 3,tvOperation + 3,false);
        baseTypes.add(DTPrinting);
        operations.add(DTPrinting);


        DTImport = new DefType("IMPORTACION",DRC_TYPE_OPERATION + 4,tvOperation + 4,false);
        baseTypes.add(DTImport);
        operations.add(DTImport);


        DTAssistant = new DefType("ASISTENCIA",DRC_TYPE_OPERATION + 5,tvOperation + 5,false);
        baseTypes.add(DTAssistant);
        operations.add(DTAssistant);


        DTConnector = new DefType("CONECTOR",DRC_TYPE_OPERATION + 6,tvOperation + 6,false);
        baseTypes.add(DTConnector);
        operations.add(DTConnector);
    }


    private void createOtherTypes(){
        //El resto de tipos
        DTMode = new DefType("MODO",DRC_TYPE_OTHER + 1,tvOther + 1,false);
        baseTypes.add(DTMode);

        DTCenter = new DefType("CENTRO",DRC_TYPE_OTHER + 2,tvOther + 2,false);
        baseTypes.add(DTCenter);

        DTMessage = new DefType("MENSAJE", DRC_TYPE_OTHER + 3,tvOther + 3,false);
        baseTypes.add(DTMessage);

        DTProcedure = new DefType("TRAMITE",DRC_TYPE_OTHER + 4,tvOther + 4,false);
        baseTypes.add(DTProcedure);

        DTAlias = new DefType("ALIAS",DRC_TYPE_OTHER + 5,tvOther + 5,false);
        baseTypes.add(DTAlias);

        DTDispatch = new DefType("DESPACHO",DRC_TYPE_OTHER + 6,tvOther + 6,false);
        baseTypes.add(DTDispatch);
    }

    // Fetches the singleton, building it if necessary, and compares the argument with the type
    // values of DTDate (5), DTDateTime (120) and DTTime (tvField + 3 = 203 at build time). For
    // example, isDate(203) returns true and isDate(1) returns false. The comparison uses type
    // values, not the category codes.
    public static boolean isDate(int type){
        Metamodel instance = getInstance();
        return type == instance.DTDate.getTypeValue() || type == instance.DTDateTime.getTypeValue() ||
                type == instance.DTTime.getTypeValue();
    }

    // Each getter returns a fresh array sized to its list, so resizing or overwriting the array
    // leaves the catalogue unchanged. The elements, however, are the same DefType objects held by
    // the public fields, so changes made through them are shared.
    public DefType[] getBaseTypes(){
        return baseTypes.toArray(new DefType[baseTypes.size()]);
    }
    public DefType[] getResources(){
        return resources.toArray(new DefType[resources.size()]);
    }
    // The result contains 38 entries in creation order: component types first, then every field
    // type.
    public DefType[] getComponents(){
        return components.toArray(new DefType[components.size()]);
    }
    // The 22 field descriptors, in creation order. That order is not sorted by code, because
    // DTStamp comes before DTCode.
    public DefType[] getFields(){
        return fields.toArray(new DefType[fields.size()]);
    }
    // The 17 declaration descriptors in creation order, with DTDoStamp and DTInclude appearing
    // before DTKey and DTSearch.
    public DefType[] getDeclarations(){
        return declarations.toArray(new DefType[declarations.size()]);
    }
    // Returns the six operation descriptors in the order createOperationTypes added them.
    public DefType[] geOperations(){
        return operations.toArray(new DefType[operations.size()]);
    }
}
