/*
 * Builds the rules that write an entity type's Konos template. A definition frame produces the dsl
 * header, the use lines and the Template declaration, and its content frame is rendered twice.
 * First, under the "use" trigger, each view contributes its useKonosContent. Then, without a
 * trigger, the content rule writes the page, rendering every view again under the "declaration"
 * trigger for its tab option and under the "block" trigger for its body block. Option names and
 * the Conditional references on the blocks both come from the view name in first-lower case, which
 * keeps each tab tied to its block.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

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
 * Renders a container (entity type) page: a header with domain link, icon, title and edition
 * toolbar, a tab selector with one option per view plus tasks, relations and verification, the
 * view blocks and the edition dialogs. The component names are the ones java.ContainerTemplate
 * drives.
 */
public class ContainerTemplate extends Template {

	/**
	 * Returns a fresh list on each call. The definition rule writes the outer file, and every
	 * other rule answers a content or view frame it reaches, distinguished by trigger where the
	 * same type is rendered more than once.
	 */
	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// The template is named "<name>Template", the name UI.konos stamps for each entity.
		rules.add(rule()
				.condition(allTypes("definition"))
				.output(literal("dsl Konos\n\nuse Theme\nuse UI\nuse Editors\nuse TaskSet\nuse RelationSet\nuse Verification\n"))
				.output(placeholder("content", "use"))
				.output(literal("\n\nTemplate(layout=Vertical Flexible) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Template as Relative(height=100%)\n    "))
				.output(placeholder("content")));
		// The "use" pass renders each view frame of the content with the use trigger, one per
		// line. It has to come before the plain content rule below, whose condition ignores the
		// trigger and would otherwise also answer this pass, writing the whole page into the use
		// section.
		rules.add(rule()
				.condition(all(allTypes("content"), trigger("use")))
				.output(placeholder("view", "use").multiple("\n")));
		// Each view gives a tab option ("declaration") and the block that option shows ("block").
		rules.add(rule()
				.condition(allTypes("content"))
				.output(literal("Link(title=\"\") entityLayerTrigger as OpenSite(site=empty, target=Blank)\n" +
						"Block(layout=Vertical, format=middleAirTop middleSpacedBottom) headerBlock\n" +
						"    Block(layout=Horizontal Center)\n" +
						"        Link(title=\"\", format=airRight) linkDomain as Action Addressable(addressableResource="))
				.output(placeholder("module", "firstUpperCase"))
				.output(literal("Elements.location)\n" +
						"        Link(title=\"\", visible=false) domain as OpenSite(site=empty)\n" +
						"    Block(layout=Horizontal Center)\n" +
						"        Block(format=relative)\n" +
						"            Image(value=\"/icons/Default.ico\") icon\n" +
						"            Link(title=\"\", format=iconCopyLink) iconCopy as CopyToClipboard\n" +
						"        Block(layout=Vertical Flexible, format=middleAirLeft)\n" +
						"            Text(value=\""))
				.output(placeholder("label"))
				.output(literal("\", format=smallSize, mode=Uppercase)\n" +
						"            Text(value=\"\", format=h4) title\n" +
						"            Text(value=\"\", format=h4, visible=false) titleEditor as Editable\n" +
						"        Block(layout=Horizontal EndJustified Center Flexible)\n" +
						"            MaterialIconSplitButton(title=\"Iniciar proceso\", icon=\"PlayArrow\", highlight=Outline, size=Small, format=airRight, visible=false) addProcess as Action\n" +
						"            MaterialIconButton(title=\"Editar\", icon=\"Edit\", highlight=Outline, size=Small, format=airRight) edit as Action\n" +
						"            MaterialIconButton(title=\"Guardar\", icon=\"Save\", highlight=Outline, size=Small, format=airRight, visible=false) save as Action\n" +
						"            Button(title=\"Terminar edición\", highlight=Fill, size=Small, format=airRight, visible=false) finishEdition as Action\n" +
						"            MaterialIconButton(title=\"Eliminar\", icon=\"Delete\", highlight=Outline, size=Small) remove as Action Affirmed(\"¿Está seguro/a que desea eliminar el elemento?\")\n" +
						"Block(format=autoHeight topBordered) viewBlock\n" +
						"    Selector(format=tabsStyle) viewSelector as Tabs(scrollButtons=On) Addressable(addressableResource="))
				.output(placeholder("module", "firstUpperCase"))
				.output(literal("Elements.locationEntity)\n        "))
				.output(placeholder("view", "declaration").multiple("\n"))
				.output(literal("\n        Text(value=\"Tareas\") tasks as Option\n" +
						"        Text(value=\"Relaciones\") relations as Option\n" +
						"        Text(value=\"Verificación\") verification as Option\n" +
						"Block(layout=Vertical, visible=false) validationResultBlock as Conditional > TemplateStamp(template=validationResultTemplate) validationResultStamp\n" +
						"Block(layout=Vertical Flexible) body\n    "))
				.output(placeholder("view", "block").multiple("\n"))
				.output(literal("\n    Block(layout=Vertical Flexible, format=block) tasksBlock as Conditional(viewBlock.viewSelector.tasks) Relative(width=100%, height=100%) > TemplateStamp(template=taskSetCatalogTemplate) tasksStamp\n" +
						"    Block(layout=Vertical Flexible, format=block) relationsBlock as Conditional(viewBlock.viewSelector.relations) Relative(width=100%, height=100%) > TemplateStamp(template=relationSetCatalogTemplate) relationsStamp\n" +
						"    Block(layout=Vertical Flexible, format=block) verificationBlock as Conditional(viewBlock.viewSelector.verification) Relative(width=100%, height=100%) > TemplateStamp(template=verificationTemplate) verificationStamp\n" +
						"\n" +
						"Dialog(title=\"Edición\") requestEditionDialog as Absolute(width=500px, height=220px)\n" +
						"    Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"        Text requestEditionMessage\n" +
						"    Divider\n" +
						"    Block(layout=Horizontal EndJustified)\n" +
						"        Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(requestEditionDialog)\n" +
						"        Button(title=\"Liberar\", size=Small, highlight=Outline, format=airRight) freeEdition as Action\n" +
						"        Button(title=\"Solicitar\", size=Small, highlight=Outline) requestEdition as Action\n" +
						"\n" +
						"DecisionDialog(title = \"¿Desea guardar los cambios?\") finishEditionDialog\n" +
						"    Selector finishEditionSelector as ListBox\n" +
						"        Text(value=\"Guardar\") saveOption as Option\n" +
						"        Text(value=\"Descartar\") discardOption as Option\n" +
						"        Text(value=\"Cancelar\") cancelOption as Option\n" +
						"\n" +
						"Dialog(title=\"Verifique los avisos pendientes\") adviseDialog as Absolute(width=500px, height=400px)\n" +
						"    Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"        Text adviseDialogMessage as Code(Html)\n" +
						"    Divider\n" +
						"    Block(layout=Horizontal EndJustified)\n" +
						"        Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(adviseDialog)\n" +
						"        Button(title=\"Continuar\", size=Small, highlight=Outline) continueWithAdvises as Action")));
		// Writes the view's useKonosContent slot as it is, with no literal text around it. The use
		// section therefore holds only what each view supplies.
		rules.add(rule()
				.condition(all(allTypes("view"), trigger("use")))
				.output(placeholder("useKonosContent")));
		// Tab option for one view. A view named General with label "Datos generales" gives
		// Text(value="Datos generales") general as Option. The block rule below makes generalBlock
		// conditional on viewBlock.viewSelector.general, the same name, so both rules must keep
		// the same formatter on name. These options are followed by the fixed tasks, relations and
		// verification options.
		rules.add(rule()
				.condition(all(allTypes("view"), trigger("declaration")))
				.output(literal("Text(value=\""))
				.output(placeholder("label"))
				.output(literal("\") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(" as Option")));
		// The view's toolbar (a form's expand/collapse buttons) sits above its content. Java
		// reaches the content as <name>Block.<name>FBlock.
		rules.add(rule()
				.condition(all(allTypes("view"), trigger("block")))
				.output(literal("Block(layout=Vertical Flexible, format=block) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Block as Conditional(viewBlock.viewSelector."))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(") Relative(width=100%, height=100%)\n    "))
				.output(placeholder("konosToolbarContent"))
				.output(literal("\n    Block(layout=Vertical Flexible) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("FBlock as AutoSize Relative(height=100%)\n        "))
				.output(placeholder("konosContent")));
		return rules;
	}

	/**
	 * Builds a new Engine on each call and renders with no extra formatters.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the given formatters on the engine before rendering, so placeholders can use them
	 * by key.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
