/*
 * Generates the source of a Konos UI definition for one node definition from a frame tree, as
 * text. The rule list pairs a frame-type condition, sometimes narrowed by a trigger named in a
 * placeholder, with the literals and placeholders to emit. The nodedefinition rule lays out the
 * whole file and hands the toolbar, view, compositeView, desktop and parent frames to the other
 * rules. Many rules emit nothing and sit just ahead of a broader rule with the same trigger, so
 * some view kinds contribute nothing in that spot. Each render call builds a new Engine over this
 * template, optionally with extra formatters.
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

public class NodeDefinitionTemplate extends Template {
  /**
   * Builds a new list on every call. The order of additions matters: narrower conditions, such as
   * a singleton toolbar or a nodeview that is also linksin, are added before the broader rule that
   * shares their trigger.
   */
  @Override
  public List<Rule> ruleSet() {
    List<Rule> rules = new ArrayList<>();
    // Emits the whole file in a fixed order. First come the use lines from each view's use
    // trigger, joined by newlines, and then the toolbar import. Next comes a header template with
    // desktop and parent breadcrumbs and the label. After that comes an embedded template whose
    // toolbar, tabs and content come from the toolbar's navigableExpanded, editable and navigable
    // triggers and from each view's declaration and page triggers. Finally each view and composite
    // view is rendered without a trigger. The header stamp and the embedded template use the same
    // formatted name, so name Order gives OrderTemplate stamping OrderEmbeddedTemplate.
    rules.add(rule().condition(allTypes("nodedefinition")).output(literal("dsl Konos\n\n")).output(expression().output(placeholder("view", "use").multiple("\n"))).output(literal("\nuse UI\nuse Theme\n")).output(expression().output(placeholder("toolbar", "import"))).output(literal("\n\nTemplate(layout=Vertical Flexible, format=smallAir) ")).output(placeholder("name", "firstUpperCase")).output(literal("Template\n    Block(layout=Horizontal, format=headerSpaced) header\n        Block(layout=Vertical Flexible)\n            Block(layout=Horizontal)\n                ")).output(expression().output(placeholder("desktop"))).output(literal("\n                ")).output(expression().output(placeholder("parent"))).output(literal("\n                Text(value=\"")).output(placeholder("label")).output(literal("\", format=h4 bold) label\n            Text(format=body2 grey) description\n\n    Block(layout=Horizontal Flexible, format=smallAirTop) > TemplateStamp(template=")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate) content\n\nTemplate(layout=Vertical Flexible) ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate as Relative(height=100%)\n    Block(layout=Horizontal, format=bottomBordered)\n        ")).output(placeholder("toolbar", "navigableExpanded")).output(literal("\n        Block(layout=Horizontal Flexible, format=middleTopSpaced middleBottomSpaced middleAirLeft) toolbar\n            Block(layout=Vertical CenterJustified Flexible)\n                Block(layout=Horizontal)\n                    ")).output(placeholder("toolbar", "editable")).output(literal("\n                    Button(title=\"Restaurar\", size=Small, highlight=Outline, format=airLeft, visible=false) restore as Action Affirmed(\"\u00bfEst\u00e1 seguro que quiere restaurar esta revisi\u00f3n?\")\n            Block(layout=Horizontal EndJustified)\n                ")).output(placeholder("toolbar", "navigable")).output(literal("\n\n    Block(layout=Horizontal) header\n        Block(layout=Vertical) headerToolbar as Relative(width=100%, offsetWidth=40px)\n            Selector viewSelector as Tabs(scrollButtons=Auto)\n                ")).output(expression().output(placeholder("view", "declaration").multiple("\n"))).output(literal("\n        Block(layout=Horizontal EndJustified Center)\n            MaterialIconButton(title=\"Abrir\", icon=\"ZoomOutMap\", size=Small, visible=false) openContain as OpenLayer Addressable(")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.instance)\n\n    Block(layout=Vertical Flexible) content as Relative(height=100%)\n        ")).output(expression().output(placeholder("view", "page").multiple("\n"))).output(literal("\n\n")).output(expression().output(placeholder("view").multiple("\n"))).output(literal("\n")).output(expression().output(placeholder("compositeView").multiple("\n"))));
    // Breadcrumb link to the desktop, addressed through the module's Elements class and the
    // resource type. With module Crm and resourceType customers, it targets CrmElements.customers.
    // A "/" separator text always follows the link.
    rules.add(rule().condition(allTypes("desktop")).output(literal("Link(title=\"")).output(placeholder("label")).output(literal("\", format=h4 middleAirRight) desktopLink as Action Addressable(")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.")).output(placeholder("resourceType")).output(literal(")\nText(value=\"/\", format=h4 middleAirRight)")));
    // Same breadcrumb shape as the desktop rule, but the widget is named parentLink, so the UI can
    // tell the two links apart.
    rules.add(rule().condition(allTypes("parent")).output(literal("Link(title=\"")).output(placeholder("label")).output(literal("\", format=h4 middleAirRight) parentLink as Action Addressable(")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.")).output(placeholder("resourceType")).output(literal(")\nText(value=\"/\", format=h4 middleAirRight)")));
    // Forwards the import trigger to the toolbar's addList frame, which feeds the import slot of
    // the nodedefinition output.
    rules.add(rule().condition(all(allTypes("toolbar"), trigger("import"))).output(placeholder("addList", "import")));
    // A singleton toolbar matches here before the general editable rule below. The only difference
    // in its output is that it has no Eliminar remove button, so a singleton element cannot be
    // deleted from this toolbar.
    rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("editable"))).output(expression().output(placeholder("operationsGroup"))).output(literal("\n")).output(expression().output(placeholder("operation").multiple("\n"))).output(literal("\n")).output(expression().output(placeholder("addList", "option"))).output(literal("\nButton(title=\"Copiar\", size=Small, highlight=Outline, format=airRight, visible=false) copy as Action\nButton(title=\"Editar\", size=Small, highlight=Outline, format=airRight) edit as Action")));
    // Editable toolbar layout: an optional operations split button, one button per operation, the
    // addList option, a hidden copy button, a visible edit button and a hidden remove button. The
    // remove button asks for confirmation before it acts.
    rules.add(rule().condition(all(allTypes("toolbar"), trigger("editable"))).output(expression().output(placeholder("operationsGroup"))).output(literal("\n")).output(expression().output(placeholder("operation").multiple("\n"))).output(literal("\n")).output(expression().output(placeholder("addList", "option"))).output(literal("\nButton(title=\"Copiar\", size=Small, highlight=Outline, format=airRight, visible=false) copy as Action\nButton(title=\"Editar\", size=Small, highlight=Outline, format=airRight) edit as Action\nButton(title=\"Eliminar\", size=Small, highlight=Outline, visible=false) remove as Action Affirmed(\"Are you sure you want to remove element?\")")));
    // Only collectable toolbars get the back and menu buttons for returning to the list, and the
    // hidden label, template notice and description texts.
    rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigableexpanded"))).output(literal("Block(format=middleAirLeft middleAirRight)\n    Block(layout=Horizontal Center StartJustified)\n        MaterialIconButton(title=\"Mostrar listado\", icon=\"ArrowBack\", size=Small, format=middleAirRight, visible=false) showCollectionBack\n        MaterialIconButton(title=\"Mostrar listado\", icon=\"Menu\", size=Small, format=middleAirRight, visible=false) showCollectionMenu\n        Block(format=middleAirLeft)\n            Block(layout=Horizontal)\n                Text(format=bold, visible=false) label\n                Block(format=middleAirLeft, visible=false) prototypeAdvise > Text(value=\"Plantilla\", mode=Uppercase, format=prototypeAdviseStyle)\n            Text(format=body2 grey, visible=false) description")));
    // Any other toolbar matches here once the collectable rule above has been passed over, so the
    // expanded navigation slot stays empty.
    rules.add(rule().condition(all(allTypes("toolbar"), trigger("navigableexpanded"))));
    // Collectable toolbars get hidden previous and next buttons, each bound to select an item in
    // the collection named empty.
    rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigable"))).output(literal("MaterialIconButton(title=\"Anterior\", icon=\"KeyboardArrowLeft\", size=Small, format=airRight, visible=false) previous as SelectPreviousItem(collection=empty)\nMaterialIconButton(title=\"Siguiente\", icon=\"KeyboardArrowRight\", size=Small, format=airRight, visible=false) next as SelectNextItem(collection=empty)")));
    // Non-collectable toolbars emit no navigation buttons.
    rules.add(rule().condition(all(allTypes("toolbar"), trigger("navigable"))));
    // An addList frame matched without a more specific rule produces no text.
    rules.add(rule().condition(allTypes("addList")));
    // The options list is each operation's quoted label, separated by single spaces. For example,
    // operations labelled A and B give options = "A" "B". The defaultOperation value is placed in
    // quotes as the default.
    rules.add(rule().condition(allTypes("operationsGroup")).output(literal("SplitButton(title = \"Operaciones\", options = ")).output(expression().output(placeholder("operation", "option").multiple(" "))).output(literal(", defaultOption = \"")).output(placeholder("defaultOperation")).output(literal("\", size=Small, format=airRight, visible=false) operaciones")));
    // Supplies the quoted label that the operationsGroup rule uses for each option. It must come
    // before the general operation rules, which would otherwise produce a full Button here.
    rules.add(rule().condition(all(allTypes("operation"), trigger("option"))).output(literal("\"")).output(placeholder("label")).output(literal("\"")));
    // Download operations match before the general operation rule and bind the button as Download
    // instead of Action. For example, name Export becomes the lowercased widget name export. The
    // Affirmed suffix and confirmText are wrapped in one expression.
    rules.add(rule().condition(allTypes("operation", "download")).output(literal("Button(title=\"")).output(placeholder("label")).output(literal("\", size=Small, highlight=Outline, format=airRight) ")).output(placeholder("name", "lowerCase")).output(literal(" as Download")).output(expression().output(literal(" Affirmed(\"")).output(placeholder("confirmText")).output(literal("\")"))));
    // Fallback for any other operation: the same button shape, bound as Action.
    rules.add(rule().condition(allTypes("operation")).output(literal("Button(title=\"")).output(placeholder("label")).output(literal("\", size=Small, highlight=Outline, format=airRight) ")).output(placeholder("name", "lowerCase")).output(literal(" as Action")).output(expression().output(literal(" Affirmed(\"")).output(placeholder("confirmText")).output(literal("\")"))));
    // This rule and the seven that follow emit nothing for these view kinds under
    // revisiondeclaration, because they are listed before the general revisiondeclaration rule.
    rules.add(rule().condition(all(allTypes("nodeview", "linksin"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "linksout"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "notes"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "location"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "revisions"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "tasks"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "recenttask"), trigger("revisiondeclaration"))));
    rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("revisiondeclaration"))));
    // Every other view becomes a tab option whose widget name is the lowercased-first name.
    rules.add(rule().condition(all(allTypes("nodeview"), trigger("revisiondeclaration"))).output(literal("Text(value=\"")).output(placeholder("label")).output(literal("\") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Option")));
    // Views marked visibleWhenEmbedded get no tab in the view selector, because this empty rule
    // precedes the general declaration rule.
    rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("declaration"))));
    // Tab option for a view. For example, name Notes and label Notas give Text(value="Notas")
    // notes as Option. The page rules refer to this same name through
    // header.headerToolbar.viewSelector.
    rules.add(rule().condition(all(allTypes("nodeview"), trigger("declaration"))).output(literal("Text(value=\"")).output(placeholder("label")).output(literal("\") ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Option")));
    // No revision page for linksin views.
    rules.add(rule().condition(all(allTypes("nodeview", "linksin"), trigger("revisionpage"))));
    // Views marked visibleWhenEmbedded get no content page. This rule precedes every page rule
    // below, so it wins even over the linksin, notes and similar rules.
    rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("page"))));
    // The links-in page inherits NodeLinksInTemplate owned by the module's Elements.goros. It is
    // shown only while the tab with the same name is selected.
    rules.add(rule().condition(all(allTypes("nodeview", "linksin"), trigger("page"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > InheritTemplateStamp(template=\"NodeLinksInTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    rules.add(rule().condition(all(allTypes("nodeview", "linksout"), trigger("revisionpage"))));
    // Same as the links-in page, but inherits NodeLinksOutTemplate.
    rules.add(rule().condition(all(allTypes("nodeview", "linksout"), trigger("page"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > InheritTemplateStamp(template=\"NodeLinksOutTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    rules.add(rule().condition(all(allTypes("nodeview", "notes"), trigger("revisionpage"))));
    // Same page shape, inheriting NodeNotesTemplate.
    rules.add(rule().condition(all(allTypes("nodeview", "notes"), trigger("page"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > InheritTemplateStamp(template=\"NodeNotesTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    rules.add(rule().condition(all(allTypes("nodeview", "location"), trigger("revisionpage"))));
    // Same page shape, inheriting NodeLocationTemplate.
    rules.add(rule().condition(all(allTypes("nodeview", "location"), trigger("page"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > InheritTemplateStamp(template=\"NodeLocationTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    rules.add(rule().condition(all(allTypes("nodeview", "tasks"), trigger("revisionpage"))));
    // The tasks page stamps NodeTasksTemplate directly, with no inheritance and no owner module.
    rules.add(rule().condition(all(allTypes("nodeview", "tasks"), trigger("page"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > TemplateStamp(template=NodeTasksTemplate) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    // These view kinds produce no revision page.
    rules.add(rule().condition(all(allTypes("nodeview", "recenttask"), trigger("revisionpage"))));
    rules.add(rule().condition(all(allTypes("nodeview", "location"), trigger("revisionpage"))));
    rules.add(rule().condition(all(allTypes("nodeview", "locations"), trigger("revisionpage"))));
    rules.add(rule().condition(all(allTypes("nodeview", "revisions"), trigger("revisionpage"))));
    // These view kinds add no use line to the header of the generated file.
    rules.add(rule().condition(all(allTypes("nodeview", "linksin"), trigger("use"))));
    rules.add(rule().condition(all(allTypes("nodeview", "linksout"), trigger("use"))));
    rules.add(rule().condition(all(allTypes("nodeview", "location"), trigger("use"))));
    rules.add(rule().condition(all(allTypes("nodeview", "locations"), trigger("use"))));
    rules.add(rule().condition(all(allTypes("nodeview", "revisions"), trigger("use"))));
    // A tasks view adds a use Tasks line, since its page stamps a template from that package.
    rules.add(rule().condition(all(allTypes("nodeview", "tasks"), trigger("use"))).output(literal("use Tasks")));
    // Other views pass the use trigger on to their show frame. That frame gives per-task-type use
    // lines for recenttask and nothing for other shows.
    rules.add(rule().condition(all(allTypes("nodeview"), trigger("use"))).output(placeholder("show", "use")));
    // Views marked visibleWhenEmbedded get no revision page, because this rule precedes the
    // general revisionpage rule.
    rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("revisionpage"))));
    // Generic revision page. It stamps the template named from definition plus name plus
    // ViewTemplate, the same name that the template rules further down declare.
    rules.add(rule().condition(all(allTypes("nodeview"), trigger("revisionpage"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > TemplateStamp(template=")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    // Generic content page. For example, definition Order and name Summary stamp
    // OrderSummaryViewTemplate, shown while the summary tab is selected.
    rules.add(rule().condition(all(allTypes("nodeview"), trigger("page"))).output(literal("Block(layout=Vertical Flexible, format=spaced) ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional(header.headerToolbar.viewSelector.")).output(placeholder("name", "firstLowerCase")).output(literal(") Relative(height=100%) > TemplateStamp(template=")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    // These kinds stamp shared templates on their pages, so they declare no ViewTemplate of their
    // own.
    rules.add(rule().condition(allTypes("nodeview", "linksin")));
    rules.add(rule().condition(allTypes("nodeview", "linksout")));
    rules.add(rule().condition(allTypes("nodeview", "tasks")));
    rules.add(rule().condition(allTypes("nodeview", "notes")));
    // Locations views get a vertically centred template. The name must match what the generic page
    // rule stamps.
    rules.add(rule().condition(allTypes("nodeview", "locations")).output(literal("Template(layout=Vertical CenterJustified) ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate as Relative(height=100%)\n    ")).output(placeholder("show")));
    // Location views declare no ViewTemplate, since their page inherits NodeLocationTemplate.
    rules.add(rule().condition(allTypes("nodeview", "location")));
    // A recenttask view gets a vertically centred template and puts its show frame inside it,
    // indented four spaces.
    rules.add(rule().condition(allTypes("nodeview", "recenttask")).output(literal("Template(layout=Vertical CenterJustified) ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate as Relative(height=100%)\n    ")).output(placeholder("show")));
    // Fallback view template: horizontally centred and named from definition and name. For
    // example, Order and Summary give OrderSummaryViewTemplate, with the show frame indented
    // beneath it.
    rules.add(rule().condition(allTypes("nodeview")).output(literal("Template(layout=Horizontal CenterJustified) ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate as Relative(height=100%)\n    ")).output(placeholder("show")));
    // Each task type under a recenttask show adds its own use line, one per line.
    rules.add(rule().condition(all(allTypes("show", "recenttask"), trigger("use"))).output(expression().output(placeholder("tasktype", "use").multiple("\n"))));
    // Emits use followed by the task type name with its first letter uppercased, for example use
    // Approval.
    rules.add(rule().condition(all(allTypes("tasktype"), trigger("use"))).output(literal("use ")).output(placeholder("name", "firstUpperCase").multiple("\n")));
    // Recenttask content has three parts. The first is a hidden message shown when no tasks are
    // pending. The second is a task toolbar inherited from the module's Elements.goros. The third
    // is a hidden block that holds one conditional view for each task type.
    rules.add(rule().condition(allTypes("show", "recenttask")).output(literal("Block(layout=Vertical Flexible CenterCenter, visible=false) noTaskMessage as Relative(height=100%)> Text(value=\"No hay tareas pendientes\", format=h5, translate=true)\nBlock(format=dialog bordered) toolbarBlock > InheritTemplateStamp(template=\"TaskToolbarTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) toolbar\nBlock(layout=Vertical Flexible, visible=false) viewsBlock\n    ")).output(expression().output(placeholder("tasktype").multiple("\n"))));
    // Each task type becomes a conditional block that stamps the template named from the task name
    // plus StateViewTemplate.
    rules.add(rule().condition(allTypes("tasktype")).output(literal("Block ")).output(placeholder("name", "firstLowerCase")).output(literal("View as Conditional > TemplateStamp(template=")).output(placeholder("name", "firstUpperCase")).output(literal("StateViewTemplate) ")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp")));
    // Revisions content has three parts: the inherited revision list, a prompt to pick a revision,
    // and a hidden animated panel. The panel stamps the definition's EmbeddedTemplate, named from
    // the definition rather than from the view name, so the selected revision shows the full
    // element layout.
    rules.add(rule().condition(allTypes("show", "revisions")).output(literal("Block(layout=Vertical Flexible, format=bordered)\n	InheritTemplateStamp(template=\"NodeRevisionsTemplate\", owner=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.goros) revisionsStamp\n\nBlock(layout=Vertical CenterCenter) selectRevisionPage as Relative(width=55%) > Text(value=\"Seleccione una revisión para ver su contenido\", format=h5)\n\nBlock(format=smallAirLeft middleSpaced bordered, visible=false) revisionPage as Animated Relative(width=55%)\n	Transition(direction=Left)\n	TemplateStamp(template=")).output(placeholder("definition", "firstUpperCase")).output(literal("EmbeddedTemplate) currentRevisionStamp")));
    // Any show frame without a more specific use rule adds no use lines.
    rules.add(rule().condition(all(allTypes("show"), trigger("use"))));
    return rules;
  }
  /**
   * Creates a new Engine over this template on each call, so calls share nothing but the template
   * instance.
   */
  public String render(Object object) {
    return new Engine(this).render(object);
  }
  /**
   * Registers the given formatters on the new Engine before rendering, so placeholders can name
   * them alongside the ones used in the rules.
   */
  public String render(Object object, Map<String, Formatter> formatters) {
    return new Engine(this).addAll(formatters).render(object);
  }
}
