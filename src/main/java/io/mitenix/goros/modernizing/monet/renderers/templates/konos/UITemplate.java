/*
 * Generates the text of a Konos UI definition from a tree of frames, using an itrules rule set.
 * ruleSet builds the rule list. The root rule, which fires on a "ui" frame, writes a fixed
 * scaffold: the service, its resources, the drawer, the header, the pages, the dialogs and the
 * templates. Into that scaffold it expands each "definition" frame three times. The definition
 * rules decide what each frame adds to the "use" lines, to the drawer buttons and to the
 * conditional page blocks. Both render methods give the template to a new Engine, and that engine
 * walks the frame tree against these rules.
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

/**
 * Declares no fields of its own, so its only state is what the Template base class holds.
 */
public class UITemplate extends Template {

	/**
	 * For a given frame and trigger, the engine takes the first rule in this list whose condition
	 * matches. Each specific "definition" rule therefore comes before the general "definition"
	 * rule for the same trigger. Moving a general rule above its specific ones would hide them.
	 */
	@Override
	public List<Rule> ruleSet() {
		// A new list is built on every call, so the order of the add calls below is the whole
		// priority order.
		List<Rule> rules = new ArrayList<>();
		// The root rule fires only for frames typed "ui". The "definition" placeholder is expanded
		// three times, with the triggers use, declaration and page, and each definition gives one
		// fragment per pass, joined with "\n". The "module" value, first letter upper-cased,
		// prefixes every "Elements.*" reference, so for module "gestion" the service is named
		// GestionElements and links point to GestionElements.home, GestionElements.roles and so
		// on. {port} and {mobile-google-api-key} are written out literally as braces rather than
		// filled from the frame. The literal indentation after each "Divider" and before the page
		// expansion is repeated after every "\n" of the fragments, so all of them line up.
		rules.add(rule().condition(allTypes("ui")).
				output(literal("dsl Konos\n\n")).
				output(expression().
						output(placeholder("definition", "use").multiple("\n"))).
				output(literal("\nuse Tasks\n" +
						"use Theme\n" +
						"\n" +
						"Service ")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements as UI(port=\"{port}\", title=\"")).
				output(placeholder("title")).
				output(literal("\", favicon = \"")).
				output(placeholder("favicon")).
				output(literal("\")\n" +
						"    googleApiKey = \"{mobile-google-api-key}\"\n" +
						"\n" +
						"\tAuthentication(by = \"\")\n" +
						"    Use(package = \"io.mitenix.goros.unit\", name = \"Unit\", service = \"UnitElements\") goros\n" +
						"\n" +
						"    Resource(path = \"/\") home as Page(AppTemplate) Main Confidential\n" +
						"    Resource(path = \"/error\") error as Page(ErrorTemplate) Confidential\n" +
						"    Resource(path = \"/mistareas/vista/:folder\") taskTray as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/tareas/vista/:folder\") taskBoard as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/elemento/:name/:mode\") singleton as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/instancia/:name/:id/:view/:mode\") instance as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/tarea/:name/:inbox/:task\") task as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/permisos\") roles as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/desechos\") trash as Page(AppTemplate) Confidential\n" +
						"    Resource(path = \"/noticias\") news as Page(AppTemplate) Confidential\n" +
						"\n" +
						"Template(layout=Horizontal Flexible) AppTemplate as Relative(height=100%,width=100%)\n" +
						"    Block drawer as Drawer(variant=PersistentAndMini) Absolute(width=200px)\n" +
						"        Block(layout=Horizontal EndJustified Center) as Absolute(height=49px)\n" +
						"            MaterialIconButton(title=\"open menu\", icon=\"ChevronRight\", format=airMenuRight smallAirTop) as OpenDrawer(drawer=drawer)\n" +
						"            MaterialIconButton(title=\"minimize\", icon=\"ChevronLeft\", format=airMenuRight smallAirTop) as CloseDrawer(drawer=drawer)\n" +
						"        Divider\n" +
						"        ")).
				output(expression().
						output(placeholder("definition", "declaration").multiple("\n"))).
				output(literal("\n" +
						"        Block(layout=Horizontal Center, visible=false) dashboard > MaterialIconButton(title=\"Cuadro de mando\", icon=\"Timeline\", format=black middleAirLeft middleAirRight minDrawerButtonSize) as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.singleton); Link(title=\"Cuadro de mando\") as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.singleton)\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal Center, visible=false) roles > MaterialIconButton(title=\"Permisos\", icon=\"People\", format=black middleAirLeft middleAirRight minDrawerButtonSize) as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.roles); Link(title=\"Permisos\") as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.roles)\n" +
						"        Block(layout=Horizontal Center, visible=false) taskTray as Badge(max=99, value=0, format=badgeBlock) > MaterialIconButton(title=\"Mis tareas\", icon=\"HowToReg\", format=black middleAirLeft middleAirRight minDrawerButtonSize) taskTrayIconLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.taskTray); Link(title=\"Mis tareas\") taskTrayLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.taskTray)\n" +
						"        Block(layout=Horizontal Center, visible=false) taskBoard as Badge(max=99, value=0, format=badgeBlock) > MaterialIconButton(title=\"Tareas\", icon=\"PlaylistAddCheck\", format=black middleAirLeft middleAirRight minDrawerButtonSize) taskBoardIconLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.taskBoard); Link(title=\"Tareas\") taskBoardLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.taskBoard)\n" +
						"        Block(layout=Horizontal Center, visible=false) news as Badge(max=99, value=0, format=badgeBlock) > MaterialIconButton(title=\"Noticias\", icon=\"Receipt\", format=black middleAirLeft middleAirRight minDrawerButtonSize) newsIconLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.news); Link(title=\"Noticias\") newsLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.news)\n" +
						"        Block(layout=Horizontal Center, visible=false) trash > MaterialIconButton(title=\"Papelera\", icon=\"Delete\", format=black middleAirLeft middleAirRight minDrawerButtonSize) as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.trash); Link(title=\"Papelera\") as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.trash)\n" +
						"\n" +
						"    Block(layout=Vertical Flexible)\n" +
						"        Header(color=\"white\", elevation=0, format=headerStyle) header as Absolute(height=55px)\n" +
						"            TemplateStamp(template=HeaderTemplate)\n" +
						"\n" +
						"        Block(layout=Vertical Flexible CenterCenter) loading > Spinner(format=secondary)\n" +
						"        Block(layout=Vertical Flexible CenterCenter, visible=false) forbiddenPage > Text(value=\"No tiene permisos en este servicio\", format=h4, translate=true)\n" +
						"\n" +
						"        Block(layout=Vertical Flexible CenterCenter, visible=false) updateRequiredPage\n" +
						"            Text(value=\"Hay una actualización pendiente. No se puede acceder en estos momentos. Inténtelo más tarde.\", format=h4)\n" +
						"            Link(title=\"Intentar de nuevo\", format=airTop) reloadPage as Action\n" +
						"\n" +
						"        Block(layout=Vertical Flexible, visible=false) dashboardPage as Conditional > TemplateStamp(template=DashboardTemplate) dashboardStamp\n" +
						"        Block(layout=Vertical Flexible, visible=false) rolesPage as Conditional > InheritTemplateStamp(template=\"RolesTemplate\", owner=")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.goros) rolesStamp\n" +
						"        Block(layout=Vertical Flexible, visible=false) taskTrayPage as Conditional > TemplateStamp(template=TaskTrayTemplate) taskTrayStamp\n" +
						"        Block(layout=Vertical Flexible, visible=false) taskBoardPage as Conditional > TemplateStamp(template=TaskBoardTemplate) taskBoardStamp\n" +
						"        Block(layout=Vertical Flexible, visible=false) newsPage as Conditional > InheritTemplateStamp(template=\"NewsTemplate\", owner=")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.goros) newsStamp\n" +
						"        Block(layout=Vertical Flexible, visible=false) trashPage as Conditional > InheritTemplateStamp(template=\"TrashTemplate\", owner=")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.goros) trashStamp\n" +
						"        ")).
				output(expression().
						output(placeholder("definition", "page").multiple("\n"))).
				output(literal("\n" +
						"\n" +
						"    Dialog(title=\"Sesión cerrada\") sessionClosedDialog as Modal\n" +
						"        Block\n" +
						"            Text(format=h6 airBottom, value=\"Se ha cerrado la sesión por inactividad o porque ha salido de su sesión en la federación\")\n" +
						"            Block(layout=Horizontal CenterJustified, format=airBottom) > Button(title=\"Volver a cargar la página\") as OpenPage(page=")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.home)\n" +
						"\n" +
						"Template(layout=Horizontal Flexible) HeaderTemplate\n" +
						"    Block(layout=Horizontal Flexible Center)\n" +
						"        Block(format=relative)\n" +
						"            Link(title=\"\", format=homeLink) as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.home)\n" +
						"            Image(value=\"images/logo.png\", format=minLogoSize) logo as Absolute(height=40px)\n" +
						"        Block\n" +
						"            Text(format=h3 bold) title\n" +
						"            Text(format=body2) subtitle\n" +
						"    Block(layout=Horizontal EndJustified Center)\n" +
						"        MaterialIconButton(title=\"Aplicaciones\", icon=\"Apps\", format=black airRight) apps as OpenPopover(businessUnitsBlock)\n" +
						"        User(mode=OnlyPhoto)\n" +
						"\n" +
						"        Block(format=air autoOverflow) businessUnitsBlock as Popover Absolute(width=400px, height=300px)\n" +
						"            InheritTemplateStamp(template=\"BusinessUnitsTemplate\", owner=")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.goros) businessUnitsStamp\n" +
						"\n" +
						"Template(layout=Horizontal Flexible) DashboardTemplate\n" +
						"    Text(value=\"Cuadro Mando\")\n" +
						"\n" +
						"Template(layout=Vertical Flexible) ErrorTemplate as Relative(height=100%,width=100%)\n" +
						"    Block(layout=Vertical CenterCenter, format=grey) as Relative(height=100%,width=100%)\n" +
						"        Block(format=visible) as Absolute(width=400px, height=200px) Paper\n" +
						"            Block(layout=Vertical Flexible CenterJustified, spacing=DP16, format=relative) as Relative(height=100%)\n" +
						"                Block(layout=Vertical CenterCenter)\n" +
						"                    Image(value=\"images/logo.png\")\n" +
						"                    Text(value=\"No tiene permisos para acceder\", format=h4 airTop)\n" +
						"            Block\n" +
						"                Divider\n" +
						"                Button(title=\"Cerrar sesión\") logoutButton as Action")));
		// Has a condition but no output, so a definition that is also typed "index" adds nothing
		// to the "use" lines. This rule sits above the general "use" rule, which would otherwise
		// catch the frame.
		rules.add(rule().condition(all(allTypes("definition", "index"), trigger("use"))));
		// Works the same way for "source" definitions: they produce no "use" line. Note that the
		// "definition" placeholder joins fragments with "\n", so skipped frames may still affect
		// the separators in the output.
		rules.add(rule().condition(all(allTypes("definition", "source"), trigger("use"))));
		// Catches every other definition on the "use" pass. It writes the name with its first
		// letter upper-cased, so a definition named "orders" yields "use Orders".
		rules.add(rule().condition(all(allTypes("definition"), trigger("use"))).
				output(literal("use ")).
				output(placeholder("name", "firstUpperCase")));
		// allTypes needs all three types at once, so a frame typed only "container" falls through
		// to a later rule. The output is a drawer entry: an avatar button and a link, both
		// addressing the resource given by resourceType. For example, name "orders", label
		// "Pedidos", module "gestion" and resourceType "singleton" give "Block(layout=Horizontal
		// Center, visible=false) orders > AvatarIconButton(title="Pedidos", ...) ordersIconLink as
		// Action Addressable(GestionElements.singleton); Link(title="Pedidos") ordersLink as
		// Action Addressable(GestionElements.singleton)".
		rules.add(rule().condition(all(allTypes("definition", "container", "environment"), trigger("declaration"))).
				output(literal("Block(layout=Horizontal Center, visible=false) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal(" > AvatarIconButton(title=\"")).
				output(placeholder("label")).
				output(literal("\", color=\"black\", highlight=Fill, format=black middleAirLeft middleAirRight minDrawerButtonSize) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("IconLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.")).
				output(placeholder("resourceType")).
				output(literal("); Link(title=\"")).
				output(placeholder("label")).
				output(literal("\") ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("Link as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.")).
				output(placeholder("resourceType")).
				output(literal(")")));
		// Writes exactly the same drawer entry as the container-environment rule above, but it is
		// chosen by the "desktop" type. Both rules have to be edited together if the entry format
		// changes.
		rules.add(rule().condition(all(allTypes("definition", "desktop"), trigger("declaration"))).
				output(literal("Block(layout=Horizontal Center, visible=false) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal(" > AvatarIconButton(title=\"")).
				output(placeholder("label")).
				output(literal("\", color=\"black\", highlight=Fill, format=black middleAirLeft middleAirRight minDrawerButtonSize) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("IconLink as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.")).
				output(placeholder("resourceType")).
				output(literal("); Link(title=\"")).
				output(placeholder("label")).
				output(literal("\") ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("Link as Action Addressable(")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.")).
				output(placeholder("resourceType")).
				output(literal(")")));
		// Runs on the declaration pass for every definition that the two rules above did not
		// match. It has no output, so only desktop and container-environment definitions get a
		// drawer entry.
		rules.add(rule().condition(all(allTypes("definition"), trigger("declaration"))));
		// On the page pass, index definitions produce no conditional page block. They rely only on
		// the fixed blocks in the scaffold.
		rules.add(rule().condition(all(allTypes("definition", "index"), trigger("page"))));
		// Source definitions reuse one inherited SourceTemplate owned by the goros unit; they do
		// not get a template of their own. For example, name "catalog" with module "gestion" gives
		// "Block(layout=Vertical Flexible, visible=false) catalogPage as Conditional >
		// InheritTemplateStamp(template="SourceTemplate", owner=GestionElements.goros)
		// catalogStamp".
		rules.add(rule().condition(all(allTypes("definition", "source"), trigger("page"))).
				output(literal("Block(layout=Vertical Flexible, visible=false) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("Page as Conditional > InheritTemplateStamp(template=\"SourceTemplate\", owner=")).
				output(placeholder("module", "firstUpperCase")).
				output(literal("Elements.goros) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("Stamp")));
		// Any other definition gets a page block that stamps a template named after it. For
		// example, name "orders" gives "ordersPage as Conditional >
		// TemplateStamp(template=OrdersTemplate) ordersStamp". Unlike the source rule, the
		// template name is derived from the frame name, so OrdersTemplate has to exist in the
		// target definitions. The block follows the same "xPage"/"xStamp" naming as the fixed
		// pages in the scaffold.
		rules.add(rule().condition(all(allTypes("definition"), trigger("page"))).
				output(literal("Block(layout=Vertical Flexible, visible=false) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("Page as Conditional > TemplateStamp(template=")).
				output(placeholder("name", "firstUpperCase")).
				output(literal("Template) ")).
				output(placeholder("name", "firstLowerCase")).
				output(literal("Stamp")));
		// Callers get their own list, so changing it does not affect later calls to ruleSet.
		return rules;
	}

	/**
	 * Builds a new Engine bound to this template on each call; no engine is kept between renders.
	 */
	public String render(Object object) {
		// The object is expected to be the frame tree, whose root carries the "ui" type. Only then
		// does the scaffold rule fire.
		return new Engine(this).render(object);
	}

	/**
	 * Same as the one-argument render, except that the given formatters are first added to the
	 * engine, so placeholders can name them by key.
	 */
	public String render(Object object, Map<String,Formatter> formatters) {
		// The formatters are added before render runs, which is what makes them usable during this
		// rendering.
		return new Engine(this).addAll(formatters).render(object);
	}
}
