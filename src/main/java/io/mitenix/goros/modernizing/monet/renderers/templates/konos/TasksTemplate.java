/*
 * Builds Konos DSL source for the shared task list screens from a tasks frame that holds process
 * subframes and a module value. The rule for type tasks writes the fixed templates
 * TaskTrayTemplate, TaskBoardTemplate, TasksTemplate, TasksEmbeddedTemplate and NodeTasksTemplate.
 * It hands each process to the two process rules, once to write its import line and once to write
 * a side panel inside the embedded template. Each panel stamps <Name>EmbeddedTemplate, the name
 * ProcessDefinitionTemplate declares for the same process, so the two files must keep that suffix
 * in step.
 */
package io.mitenix.goros.modernizing.monet.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;
import io.mitenix.itrules.template.condition.predicates.Predicates;
import io.mitenix.itrules.template.outputs.Outputs;

import java.util.List;

public class TasksTemplate extends Template {

	/**
	 * Both process rules require a trigger, and the tasks rule reaches process frames only through
	 * its use and block placeholders.
	 */
	@Override
	public List<Rule> ruleSet() {
		java.util.List<Rule> rules = new java.util.ArrayList<>();
		// Imports come first, one line per process, before the fixed UI and Theme imports.
		// TaskTrayTemplate, TaskBoardTemplate and NodeTasksTemplate add no content of their own:
		// they stamp TasksTemplate or TasksEmbeddedTemplate. With module "sales", every
		// InheritTemplateStamp owner becomes SalesElements.goros. The process panels come after
		// filtersView inside the same horizontal block, each as its own conditional animated
		// panel.
		rules.add(rule().condition(Predicates.allTypes("tasks"))
				.output(Outputs.literal("dsl Konos\n\n"))
				.output(Outputs.expression().output(Outputs.placeholder("process", "use").multiple("\n")))
				.output(Outputs.literal("\nuse UI\nuse Theme\n\nTemplate(layout=Vertical Flexible, format=smallAir) TaskTrayTemplate\n    Block(layout=Vertical Flexible) > TemplateStamp(template=TasksTemplate) tasks\n\nTemplate(layout=Vertical Flexible, format=smallAir) TaskBoardTemplate\n    Block(layout=Vertical Flexible) > TemplateStamp(template=TasksTemplate) tasks\n\nTemplate(layout=Vertical Flexible, format=smallAir) TasksTemplate\n    Block(layout=Horizontal, format=headerSpaced) header\n        Block(layout=Vertical Flexible)\n            Block(layout=Horizontal)\n                Text(value=\"Tareas\", format=h4 bold) label\n            Text(format=body2) count\n            Block(layout=Horizontal, visible=false) sortingsBlock as Relative(width=75%)\n                Text(value=\"Ordenar por:\", format=body2 noSpaceWrap middleAirRight);\n                Selector(format=body2 bold) sortings as ComboBox(placeholder=\"Seleccione una ordenaci\u00f3n\", view=TextView)\n                Selector(format=body2 bold airRight, visible=false) sortingsMode as ComboBox(placeholder=\"Tipo\", view=TextView)\n                Link(format=body1, title=\"quitar\", visible=false) removeSorting\n        Block(layout=Horizontal Center) rightToolbar\n            SearchBox(collections = empty, format=airRight smallAirTop) search\n            Selector(selected=\"tableView\", format=airRight) viewSelector as ToggleBox(size=Small)\n                MaterialIcon(icon=\"ViewHeadline\", format=black middleAirTop) table as Option\n                MaterialIcon(icon=\"ViewList\", format=black middleAirTop) list as Option\n            MaterialIconButton(title=\"Descargar...\", icon = \"Archive\", format=airRight black) download as OpenDialog(dialog=DownloadDialog)\n            MaterialIconToggle(title=\"Cambiar de vista\", icon = \"ViewCarousel\", format=airRight, size=Small, state=Off) toggleView as Option\n            MaterialIconToggle(title=\"Filtrar\", icon = \"FilterList\", format=airRight, size=Small) filters as Option\n\n    Block(layout=Horizontal Flexible, format=smallAirTop) > TemplateStamp(template=TasksEmbeddedTemplate) content\n\n    Dialog(title=\"Descargar...\") DownloadDialog as Relative(height=90%, width=60%)\n        InheritTemplateStamp(template=\"TaskDownloadDialog\", owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) dialog\n\nTemplate(layout=Vertical Flexible) TasksEmbeddedTemplate as Relative(height=100%)\n\n    Block(layout=Horizontal Flexible, format=smallAirTop)\n        Block(layout=Vertical Flexible, format=bordered) views\n            Block(layout=Horizontal, format=bottomBordered viewsToolbarStyle)\n                Block(layout=Vertical Flexible) > InheritTemplateStamp(template=\"TasksToolbarTemplate\", owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) toolbar\n                Block(layout=Horizontal EndJustified, visible=false) viewsToolbar\n                    MaterialIconButton(icon=\"ChevronLeft\", title=\"Ocultar listado\", size=Small) hideViews\n            Block(layout=Vertical Flexible) as Relative(height=100%)\n                Block(layout=Vertical Flexible) tableView as Conditional > InheritTemplateStamp(template=\"TasksTableCatalog\", format=fullHeight, owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) tableViewStamp\n                Block(layout=Vertical Flexible) listView as Conditional > InheritTemplateStamp(template=\"TasksListCatalog\", format=fullHeight, owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) listViewStamp\n\n        Block(format=smallAirLeft middleSpaced bordered) filtersView as Conditional Animated Relative(width=30%)\n            Transition(direction=Left)\n            InheritTemplateStamp(template=\"TasksFiltersTemplate\", format=fullHeight, owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) tasksFiltersStamp\n\n        "))
				.output(Outputs.expression().output(Outputs.placeholder("process", "block").multiple("\n")))
				.output(Outputs.literal("\n\nTemplate NodeTasksTemplate as Relative(height=100%)\n    TemplateStamp(template=TasksEmbeddedTemplate) tasks")));
		// Import for one process, for example name "purchase" gives "use Purchase".
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("process"), Predicates.trigger("use")))
				.output(Outputs.literal("use "))
				.output(Outputs.placeholder("name", "firstUpperCase")));
		// Side panel for one process at 55% width, placed next to the 30% filters panel. With name
		// "purchase" it writes purchaseView as Conditional Animated and stamps
		// PurchaseEmbeddedTemplate as purchaseStamp.
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("process"), Predicates.trigger("block")))
				.output(Outputs.literal("Block(layout=Vertical Flexible, format=smallAirLeft middleSpaced bordered) "))
				.output(Outputs.placeholder("name", "firstLowerCase"))
				.output(Outputs.literal("View as Conditional Animated Relative(width=55%)\n    Transition(direction=Left)\n    TemplateStamp(template="))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("EmbeddedTemplate) "))
				.output(Outputs.placeholder("name", "firstLowerCase"))
				.output(Outputs.literal("Stamp")));
		return rules;
	}

	/**
	 * A new engine on each call keeps formatters from one render out of the next.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Adds the caller's formatters to the engine before rendering, so the placeholders here can
	 * use them.
	 */
	public String render(Object object, java.util.Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
