/*
 * Defines attribute names as public static final String constants, one key per field, grouped
 * under headings by the kind of element they apply to. Each value is the exact, case-sensitive key
 * text. Attributes in this package matches names with whole-string map lookups, so a different
 * case, separator or spacing makes a different attribute. Each field is a compile-time constant,
 * so Java copies its text into every class that reads it, and a changed value reaches those
 * classes only when they are recompiled. Nothing here checks the value kinds noted beside the
 * fields; the class only supplies names.
 */
package io.mitenix.goros.egeasy.m3.attribute;

/**
 * Nombres de atributos propios de Gesfile para la maquina
 */
public class ConstantsAttributes {

    // General
	// Info
	public static final String AtHelp = "AYUDA";                // String (raw con secuencias especiales)
    public static final String AtDescription = "DESCRIPCION"; // String
	public static final String AtLabel = "ETIQUETA";         // String
    /**
     * "ORDEN" and "TABLA_VINCULOS.ORDEN" are unrelated keys: Attributes compares whole names, so a
     * lookup on one never returns values stored under the other.
     */
    public static final String AtOrder = "ORDEN";            // Condicional Integer/Null

	// Activation
    public static final String AtActivate = "ACTIVAR";       // Boolean
    /**
     * "VISIBLE", "VISIBLE_IMPRESION" and "TRAMITACION.VISIBLE" are three separate entries, and
     * setting one leaves the others unchanged.
     */
    public static final String AtVisible = "VISIBLE";        // Boolean
    /**
     * A dotted key is one flat string to Attributes; getContent writes it before "=" and
     * setContent reads back everything before the first "=", so the dots carry no structure. A key
     * holding "=" would split in the wrong place on reload, and none declared here does.
     */
    public static final String AtActivationDate = "ACTIVACION.FECHA";


	// Document
    public static final String AtAppearanceDropDown = "APARIENCIA.DESPLEGABLE";
    /**
     * Attributes offers no lookup by prefix, so collecting every "APARIENCIA." setting means
     * walking the keys returned by getAll.
     */
    public static final String AtAppearanceHeight = "APARIENCIA.ALTURA";              // ( 1.. etc)
    public static final String AtAppearanceExpand = "APARIENCIA.EXPANDIR";            // (mayusculas, minusculas)
    public static final String AtAppearanceProportion = "APARIENCIA.PROPORCION";
    public static final String AtAppearanceLayout = "APARIENCIA.ESQUEMA";

	// CampoTexto
    public static final String AtEditionCharCase = "EDICION.ASPECTO";                 // (gi) general
    /**
     * Attributes stores every value as text, so a length or precision under these keys reaches the
     * reader as a String to be parsed.
     */
    public static final String AtEditionFormat = "EDICION.FORMATO";                   // (gi) format
    public static final String AtEditionLength = "EDICION.LONGITUD";                  // (gi) size
    public static final String AtEditionPrecision = "EDICION.PRECISION";              // (gi) precision
    public static final String AtEditionMessage = "EDICION.MENSAJE";
    public static final String AtEditionMode = "EDICION.MODO";                        // (gi) mode
    public static final String AtEditionProtectable = "EDICION.PROTEGER";             // Boolean
    public static final String AtEditionRule = "EDICION.REGLA";                       // (gi) rule
    public static final String AtEditionValue = "EDICION.VALOR";                      // (gi) value
    /**
     * "EDICION.VALORES" and "EDICION.VALOR" are distinct keys, not plural and singular views of
     * one entry; a single key can already hold several values in Attributes.
     */
    public static final String AtEditionValues = "EDICION.VALORES";                   // (gi) values

    // Selection
    public static final String AtEditionMessageSelection = "EDICION.MENSAJE_SELECCION"; // (gi) message
    /**
     * "EDICION.MENSAJE_SELECCION" joins its suffix with an underscore and is not the same key as
     * "EDICION.MENSAJE" declared above.
     */
    public static final String AtEditionSelection = "EDICION.SELECCION";                // (gi) selection

	// Code
    public static final String AtAppearanceFormatDisplay = "CODIGO.FORMATO";          // (gi) display_format
    /**
     * Uses a dot; AtCodeLegend further down uses "CODIGO_LEYENDA" with an underscore, and the two
     * never match each other.
     */
    public static final String AtEditionCodeLegend = "CODIGO.LEYENDA";                // (gi) code_legend

    // Certificate
    public static final String AtCertificateState = "CERTIFICADO.ESTADO";             // (gi) state
    /**
     * "CERTIFICADO.REGLA" and "CERTIFICADO.VALOR" differ from the general "REGLA" and "VALOR"
     * keys, so a lookup on the short name does not find these.
     */
    public static final String AtCertificateRule = "CERTIFICADO.REGLA";               // (gi) rule
    public static final String AtCertificateValue = "CERTIFICADO.VALOR";              // (gi) value

    // Sequence
    public static final String AtCertificateSequenceName = "CERTIFICADO.SECUENCIA.NOMBRE";
    /**
     * Both SECUENCIA and SUBSECUENCIA keys end in LONGITUD, so the middle segment alone tells the
     * two lengths apart.
     */
    public static final String AtCertificateSequenceLength = "CERTIFICADO.SECUENCIA.LONGITUD";
    public static final String AtCertificateSubSequenceValue = "CERTIFICADO.SUBSECUENCIA.VALOR";
    public static final String AtCertificateSubSequenceLength = "CERTIFICADO.SUBSECUENCIA.LONGITUD";

    // Table
    public static final String AtTableMinRows = "TABLA.FILAS_MIN";                    // (gi)
    /**
     * Minimum and maximum come back from findAttribute as strings; comparing them as numbers needs
     * parsing first, because string order puts "10" before "9".
     */
    public static final String AtTableMaxRows = "TABLA.FILAS_MAX";                    // (gi)
    public static final String AtTableRowsProtected = "TABLA.PROTEGER_FILAS";         // (gi) rows_protected

    // Links table
    public static final String AtLinkTableOrigin = "TABLA_VINCULOS.ORIGEN";           // (gi)
    /**
     * The prefix is "TABLA_VINCULOS." with an underscore, so a scan for keys starting with
     * "TABLA." does not pick up these three.
     */
    public static final String AtLinkTableOrder = "TABLA_VINCULOS.ORDEN";             // (gi)
    public static final String AtLinkTableFilter = "TABLA_VINCULOS.FILTRO";           // (gi)

	// Checkbox
    public static final String AtInitialization = "INICIALIZAR";                      // String
    /**
     * Listed under the checkbox heading but sharing the "TABLA." prefix with the row limits above,
     * so a prefix scan returns them together.
     */
    public static final String AtTableSource = "TABLA.FUENTE";                        // (gi) table_source
    public static final String AtTableMode = "TABLA.MODO";                            // (gi) table_mode
    /**
     * "LISTA_COMPROBACION.INICIALIZAR" is a separate key from the plain "INICIALIZAR" declared
     * just above.
     */
    public static final String AtCheckTableInitialization = "LISTA_COMPROBACION.INICIALIZAR"; // (gi) check_table_initialization

	/**
	 * Atributos generales para varios tipos de elementos
	 */
    public static final String AtDefaultCurrency = "MONEDA_DEFECTO";                  // (eg)
    /**
     * Short general keys such as "MENSAJE" and "REGLA" are exact matches only and never collect
     * values stored under the prefixed forms.
     */
    public static final String AtMessage = "MENSAJE";                                 // String
    public static final String AtRule = "REGLA";                                      // String

    public static final String AtLinkDefinition = "VINCULO.DEFINICION";               // String
    public static final String AtLinkLabel = "VINCULO.ETIQUETA";                      // String
    /**
     * "VINCULO.VALORES" and "VINCULO.VALOR" differ only by the trailing letters and are stored as
     * two entries.
     */
    public static final String AtLinkValues = "VINCULO.VALORES";                      // condicional String/Null
    public static final String AtLinkValue = "VINCULO.VALOR";                         // String
    public static final String AtLinkCreateNew = "VINCULO.CREAR_NUEVO";               // (eg)
    /**
     * Starts with "VINCULO." and so is unrelated to the "BUSQUEDA_CAMPO" and "BUSQUEDA_SENTENCIA"
     * keys declared further down.
     */
    public static final String AtLinkFind = "VINCULO.BUSQUEDA";                       // (eg)

    /**
     * "NOMBRE_TABLA" is a key of its own; it is neither "NOMBRE" nor any "TABLA." key.
     */
    public static final String AtTableName = "NOMBRE_TABLA";                          // (m4)
    public static final String AtPrefiltered = "PREFILTRADO";                         // Condicional String/Null (m4)
    public static final String AtRestrictions = "RESTRICCIONES";                      // Condicional String/Null
    /**
     * Distinct from "RESTRICCIONES"; the "TAREAS." prefix makes it another entry.
     */
    public static final String AtTasksRestrictions = "TAREAS.RESTRICCIONES";          // String
    public static final String AtMinimum = "MINIMO";                                  // String
    public static final String AtMaximum = "MAXIMO";                                  // String
    public static final String AtWidth = "ANCHO";                                     // Condicional Integer/Null

    /**
     * Every column key shares the "COLUMNA_BD." prefix, each holding text no matter the kind given
     * beside it.
     */
    public static final String AtColumnDBName = "COLUMNA_BD.NOMBRE";                  // String
    public static final String AtColumnDBType = "COLUMNA_BD.TIPO";                    // String
    public static final String AtColumnDBLength = "COLUMNA_BD.LONGITUD";              // String
    public static final String AtColumnDBPrecision = "COLUMNA_BD.PRECISION";          // Condicional Integer/Null
    /**
     * The text is "COLUMNA_BD.VINCULO", so it is not one of the "VINCULO." keys.
     */
    public static final String AtColumnDBReference = "COLUMNA_BD.VINCULO";

    public static final String AtColumns = "COLUMNAS";                                // (eg)
    public static final String AtOrigin = "ORIGEN";                                   // (eg)
    public static final String AtValue = "VALOR";                                     // Condicional String/Null

    /**
     * For a key never added, findAttribute returns an empty list rather than null, so a reader of
     * a flag key must choose what absence means before taking the first element.
     */
    public static final String AtVisiblePrint = "VISIBLE_IMPRESION";                  // Boolean
    public static final String AtAgrupar = "AGRUPAR";                                 // Boolean (cuando atributo no existe es falso)
    public static final String AtSentence = "SENTENCIA";
    public static final String AtSerie = "SERIE";
    public static final String AtCondition = "CONDICION";
    public static final String AtDocumentModel = "PLANTILLA_DOCUMENTO";               // Nombre de la plantilla a ser abierta
    /**
     * Lookups use the key text "MOSTRAR_DIALOGO"; that text, not the field name, is what is stored
     * and read back.
     */
    public static final String AtTemplate = "MOSTRAR_DIALOGO";                        // Boolean
    public static final String AtDocument = "DOCUMENTO";
    public static final String AtRegisterDelivery = "REGISTRAR_REMISION";
    public static final String AtTypeFile = "TIPOS_FICHERO";                          // Condicional String/Null
    public static final String AtIcon = "ICONO";
    /**
     * Several template keys start with "PLANTILLA_" using an underscore, while AtTemplateModel
     * uses "MODELO_PLANTILLA", so no single prefix covers all of them.
     */
    public static final String AtHTMLImage = "PLANTILLA_IMAGEN";
    public static final String AtShowProperties = "MOSTRAR_PROPIEDADES";              // (m4) show_properties
    public static final String AtTemplatePrint = "PLANTILLA_IMPRESION";
    public static final String AtAutomaticEdition = "EDICION_AUTOMATICA";
    public static final String AtPublic = "PUBLICO";
    public static final String AtRegisterAccess = "REGISTRAR_ACCESOS";
    /**
     * "GRUPO" and "GRUPO_ACCESO" are separate keys.
     */
    public static final String AtGroup = "GRUPO";
    /**
     * The bare "CODIGO" is a different key from each "CODIGO." and "CODIGO_" key in this class.
     */
    public static final String AtCode = "CODIGO";
    public static final String AtOrganization = "ORGANISMO";
    public static final String AtDefinition = "DEFINICION";
    public static final String AtReference = "REFERENCIA";
    public static final String AtSubject = "ASUNTO";
    public static final String AtName = "NOMBRE";
    public static final String AtContext = "CONTEXTO";
    public static final String AtExceptions = "EXCEPCIONES";
    /**
     * "HABITACION_DEFECTO" does not match "HABITACION", declared further down; each keeps its own
     * values.
     */
    public static final String AtDefaultRoom = "HABITACION_DEFECTO";                  // Condicional String/Null
    public static final String AtDetached = "DESEMPOTRADO";
    public static final String AtHasWorkflow = "TIENE_WORKFLOW";
    public static final String AtOnlyQuery = "SOLO_CONSULTA";                         // Boolean
    public static final String AtExternalManager = "MANEJADOR_EXTERNO";               // String
    /**
     * The "RESGUARDO." keys share one prefix, and each holds one kind of setting under its suffix.
     */
    public static final String AtTicketRule = "RESGUARDO.REGLA";                      // String
    public static final String AtTicketDocument = "RESGUARDO.DOCUMENTO";              // String
    public static final String AtTicketTargetType = "RESGUARDO.TIPO_DESTINO";         // String
    public static final String AtTerceroPlatino = "TERCERO_PLATINO";                  // String
    public static final String AtSignedRequest = "SOLICITUD_FIRMADA";                 // Boolean
    public static final String AtAccessGroup = "GRUPO_ACCESO";                        // String

    /**
     * This key uses a dot after "BUSQUEDA" while the two below use an underscore, so the three
     * keys do not share one prefix.
     */
    public static final String AtSearchColumn = "BUSQUEDA.COLUMNA_BD";                // (m4)
    public static final String AtSearchField = "BUSQUEDA_CAMPO";                      // Condicional String/Null
    public static final String AtSearchSentence = "BUSQUEDA_SENTENCIA";

	/**
	 * Atributos para UNIVERSO
	 */
    public static final String AtUnit = "UNIDAD";                                     // (eg)

    public static final String AtProviderConector = "PROVEEDOR";                      // String
    public static final String AtRegistryConector = "REGISTRO";                       // String
    /**
     * "COMPONENTE" differs from "LOCALIZACION.COMPONENTE" declared later.
     */
    public static final String AtComponentConectorMetadada = "COMPONENTE";            // String

	/**
	 * Atributos de EXTINFO
	 */
    public static final String AtAutomaticFilterColumn = "AUTOFILTRO.COLUMNA";        // (m4)
	/**
	 * Atributos para TIPO_TAREA
	 */
    public static final String AtAfterCreateName = "AL_CREAR.NOMBRE";                 // String
    /**
     * Most event keys come as a NOMBRE, CODIGO and PLUGIN triplet under a shared "AL_<event>."
     * prefix; each triplet member is an independent entry.
     */
    public static final String AtAfterCreateCode = "AL_CREAR.CODIGO";                 // String
    public static final String AtAfterCreatePlugIn = "AL_CREAR.PLUGIN";               // String
    public static final String AtAfterStartName = "AL_COMENZAR.NOMBRE";               // String
    public static final String AtAfterStartCode = "AL_COMENZAR.CODIGO";               // String
    public static final String AtAfterStartPlugIn = "AL_COMENZAR.PLUGIN";             // String
    public static final String AtAfterFinalizeName = "AL_FINALIZAR.NOMBRE";           // String
    public static final String AtAfterFinalizeCode = "AL_FINALIZAR.CODIGO";           // String
    public static final String AtAfterFinalizePlugIn = "AL_FINALIZAR.PLUGIN";         // String
    public static final String AtAfterStopName = "AL_ABANDONAR.NOMBRE";               // String
    public static final String AtAfterStopCode = "AL_ABANDONAR.CODIGO";               // String
    public static final String AtAfterStopPlugIn = "AL_ABANDONAR.PLUGIN";             // String
    public static final String AtAfterOpenName = "AL_ABRIR.NOMBRE";                   // String
    public static final String AtAfterOpenCode = "AL_ABRIR.CODIGO";                   // String
    public static final String AtAfterOpenPlugIn = "AL_ABRIR.PLUGIN";                 // String
    public static final String AtAfterSaveName = "AL_GUARDAR.NOMBRE";                 // String
    public static final String AtAfterSaveCode = "AL_GUARDAR.CODIGO";                 // String
    public static final String AtAfterSavePlugIn = "AL_GUARDAR.PLUGIN";               // String
    /**
     * Only NOMBRE and CODIGO keys are declared for "AL_ENVIAR.", unlike the triplets above.
     */
    public static final String AtSendName = "AL_ENVIAR.NOMBRE";                       // String
    public static final String AtSendCode = "AL_ENVIAR.CODIGO";                       // String
    /**
     * The "ANTES_DE_" keys likewise come only in NOMBRE and CODIGO pairs.
     */
    public static final String AtBeforeFinishName = "ANTES_DE_FINALIZAR.NOMBRE";          // String
    public static final String AtBeforeFinishCode = "ANTES_DE_FINALIZAR.CODIGO";          // String
    public static final String AtBeforeSaveName = "ANTES_DE_GUARDAR.NOMBRE";          // String
    public static final String AtBeforeSaveCode = "ANTES_DE_GUARDAR.CODIGO";          // String
    /**
     * Shares the "AL_COMENZAR." prefix with the start triplet above, so a prefix scan for that
     * event also returns this key.
     */
    public static final String AtOnStartFinishTask = "AL_COMENZAR.FINALIZAR_TAREA";   // String

    /**
     * "MODO" differs from "EDICION.MODO" and "TABLA.MODO".
     */
    public static final String AtMode = "MODO";                                       // String
    public static final String AtIsRoot = "ES_RAIZ";                                  // Boolean
    public static final String AtIsWait = "ES_ESPERA";                                // Boolean

	/**
	 * Atributos para CONSTANTE
	 */
    public static final String AtType = "TIPO";                                       // String

	/**
	 * Atributos para EGUnivers
	 */
    public static final String AtUniverse = "UNIVERSO";                                   // (m4)
    public static final String AtReferencesCollection = "REFERENCIAS.COLECCION";          // (m4)  referencies_collection
    public static final String AtReferencesExport = "REFERENCIAS.EXPORTACION";            // (m4)  referencies_export
    /**
     * A three-segment key; as with every dotted key, Attributes treats it as a single string.
     */
    public static final String AtReferencesIndirectDefinition = "REFERENCIAS.INDIRECTAS.DEFINICION"; // (m4)  referencies_indirect_definition
    public static final String AtReferencesAccess = "REFERENCIAS.ACCESO";                 // (m4)  referencies_access

	/**
	 * Atributo para la definición de validaciones
	 */
    public static final String AtValidations = "VALIDACIONES";                        // (eg)

	/**
	 * Atributo para la definición de impresiones
	 */
    public static final String AtPrintings   = "IMPRESIONES";                         // (eg)

	/**
	 * Atributos para asistentes
	 */
    public static final String AtAssistants = "ASISTENTES";                           // Condicional String/Null
    /**
     * "CONECTORES" has no prefix link to "PROVEEDOR", "REGISTRO" or "COMPONENTE" despite the
     * similar field names.
     */
    public static final String AtConnectors = "CONECTORES";                           // String
    public static final String AtAssistantAutomatic = "ASISTENTE_AUTOMATICO";         // String

	/**
	 * Atributos para definicion de eventos
	 */
    public static final String AtTasks = "TAREAS";                                    // String

	/**
	 * Atributos para eventos
	 */
    public static final String AtAutomatic = "AUTOMATICA";                            // Boolean
    /**
     * "FUENTE.DEFINICION" and "DESTINO.DEFINICION" both end like the bare "DEFINICION" key but
     * match neither it nor each other.
     */
    public static final String AtSourceType = "FUENTE.DEFINICION";                    // (m4) source_type
    public static final String AtTargetType = "DESTINO.DEFINICION";                   // (m4) target_type
    public static final String AtTargetValue = "DESTINO.VALOR";                       // (m4) target_value

	/**
	 * Atributo para AvisoCorreo/Documento/Expediente
	 */
    public static final String AtLocation = "LOCALIZACION";                           // String
    /**
     * "LOCALIZACION" and its dotted variants are separate entries; removing one with
     * clearAttribute keeps the others.
     */
    public static final String AtLocationComponent = "LOCALIZACION.COMPONENTE";       // String
    public static final String AtLocationMessage = "LOCALIZACION.MENSAJE";            // Condicional String/Null

	/**
	 * Atributos para Document/Expediente
	 */
    public static final String AtWarningDate = "AVISO.FECHA";                         // Condicional Date/Null
    /**
     * Dates are stored as text in Attributes, so whoever reads this key must parse the string in
     * whatever format it was written.
     */
    public static final String AtWarningMessage = "AVISO.MENSAJE";                    // Condicional String/Null
    public static final String AtExpireDate = "VENCIMIENTO.FECHA";                    // Condicional Date/Null
    public static final String AtExpireMessageBefore = "VENCIMIENTO.MENSAJE_ANTES";   // Condicional String/Null
    public static final String AtExpireMessageAfter  = "VENCIMIENTO.MENSAJE_DESPUES"; // Condicional String/Null
    public static final String AtPriority = "PRIORIDAD";                              // Condicional String/Null

	/**
	 * Atributos para EGDocumentSignature
	 */
    public static final String AtFieldSignature = "CAMPO_FIRMA";                      // String
    /**
     * The "CAMPO_" keys differ from the bare "CAMPO" key declared further down.
     */
    public static final String AtFieldStamp = "CAMPO_SELLO";                          // String
    public static final String AtFieldApproval = "CAMPO_VISTO_BUENO";                 // String

    public static final String AtExtra = "EXTRA";                                     // Boolean

    /**
     * "ACTIVO" and the earlier "ACTIVAR" are different keys.
     */
    public static final String AtActive = "ACTIVO";
    /**
     * Se ocupan para EGPeriodicRequest
     */
    public static final String AtPeriod = "PLAZO";

    /**
     * Se utiliza en EGDocument para definir el modelo de la ficha
     */
    public static final String AtTemplateModel = "MODELO_PLANTILLA";

    // EGUniversRef
    public static final String AtCodeLegend = "CODIGO_LEYENDA";                  // String
    /**
     * "EXPORTACION" differs from "REFERENCIAS.EXPORTACION".
     */
    public static final String AtExport     = "EXPORTACION";                     // Condicional String/Null
    public static final String AtPlace      = "LUGAR";                           // String
    public static final String AtExternalTable = "EXTERNO.TABLA";                // String
    public static final String AtExternalField = "EXTERNO.COLUMNA";              // String

    public static final String AtHeadquarters = "SEDE";                           // Condicional String/Null
    public static final String AtRequired = "REQUERIDA";                          //  Boolean
    /**
     * "REEMPLAZAR_SIEMPRE" and "REEMPLAZAR" are separate flags; reading one says nothing about the
     * other.
     */
    public static final String AtReplaceAlways = "REEMPLAZAR_SIEMPRE";            // Boolean
    public static final String AtReplace = "REEMPLAZAR";                          // Boolean
    public static final String AtIsDialog = "ES_DIALOGO";                         // Boolean
    public static final String AtField = "CAMPO";                                 // String
    public static final String AtExecute = "EJECUTAR";                            // Boolean
    public static final String AtUpdateDocument = "ACTUALIZAR_ESCRITO";           // Boolean
    public static final String AtHelpFields = "AYUDA_CAMPOS";                     // Condicional String/Null
    public static final String AtAllowCreate = "PERMITE_CREACION";                // Boolean
    /**
     * "ACTUALIZAR_SIEMPRE" and "ACTUALIZAR_ESCRITO" share a prefix but are unrelated entries.
     */
    public static final String AtUpdateAlways = "ACTUALIZAR_SIEMPRE";             // Boolean
    public static final String AtRoom = "HABITACION";                             // Condicional String/Null

    /**
     * Atributos del modulo de tramitación
     */
    public static final String AtSTEVisible = "TRAMITACION.VISIBLE";              // Boolean
    public static final String AtSTEHelp = "TRAMITACION.AYUDA";                   // String
    public static final String AtSTEEditable = "TRAMITACION.EDITABLE";            // Boolean
    public static final String AtSTERequired = "TRAMITACION.REQUERIDA";           // Boolean
    public static final String AtSTETab = "TRAMITACION.PAGINA";                   // String
    public static final String AtSTEValue = "TRAMITACION.VALOR";                  // String
    public static final String AtSTEPdfProtected = "TRAMITACION.PDF_PROTEGIDO";   // Boolean
    /**
     * The key contains "Ñ"; the source must compile with the right encoding so the text matches
     * keys read from content, since lookups compare characters exactly.
     */
    public static final String AtSTEPdfSize = "TRAMITACION.TAMAÑO_PDF";           // String
    /**
     * Several values go under one key; getContent joins them with "@\" and setContent splits them
     * back, so a value holding "@\" or a line break is not read back as written.
     */
    public static final String AtResponseForm   = "RESPUESTA.FORMULARIO";           // String []
    public static final String AtResponseClassifier = "RESPUESTA.CLASIFICADOR";  // String
    public static final String AtResponseLabel = "RESPUESTA.ETIQUETA";           // String
    public static final String AtResponseDescription = "RESPUESTA.DESCRIPCION";  // String
    /**
     * Also contains "Ñ" and depends on the same source encoding as "TRAMITACION.TAMAÑO_PDF".
     */
    public static final String AtMaxSize = "TAMAÑO_MAXIMO";                      // String []
    public static final String AtImageType   = "TIPO_IMAGEN";                    // String []
    public static final String AtStatus = "ESTADO";                              // String
    /**
     * The "CONFIDENCIALIDAD." keys share one prefix; each is stored and removed on its own.
     */
    public static final String AtConfidentialityKey = "CONFIDENCIALIDAD.CLAVE";
    public static final String AtConfidentialityProtect = "CONFIDENCIALIDAD.PROTEGER";
    public static final String AtConfidentialityRole = "CONFIDENCIALIDAD.ROLE";

    public static final String AtCompilationModule = "COMPILACION.MODULO";
    public static final String AtCompilationUnit = "COMPILACION.UNIDAD";

    /**
     * Ends in ".ACTIVO" but matches neither "ACTIVO" nor "TERCERO_PLATINO"; it is one flat key
     * like the rest.
     */
    public static final String AtPlatinoSGRDEDocumentCertificateActive = "PLATINO_SGRDE_FIRMA_COPIA.ACTIVO";
}
