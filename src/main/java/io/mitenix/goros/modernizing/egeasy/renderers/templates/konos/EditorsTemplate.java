/*
 * Writes a fixed Konos file of reusable editor and wizard templates. Its single rule matches a
 * frame typed "ui" and emits one literal with no placeholders, so every such frame yields the same
 * text. The templates stamp one another: fileFieldEditor stamps fileEditor and downloadWizard,
 * fileEditor stamps downloadWizard, and containerDocumentTemplate stamps documentWizard twice.
 * setFilterListEditor and setFilterItem stamp setFilterEditor, which stamps
 * setFilterSentenceEditor for both of its modes, and checkTableFieldEditor repeats
 * checkTableFieldItemEditor per option. CollectionTemplate stamps exportWizard and
 * setFilterListEditor, and DocumentTemplate stamps containerDocumentTemplate, so renaming any of
 * these means changing those stamps too.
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
 * Editors.konos: the editor and wizard templates that UI.konos, the definition Konos files and
 * the Java classes of java.EditorsTemplate refer to. Rendered from the plain "ui" frame.
 */
public class EditorsTemplate extends Template {

	/**
	 * Returns a one-rule list. Because the rule reads no slot of the frame, any change to these
	 * templates is a change to the literal itself. Some component names recur across the
	 * templates: title appears in signFieldEditor, checkTableFieldEditor and setFilterEditor;
	 * editFilterDialog, filterEditor and saveFilter appear in both setFilterListEditor and
	 * setFilterItem; downloadWizardStamp appears in fileEditor and fileFieldEditor. Each copy sits
	 * under a different Template declaration, so a rename inside one template leaves the others
	 * untouched.
	 */
	@Override
	public List<Rule> ruleSet() {
		// Inside the literal, selectors drive Conditional blocks by option name.
		// originSelector.fromLocalFile and originSelector.fromNde switch fileEditor between its
		// local-file and nde blocks. filterTypeSelector.simpleOption and
		// filterTypeSelector.advancedOption switch setFilterEditor between its two editors. A
		// renamed option therefore has to be renamed in its Conditional as well. Dialogs are
		// opened and closed by name, as in OpenDialog(dialog=uploadDialog) and
		// CloseDialog(exportDialog), and each such name must match a Dialog declared in the same
		// template. Many components, among them every trigger in documentWizard, are declared with
		// visible=false and start hidden.
		List<Rule> rules = new ArrayList<>();
		// Template names follow the Java classes (FileEditor extends AbstractFileEditor: fileEditor);
		// validationResultTemplate, fieldResultErrorTemplate and fileViewer are declared in UI.konos.
		rules.add(rule().condition(allTypes("ui"))
				.output(literal("dsl Konos\n" +
						"\n" +
						"use Theme\n" +
						"\n" +
						"Template fileEditor\n" +
						"    Selector(format=tabsStyle) originSelector as Tabs(scrollButtons=On)\n" +
						"        Text(value=\"Archivo local\") fromLocalFile as Option\n" +
						"        Text(value=\"NDE\") fromNde as Option\n" +
						"    Block(layout=Vertical) localFileBlock as Conditional(originSelector.fromLocalFile)\n" +
						"        File(format=airBottom) localFile as Editable\n" +
						"        Block(layout=Horizontal)\n" +
						"            Button(title=\"Descargar\", size=Small, format=airRight, visible=false) downloadLocalFileWithoutSign as Action\n" +
						"            Button(title=\"Descargar con firma\", size=Small, visible=false) downloadLocalFileWithSign as Action\n" +
						"    Block(layout=Vertical) ndeBlock as Conditional(originSelector.fromNde)\n" +
						"        Text(format=airBottom) nde as Labeled(\"NDE\") Editable(shrink=true)\n" +
						"    TemplateStamp(template=downloadWizard) downloadWizardStamp\n" +
						"\n" +
						"Template fileFieldEditor\n" +
						"    Block(visible=false) readonlyBlock\n" +
						"        Text(format=h5) titleReadonly\n" +
						"        File(format=airBottom) file\n" +
						"        Block(layout=Horizontal)\n" +
						"            Button(title=\"Descargar\", size=Small, format=airRight, visible=false) downloadFileWithoutSign as Action\n" +
						"            Button(title=\"Descargar con firma\", size=Small, visible=false) downloadFileWithSign as Action\n" +
						"    Text(format=h5) titleEdition\n" +
						"    Block(visible=false) editionBlock as Conditional\n" +
						"        TemplateStamp(template=fileEditor) fileEditor\n" +
						"    TemplateStamp(template=downloadWizard) downloadWizardStamp\n" +
						"\n" +
						"Template downloadWizard\n" +
						"    Dialog(title=\"Descargar\") dialog as Absolute(width=500px, height=200px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Block(layout=Vertical CenterCenter) preparingBlock > Spinner(mode=Bar)\n" +
						"            Block(layout=Vertical CenterCenter, visible=false) preparedBlock > Button(title=\"Descargar\", highlight=Outline) downloadFile as Download\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, highlight=Fill) as CloseDialog(dialog)\n" +
						"\n" +
						"Template signFieldEditor\n" +
						"    Text(format=h5) title\n" +
						"    Block(visible=false) signedBlock\n" +
						"        Text(format=airBottom) signer as Labeled(\"Firmante\")\n" +
						"        Date(format=airBottom, pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) signDate as Labeled(\"Fecha de firma\")\n" +
						"    Block(visible=false) notSignedBlock\n" +
						"        Selector candidateSelector as CollectionBox(placeholder=\"Seleccione un firmante\") Labeled(\"Firmante\")\n" +
						"            Table(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.Candidate\") candidateSelectorList as Selectable\n" +
						"                noItemsMessage = \"No se han encontrado firmantes\"\n" +
						"                Mold\n" +
						"                    Heading candidateSelectorListFullNameHeading > Text(value=\"Nombre\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=60%) candidateSelectorListFullNameView > Text fullName\n" +
						"                Mold\n" +
						"                    Heading candidateSelectorListUsernameHeading > Text(value=\"Usuario\", format=bold)\n" +
						"                    Item(height=30px,relativeWidth=40%) candidateSelectorListUsernameView > Text username\n" +
						"        Button(title=\"Firmar\", highlight=Outline, size=Small, visible=false) sign as SignDocument\n" +
						"\n" +
						"    DecisionDialog(title=\"Seleccione el pie de firma\") footerSelectorDialog\n" +
						"        Selector footerSelector as ListBox\n" +
						"\n" +
						"Template checkTableFieldEditor\n" +
						"    Text(format=h5) title\n" +
						"    TemplateStamp(template=checkTableFieldItemEditor) options as Multiple(noItemsMessage=\"\")\n" +
						"    Block(layout=Horizontal Center)\n" +
						"        Text(format=airRight) optionField as Editable(placeholder=\"Indique una opción\")\n" +
						"        MaterialIconButton(title=\"Añadir\", icon=\"Add\", size=Small, visible=false) addOption as Action\n" +
						"        MaterialIconButton(title=\"Sugerir\", icon=\"PhotoFilter\", size=Small, visible=false) suggest as Action\n" +
						"\n" +
						"Template(layout=Horizontal Center) checkTableFieldItemEditor\n" +
						"    Selector optionSelector as CheckBox\n" +
						"    MaterialIconButton(title=\"Eliminar\", icon=\"Clear\", size=Small) removeOption as Action\n" +
						"\n" +
						"Template(layout=Vertical Flexible) containerDocumentTemplate as Relative(height=100%)\n" +
						"    Block(layout=Horizontal Center, format=airBottom)\n" +
						"        TemplateStamp(template=documentWizard, format=airRight) editDocumentWizard\n" +
						"        TemplateStamp(template=documentWizard, format=airRight) addDocumentWizard\n" +
						"        Button(title=\"Crear desde plantilla\", size=Small, highlight=Outline, format=airRight) createDocumentFromTemplate as Action\n" +
						"        Button(title=\"Restaurar plantilla\", size=Small, highlight=Outline, format=airRight) restoreTemplate as Action Affirmed(\"¿Está seguro/a que desea restaurar la plantilla?\")\n" +
						"        Button(title=\"Documento de trabajo\", size=Small, highlight=Outline, format=airRight) openWorkDocument as Download\n" +
						"        Button(title=\"Copia auténtica\", size=Small, highlight=Outline, format=airRight) certifyCopy as SignDocument\n" +
						"        Switch(title=\"Caja de firma\") signatureBoxSwitch as Action\n" +
						"    Block(layout=Vertical CenterCenter Flexible) loadingBlock > Spinner\n" +
						"    Block(layout=Vertical Flexible, visible=false) previewBlock > File(format=fullHeight) preview\n" +
						"    Block(layout=Vertical Flexible, visible=false) documentEditorBlock > DocumentEditor editor\n" +
						"    Block(layout=Vertical CenterCenter Flexible, visible=false) noPreviewBlock > Text(value=\"No hay documento\", format=h5)\n" +
						"\n" +
						"Template(layout=Horizontal Center) documentWizard\n" +
						"    MaterialIconButton(title=\"\", icon=\"Edit\", size=Small, format=airRight, visible=false) iconTrigger as OpenDialog(dialog=uploadDialog)\n" +
						"    Link(title=\"\", format=airRight, visible=false) linkTrigger as OpenDialog(dialog=uploadDialog)\n" +
						"    Button(title=\"\", size=Small, highlight=Outline, format=airRight, visible=false) buttonTrigger as OpenDialog(dialog=uploadDialog)\n" +
						"    MaterialIconButton(title=\"Descargar\", icon=\"Description\", size=Small, visible=false) downloadIconTrigger as Download\n" +
						"    Link(title=\"Descargar\", visible=false) downloadLinkTrigger as Download\n" +
						"    Button(title=\"Descargar\", size=Small, highlight=Outline, visible=false) downloadButtonTrigger as Download\n" +
						"\n" +
						"    Dialog(title=\"Subir documento\") uploadDialog as Absolute(width=500px, height=250px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            File(format=airBottom) newDocument as Editable\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(uploadDialog)\n" +
						"            Button(title=\"Guardar\", size=Small, highlight=Fill) save as Action Readonly\n" +
						"\n" +
						"Template(layout=Horizontal Center) setFilterListEditor\n" +
						"    Selector(format=airRight) filterSelector as ComboBox(placeholder=\"Filtros\")\n" +
						"\n" +
						"    Dialog(title=\"Filtrar elementos\") editFilterDialog as Absolute(width=600px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            TemplateStamp(template=setFilterEditor) filterEditor\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(editFilterDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Fill) saveFilter as Action\n" +
						"\n" +
						"    Dialog(title=\"Editar filtros\") editFiltersDialog as Absolute(width=600px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            TemplateStamp(template=setFilterItem) filterList as Multiple(noItemsMessage=\"No hay filtros\")\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, highlight=Fill) as CloseDialog(editFiltersDialog)\n" +
						"\n" +
						"Template(layout=Horizontal Center, format=airBottom) setFilterItem\n" +
						"    Block(layout=Vertical Flexible)\n" +
						"        Text(format=bold) name\n" +
						"        Text(format=grey) expression\n" +
						"    MaterialIconButton(title=\"Editar\", icon=\"Edit\", size=Small, format=airRight) as OpenDialog(dialog=editFilterDialog)\n" +
						"    MaterialIconButton(title=\"Eliminar\", icon=\"Clear\", size=Small) remove as Action Affirmed(\"¿Está seguro/a que desea eliminar el filtro?\")\n" +
						"\n" +
						"    Dialog(title=\"Editar filtro\") editFilterDialog as Absolute(width=600px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            TemplateStamp(template=setFilterEditor) filterEditor\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(editFilterDialog)\n" +
						"            Button(title=\"Aceptar\", size=Small, highlight=Fill) saveFilter as Action\n" +
						"\n" +
						"Template setFilterEditor\n" +
						"    Text(format=airBottom) title as Labeled(\"Nombre\") Editable(placeholder=\"Indique el nombre del filtro\")\n" +
						"    Selector(format=tabsStyle) filterTypeSelector as Tabs(scrollButtons=On)\n" +
						"        Text(value=\"Simple\") simpleOption as Option\n" +
						"        Text(value=\"Avanzado\") advancedOption as Option\n" +
						"    Block(layout=Vertical) simpleEditor as Conditional(filterTypeSelector.simpleOption)\n" +
						"        TemplateStamp(template=setFilterSentenceEditor) simpleSentenceEditor\n" +
						"    Block(layout=Vertical) advancedEditor as Conditional(filterTypeSelector.advancedOption)\n" +
						"        Text(format=airBottom) expression as Labeled(\"Expresión\") Memo Editable(shrink=true)\n" +
						"        Block(layout=Horizontal Center)\n" +
						"            TemplateStamp(template=setFilterSentenceEditor, format=airRight) advancedSentenceEditor\n" +
						"            Button(title=\"Insertar\", size=Small, highlight=Outline) insertSentence as Action Readonly\n" +
						"\n" +
						"Template(layout=Horizontal Center) setFilterSentenceEditor\n" +
						"    Selector(format=airRight) columnSelector as ComboBox(placeholder=\"Columna\")\n" +
						"    Selector(format=airRight) operatorSelector as ComboBox(placeholder=\"Operador\")\n" +
						"    Text valueField as Editable(placeholder=\"Valor\")\n" +
						"\n" +
						"Template(layout=Horizontal) exportWizard\n" +
						"    MaterialIconButton(title=\"Exportar lista...\", icon=\"GetApp\", highlight=Outline, size=Small, format=airRight) exportListTrigger as OpenDialog(dialog=exportDialog)\n" +
						"    MaterialIconButton(title=\"Exportar contenido...\", icon=\"Archive\", highlight=Outline, size=Small) exportContentTrigger as OpenDialog(dialog=exportDialog)\n" +
						"\n" +
						"    Dialog(title=\"Exportar\") exportDialog as Absolute(width=500px, height=300px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Selector(format=airBottom) exportSetTypeSelector as ListBox\n" +
						"                Text(value=\"CSV separado por punto y coma\") csvSemicolonOption as Option\n" +
						"                Text(value=\"CSV separado por comas\") csvCommaOption as Option\n" +
						"            Block(layout=Horizontal Center, visible=false) generatingBlock > Spinner(mode=Bar)\n" +
						"            Block(layout=Horizontal Center, visible=false) generatedBlock > Button(title=\"Descargar\", size=Small, highlight=Outline) download as Download\n" +
						"            Block(visible=false) errorBlock > Text(value=\"No se ha podido generar el archivo\", format=red)\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Exportar\", size=Small, highlight=Outline, format=airRight) export as Action\n" +
						"            Button(title=\"Cerrar\", size=Small) closeTrigger as CloseDialog(exportDialog)\n" +
						"\n" +
						"Template fieldOptionSelectorWizard\n" +
						"    MaterialIconButton(title=\"Buscar\", icon=\"Search\", size=Small, format=mediumIconSize) dialogTrigger as OpenDialog(dialog=fieldOptionSelectorDialog)\n" +
						"\n" +
						"    Dialog(title=\"Seleccione una opción\") fieldOptionSelectorDialog as Absolute(width=700px, height=500px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.OptionItem\") fieldOptionSelectorGrid\n" +
						"                noItemsMessage = \"No se han encontrado opciones\"\n" +
						"                pageSize = 20\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, highlight=Fill) as CloseDialog(fieldOptionSelectorDialog)\n" +
						"\n" +
						"Template fieldCodeSelectorWizard\n" +
						"    MaterialIconButton(title=\"Buscar\", icon=\"Search\", size=Small, format=mediumIconSize) dialogTrigger as OpenDialog(dialog=fieldCodeSelectorDialog)\n" +
						"\n" +
						"    Dialog(title=\"Seleccione un código\") fieldCodeSelectorDialog as Absolute(width=700px, height=500px)\n" +
						"        Block(layout=Vertical Flexible) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.CodeItem\") fieldCodeSelectorGrid\n" +
						"                noItemsMessage = \"No se han encontrado códigos\"\n" +
						"                pageSize = 20\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, highlight=Fill) as CloseDialog(fieldCodeSelectorDialog)")));
		// Rows of the candidate Table and the two option and code Grids are typed by the full
		// class names in itemClass (Candidate, OptionItem, CodeItem), so moving or renaming those
		// classes means editing these strings. Both grids declare pageSize = 20. The options list
		// of checkTableFieldEditor sets an empty noItemsMessage, so it shows no text when it has
		// no items.
		return rules;
	}

	/**
	 * Renders with a new Engine on each call. The frame needs only the ui type, since no slot is
	 * read.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the given formatters before rendering. No placeholder in the rule uses them, so
	 * the output is the same as render(Object) for the same frame.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
