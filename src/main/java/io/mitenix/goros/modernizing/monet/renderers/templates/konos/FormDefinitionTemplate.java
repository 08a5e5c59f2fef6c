/*
 * Builds a template that turns a form definition, given as typed frames, into UI layout text in a
 * block-and-component notation. Rules cover three levels: a show frame holding fields, a location
 * or a layout; the rows and elements nested in a layout; and single fields, chosen by tags such as
 * text, date, link or composite plus a multiple modifier. Most levels also have a variant reached
 * through the use trigger, which walks the same tree and emits use lines for link fields instead
 * of components. Each render call creates a new engine bound to this template.
 */
package io.mitenix.goros.modernizing.monet.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

public class FormDefinitionTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<Rule>();
		// Under use, a fields frame renders only its fields, one per line, each again through use,
		// so the walk continues down to the link fields.
		rules.add(rule().condition(all(allTypes("show", "fields"), trigger("use"))).output(expression().output(placeholder("field", "use").multiple("\n"))));
		// Normal form of a field list: a relative block at 90% width, then each field's component
		// on its own indented line.
		rules.add(rule().condition(allTypes("show", "fields")).output(literal("Block content as Relative(width=90%)\n    ")).output(expression().output(placeholder("field").multiple("\n"))));
		// A location view is a single block stamping the shared node location template; for
		// example, module expedientes gives owner=ExpedientesElements.goros.
		rules.add(rule().condition(allTypes("show", "location")).output(literal("Block(layout=Vertical Flexible, format=spaced) as Relative(height=100%) > InheritTemplateStamp(template=\"NodeLocationTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) locationViewStamp")));
		rules.add(rule().condition(all(allTypes("show", "layout"), trigger("use"))).output(expression().output(placeholder("row", "use").multiple("\n"))));
		// Each facet sits in its own expression with a leading space, so an absolute facet and a
		// relative facet can each appear or not independently; the rows follow on indented lines.
		rules.add(rule().condition(allTypes("show", "layout")).output(literal("Block(format=compositeFieldStyle)")).output(expression().output(literal(" ")).output(placeholder("absoluteFacet"))).output(expression().output(literal(" ")).output(placeholder("relativeFacet"))).output(literal("\n    ")).output(expression().output(placeholder("row").multiple("\n"))));
		// Under use, a row forwards the trigger to its elements so nested links are still reached.
		rules.add(rule().condition(all(allTypes("layoutRow"), trigger("use"))).output(expression().output(placeholder("element", "use").multiple("\n"))));
		rules.add(rule().condition(allTypes("layoutRow")).output(literal("Block(layout=Horizontal Flexible)\n    ")).output(expression().output(placeholder("element").multiple("\n"))));
		// Added ahead of the generic element use rule because a section also satisfies that
		// condition; a section holds rows rather than one field, so the walk recurses into them.
		rules.add(rule().condition(all(allTypes("layoutElement", "section"), trigger("use"))).output(expression().output(placeholder("row", "use").multiple("\n"))));
		rules.add(rule().condition(all(allTypes("layoutElement"), trigger("use"))).output(expression().output(placeholder("field", "use"))));
		// A section becomes a vertical block whose heading comes from its label; for example,
		// label Datos gives Text(value="Datos", format=h5 airBottom), followed by its rows.
		rules.add(rule().condition(allTypes("layoutElement", "section")).output(literal("Block(layout=Vertical Flexible, format=compositeFieldStyle)\n    ")).output(expression().output(literal("Text(value=\"")).output(placeholder("label")).output(literal("\", format=h5 airBottom)"))).output(literal("\n    ")).output(expression().output(placeholder("row").multiple("\n"))));
		// Space elements produce a text component holding a single blank, acting as a spacer in
		// the row.
		rules.add(rule().condition(allTypes("layoutElement", "space")).output(literal("Text(value=\" \")")));
		// Generic element: a block with optional facets, then the element's field on the next
		// indented line.
		rules.add(rule().condition(allTypes("layoutElement")).output(literal("Block(format=airRight)")).output(expression().output(literal(" ")).output(placeholder("absoluteFacet"))).output(expression().output(literal(" ")).output(placeholder("relativeFacet"))).output(literal("\n    ")).output(placeholder("field")));
		// Sizes are in pixels; for example, width 200 and height 100 give as
		// Absolute(width=200px,height=100px).
		rules.add(rule().condition(allTypes("absoluteFacet")).output(literal("as Absolute(")).output(expression().output(literal("width=")).output(placeholder("width")).output(literal("px"))).output(expression().output(placeholder("width", "empty")).output(literal(","))).output(expression().output(literal("height=")).output(placeholder("height")).output(literal("px"))).output(literal(")")));
		// Same shape as the absolute facet but in percent; for example, width 50 and height 30
		// give as Relative(width=50%,height=30%).
		rules.add(rule().condition(allTypes("relativeFacet")).output(literal("as Relative(")).output(expression().output(literal("width=")).output(placeholder("width")).output(literal("%"))).output(expression().output(placeholder("width", "empty")).output(literal(","))).output(expression().output(literal("height=")).output(placeholder("height")).output(literal("%"))).output(literal(")")));
		// Any frame rendered with the empty trigger produces no text; the facet rules use this on
		// width so the comma between width and height is tied to a width value without printing it
		// twice.
		rules.add(rule().condition(trigger("empty")));
		// Under use, a link field becomes a use line naming its index with the first letter
		// raised; for example, index catalogoPaises gives use CatalogoPaises.
		rules.add(rule().condition(all(allTypes("field", "link"), trigger("use"))).output(literal("use ")).output(placeholder("index", "firstUpperCase")));
		// Under use, a composite field descends into its own fields so links nested inside
		// composites are also collected.
		rules.add(rule().condition(all(allTypes("field", "composite"), trigger("use"))).output(expression().output(placeholder("field", "use").multiple("\n"))));
		// Every other field yields nothing under use; it follows the link and composite use rules,
		// which also match field and must be met first.
		rules.add(rule().condition(all(allTypes("field"), trigger("use"))));
		// Throughout, each multiple variant is added ahead of its single form, since a frame
		// tagged field, text and multiple also meets the plain text condition. Here min and max
		// become a Count constraint; for example, min 1 and max 5 give Count(min=1, max=5).
		rules.add(rule().condition(allTypes("field", "text", "multiple")).output(literal("Text(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Multiple(noItemsMessage=\"No hay elementos\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly > Count(min=")).output(placeholder("min")).output(literal(", max=")).output(placeholder("max")).output(literal(")")));
		// The mode argument sits in its own expression and is added only when a textMode value is
		// present; the field name is lowered on its first letter, so Observaciones gives
		// observaciones.
		rules.add(rule().condition(allTypes("field", "text")).output(literal("Text(format=airBottom")).output(expression().output(literal(", mode=")).output(placeholder("textMode"))).output(literal(") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable(helperText=\"Rellene aquí el valor del campo\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "number", "multiple")).output(literal("Number(format=airBottom, min=")).output(placeholder("min")).output(literal(", max=")).output(placeholder("max")).output(literal(") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Multiple(noItemsMessage=\"No hay medidas\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "number")).output(literal("Number(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "boolean")).output(literal("Switch(format=airBottom, title=\"")).output(placeholder("label")).output(literal("\") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Action Readonly")));
		// The date pattern is optional and, when present, is quoted inside the Date arguments.
		rules.add(rule().condition(allTypes("field", "date", "multiple")).output(literal("Date(format=airBottom")).output(expression().output(literal(", pattern=\"")).output(placeholder("pattern")).output(literal("\""))).output(literal(") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Multiple(\"No ha indicado fechas\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		// The timePicker expression attaches its parentheses directly to Editable; for example,
		// timePicker true gives as Editable(timePicker=true).
		rules.add(rule().condition(allTypes("field", "date")).output(literal("Date(format=airBottom")).output(expression().output(literal(", pattern=\"")).output(placeholder("pattern")).output(literal("\""))).output(literal(") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable")).output(expression().output(literal("(timePicker=")).output(placeholder("timePicker")).output(literal(")"))).output(literal(" Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "memo", "multiple")).output(literal("Text(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Multiple(noItemsMessage=\"No hay elementos\") Labeled(\"")).output(placeholder("label")).output(literal("\") Memo Readonly > Count(min=")).output(placeholder("min")).output(literal(", max=")).output(placeholder("max")).output(literal(")")));
		rules.add(rule().condition(allTypes("field", "memo")).output(literal("Text(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Labeled(\"")).output(placeholder("label")).output(literal("\") Memo Readonly")));
		rules.add(rule().condition(allTypes("field", "serial")).output(literal("Text(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "file", "multiple")).output(literal("File(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable(showPreview=false) Multiple(noItemsMessage=\"No hay documentos\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "file")).output(literal("File(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable(showDropZone=true) Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "picture", "multiple")).output(literal("Image(format=airBottom imageMultipleStyle, allowFullscreen=true) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable(showPreview=true) Multiple(noItemsMessage=\"No hay imágenes\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		// Single pictures are given a fixed absolute size of 150 by 150 pixels, unlike the
		// multiple variant.
		rules.add(rule().condition(allTypes("field", "picture")).output(literal("Image(format=airBottom, allowFullscreen=true) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Editable(showPreview=true) Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly Absolute(width=150px,height=150px)")));
		rules.add(rule().condition(allTypes("field", "check")).output(literal("Selector(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as CheckBox(layout=Vertical) Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		// The table source joins index and indexView; for example, index paises and indexView
		// activos give PaisesActivosTable. A second line adds a link named after the field plus
		// Trigger that opens the module's instance layer.
		rules.add(rule().condition(allTypes("field", "link", "multiple")).output(literal("Selector(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as CollectionBox(source=")).output(placeholder("index", "firstUpperCase")).output(placeholder("indexView", "firstUpperCase")).output(literal("Table, multipleSelection=true, placeholder=\"Seleccione un valor\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly\nLink(title=\"\") ")).output(placeholder("name", "firstLowerCase")).output(literal("Trigger as OpenLayer Addressable(")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.instance)")));
		// Places the selector and an Abrir link side by side; the link name is open plus the
		// capitalised field name, so field pais gives openPais.
		rules.add(rule().condition(allTypes("field", "link")).output(literal("Block(layout=Horizontal Flexible Center)\n    Block(layout=Vertical Flexible) > Selector(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as CollectionBox(source=")).output(placeholder("index", "firstUpperCase")).output(placeholder("indexView", "firstUpperCase")).output(literal("Table, placeholder=\"Seleccione un valor\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly\n    Link(title=\"Abrir\", format=airTop airLeft) open")).output(placeholder("name", "firstUpperCase")).output(literal(" as OpenLayer Addressable(")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.instance)")));
		rules.add(rule().condition(allTypes("field", "select", "multiple")).output(literal("Selector(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as ComboBox(placeholder=\"Seleccione un valor\", multipleSelection=true) Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		// Added ahead of the plain select rule because an inline select also meets that condition;
		// inline selects render as a list box instead of a combo box.
		rules.add(rule().condition(allTypes("field", "select", "inline")).output(literal("Selector(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as ListBox Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		rules.add(rule().condition(allTypes("field", "select")).output(literal("Selector(format=airBottom) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as ComboBox(placeholder=\"Seleccione un valor\") Labeled(\"")).output(placeholder("label")).output(literal("\") Readonly")));
		// The stamped template name joins definition, name and Template; for example, definition
		// solicitud and name datos give SolicitudDatosTemplate, which must match the name the
		// compositeView rule declares.
		rules.add(rule().condition(allTypes("field", "composite", "multiple")).output(literal("TemplateStamp(format=airBottom, template=")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("Template) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Multiple(noItemsMessage=\"No hay elementos\", collapsed=true) Editable Labeled(\"")).output(placeholder("label")).output(literal("\")")));
		rules.add(rule().condition(allTypes("field", "composite")).output(literal("TemplateStamp(format=airBottom, template=")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("Template) ")).output(placeholder("name", "firstLowerCase")));
		rules.add(rule().condition(allTypes("field", "node", "multiple")).output(literal("InheritTemplateStamp(format=airBottom, template=\"FieldNodeTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Multiple(noItemsMessage=\"No hay elementos\") Editable Labeled(\"")).output(placeholder("label")).output(literal("\")")));
		rules.add(rule().condition(allTypes("field", "node")).output(literal("InheritTemplateStamp(format=airBottom, template=\"FieldNodeTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) ")).output(placeholder("name", "firstLowerCase")));
		// Declares the template that composite fields stamp, using the same definition-plus-name
		// naming, then a label heading and the nested show frame, which the show rules above
		// render as fields, location or layout.
		rules.add(rule().condition(allTypes("compositeView")).output(literal("Template(format=compositeFieldStyle) ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("Template\n    Text(format=h5 airBottom, value=\"")).output(placeholder("label")).output(literal("\")\n    ")).output(placeholder("show")));
		return rules;
	}

	public String render(Object context) {
			return new Engine(FormDefinitionTemplate.this).render(context);
		}

	/**
	 * A new engine is built per call and the given formatters are registered on it before
	 * rendering, so they apply only to this render.
	 */
	public String render(Object context, Map<String, Formatter> formatters) {
			return new Engine(FormDefinitionTemplate.this).addAll(formatters).render(context);
		}
}
