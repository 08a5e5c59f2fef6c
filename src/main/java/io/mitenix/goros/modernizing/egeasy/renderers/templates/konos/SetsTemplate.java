/*
 * Turns a model object into source text in the Konos UI DSL through the itrules template engine.
 * The list that ruleSet builds holds two rules, each picked by the object's type. One matches
 * taskSet and writes a task-set screen: a catalog grid, a finish summary, task detail with state
 * blocks and dialogs, a starter template and an advise template. The other matches relationSet and
 * writes a relation catalog with one grid. Both rules splice the object's module and shortName
 * values into fixed text, and each render call wraps this template in a new Engine, adding caller
 * formatters first when given.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;
import io.mitenix.itrules.template.condition.predicates.Predicates;
import io.mitenix.itrules.template.outputs.Outputs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, so nothing from rendering one object is kept here for the next.
 * The output depends only on the rules that ruleSet returns and on the module and shortName values
 * the rendered object supplies. The class is both the template and the entry point: render passes
 * this instance to a new Engine, and that is how the rules reach the engine. Changing ruleSet
 * therefore changes the output of both render overloads alike, and the two overloads differ only
 * in which formatters the engine has when it fills the placeholders.
 */
public class SetsTemplate extends Template {
	/**
	 * Builds the rules in a fixed order, taskSet first and relationSet second. Each rule is a
	 * condition plus a chain of outputs, literals and placeholders, written in the order they are
	 * chained. So a literal ending in "Addressable(", then the module placeholder, then a literal
	 * starting "Elements.entity)" forms one unbroken reference in the generated text. Spaces and
	 * "\n" inside the literals pass into the output as written, so each nested DSL element's
	 * indentation comes straight from the leading spaces, and any edit to a literal must keep
	 * them. An object typed neither taskSet nor relationSet matches neither condition.
	 */
	@Override
	public List<Rule> ruleSet() {
		// A new ArrayList is made on each call, so a caller that adds to or removes from the
		// returned list changes only that list. The rules handed out by a later call, including
		// the ones an Engine reads during render, are built again from scratch.
		List<Rule> rules = new ArrayList<>();
		// Fires on the type taskSet and needs two values from the object. module is written five
		// times through the firstUpperCase formatter, each time followed by "Elements." plus
		// locationEntity, entity (three times) or location. shortName is written once through
		// firstLowerCase and followed by "CT" to name the toolbar block. Worked trace: if
		// firstUpperCase turns "tasks" into "Tasks", the first trigger line reads
		// "Addressable(TasksElements.locationEntity)"; if firstLowerCase turns "Ts" into "ts", the
		// toolbar block is named tsCT. The grid, dialogs and Spanish labels between the
		// placeholders are fixed and come out the same for every taskSet object.
		rules.add(rule().condition(Predicates.allTypes("taskSet"))
				.output(Outputs.literal("dsl Konos\n" +
						"\n" +
						"use Theme\n" +
						"use UI\n" +
						"\n" +
						"Template(layout=Vertical Flexible) taskSetTemplate as Relative(height=100%,width=100%)\n" +
						"    Block as AutoSize Relative(height=100%)\n" +
						"        Block(layout=Vertical Flexible, visible=true, format=relative) taskSetBlock\n" +
						"            Block(layout=Vertical Flexible CenterCenter, visible=false, format=loadingTaskStyle) loadingContent > Spinner\n" +
						"            Block(layout=Vertical)\n" +
						"                Block(format=middleAirTop middleSpacedBottom)\n" +
						"                    Block(layout=Horizontal)\n" +
						"                        Block > Image(value=\"/icons/Sistema/TaskTray.ico\") icon\n" +
						"                        Block(layout=Vertical Flexible, format=middleAirLeft)\n" +
						"                            Text(value=\"Tareas\", format=smallSize, mode=Uppercase)\n" +
						"                            Text(value=\"Tareas locales\", format=h4) title\n" +
						"\n" +
						"            Block(layout=Vertical Flexible, format=block) tasksBlock\n" +
						"                TemplateStamp(template=taskSetCatalogTemplate) taskSetCatalogStamp\n" +
						"\n" +
						"        Block(layout=Vertical Flexible, visible=false) taskBlock as Conditional\n" +
						"            TemplateStamp(template=taskTemplate) taskStamp\n" +
						"\n" +
						"Template taskSetCatalogTemplate as Relative(height=100%, width=100%)\n" +
						"    Link(title=\"\") taskLinkTrigger as Action Addressable("))

				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.locationEntity)\n" +
						"    Link(title=\"\") taskLayerTrigger as Action Addressable("))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.entity)\n" +
						"    Link(title=\"\") signer as SignDocument\n" +
						"\n" +
						"\tBlock(layout=Vertical, format=toolbar) "))
				.output(Outputs.placeholder("shortName", "firstLowerCase"))
				.output(Outputs.literal("CT\n" +
						"        Block(layout=Horizontal Center, format=middleAirTop middleAirBottom)\n" +
						"            Text(format=airRight middleAirLeft bringToFront) count\n" +
						"            Block(layout=Horizontal, format=middleAirLeft airRight, visible=false) selectionBlock\n" +
						"                Text(format=airRight) selectionCount\n" +
						"                Link(title=\"Borrar selección\") removeSelection as Action\n" +
						"            Block(layout=Horizontal Flexible)\n" +
						"                Toolbar as Linked(to=tasksBlock.taskGrid)\n" +
						"                    MaterialIconButton(title=\"Actualizar\", icon=\"Refresh\", highlight=Outline, size=Small, format=airRight) refresh as Action\n" +
						"                    MaterialIconButton(title=\"Finalizar...\", icon=\"DoneAll\", highlight=Outline, size=Small, format=airRight) finishSelection as Action(context=Selection) Affirmed(\"¿Está seguro que desea finalizar las tareas seleccionadas?\")\n" +
						"                    TemplateStamp(template=exportWizard, format=airRight) exportWizard\n" +
						"            Block(layout=Horizontal Center EndJustified)\n" +
						"                SearchBox(collections = tasksBlock.taskGrid, format=airRight) searchBox\n" +
						"                TemplateStamp(template=setFilterListEditor, format=airRight) filterListEditor\n" +
						"\n" +
						"    Block(layout=Vertical Flexible) tasksBlock\n" +
						"        Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.TaskSetItem\") taskGrid as Selectable(multiple=true)\n" +
						"            noItemsMessage = \"No se han encontrado tareas\"\n" +
						"            noItemsFoundMessage = \"No se han encontrado tareas\"\n" +
						"            pageSize = 30\n" +
						"            Column(label=\"\", type=MaterialIcon, width=40px) stateIcon\n" +
						"            Column(label=\"Tipo\", type=Icon, width=40px) typeIcon\n" +
						"            Column(label=\"Nombre\", type=Text, sortable=true, width=350px) name as Clickable\n" +
						"            Column(label=\"Referencia\", type=Text, sortable=true) reference\n" +
						"            Column(label=\"Objeto relacionado\", type=Text, sortable=true) relatedObject\n" +
						"            Column(label=\"Servicio web\", type=Text, sortable=true) webService\n" +
						"            Column(label=\"Usuario creador\", type=Text, sortable=true) createdBy\n" +
						"            Column(label=\"Usuario realizador\", type=Text, sortable=true) madeBy\n" +
						"            Column(label=\"Proceso\", type=Text, sortable=true) process\n" +
						"            Column(label=\"Fecha de creación\", type=Date, sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\") createDate\n" +
						"            Column(label=\"Fecha de caducidad\", type=Date, sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\") dueDate\n" +
						"            Column(label=\"Fecha de aviso\", type=Date, sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\") adviseDate\n" +
						"            Column(label=\"Fecha de realización\", type=Date, sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\") madeDate\n" +
						"            Column(label=\"Estado\", type=Text, sortable=true) state\n" +
						"            Column(label=\"Repetida\", type=Text, sortable=true) repeated\n" +
						"            Column(label=\"Dias restantes\", type=Number, sortable=true) daysLeft\n" +
						"\n" +
						"    Dialog(title=\"Resumen\") finishSummaryDialog\n" +
						"        Block(layout=Vertical Flexible, format=doubleAirBottom) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Block(layout=Horizontal) > TemplateStamp(template=taskSummaryItem) finishedSummaryItem\n" +
						"            Block(layout=Horizontal) > TemplateStamp(template=taskSummaryItem) notFinishedSummaryItem\n" +
						"            Divider\n" +
						"            Block(layout=Horizontal) > Number(format=h4 black minSummaryWidth endJustified airRight) totalCount; Text(value=\"Tareas totales\", translate=true)\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Close\", size=Small, highlight=Fill) as CloseDialog(dialog=finishSummaryDialog)\n" +
						"\n" +
						"Template(layout=Horizontal Center) taskSummaryItem\n" +
						"    Text(format=h4 minSummaryWidth endJustified airRight) countLink\n" +
						"    Text(translate=true) title\n" +
						"    Link(title=\"ver detalles\", format=airLeft, visible=false) details as OpenDialog(dialog=detailsDialog)\n" +
						"\n" +
						"    Dialog(title=\"Detalles\") detailsDialog as FullScreen\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Table(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.TaskSetItem\") taskSummaryItemDetailsTable as Navigable(position=Bottom)\n" +
						"                noItemsMessage = \"Sin información\"\n" +
						"                pageSize = 20\n" +
						"                Mold\n" +
						"                    Heading tsummaryidtNombreHeading > Text(value=\"Nombre\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=20%) tsummaryidtNombreItem > Text nombre\n" +
						"                Mold\n" +
						"                    Heading tsummaryidtReferenciaHeading > Text(value=\"Referencia\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=10%) tsummaryidtReferenciaItem > Text referencia\n" +
						"                Mold\n" +
						"                    Heading tsummaryidtCreadorHeading > Text(value=\"Creador\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=10%) tsummaryidtCreadorItem > Text creador\n" +
						"                Mold\n" +
						"                    Heading tsummaryidtFechaCreacionHeading > Text(value=\"Fecha de creación\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=10%) tsummaryidtFechaCreacionItem > Date fechaCreacion\n" +
						"                Mold\n" +
						"                    Heading tsummaryidtObservacionesHeading > Text(value=\"Observaciones\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=50%) tsummaryidtObservacionesItem > Text observaciones\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal Flexible)\n" +
						"            Block(layout=Horizontal Flexible)\n" +
						"                Button(title=\"Descargar\", size=Small, highlight=Outline) download as Download\n" +
						"            Block(layout=Horizontal EndJustified)\n" +
						"                Button(title=\"Cerrar\", size=Small, format=airRight, highlight=Fill) as CloseDialog(detailsDialog)\n" +
						"\n" +
						"Template taskTemplate as Relative(height=100%, width=100%)\n" +
						"    Link(title=\"\") entityLayerTrigger as Action //Addressable(addressableResource="))

				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.entity)\n" +
						"    Link(title=\"\") entityTrigger as Action //Addressable(addressableResource="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.entity)\n" +
						"    TemplateStamp(template=taskStarterTemplate) taskStarterStamp\n" +
						"\n" +
						"    Block(layout=Vertical CenterCenter Flexible, visible=false, format=forbiddenStyle) forbiddenBlock\n" +
						"        Text(format=h3 red) forbiddenMessage\n" +
						"\n" +
						"    Block(layout=Vertical Flexible, format=airBottom)\n" +
						"        Block(layout=Horizontal, format=middleAirTop airBottom)\n" +
						"            Block(format=relative)\n" +
						"                Image(value=\"/icons/Sistema/Task.ico\") icon\n" +
						"                Link(title=\"\", format=iconCopyLink) iconCopy as CopyToClipboard\n" +
						"            Block(layout=Vertical, format=middleAirLeft)\n" +
						"                Block(layout=Vertical Start) > Link(title=\"\", format=smallSize orange uppercase) linkDomain as Action Addressable("))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.location)\n" +
						"                Text(format=h4 black middleAirRight) title\n" +
						"\n" +
						"        Block(layout=Vertical Flexible CenterCenter, visible=false) notFoundBlock\n" +
						"            TemplateStamp(template=panelNotFoundTemplate)\n" +
						"\n" +
						"        Block(layout=Horizontal Flexible)\n" +
						"            Block(layout=Vertical Flexible)\n" +
						"                Block(layout=Horizontal) > Button(title=\"Actualizar\", size=Small, highlight=Outline, visible=false) refreshTask as Action\n" +
						"\n" +
						"                Block(visible=false) processBlock as Absolute (format=doubleAirTop)\n" +
						"                    Text(value=\"Proceso\", format=h5 bold labelEGEColor)\n" +
						"\n" +
						"                Block(visible=false) taskBlock as Absolute (format=doubleAirTop)\n" +
						"                    Text(value=\"Tarea\", format=h5 bold labelEGEColor)\n" +
						"\n" +
						"                Block(visible=false) infoBlock\n" +
						"                    Block (layout=Horizontal Wrap, visible=false) relatedObjectBlock\n" +
						"                        Text(value=\"Elemento asociado\", format=labelColor middleAirRight)\n" +
						"                        Link (format=airLeft, title=\"abriendo...\") relatedObject as OpenSite(site=empty, target=Blank)\n" +
						"\n" +
						"                Block(visible=false, format=doubleAirTop) pendingBlock\n" +
						"                    Text(value=\"Pendiente\", format=bold) pendingTitle as Highlighted(backgroundColor=\"#ddd\", textColor=\"white\")\n" +
						"\n" +
						"                    Block(layout=Horizontal Wrap)\n" +
						"                        Text(value=\"Desde el día\", format=middleAirRight)\n" +
						"                        Date(pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) pendingCreateDate\n" +
						"\n" +
						"                    Block(layout=Horizontal StartJustified, format=airTop)\n" +
						"                        Button(title=\"Comenzar\", highlight=Outline, size=Small) start as Action\n" +
						"\n" +
						"                Block(visible=false, format=doubleAirTop) startedBlock\n" +
						"                    Text(value=\"Realizándose\", format=bold) startedTitle as Highlighted(backgroundColor=\"#ddd\", textColor=\"white\")\n" +
						"\n" +
						"                    Block(layout=Horizontal Wrap)\n" +
						"                        Text(value=\"Desde el día\", format=middleAirRight)\n" +
						"                        Date(pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) startedMadeDate\n" +
						"                        Text(value=\"por\", format=middleAirLeft middleAirRight) startedMadeUserBy\n" +
						"                        Text startedMadeUser\n" +
						"                    Block(layout=Horizontal Wrap)\n" +
						"                        Text(value=\"Fue creada el dia\", format=middleAirRight)\n" +
						"                        Date(pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) startedCreateDate\n" +
						"\n" +
						"                    Block(layout=Horizontal StartJustified, format=airTop)\n" +
						"                        Button(title=\"Continuar\", highlight=Outline, size=Small, format=airRight, visible=false) continueTask as Action\n" +
						"                        Button(title=\"Apropiarse\", highlight=Outline, size=Small, format=airRight, visible=false) assign as Action Affirmed(\"¿Está seguro/a que desea apropiarse de la tarea?\")\n" +
						"                        Button(title=\"Finalizar\", highlight=Outline, size=Small, format=airRight, visible=false) finish as Action\n" +
						"                        Button(title=\"Finalizar\", highlight=Outline, size=Small, format=airRight, visible=false) finishWithSign as SignDocument\n" +
						"                        Button(title=\"Abandonar\", highlight=Outline, size=Small, format=airRight, visible=false) release as Action\n" +
						"                        Button(title=\"Abortar\", highlight=Outline, size=Small, visible=false) abort as Action Affirmed(\"¿Está seguro/a que desea abortar de la tarea?\")\n" +
						"\n" +
						"                Block(visible=false, format=doubleAirTop) finishedBlock\n" +
						"                    Text(value=\"Terminada/Abortada\", format=bold) finishedTitle as Highlighted(backgroundColor=\"#ddd\", textColor=\"white\")\n" +
						"\n" +
						"                    Block(layout=Horizontal Wrap)\n" +
						"                        Text(value=\"El día\", format=middleAirRight)\n" +
						"                        Date(pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) finishedMadeDate\n" +
						"                        Text(value=\"por\", format=middleAirLeft middleAirRight) finishedMadeUserBy\n" +
						"                        Text finishedMadeUser\n" +
						"                    Block(layout=Horizontal Wrap)\n" +
						"                        Text(value=\"Fue creada el dia\", format=middleAirRight)\n" +
						"                        Date(pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) finishedCreateDate\n" +
						"\n" +
						"                Block(visible=false, format=doubleAirTop) repeatedBlock\n" +
						"                    Text(value=\"Repetida\", format=bold)\n" +
						"                    Text(value=\"Está repetida porque el proceso fue retrasado\", format=airBottom airTop)\n" +
						"\n" +
						"                Block(format=doubleAirTop doubleAirRight, visible=false) extraInfoBlock\n" +
						"                    Text(value=\"Información adicional\", format=h5 middleAirBottom)\n" +
						"                    TemplateStamp(template=entitiesTemplate) extraInformationStamp\n" +
						"\n" +
						"                Block(format=doubleAirTop, visible=false) processInfoBlock\n" +
						"                    Text(value=\"Proceso al que pertenece\", format=h5)\n" +
						"                    Block(layout=Horizontal)\n" +
						"                        Text(visible=false) processTitle\n" +
						"                        Link(title=\"\", visible=false) processTitleLink as Action\n" +
						"                    Date(visible=false, pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) processCreateDate as Labeled(\"Realizándose desde el día\")\n" +
						"                    Date(visible=false, pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) processFinishedDate as Labeled(\"Finalizada el día\")\n" +
						"                    Block (layout=Horizontal Start)\n" +
						"                        Text(value=\"Referencia\", format=labelColor middleAirRight)\n" +
						"                        Link(format=airLeft, title=\"abriendo...\") reference as OpenSite(site=empty, target=Blank)\n" +
						"\n" +
						"                Block(format=doubleAirTop, visible=false) adviseBlock\n" +
						"                    Text(value=\"Avisos\", format=h5)\n" +
						"                    TemplateStamp(template=taskAdviseTemplate) advises as Multiple(noItemsMessage=\"No hay avisos\")\n" +
						"                    Block(layout=Horizontal StartJustified, format=middleAirTop)\n" +
						"                        Link(title=\"Añadir aviso\", size=Small, format=airRight, visible=false) addAdviseTrigger as OpenDialog(addAdviseDialog)\n" +
						"\n" +
						"                Block(format=doubleAirTop, visible=false) commentBlock\n" +
						"                    Text(value=\"Comentarios\", format=h5)\n" +
						"                    Text commentField\n" +
						"\n" +
						"                Block(layout=Vertical CenterCenter Flexible) loadingBlock > Spinner\n" +
						"\n" +
						"            Block(layout=Vertical, format=evolutionStyle, visible=false) rightPanelBlock as Relative(width=30%)\n" +
						"                Block(layout=Vertical Flexible, format=block spaced)\n" +
						"                    Text(value=\"Evolución del proceso\", format=h5)\n" +
						"                    List(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.TaskSetItem\") taskEvolutionList as Selectable(multiple=false)\n" +
						"                        noItemsMessage = \"No hay evolución\"\n" +
						"                        Mold > Item(height = 70px) taskEvolutionItem\n" +
						"                                Text state as Highlighted(backgroundColor=\"#ddd\", textColor=\"white\")\n" +
						"                                Block(layout=Horizontal)\n" +
						"                                    Text(visible=false) title\n" +
						"                                    Link(title=\"\", visible=false) titleLink as Action\n" +
						"                                Date(visible=false, pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) createDate as Labeled(\"Desde el día\")\n" +
						"                                Date(visible=false, pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) finishedDate as Labeled(\"El día\")\n" +
						"                    Block(layout=Horizontal EndJustified, format=airTop) > Button(title=\"Retroceder\", size=Small, highlight=Outline) recoverTaskTrigger as OpenDialog(dialog=recoverTaskDialog) Readonly\n" +
						"\n" +
						"    Dialog(title=\"Retroceder\") recoverTaskDialog as Absolute(width=500px, height=180px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text recoverMessage\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(recoverTaskDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) recoverTask as Action\n" +
						"\n" +
						"    Dialog(title=\"Añadir aviso\") addAdviseDialog as Absolute(width=500px, height=350px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Date(pattern=\"DD/MM/YYYY\", useTimezone=false) adviseDateField as Editable Labeled(\"Fecha\")\n" +
						"            Text(format=doubleAirTop) adviseMessageField as Memo Editable(placeholder=\"Indique el mensaje\") Labeled(\"Mensaje\")\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(addAdviseDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) addAdvise as Action\n" +
						"\n" +
						"    Dialog(title=\"Seleccione la siguiente tarea que desee realizar\") taskSelectorDialog as Absolute(width=500px, height=350px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Selector taskSelector as ListBox\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(dialog=taskSelectorDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) openTask as Action Readonly\n" +
						"\n" +
						"    DecisionDialog(title = \"No se han encontrado más tareas disponibles ¿Desea cerrar la ventana?\") finishEditionDialog\n" +
						"        Selector finishEditionSelector as ListBox\n" +
						"            Text(value=\"Sí\") closeOption as Option\n" +
						"            Text(value=\"No\") doNotCloseOption as Option\n" +
						"\n" +
						"    Dialog(title=\"Verifique los avisos pendientes\") warningDialog as Absolute(width=500px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text warningDialogMessage as Code(Html)\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(warningDialog)\n" +
						"            Button(title=\"Finalizar\", size=Small, highlight=Outline) continueTaskWithWarnings as Action\n" +
						"\n" +
						"    Dialog(title=\"Edición\") taskFormDialog as Relative(width=80%, height=80%)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            TemplateStamp(template=entitiesTemplate) entitiesStamp\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(taskFormDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) acceptTaskForm as Action\n" +
						"\n" +
						"Template taskStarterTemplate\n" +
						"\n" +
						"    Dialog(title=\"Seleccione el tipo de contenedor para la tarea\") containerTypeSelectorDialog as Absolute(width=500px, height=260px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Selector containerTypeSelector as ListBox\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(dialog=containerTypeSelectorDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Outline) selectContainerType as Action Readonly\n" +
						"\n" +
						"    Dialog(title=\"\") queryDialog as Absolute(width=500px, height=200px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Text queryDialogMessage\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Reutilizar\", size=Small, highlight=Outline, format=airRight) queryDialogResponseNo as Action\n" +
						"            Button(title=\"Nuevo\", size=Small, highlight=Outline) queryDialogResponseYes as Action\n" +
						"\n" +
						"Template(layout=Horizontal Center, format=middleAirBottom) taskAdviseTemplate\n" +
						"    Block as Absolute(width=90px) > Date(format=grey) createDate\n" +
						"    Text(format=smallAirRight) message\n" +
						"    MaterialIconButton(title=\"Eliminar\", icon=\"Clear\", size=Small, format=smallIconSize, visible=false) remove as Action Affirmed(\"¿Está seguro/a que desea borrar el aviso?\")")));
		// Fires on the type relationSet and has the same shape as the taskSet rule, only shorter.
		// Its literal adds "use Editors" to the imports and defines one template,
		// relationSetCatalogTemplate. In it the refresh toolbar and search box are both tied to
		// relationsBlock.relationGrid, a single-selection grid of RelationSetItem rows shown 20
		// per page. It reads module once, inside entityLinkTrigger's addressableResource, and
		// shortName once for the toolbar block name, so the object must supply both. With module
		// rendered as "Tasks" and shortName as "ts", the output contains
		// "addressableResource=TasksElements.entity" and a block named tsCT.
		rules.add(rule().condition(Predicates.allTypes("relationSet"))
				.output(Outputs.literal("dsl Konos\n" +
						"\n" +
						"use Editors\n" +
						"use Theme\n" +
						"use UI\n" +
						"\n" +
						"Template relationSetCatalogTemplate as Relative(height=100%, width=100%)\n" +
						"    Link(title=\"\") entityLayerTrigger as OpenSite(site=empty, target=Blank)\n" +
						"    Link(title=\"\") entityLinkTrigger as Action Addressable(addressableResource="))

				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.entity)\n" +
						"\n" +
						"\tBlock(layout=Vertical, format=toolbar) "))
				.output(Outputs.placeholder("shortName", "firstLowerCase"))
				.output(Outputs.literal("CT\n" +
						"        Block(layout=Horizontal Center, format=middleAirTop middleAirBottom)\n" +
						"            Text(format=airRight middleAirLeft bringToFront) count\n" +
						"            Block(layout=Horizontal Flexible)\n" +
						"                Toolbar as Linked(to=relationsBlock.relationGrid)\n" +
						"                    MaterialIconButton(title=\"Actualizar\", icon=\"Refresh\", highlight=Outline, size=Small, format=airRight) refresh as Action\n" +
						"            Block(layout=Horizontal Center EndJustified)\n" +
						"                SearchBox(collections = relationsBlock.relationGrid, format=airRight) searchBox\n" +
						"                TemplateStamp(template=setFilterListEditor, format=airRight) filterListEditor\n" +
						"\n" +
						"    Block(layout=Vertical Flexible) relationsBlock\n" +
						"        Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.RelationSetItem\") relationGrid as Selectable(multiple=false)\n" +
						"            noItemsMessage = \"No se han encontrado relaciones\"\n" +
						"            noItemsFoundMessage = \"No se han encontrado relaciones\"\n" +
						"            pageSize = 20\n" +
						"            Column(label=\"Nombre\", type=Text, sortable=true, width=350px) name as Clickable\n" +
						"            Column(label=\"Relación\", type=Text, sortable=true) reference\n" +
						"            Column(label=\"Objeto relacionado\", type=Text, sortable=true) relatedObject")));
		// Returns both rules in the order they were added. The two conditions test different type
		// names, so an object typed only taskSet can reach only the first rule and one typed only
		// relationSet only the second. An object carrying both types finds the taskSet rule
		// earlier in the list.
		return rules;
	}

	/**
	 * Renders with no extra formatters. It builds an Engine around this template and returns the
	 * string that engine produces for the object. This overload relies on the engine already
	 * knowing the firstUpperCase and firstLowerCase formatters that the placeholders in both rules
	 * name. Use the overload taking a map when other formatters must be available.
	 */
	public String render(Object object) {
		// A new Engine is built for each call, so no engine state is shared between calls or
		// between the two render overloads. That includes formatters added through the other
		// overload.
		return new Engine(this).render(object);
	}

	/**
	 * Works like render(Object), but first gives the map to the engine's addAll, so the formatters
	 * in it are registered before the placeholders are filled. The placeholders in these rules
	 * name only firstUpperCase and firstLowerCase, so only entries under those two keys match a
	 * formatter that this template asks for. Entries under any other key are added to the engine
	 * but none of these rules' placeholders name them.
	 */
	public String render(Object object, Map<String, Formatter> customFormatters) {
		// addAll runs before render in the same chain, so the custom formatters are on this call's
		// Engine before any output is written. They stay on that engine alone, which is dropped
		// after the call, so they never carry over to later calls of either overload. An empty map
		// adds nothing and leaves the same engine setup that render(Object) uses.
		return new Engine(this).addAll(customFormatters).render(object);
	}
}
