/*
 * Generates the Java snippets for a classifier section of an entity form, a grid of uploaded files
 * with search, upload, delete and preview. Objects typed definition and embedded, plus one of
 * declaration, init, refresh or focus, are routed to their "content" value rendered under the
 * matching trigger, and a content rule per trigger writes the text. The declaration snippet
 * defines two fields that the init handlers assign and that the refresh code and upload handler
 * read, so all three snippets must end up in the same generated class. The render methods wrap the
 * template in a new Engine per call.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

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
 * Values are read from the content object: "name" and "parent" build widget and field names, and
 * "drc" is written verbatim as the component code used in file calls and in the component filter.
 * For example, name "docs" also yields the toolbar "tDocs" with the actions "addDocs",
 * "deleteDocs" and "refreshDocs".
 */
public class ClassifierTemplate extends Template {

	/**
	 * In the init snippet, the grid's selection handler shows <name>Count only when nothing is
	 * selected, and shows <name>SelectionCount and <name>RemoveSelection only when something is.
	 * RemoveSelection clears the grid selection by setting an empty list.
	 */
	@Override
	public List<Rule> ruleSet() {
		// The item resolver in the init snippet fills three cells per row: the filename, or "Sin
		// nombre" when it is null; the modify date, or the current instant when it is null; and
		// the author as given. Every row is selectable, and address returns null for every column.
		List<Rule> rules = new ArrayList<>();
		// All three types are required. The object's content is rendered under the "declaration"
		// trigger, which selects the content rule that writes the field declarations.
		rules.add(rule().condition(allTypes("definition", "embedded", "declaration")).output(placeholder("content", "declaration")));
		// The same routing for init reaches the content rule that writes the event wiring.
		rules.add(rule().condition(allTypes("definition", "embedded", "init")).output(placeholder("content", "init")));
		// The same routing for refresh reaches the content rule that reloads the grid data.
		rules.add(rule().condition(allTypes("definition", "embedded", "refresh")).output(placeholder("content", "refresh")));
		// A focus object is matched, but the rule has no output, so this section contributes no
		// focus code.
		rules.add(rule().condition(allTypes("definition", "embedded", "focus")));
		// Init code: it wires the search box, file upload, add/delete/refresh actions, selection
		// counters, sorting, the cell viewer and the item resolver. Widget names are built by
		// joining placeholders. For example, parent "form" and name "docs" give "formDocsGrid",
		// "docsBlock" and "searchBoxDocs". The generated names must match the widgets declared
		// elsewhere. Deletion tries every selected item and only reports the filenames that failed.
		// Sorting sends "<label>=A" or "<label>=D", or an empty list when the mode is None.
		rules.add(rule().condition(all(allTypes("content"), trigger("init"))).output(literal("searchBox")).output(placeholder("name", "firstUpperCase")).output(literal(".onSearch(e -> ")).output(placeholder("name", "firstLowerCase")).output(literal("Condition = e.condition());\nsearchBox")).output(placeholder("name", "firstUpperCase")).output(literal(".bindTo(")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid);\n")).output(placeholder("name", "firstLowerCase")).output(literal("FileEditor.onChange(file -> ")).output(placeholder("name", "firstLowerCase")).output(literal("File = file);\n")).output(placeholder("name", "firstLowerCase")).output(literal("Block.")).output(placeholder("name", "firstLowerCase")).output(literal("FBlock.catalog.")).output(placeholder("name", "firstLowerCase")).output(literal("AddDialog.onOpen(e -> ")).output(placeholder("name", "firstLowerCase")).output(literal("FileEditor.refresh());\n")).output(placeholder("name", "firstLowerCase")).output(literal("Block.")).output(placeholder("name", "firstLowerCase")).output(literal("FBlock.catalog.")).output(placeholder("name", "firstLowerCase")).output(literal("AddDialog.")).output(placeholder("name", "firstLowerCase")).output(literal("AddDialogToolbar.add")).output(placeholder("name", "firstUpperCase")).output(literal("File.onExecute(e -> {\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("Block.")).output(placeholder("name", "firstLowerCase")).output(literal("FBlock.catalog.")).output(placeholder("name", "firstLowerCase")).output(literal("AddDialog.close();\n    notifyUser(\"Añadiendo elemento\", UserMessage.Type.Loading);\n    io.mitenix.goros.egeasy.m3.file.File newFile = FileHelper.uploadClassifier(box().provider(session()), entity.rrc(), entity.drc(), ")).output(placeholder("drc")).output(literal(", ")).output(placeholder("name", "firstLowerCase")).output(literal("File);\n    notifyUser(newFile != null ? \"Añadido correctamente\" : \"No se ha podido añadir el elemento\", newFile != null ? UserMessage.Type.Success : UserMessage.Type.Error);\n    ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.reload();\n    refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block();\n});\nt")).output(placeholder("name", "firstUpperCase")).output(literal(".add")).output(placeholder("name", "firstUpperCase")).output(literal(".onExecute(e -> ")).output(placeholder("name", "firstLowerCase")).output(literal("AddDialog.open());\nt")).output(placeholder("name", "firstUpperCase")).output(literal(".delete")).output(placeholder("name", "firstUpperCase")).output(literal(".onExecute(e -> {\n    final List<String> withFailureList = new java.util.ArrayList<>();\n    java.util.List<ClassifierItem> selection = e.selection();\n    notifyUser(\"Eliminando elementos seleccionados...\", UserMessage.Type.Loading);\n    selection.forEach(i -> {\n        boolean result = box().provider(session()).removeClassifierFile(entity.rrc(), entity.drc(), ")).output(placeholder("drc")).output(literal(", i.idFile());\n        if (!result) withFailureList.add(i.filename());\n    });\n    String message = !withFailureList.isEmpty() ? String.join(\", \", withFailureList) : \"\";\n    if (!message.isEmpty()) notifyUser(\"Los siguientes elementos no pudieron eliminarse: \" + message, UserMessage.Type.Error);\n    else notifyUser(\"Elementos eliminados\", UserMessage.Type.Success);\n    refresh")).output(placeholder("name", "firstUpperCase")).output(literal("Block();\n});\nt")).output(placeholder("name", "firstUpperCase")).output(literal(".refresh")).output(placeholder("name", "firstUpperCase")).output(literal(".onExecute(e -> ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.reload());\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.onSelect(e -> {\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("Count.visible(e.selection().isEmpty());\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("SelectionCount.visible(!e.selection().isEmpty());\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("RemoveSelection.visible(!e.selection().isEmpty());\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("SelectionCount.value(DisplayHelper.countMessage(e.selection().size(), \"elemento seleccionado\", \"elementos seleccionados\"));\n});\n")).output(placeholder("name", "firstLowerCase")).output(literal("RemoveSelection.onExecute(e -> ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.selection(Collections.emptyList()));\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.onSortColumn(event -> {\n    GridColumn<ClassifierItem> column = event.column();\n    SortColumnEvent.Mode mode = event.mode();\n    ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.sortings(mode != SortColumnEvent.Mode.None ? List.of(column.label() + \"=\" + (mode == SortColumnEvent.Mode.Ascendant ? \"A\" : \"D\")) : Collections.emptyList());\n});\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.onClickCell(e -> {\n    ClassifierItem item = e.item();\n    ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("ItemViewer.file(item.idFile(), item.filename());\n    ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("ItemViewer.fileUrlProvider(i -> FileHelper.urlOf(entity.rrc(), entity.drc(), ")).output(placeholder("drc")).output(literal(", -1, item.idFile(), io.mitenix.goros.egeasy.m3.file.File.Type.Classifier, item.filename(), false, session()));\n    ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("ItemViewer.open();\n});\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.itemResolver(new Grid.ItemResolver<>() {\n    @Override\n    public GridItem build(ClassifierItem entity) {\n        GridItem result = new GridItem();\n        result.selectable(true);\n        result.add(entity.filename() != null ? entity.filename() : \"Sin nombre\");\n        result.add(entity.modifyDate() != null ? entity.modifyDate() : java.time.Instant.now());\n        result.add(entity.author());\n        return result;\n    }\n\n    @Override\n    public String address(GridColumn<ClassifierItem> column, ClassifierItem entity) {\n        return null;\n    }\n});\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.onRefreshItemCount(e -> ")).output(placeholder("name", "firstLowerCase")).output(literal("Count.value(DisplayHelper.countMessage(e.count(), \"elemento\", \"elementos\")));")));
		// Both fields start null on each form instance. With name "docs" this writes docsCondition
		// and docsFile. docsCondition is set by the search box and reused by refresh to repeat the
		// search. docsFile is set by the file editor's change handler and passed to
		// FileHelper.uploadClassifier when the add action runs.
		rules.add(rule().condition(all(allTypes("content"), trigger("declaration"))).output(literal("private String ")).output(placeholder("name", "firstLowerCase")).output(literal("Condition = null;\nprivate Object ")).output(placeholder("name", "firstLowerCase")).output(literal("File = null;")));
		// Each refresh reopens the resource through the session's provider and rebuilds the
		// datasource, so the grid reads current data. The refresh action is always shown, while
		// add and delete are hidden when readonly is true. The classifier is the first component
		// whose DRC equals the drc value, or null if none matches; for example, drc 12 gives
		// getDRC() == 12. The grid selection is then cleared, the last non-empty search condition
		// is reapplied, and the count text is rebuilt from the grid's itemCount.
		rules.add(rule().condition(all(allTypes("content"), trigger("refresh"))).output(literal("TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\nt")).output(placeholder("name", "firstUpperCase")).output(literal(".refresh")).output(placeholder("name", "firstUpperCase")).output(literal(".visible(true);\nt")).output(placeholder("name", "firstUpperCase")).output(literal(".add")).output(placeholder("name", "firstUpperCase")).output(literal(".visible(!readonly);\nt")).output(placeholder("name", "firstUpperCase")).output(literal(".delete")).output(placeholder("name", "firstUpperCase")).output(literal(".visible(!readonly);\nio.mitenix.goros.egeasy.m3.entity.component.TGClassifier classifier = (io.mitenix.goros.egeasy.m3.entity.component.TGClassifier) container.getComponents().getAComponents().stream().filter(c -> c.getDRC() == ")).output(placeholder("drc")).output(literal(").findFirst().orElse(null);\nio.mitenix.goros.egeasy.box.ui.datasources.ClassifierGridDatasource ")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Source = new io.mitenix.goros.egeasy.box.ui.datasources.ClassifierGridDatasource(box().provider(session()), session(), container, classifier);\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.source(")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Source);\n")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.selection(java.util.Collections.emptyList());\nif (")).output(placeholder("name", "firstLowerCase")).output(literal("Condition != null && !")).output(placeholder("name", "firstLowerCase")).output(literal("Condition.isEmpty()) searchBox")).output(placeholder("name", "firstUpperCase")).output(literal(".search(")).output(placeholder("name", "firstLowerCase")).output(literal("Condition);\n//")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.allowMultiSelection(true); //!readonly\n")).output(placeholder("name", "firstLowerCase")).output(literal("Count.value(DisplayHelper.countMessage(")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(literal("Grid.itemCount(), \"elemento\", \"elementos\"));")));

		return rules;
	}

	/**
	 * Renders one object with a new Engine. The object's types decide which rules apply, so the
	 * same template emits declaration, init or refresh code depending on what is passed.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Works as render(Object), with the given formatters added to that engine before rendering and
	 * only for this call.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
