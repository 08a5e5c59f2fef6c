/*
 * Produces the text of a UI model definition from a frame of type "ui" and the room and entity
 * frames held in its slots. ruleSet returns five rules. One large rule emits the whole document,
 * which is mostly fixed text with the module name, title, favicon and the room and entity lists
 * spliced in at set points. Four small rules render a single room or entity, either as an import
 * line or as a conditional block. Each placeholder in the large rule either names a trigger
 * ("use", "block") or names none, and that choice decides which small rule formats each child
 * frame. The render methods hand this template to a new Engine, optionally with extra formatters,
 * and return the resulting string.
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
 * A Template subclass with no fields of its own. Everything it produces comes from the rule list
 * built in ruleSet, so the output for a given frame depends only on that list and on any
 * formatters passed to render.
 */
public class UITemplate extends Template {

	/**
	 * ruleSet builds its rules from scratch on each call. No rule is cached, so a change to any
	 * rule takes effect the next time an Engine is built from this template.
	 */
	@Override
	public List<Rule> ruleSet() {
		// Rules are appended in a fixed order: the root "ui" rule first, then two room rules, then
		// two entity rules. The trigger-bound room rule is added before the room rule that has no
		// trigger condition. The trigger-free rule would also accept a room frame requested with
		// "use", so the import rule has to come first.
		List<Rule> rules = new ArrayList<>();
		// Matches the root frame of type "ui". Its output alternates literal text and
		// placeholders. The room and entity slots are first rendered with the "use" trigger and
		// joined by newlines; explicit "\n" literals follow each list because the join adds no
		// trailing separator. The module name goes through firstUpperCase and has "Elements"
		// appended, so module "clinic" yields "Service ClinicElements". Tokens such as {port} and
		// {federation_url} sit inside literal strings, so they appear in the output exactly as
		// written. The same module-plus-"Elements" prefix is repeated in the OpenPage, Addressable
		// and OpenLayer references, and it must match the service name above.
		rules.add(rule()
				.condition(allTypes("ui"))
				.output(literal("dsl Konos\n" +
						"\n" +
						"use Theme\n" +
						"use TaskSet\n" +
						"use Editors\n" +
						"\n"))
				.output(placeholder("room", "use").multiple("\n")).output(literal("\n"))
				.output(placeholder("entity", "use").multiple("\n")).output(literal("\n" +
						"\n" +
						"Service ")).output(placeholder("module", "firstUpperCase")).output(literal("Elements as UI(port=\"{port}\", title=\"")).output(placeholder("title")).output(literal("\", favicon = \"")).output(placeholder("favicon")).output(literal("\")\n" +
						"    Authentication(by = \"{federation_url}\")\n" +
						"    googleApiKey = \"{mobile_google_api_key}\"\n" +
						"    maxResourceSize = 200 MB\n" +
						"\n" +
						"    Resource(path = \"/\") home as Page(centerTemplate) Main Confidential\n" +
						"	Resource(path = \"/login\") login as Page(loginTemplate)\n" +
						"	Resource(path = \"/authenticate/:token\") token as Page(authenticateTemplate) Confidential\n" +
						"    Resource(path = \"/rm/:name\") room as Page(roomTemplate) Confidential\n" +
						"    Resource(path = \"/rm/:name/:section/:location\") location as Page(roomTemplate) Confidential\n" +
						"    Resource(path = \"/rm/:name/:section/:location/:rrc/:drc/:view\") locationEntity as Page(roomTemplate) Confidential\n" +
						"    Resource(path = \"/entidad/:rrc/:drc\") entity as Page(roomTemplate) Confidential > Parameter context\n" +
						"    Resource(path = \"/error\") error as Page(errorTemplate) Confidential > Parameter callback\n" +
						"\n" +
						"Template(layout=Vertical Flexible) centerTemplate as Relative(height=100%,width=100%)\n" +
						"    Block(layout=Vertical Flexible CenterCenter) loadingBlock > Spinner\n" +
						"    Block(layout=Vertical Flexible, visible=false) mainBlock\n" +
						"        Header(color=\"white\", format=airHeader separator, elevation=0) as Absolute(height=65px)\n" +
						"            TemplateStamp(template=headerTemplate) headerStamp\n" +
						"        Block(layout=Vertical Flexible, format=air)\n" +
						"            Text(value=\"Habitaciones disponibles\", format=h3 airBottom)\n" +
						"            Block(format=airLeft) > TemplateStamp(template=roomOptionTemplate) rooms as Multiple(noItemsMessage=\"No hay habitaciones\")\n" +
						"	TemplateStamp(template=sessionLostTemplate)\n" +
						"\n" +
						"Template(layout=Horizontal Center) headerTemplate\n" +
						"    Block(layout=Horizontal Center Flexible, spacing=DP8)\n" +
						"        Image(value=\"images/logo-horizontal.jpg\") as Absolute(width=107px, 50px)\n" +
						"        Block(format=headerTitle)\n" +
						"            Text(value=\"")).output(placeholder("title")).output(literal("\", format=h3) title\n" +
						"            Block(layout=Horizontal)\n" +
						"                Link(title=\"Inicio\", format=body2 middleAirRight, visible=false) rooms as Action\n" +
						"                Text(value=\" / \", format=body2 middleAirRight, visible=false) roomsSeparator\n" +
						"                Text(value=\"Habitación\", format=body2, cropWithEllipsis=18Chars) subtitle\n" +
						"    Block(layout=Horizontal Center EndJustified, format=h6 secondary, spacing=DP16)\n" +
						"        User(color=\"grey\", mode=OnlyPhoto) user\n" +
						"            Block(format=spaced)\n" +
						"                Link(title=\"Datos personales\", visible=false) as OpenDialog(dialog=datosPersonalesDialog)\n" +
						"                Link(title=\"Datos profesionales\", visible=false) as OpenDialog(dialog=datosProfesionalesDialog)\n" +
						"                Link(title=\"Roles\", visible=false) as OpenDialog(dialog=rolesDialog)\n" +
						"                Link(title=\"Variables de usuario\") as OpenDialog(dialog=environmentVariablesDialog)\n" +
						"\n" +
						"    Dialog(title=\"Datos personales\") datosPersonalesDialog as Absolute(width=700px, height=350px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text(format=airBottom) username as Labeled(\"Nombre de inicio de sesión\") Editable(shrink=true) Readonly\n" +
						"            Text(format=airBottom) fullname as Labeled(\"Nombre\") Editable Readonly(shrink=true)\n" +
						"            Block(layout=Horizontal, format=airBottom)\n" +
						"                Text(format=airRight) surname as Labeled(\"Primer apellido\") Editable(shrink=true) Readonly\n" +
						"                Text lastname as Labeled(\"Segundo apellido\") Editable(shrink=true) Readonly\n" +
						"            Text(format=airBottom) nif as Labeled(\"NIF\") Editable(shrink=true) Readonly\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, format=airRight) as CloseDialog(datosPersonalesDialog)\n" +
						"\n" +
						"    Dialog(title=\"Datos profesionales\") datosProfesionalesDialog as Absolute(width=700px, height=600px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text(format=airBottom) sede as Labeled(\"Sede\") Editable(shrink=true)\n" +
						"            Text(format=airBottom) departamento as Labeled(\"Departamento\") Editable(shrink=true)\n" +
						"            Text(format=airBottom) cargo as Labeled(\"Cargo\") Editable(shrink=true)\n" +
						"            Text(format=airBottom) telefonos as Labeled(\"Teléfonos\") Multiple Editable(shrink=true)\n" +
						"            Text(format=airBottom) correoElectronico as Labeled(\"Correo electrónico\") Editable(shrink=true)\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(datosProfesionalesDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Fill) saveDatosProfesionales as Action\n" +
						"\n" +
						"    Dialog(title=\"Roles\") rolesDialog as Absolute(width=700px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Table(itemClass=\"java.lang.Object\") rolesTable as Navigable(position=Bottom)\n" +
						"                noItemsMessage = \"Sin roles\"\n" +
						"                pageSize = 20\n" +
						"                Mold\n" +
						"                    Heading rolesNombreHeading > Text(value=\"Nombre\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=60%) rolesNombreView > Text role\n" +
						"                Mold\n" +
						"                    Heading roleInicioHeading > Text(value=\"Fecha de inicio\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=20%) roleInicioItem > Block(layout=Horizontal) > Date roleInicio\n" +
						"                Mold\n" +
						"                    Heading roleFinHeading > Text(value=\"Fecha de fin\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=20%) roleFinItem > Block(layout=Horizontal) > Date roleFin\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, format=airRight) as CloseDialog(rolesDialog)\n" +
						"\n" +
						"    Dialog(title=\"Variables de usuario\") environmentVariablesDialog as Absolute(width=700px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Block loadingEnvironmentVariables > Spinner(mode=Bar)\n" +
						"            Block(visible=false) environmentVariablesBlock > TemplateStamp(template=environmentVariableTemplate, spacing=DP8) environmentVariables as Multiple(\"No se han definido variables de entorno\")\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal)\n" +
						"            Block(layout=Horizontal Flexible)\n" +
						"                Button(title=\"Añadir variable\", size=Small, highlight=Outline, format=airRight) addEnvironmentVariable as Action\n" +
						"            Block(layout=Horizontal EndJustified)\n" +
						"                Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(environmentVariablesDialog)\n" +
						"                Button(title=\"Aceptar\", size=Small, highlight=Fill) saveEnvironmentVariables as Action\n" +
						"\n" +
						"Template(layout=Horizontal Center) environmentVariableTemplate\n" +
						"    Block(format=airRight) as Relative(width=50%, offsetWidth=10px) > Text name as Editable(placeholder=\"Indique el nombre\")\n" +
						"    Block as Relative(width=50%) > Text value as Editable(placeholder=\"Indique su valor\")\n" +
						"    Block(layout=Horizontal) as Relative(width=5%) > MaterialIconButton(title=\"Eliminar variable\", icon=\"Clear\", size=Small) remove as Action\n" +
						"\n" +
						"Template(layout=Vertical) roomOptionTemplate\n" +
						"    Link(title=\"\", visible=false) site as OpenSite(site=empty)\n" +
						"    Link(title=\"\", visible=false) page as OpenPage(page=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.room)\n" +
						"\n" +
						"Template(layout=Vertical CenterCenter) roomNotFoundTemplate\n" +
						"    Block(layout=Horizontal) > Image(value=\"/images/logo.png\") as Absolute(width=350px)\n" +
						"    Text(value=\"Habitación no encontrada\", format=h4)\n" +
						"\n" +
						"Template(layout=Vertical CenterCenter) panelNotFoundTemplate as Relative(height=100%)\n" +
						"	Block(layout=Horizontal) > Image(value=\"/images/logo.png\") as Absolute(width=350px)\n" +
						"    Text(value=\"Se ha detectado un problema. Por favor, vuelva a intentarlo en unos minutos.\", format=h4 centered)\n" +
						"\n" +
						"Template(layout=Horizontal, format=sectionAir) roomSectionTemplate\n" +
						"    Block(format=relative)\n" +
						"        Link(title=\"\", format=roomSectionLink) labelLink as Action Addressable(addressableResource=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.location)\n" +
						"        Image(value=\"/icons/Default.ico\") icon\n" +
						"    Block(format=airLeft)\n" +
						"        Text(format=sectionLabel airTop) label\n" +
						"        Block itemsBlock > TemplateStamp(template=roomSectionItemTemplate) items as Multiple(noItemsMessage=\"No items\")\n" +
						"\n" +
						"Template(layout=Horizontal Flexible) loginTemplate as Relative(height=100%,width=100%)\n" +
						"    Block(layout=Vertical Flexible, format=whiteBackground air)\n" +
						"        HtmlViewer introPage\n" +
						"    Block(layout=Vertical CenterCenter, format=greyBackground air) as Relative(width=40%)\n" +
						"        Block as Absolute(width=450px)\n" +
						"            Block(layout=Horizontal CenterJustified) > Image(value=\"images/logo.png\") logo as Absolute(width=250px)\n" +
						"            Block(layout=Horizontal CenterJustified, format=doubleAirBottom) > Text(format=h3 grey) title\n" +
						"            Text(format=doubleAirTop) username as Editable(placeholder=\"Indique el nombre de usuario\") Labeled(\"Nombre de usuario\") Focused\n" +
						"            Text(format=airTop) password as Editable(placeholder=\"Indique la contraseña\") Labeled(\"Contraseña\") Password\n" +
						"            Block(layout=Horizontal StartJustified Center, format=doubleAirTop)\n" +
						"                Block(layout=Horizontal StartJustified) > Button(title=\"Iniciar sesión\", highlight=Outline) loginButton as Action\n" +
						"                Block(layout=Horizontal Flexible) as Relative(width=100%) > Text(format=red loginError) error\n" +
						"\n" +
						"Template(layout=Vertical Flexible) roomTemplate as Relative(height=100%,width=100%)\n" +
						"    Link(title=\"\") layerTrigger as OpenLayer Addressable(")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.entity)\n" +
						"    TemplateStamp(template=taskStarterTemplate) taskStarterStamp\n" +
						"\n" +
						"    Block(layout=Vertical CenterCenter Flexible) loadingBlock > Spinner\n" +
						"    Block(layout=Vertical CenterCenter Flexible, visible=false) notFoundBlock > TemplateStamp(template=roomNotFoundTemplate)\n" +
						"    Block(layout=Horizontal Flexible, visible=false) mainBlock\n" +
						"        Block drawer as Drawer(variant=PersistentAndMini) Absolute(width=450px)\n" +
						"            Block(layout=Horizontal Center, format=middleAirLeft middleAirRight middleAirTop) as Absolute(height=60px)\n" +
						"                Block(layout=Vertical Flexible, format=airLeft) headerBlock > TemplateStamp(template=headerTemplate) headerStamp\n" +
						"                Block(layout=Horizontal EndJustified Center) as Absolute(height=60px)\n" +
						"                    MaterialIconButton(title=\"open menu\", icon=\"ChevronRight\") as OpenDrawer(drawer=drawer)\n" +
						"                    MaterialIconButton(title = \"minimize\", icon=\"ChevronLeft\") as CloseDrawer(drawer=drawer)\n" +
						"            Divider\n" +
						"            Block(format=sectionsStyle)\n" +
						"                Block(layout=Horizontal StartJustified, format=separator leftSpaced rightSpaced middleSpacedBottom) toolbar\n" +
						"                    MaterialIconSplitButton(title=\"Crear proceso...\", icon=\"Launch\", highlight=Outline, size=Small, format=airRight, options=empty, defaultOption=empty, visible=false) addProcess as Action\n" +
						"                    MaterialIconSplitButton(title=\"Añadir...\", icon=\"Add\", highlight=Outline, size=Small, format=airRight, options=empty, defaultOption=empty) addSystemEntity as Action\n" +
						"                Block(layout=Vertical Flexible, format=overflowAuto) > TemplateStamp(template=roomSectionTemplate) sections as Multiple\n" +
						"                Block(layout=Vertical End, format=topSeparator) developedBy > Text(value=\"Desarrollado con la plataforma egeasy&reg;\", format=smallSize airRight)\n" +
						"        Block(format=air, layout=Vertical Flexible) as Relative(width=100%)\n" +
						"            Block(layout=Vertical Flexible) habitaciones as Relative(height=100%)\n" +
						"                ")).output(placeholder("room").multiple("\n")).output(literal("\n" +
						"    Block(layout=Horizontal Flexible, visible=false, format=spaced) entitiesBlock\n" +
						"        Block(layout=Vertical, visible=false, format=block airRight spaced) contextBlock as Relative(width=30%) Conditional > TemplateStamp(template=taskTemplate, format=fullHeight) taskStamp as Multiple(noItemsMessage=\"\")\n" +
						"        TemplateStamp(template=entitiesTemplate) entities\n" +
						"\n" +
						"    Dialog(title=\"Seleccione una tarea\") taskSelectorDialog as Absolute(width=500px, height=350px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Selector taskSelector as ListBox\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(dialog=taskSelectorDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) selectTask as Action Readonly\n" +
						"\n" +
						"    Dialog(title=\"Ha llegado una solicitud para liberar edición\") finishEditionDialog as Absolute(width=500px, height=200px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text(format=airBottom) finishEditionMessage\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Rechazar\", size=Small, format=airRight) rejectFinishEdition as Action\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) acceptFinishEdition as Action\n" +
						"\n" +
						"	TemplateStamp(template=sessionLostTemplate)\n" +
						"\n" +
						"Template roomSectionItemTemplate\n" +
						"    Link(title=\"\") label as Action Addressable(addressableResource=")).output(placeholder("module", "firstUpperCase")).output(literal("Elements.location)\n" +
						"\n" +
						"Template(layout=Vertical Flexible) authenticateTemplate as Relative(height=100%,width=100%)\n" +
						"    Block(layout=Horizontal, format=spaced)\n" +
						"        Block(layout=Horizontal Center Flexible, spacing=DP8)\n" +
						"            Image(value=\"images/logo-horizontal.jpg\") as Absolute(width=107px, 50px)\n" +
						"        Block(layout=Horizontal CenterCenter, format=h6 secondary)\n" +
						"            Text(format=bold airRight) username\n" +
						"            Button(title=\"Cerrar sesión\", highlight=Outline, size=Small) logoutButton as Action\n" +
						"    Block(layout=Vertical CenterCenter, format=grey backgroundDarkMode) as Relative(height=100%,width=100%)\n" +
						"        Block(layout=Vertical Flexible CenterCenter, format=relative airLeft airRight) as Relative(height=100%, offsetWidth=20px)\n" +
						"            Block(format=visible) as Absolute(width=400px, height=200px) Paper\n" +
						"                Block(layout=Vertical Flexible, format=relative) as Relative(height=100%)\n" +
						"                    Block(layout=Vertical CenterCenter)\n" +
						"                        Text(value=\"")).output(placeholder("title")).output(literal("\", format=h2 doubleAirTop doubleAirBottom) title\n" +
						"                        Block(layout=Vertical Flexible CenterCenter, visible=true, format=centeredMessage) loadingLayer\n" +
						"                            Text(value=\"Iniciando sesión...\", format=h5, translate=true) loadingMessage\n" +
						"                            Spinner(mode=Bar, visible=true)\n" +
						"                        Block(layout=Vertical Flexible CenterCenter, visible=false, format=centeredMessage) successBlock\n" +
						"                            Text(translate=true, format=h5 black) successMessage\n" +
						"                        Block(layout=Vertical Flexible CenterCenter, visible=false, format=centeredMessage) failureBlock\n" +
						"                            Text(value=\"Se ha detectado un problema. Por favor, vuelva a intentarlo en unos minutos.\", format=h5 red airBottom centered)\n" +
						"                            Text(translate=true, format=grey) failureMessage\n" +
						"                Block(visible=false) closeBlock\n" +
						"                    Divider\n" +
						"                    Block(layout=Vertical CenterCenter, format=middleAirTop) > Text(value=\"Puede cerrar esta pestaña\")\n" +
						"        Block(layout=Vertical End, format=topSeparator fullWidth) > Text(value=\"Desarrollado con la plataforma egeasy&reg;\", format=smallSize airRight white)\n" +
						"\n" +
						"Template(layout=Vertical Flexible) entitiesTemplate as Relative(height=100%,width=100%)\n" +
						"	")).output(placeholder("entity", "block").multiple("\n")).output(literal("\n" +
						"	Block(layout=Vertical Flexible) task as Relative(height=100%) Conditional > TemplateStamp(template=taskTemplate) taskStamp as Multiple(noItemsMessage=\"\")\n" +
						"	Block(layout=Vertical Flexible) notFound as Relative(height=100%) Conditional > TemplateStamp(template=panelNotFoundTemplate)\n" +
						"\n" +
						"Template sessionLostTemplate\n" +
						"    Dialog(title=\"Sesión cerrada\") dialog as Modal\n" +
						"        Block(format=doubleAirBottom) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text(value=\"Se ha cerrado la sesión en la aplicación\", format=bold)\n" +
						"            Text(value=\"Será redirigido/a a la página de inicio de sesión para que lo intente nuevamente\", format=grey)\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Fill) reload\n" +
						"\n" +
						"Template(layout=Vertical Flexible) errorTemplate as Relative(height=100%,width=100%)\n" +
						"    Block(layout=Vertical CenterCenter, format=grey backgroundDarkMode) as Relative(height=100%,width=100%)\n" +
						"        Block(format=onTop backgroundDarkMode) loginLayer as Absolute(width=400px, height=150px) Paper\n" +
						"            Block(layout=Vertical Flexible CenterJustified, format=relative airLeft airRight) as Relative(height=100%, offsetWidth=20px)\n" +
						"                Block(format=visible) as Absolute(width=400px, height=370px) Paper\n" +
						"                    Block(layout=Vertical Flexible CenterJustified, spacing=DP16, format=relative) as Relative(height=100%)\n" +
						"                        Block(layout=Vertical CenterCenter)\n" +
						"                            Image(value=\"images/logo.png\") as Absolute(width=350px)\n" +
						"                            Text(value=\"Se ha detectado un problema. Por favor, vuelva a intentarlo en unos minutos.\", format=h4 centered)\n" +
						"                            Block(layout=Horizontal CenterCenter, format=descriptionBlockStyle) > Text(format=red descriptionStyle) description\n" +
						"                    Divider\n" +
						"                    Block(layout=Horizontal CenterCenter)\n" +
						"                        Button(title=\"Reintentar\", format=doubleAirRight) homeLink as Action\n" +
						"                        Button(title=\"Cerrar sesión\") logoutButton as Action\n" +
						"\n" +
						"Template(format=validationResultStyle) validationResultTemplate\n" +
						"    MaterialIconButton(title=\"Cerrar\", icon=\"Close\", size=Small, format=validationFormatCloseStyle) close as Action\n" +
						"    Text(value=\"Hay campos con error o advertencia\", format=validationResultHeader fullWidth)\n" +
						"    Block(format=spaced overflowAuto) > TemplateStamp(template=fieldResultErrorTemplate) errors as Multiple\n" +
						"\n" +
						"Template(layout=Horizontal, format=airBottom) fieldResultErrorTemplate\n" +
						"    MaterialIcon(icon=\"Warning\", format=smallIconSize airRight orange, visible=false) warningIcon\n" +
						"    MaterialIcon(icon=\"Error\", format=smallIconSize airRight red, visible=false) errorIcon\n" +
						"    Link(title=\"\") target as Action\n" +
						"\n" +
						"Template fileViewer\n" +
						"    Dialog(title=\"File\") dialog as FullScreen\n" +
						"        Block as Relative(height=100%) > File(format=fullHeight) document")));

		// Turns a room frame into an import line when the root asks for its room slot with the
		// "use" trigger. The name only has its first letter capitalized, so a room named "ward"
		// yields "use Ward", and "westWing" yields "use WestWing". The root joins these lines with
		// newlines, so this output carries no line break of its own. Keep this rule ahead of the
		// trigger-free room rule, which would also match the same frame.
		rules.add(rule().condition(all(allTypes("room"), trigger("use")))
				.output(literal("use ")).output(placeholder("name", "firstUpperCase")));
		// Room rule with no trigger condition, reached from the plain room placeholder inside the
		// block named habitaciones. The name, with its first letter lower-cased, is used three
		// times: as the block id, with a "Template" suffix as the stamped template, and with a
		// "Stamp" suffix as the stamp id. For example, "Ward" becomes "Block(layout=Vertical
		// Flexible) ward as Relative(height=100%) Conditional >
		// TemplateStamp(template=wardTemplate) wardStamp". Two rooms whose names differ only in
		// the case of their first letter would therefore yield identical ids.
		rules.add(rule().condition(allTypes("room"))
				.output(literal("Block(layout=Vertical Flexible) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Relative(height=100%) Conditional > TemplateStamp(template=")).output(placeholder("name", "firstLowerCase")).output(literal("Template) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp")));
		// Entity import line. It concatenates placeName and name, each with its first letter
		// capitalized, with no separator, so placeName "lab" and name "sample" give "use
		// LabSample". Both entity rules require a trigger, so an entity frame requested without
		// one matches neither of them. Room frames behave differently because they have a
		// trigger-free rule to fall back on.
		rules.add(rule().condition(all(allTypes("entity"), trigger("use")))
				.output(literal("use ")).output(placeholder("placeName", "firstUpperCase")).output(placeholder("name", "firstUpperCase")));
		// Used by the entity placeholder inside entitiesTemplate, which asks for the "block"
		// trigger. It has the same shape as the room block, but the ids are built from name alone
		// and placeName plays no part. Entity "Sample" yields block "sample", template
		// "sampleTemplate" and stamp "sampleStamp", whatever place it belongs to.
		rules.add(rule().condition(all(allTypes("entity"), trigger("block")))
				.output(literal("Block(layout=Vertical Flexible) ")).output(placeholder("name", "firstLowerCase")).output(literal(" as Relative(height=100%) Conditional > TemplateStamp(template=")).output(placeholder("name", "firstLowerCase")).output(literal("Template) ")).output(placeholder("name", "firstLowerCase")).output(literal("Stamp")));
		// Hands back the list built during this call. Callers receive a new list each time, so
		// changing it does not alter what a later ruleSet call returns.
		return rules;
	}

	/**
	 * Renders an object using only the engine's built-in formatters, which include the
	 * firstUpperCase and firstLowerCase names used by the placeholders here. Only a frame of type
	 * "ui" matches the rule that emits the full document; a room frame passed here alone would
	 * yield just its block line.
	 */
	public String render(Object object) {
		// A new Engine is built from this template on each call, so no engine state carries over
		// from one render to the next.
		return new Engine(this).render(object);
	}

	/**
	 * Works like the single-argument render, but first registers the caller's formatters, keyed by
	 * name, on this call's engine. Placeholders can then refer to those names as well as the
	 * built-in ones.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		// addAll returns the engine, so the formatters are registered before render runs. Calling
		// render before addAll would produce output without the caller's formatters.
		return new Engine(this).addAll(formatters).render(object);
	}
}
