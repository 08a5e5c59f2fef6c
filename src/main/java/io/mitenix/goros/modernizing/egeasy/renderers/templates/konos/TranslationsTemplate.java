/*
 * Produces a fixed Spanish translation table in the DSL for any model object typed translations.
 * One rule emits a single literal with no placeholders: a header line, a Translator block for
 * Spanish, and Translation entries. In each entry the first argument is the English interface text
 * and the second is the Spanish text. The render methods wrap the template in a new engine on each
 * call, and the output is the same for every object that matches.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

public class TranslationsTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		// A new list on each call, holding only the translations rule.
		List<Rule> rules = new ArrayList<>();

		// The literal contains accented letters and ñ, so the Java source must be compiled with an
		// encoding that reads them as written, or the generated Spanish text changes. Each quote
		// inside a Translation is escaped for Java, and any new text containing a double quote
		// needs the same escape. Entries are indented with a mix of tabs and four spaces. The
		// Documents line is written into the generated file as text and is not a Java comment. The
		// English strings are emitted exactly as written, including trailing ellipses, and both OK
		// and Accept map to the same Spanish word.
		rules.add(rule()
			.condition(allTypes("translations"))
			.output(literal("dsl Konos\n\nTranslator(language = Spanish)\n\tTranslation(\"Operation executed\", \"Operación ejecutada correctamente\")\n    Translation(\"Operation canceled\", \"Operación cancelada\")\n    Translation(\"true\", \"Sí\")\n    Translation(\"false\", \"No\")\n\tTranslation(\"Search...\", \"Buscar...\")\n\tTranslation(\"Loading...\", \"Cargando...\")\n\tTranslation(\"Logout\", \"Cerrar sesión\")\n    Translation(\"Login with egeasy. Please wait...\", \"Iniciando sesión en egeasy. Por favor, espere...\")\n    Translation(\"Invalid token. Could not connect with egeasy.\", \"Token inválido. No se ha podido conectar con egeasy.\")\n    Translation(\"Could not connect with egeasy. Please, try later.\", \"No se ha podido conectar con egeasy. Por favor, inténtelo más tarde.\")\n    Translation(\"Try again\", \"Intentar de nuevo\")\n\tTranslation(\"Cancel\", \"Cancelar\")\n\tTranslation(\"Save\", \"Guardar\")\n\tTranslation(\"Back\", \"Anterior\")\n\tTranslation(\"Next\", \"Siguiente\")\n\tTranslation(\"Sign\", \"Firmar\")\n\tTranslation(\"Signing...\", \"Firmando...\")\n\tTranslation(\"Selected file\", \"Archivo seleccionado\")\n\tTranslation(\"No options\", \"Sin opciones\")\n\tTranslation(\"Affirm\", \"Confirmar\")\n\tTranslation(\"Accept\", \"Aceptar\")\n\tTranslation(\"OK\", \"Aceptar\")\n    Translation(\"Show columns\", \"Mostrar columnas\")\n    Translation(\"Show columns...\", \"Mostrar columnas...\")\n    Translation(\"Group by\", \"Agrupar por\")\n    Translation(\"Group by criteria\", \"Criterio de agrupación\")\n    Translation(\"Group\", \"Grupo\")\n    Translation(\"Select group by mode\", \"Seleccione un modo\")\n    Translation(\"No groups available\", \"No hay grupos disponibles\")\n    Translation(\"Close\", \"Cerrar\")\n    Translation(\"This website uses cookies to enhance the user experience.\", \"Este sitio web utiliza cookies para mejorar la experiencia del usuario.\")\n    Translation(\"I understand\", \"Entendido\")\n    Translation(\"Select an option\", \"Seleccione una opción\")\n    Translation(\"Connection lost\", \"Conexión perdida\")\n    Translation(\"Connection with Default is broken\", \"Se ha perdido la conexión con el servidor\")\n    Translation(\"Reload page\", \"Recargar página\")\n    Translation(\"Date should not be after maximal date\", \"Fecha incorrecta\")\n    Translation(\"Add\", \"Añadir\")\n\n    // Documents\n  \tTranslation(\"Modify document\", \"Modificar documento\")\n\tTranslation(\"Download document\", \"Descargar documento\")\n    Translation(\"Download document to edit it in your computer.\", \"Descargue el documento para poder realizar la edición en su ordenador.\")\n    Translation(\"Click next if you have already edit the document.\", \"Haga click en siguiente si ya ha editado el documento.\")\n\tTranslation(\"Download\", \"Descargar\")\n\tTranslation(\"Remove\", \"Quitar\")\n\tTranslation(\"Edit document\", \"Editar documento\")\n    Translation(\"Open the document and insert the changes that you want.\", \"Abra el documento e introduzca los cambios que desee.\")\n    Translation(\"When you finish, indicate the location of the modified document to save the last version in the system.\", \"Cuando termine, indique la localización del documento modificado para guardar la última versión en el sistema.\")\n    Translation(\"Document saved\", \"Documento guardado\")\n    Translation(\"New version of document received.\", \"Se ha recibido la nueva versión del documento.\")\n    Translation(\"Click save to replace current version.\", \"Haga click en guardar para reemplazar la versión actual.\")\n    Translation(\"Document saved successfully\", \"El documento ha sido guardado correctamente\")\n    Translation(\"Drag and drop a file here or click\", \"Arrastre y suelte un archivo aquí o haga click\")\n    Translation(\"No elements\", \"Sin elementos\")\n    Translation(\"No preview available\", \"Vista previa no disponible\")\n    Translation(\"No data to sign\", \"No hay datos que firmar\")\n    Translation(\"Select certificate when requested by @firma application...\", \"Seleccione el certificado cuando sea solicitado por @firma\")\n    Translation(\"Select certificate if requested by @firma application...\", \"Seleccione el certificado si es solicitado por @firma\")\n    Translation(\"Sign process finished\", \"Proceso de firma finalizado\")\n    Translation(\"An error ocurred when signing\", \"Ha ocurrido un error al firmar\")\n    Translation(\"Indicate document to sign\", \"Indique el documento a firmar\")\n    Translation(\"Indicate the location of the modified document to save the last version in the system. Click save to replace current version.\", \"Indique la localización del documento modificado para guardar la última versión en el sistema. Haga click en guardar para reemplazar la versión actual.\")\n    Translation(\"User can't sign document\", \"El usuario no puede firmar el documento\")\n    Translation(\"Text copied to clipboard\", \"Información copiada al portapapeles\")\n    Translation(\"All\", \"Todo\")\n    Translation(\"None\", \"Ninguno\")\n    Translation(\"Invert\", \"Invertir\")")));

		// Only one rule is returned, so objects of any other type find no match in this template.
		return rules;
	}

	/**
	 * Renders through a new Engine for this template. The object must be typed translations for
	 * the rule to match, and none of its fields are read.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the caller's formatters on a fresh engine before rendering, so they do not persist
	 * between calls.
	 */
	public String render(Object object, java.util.Map<String, io.mitenix.itrules.Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
