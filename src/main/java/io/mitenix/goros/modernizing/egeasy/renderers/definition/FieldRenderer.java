/*
 * Builds the template frame for a single field definition and, when that field is of the table
 * type, writes generated Java and .konos files from it. write() calls buildFrame(), which starts
 * from a base frame tagged with the field's kind and then adds its attributes, an optional toolbar
 * and type-specific properties; each add step checks the definition's type or attributes and
 * returns early when it does not apply. typeOf, fieldTypeOf and widthOf each map the same
 * metamodel type value to a template tag, a field class name or a pixel width. For table fields,
 * writeTable renders every child definition through the factory as a table column and adds it to
 * this frame before rendering both templates.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.expressions.LibraryExpressions;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.Formatters;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.FormWithFieldsTemplate;
import io.mitenix.goros.modernizing.egeasy.util.PatternHelper;
import io.mitenix.itrules.Engine;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("DuplicatedCode")
public class FieldRenderer extends EntitySetItemRenderer<Definition> {
	/**
	 * Used only by writeTable to get a renderer for each child definition of a table field.
	 */
	private DefinitionRendererFactory factory = new DefinitionRendererFactory();

	public FieldRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
		super(dictionary, modernization, definition);
	}

	@Override
	public void write() throws Exception {
		FrameBuilder builder = buildFrame();
		builder.add("definition");
		writeTable(builder);
	}

	@Override
	public FrameBuilder buildFrame() throws Exception {
		FrameBuilder result = baseDefinitionFrame();
		result.add("type", fieldTypeOf(definition()));
		result.add("form", context());
		addAttributes(result);
		addToolbar(result);
		addStringProperties(result);
		addFileProperties(result);
		addDateProperties(result);
		addLinkProperties(result);
		addCodeProperties(result);
		return result;
	}

	@Override
	protected FrameBuilder baseDefinitionFrame() {
		Definition definition = definition();
		FrameBuilder result = super.baseFrame();
		result.add("field");
		result.add(typeOf(definition));
		if (isIntegerSelect(definition)) result.add("withInteger");
		result.add("parent", parent() != null ? nameOf(parent()) : null);
		result.add("name", nameOf(definition));
		result.add("shortName", shortNameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("code", definition.getName());
		result.add("label", labelOf(definition));
		return result;
	}

	@Override
	protected Template konosTemplate() {
		return new FormWithFieldsTemplate();
	}

	@Override
	protected Template javaTemplate() {
		return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.FormWithFieldsTemplate();
	}

	/**
	 * The select check runs before any type comparison, so a selectable integer or string yields
	 * "select" rather than its own type. Memo only matches when the definition's root is the
	 * DTMemo type itself. Unknown types yield an empty string.
	 */
	private String typeOf(Definition definition) {
		if (isSelect(definition)) return "select";
		int type = definition.getTypeValue();
		Metamodel instance = Metamodel.getInstance();
		if (type == instance.DTInteger.getTypeValue()) return "integer";
		if (type == instance.DTDate.getTypeValue()) return "date";
		if (type == instance.DTTime.getTypeValue()) return "date";
		if (type == instance.DTDateTime.getTypeValue()) return "date";
		if (type == instance.DTSignature.getTypeValue()) return "signature";
		if (type == instance.DTImage.getTypeValue()) return "image";
		if (type == instance.DTCheckTable.getTypeValue()) return "checktable";
		if (type == instance.DTBoolean.getTypeValue()) return "boolean";
		if (type == instance.DTMemo.getTypeValue() && definition.getRoot() == Metamodel.getInstance().DTMemo) return "memo";
		if (type == instance.DTString.getTypeValue()) return "string";
		if (type == instance.DTCurrency.getTypeValue()) return "currency";
		if (type == instance.DTSingle.getTypeValue()) return "single";
		if (type == instance.DTTable.getTypeValue()) return "table";
		if (type == instance.DTReference.getTypeValue()) return "reference";
		if (type == instance.DTCode.getTypeValue()) return "code";
		if (type == instance.DTStamp.getTypeValue()) return "stamp";
		if (type == instance.DTLinkTable.getTypeValue()) return "linktable";
		if (type == instance.DTFile.getTypeValue()) return "file";
		if (type == instance.DTUrl.getTypeValue()) return "url";
		if (type == instance.DTApproval.getTypeValue()) return "approval";
		if (type == instance.DTDocumentCertificate.getTypeValue()) return "documentcertificate";
		if (type == instance.DTDocumentStamp.getTypeValue()) return "documentstamp";
		return "";
	}

	/**
	 * Worked cases: a reference is never a select, even with EDICION.SELECCION set. A code with
	 * both flags set is not a select, but a code with only EDICION.SELECCION is, because the last
	 * line returns isSelectable. An integer with both flags is a select, and so is any other type
	 * with only the selection flag.
	 */
	private boolean isSelect(Definition definition) {
		if (isReference(definition)) return false;
		if (isCode(definition) && isDesplegable(definition) && isSelectable(definition)) return false;
		if (isInteger(definition) && isDesplegable(definition) && isSelectable(definition)) return true;
		return isSelectable(definition);
	}

	/**
	 * Either flag suffices here. An integer with only APARIENCIA.DESPLEGABLE therefore gets the
	 * "withInteger" tag while typeOf still returns "integer".
	 */
	private boolean isIntegerSelect(Definition definition) {
		return isInteger(definition) && (isDesplegable(definition) || isSelectable(definition));
	}

	/**
	 * True only when the first value is "s" or "verdadero", compared case-insensitively. A missing
	 * attribute counts as false.
	 */
	private boolean isDesplegable(Definition definition) {
		if (!containsAttribute(definition, "APARIENCIA.DESPLEGABLE")) return false;
		String value = attribute(definition, "APARIENCIA.DESPLEGABLE");
		return value != null && (value.equalsIgnoreCase("s") || value.equalsIgnoreCase("verdadero"));
	}

	private boolean isSelectable(Definition definition) {
		if (!containsAttribute(definition, "EDICION.SELECCION")) return false;
		String value = attribute(definition, "EDICION.SELECCION");
		return value != null && (value.equalsIgnoreCase("s") || value.equalsIgnoreCase("verdadero"));
	}

	private boolean isCode(Definition definition) {
		return definition.getTypeValue() == Metamodel.getInstance().DTCode.getTypeValue();
	}

	private boolean isInteger(Definition definition) {
		return definition.getTypeValue() == Metamodel.getInstance().DTInteger.getTypeValue();
	}

	private boolean isReference(Definition definition) {
		return definition.getTypeValue() == Metamodel.getInstance().DTReference.getTypeValue();
	}

	private boolean containsAttribute(Definition definition, String name) {
		return attribute(definition, name) != null;
	}

	/**
	 * Returns the first value found for the attribute, or null when the attribute is absent or has
	 * no values. Every flag and property check in this class goes through this.
	 */
	private String attribute(Definition definition, String name) {
		return definition.getAttributes().findAttribute(name).stream().findFirst().orElse(null);
	}

	/**
	 * Integers that are selects become "Text", because their value is a chosen option rather than
	 * a number. Every type not listed, including string, code and reference, also falls back to
	 * "Text".
	 */
	private String fieldTypeOf(Definition definition) {
		int type = definition.getTypeValue();
		Metamodel instance = Metamodel.getInstance();
		if (type == instance.DTInteger.getTypeValue()) return isSelect(definition) ? "Text" : "Number";
		if (type == instance.DTSingle.getTypeValue()) return "Number";
		if (type == instance.DTDate.getTypeValue()) return "Date";
		if (type == instance.DTTime.getTypeValue()) return "Date";
		if (type == instance.DTDateTime.getTypeValue()) return "Date";
		if (type == instance.DTSignature.getTypeValue()) return "Signature";
		if (type == instance.DTImage.getTypeValue()) return "Image";
		if (type == instance.DTBoolean.getTypeValue()) return "Boolean";
		if (type == instance.DTCurrency.getTypeValue()) return "Number";
		if (type == instance.DTFile.getTypeValue()) return "File";
		if (type == instance.DTTable.getTypeValue()) return "Table";
		return "Text";
	}

	/**
	 * A toolbar is added only when at least one of the copy, suggestion or with-options edition
	 * modes is set on the definition.
	 */
	private void addToolbar(FrameBuilder result) {
		boolean hasToolbar = LibraryDefinitions.isEditionCopy(definition()) || LibraryDefinitions.isEditionSuggestion(definition()) || LibraryDefinitions.isEditionWithOptions(definition());
		if (!hasToolbar) return;
		result.add("withToolbar");
		result.add("toolbar", toolbarFrame());
	}

	/**
	 * Operations are added in the order search, suggestion, clear. Each one is appended under the
	 * same "operation" key, so the template receives between zero and three of them.
	 */
	private FrameBuilder toolbarFrame() {
		FrameBuilder result = baseFrame().add("toolbar");
		result.add(typeOf(definition()));
		if (isIntegerSelect(definition())) result.add("withInteger");
		addSearchOperation(result);
		addSuggestOperation(result);
		addClearOperation(result);
		return result;
	}

	/**
	 * Clear is offered only for select fields, so a toolbar created for copy or suggestion alone
	 * may have no clear operation.
	 */
	private void addClearOperation(FrameBuilder result) {
		if (!isSelect(definition())) return;
		result.add("operation", operationFrame().add("clear"));
	}

	private void addSearchOperation(FrameBuilder result) {
		if (!LibraryDefinitions.isEditionWithOptions(definition())) return;
		result.add("operation", operationFrame().add("search"));
	}

	private void addSuggestOperation(FrameBuilder result) {
		// The copy and suggestion modes both map to a single "suggestion" operation.
		if (!LibraryDefinitions.isEditionSuggestion(definition()) && !LibraryDefinitions.isEditionCopy(definition())) return;
		result.add("operation", operationFrame().add("suggestion"));
	}

	/**
	 * Repeats the field's identity values so that each operation frame can be rendered without the
	 * outer frame. The "forTable" tag is added when this renderer was set up for a table column.
	 */
	private FrameBuilder operationFrame() {
		Definition definition = definition();
		FrameBuilder result = baseFrame().add("operation");
		result.add("type", fieldTypeOf(definition()));
		if (forTable()) result.add("forTable");
		result.add(typeOf(definition));
		if (isIntegerSelect(definition())) result.add("withInteger");
		result.add("parent", parent() != null ? nameOf(parent()) : null);
		result.add("name", nameOf(definition));
		result.add("shortName", shortNameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("code", definition.getName());
		result.add("label", labelOf(definition));
		result.add("form", context());
		return result;
	}

	/**
	 * Applies only to string fields. The "mode" value can be null when EDICION.ASPECTO holds an
	 * unrecognised value.
	 */
	private void addStringProperties(FrameBuilder builder) {
		Definition definition = definition();
		int type = definition.getTypeValue();
		Metamodel instance = Metamodel.getInstance();
		if (type != instance.DTString.getTypeValue()) return;
		if (containsAttribute(definition, "EDICION.ASPECTO".trim())) builder.add("mode", stringMode());
		if (hasValidation(definition)) builder.add("validation", stringValidationFrame());
	}

	private void addFileProperties(FrameBuilder builder) {
		Definition definition = definition();
		int type = definition.getTypeValue();
		Metamodel instance = Metamodel.getInstance();
		if (type != instance.DTFile.getTypeValue()) return;
		// The library value is read as megabytes and converted to bytes, for example 5 gives 5 *
		// 1024 * 1024 = 5242880. When the value is absent, -1 is sent to the template.
		Integer maxSize = LibraryDefinitions.getAtMaxSize(definition);
		builder.add("maxSize", maxSize != null ? maxSize * 1024 * 1024 : -1);
	}

	private boolean hasValidation(Definition definition) {
		return containsAttribute(definition, "EDICION.LONGITUD".trim()) || containsAttribute(definition, "EDICION.FORMATO".trim());
	}

	/**
	 * Called only after EDICION.ASPECTO was found, so the value is not null here. "1" or
	 * "mayusculas" gives Uppercase, "2" or "minusculas" gives Lowercase.
	 */
	private String stringMode() {
		String value = attribute(definition(), "EDICION.ASPECTO".trim());
		if (value.equals("1") || value.equalsIgnoreCase("mayusculas")) return "Uppercase";
		if (value.equals("2") || value.equalsIgnoreCase("minusculas")) return "Lowercase";
		return null;
	}

	/**
	 * The length is passed through as the raw attribute string. The format attribute is converted
	 * by PatternHelper and flagged with "hasPattern" so the template can test for it.
	 */
	private FrameBuilder stringValidationFrame() {
		FrameBuilder result = new FrameBuilder("validation");
		Definition definition = definition();
		result.add("parent", parent() != null ? nameOf(parent()) : null);
		result.add("name", nameOf(definition));
		result.add("shortName", shortNameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("code", definition.getName());
		result.add("label", labelOf(definition));
		if (containsAttribute(definition, "EDICION.LONGITUD".trim())) result.add("length", attribute(definition, "EDICION.LONGITUD".trim()));
		if (containsAttribute(definition, "EDICION.FORMATO".trim())) result.add("hasPattern").add("pattern", PatternHelper.mitenixPatternOf(attribute(definition, "EDICION.FORMATO".trim())));
		return result;
	}

	/**
	 * Date and datetime fields, and time fields, all get a display pattern. Only time and datetime
	 * fields also get a time picker.
	 */
	private void addDateProperties(FrameBuilder builder) {
		if (!Metamodel.isDate(definition().getTypeValue())) return;
		builder.add("pattern", pattern());
		if (isDateTime() || isTime()) builder.add("timePicker", "true");
	}

	/**
	 * For references, the entity-set columns come from the library definitions. When that list is
	 * empty, a single NAME column is used instead, so at least one column is always rendered. The
	 * width is split evenly among the columns: three columns give 33 each.
	 */
	private void addLinkProperties(FrameBuilder builder) throws Exception {
		if (definition().getTypeValue() != Metamodel.getInstance().DTReference.getTypeValue()) return;
		List<MatrixColumn> entitySetColumns = LibraryDefinitions.getEntitySetColumns(definition());
		if (entitySetColumns.isEmpty()) entitySetColumns = defaultEntitySetColumns();
		int columnsWidth = width(entitySetColumns);
		Definition root = root();
		builder.add("root", root != null ? nameOf(root) : "");
		for (int i = 0; i < entitySetColumns.size(); i++) {
			MatrixColumn column = entitySetColumns.get(i);
			builder.add("referenceColumn", frameOf(column, columnsWidth, i).add("reference"));
		}
	}

	/**
	 * Percent widths for the two fixed code columns, which add up to 100.
	 */
	private static final Map<String, Integer> Widths = Map.of("CODE", 10, "DESCRIPTION", 90);

	/**
	 * Code fields always show the same two columns, CODE and DESCRIPTION, with their widths taken
	 * from Widths instead of being split evenly.
	 */
	private void addCodeProperties(FrameBuilder builder) {
		if (!isCode(definition())) return;
		List<MatrixColumn> entitySetColumns = List.of(new MatrixColumn("CODE", -1), new MatrixColumn("DESCRIPTION", -1));
		Definition root = root();
		if (!isSelectable(definition())) builder.add("nonSelectable");
		builder.add("root", root != null ? nameOf(root) : "");
		addCodeAllowOtherProperties(builder);
		for (int i = 0; i < entitySetColumns.size(); i++) {
			MatrixColumn column = entitySetColumns.get(i);
			builder.add("referenceColumn", frameOf(column, Widths.get(column.getTitle()), i).add("forCode"));
		}
	}

	/**
	 * The allow-other frame is added only for non-selectable codes, which matches the
	 * "nonSelectable" tag set by addCodeProperties.
	 */
	private void addCodeAllowOtherProperties(FrameBuilder builder) {
		Definition definition = definition();
		if (isSelectable(definition)) return;
		FrameBuilder result = baseFrame().add("allowOther");
		result.add("name", nameOf(definition));
		result.add("shortName", shortNameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("code", definition.getName());
		result.add("label", labelOf(definition));
		builder.add("allowOther", result);
	}

	/**
	 * Integer division: three columns give 33 each, for a total of 99. An empty list gives 100.
	 */
	private int width(List<MatrixColumn> columns) {
		return columns.isEmpty() ? 100 : 100 / columns.size();
	}

	private List<MatrixColumn> defaultEntitySetColumns() {
		return List.of(new MatrixColumn("NAME", -1));
	}

	/**
	 * "parent" joins the root's name and the parent's name, and an empty string stands in for each
	 * one that is null. "parentDrc" is always this field's DRC, not the column's own.
	 */
	private FrameBuilder frameOf(MatrixColumn column, int columnWidth, int index) {
		FrameBuilder result = new FrameBuilder("referenceColumn", variantTypeOf(column));
		Definition root = root();
		Definition parent = parent();
		result.add("label", labelOf(column.getTitle()));
		result.add("code", LibraryExpressions.trimDoubleQuotes(column.getTitle()));
		result.add("name", normalize(column.getTitle()));
		result.add("shortName", shortNameOf(normalize(column.getTitle())));
		result.add("type", column.getType());
		result.add("parent", (root != null ? nameOf(root) : "") + (parent != null ? nameOf(parent) : ""));
		result.add("parentDrc", definition().getDRC());
		result.add("width", columnWidth);
		result.add("index", index);
		return result;
	}

	/**
	 * Spanish labels for the built-in column titles, used by labelOf.
	 */
	private static final Map<String, String> Titles = Map.of("NAME", "Nombre", "CODE", "Código", "DESCRIPTION", "Descripción");

	/**
	 * Known titles get their mapped label. Any other title is shown with its surrounding double
	 * quotes trimmed.
	 */
	private String labelOf(String title) {
		return Titles.getOrDefault(title, LibraryExpressions.trimDoubleQuotes(title));
	}

	/**
	 * Each attribute becomes a frame slot named by its normalized key, holding the attribute's
	 * first value, or null when it has no values. The select type is "code" for code fields and
	 * "default" for all others.
	 */
	private void addAttributes(FrameBuilder builder) {
		HashMap<String, ArrayList<String>> attributeMap = definition().getAttributes().getAll();
		attributeMap.forEach((key, value) -> builder.add(normalize(key), !value.isEmpty() ? value.get(0) : null));
		builder.add("selectType", baseFrame().add("selectType").add(isCode(definition()) ? "code" : "default"));
	}

	/**
	 * Datetime fields get date plus time, time fields get time only, and every other date type
	 * gets the date alone.
	 */
	private String pattern() {
		Metamodel instance = Metamodel.getInstance();
		if (instance.DTDateTime.getTypeValue() == definition().getTypeValue()) return "DD/MM/YYYY HH:mm:ss";
		if (instance.DTTime.getTypeValue() == definition().getTypeValue()) return "HH:mm:ss";
		return "DD/MM/YYYY";
	}

	/**
	 * Each child is rendered with this field's root and parent, as a table column in the "form"
	 * context, and then tagged with the table's name. The first child is also recorded as
	 * "firstField". The same frame is then rendered twice, once with the Java template and once
	 * with the konos template, to files named by parent name plus field name.
	 */
	private void writeTable(FrameBuilder builder) throws Exception {
		if (!isTable()) return;
		Definition definition = definition();
		Definition root = root();
		Definition parent = parent();
		List<Definition> definitions = DefinitionUtils.sortedUiComponentDefinitions(definition);
		for (int index = 0; index < definitions.size(); index++) {
			Definition d = definitions.get(index);
			FrameBuilder definitionBuilder = factory.renderer(dictionary, modernization, d).root(root).parent(parent).forTable(true).context("form").buildFrame();
			definitionBuilder.add("forTable").add("table", nameOf(definition));
			addWidths(definitionBuilder, index, definitions.get(index), definitions.size());
			builder.add("field", definitionBuilder);
			if (index == 0)
				builder.add("firstField", baseFrame().add("name", nameOf(d)).add("drc", d.getDRC()).add(typeOf(d)).add("firstField"));
		}
		// With more than three columns the operations column gets an absolute width. With three or
		// fewer it gets a relative one, which matches the choice made in addWidths.
		if (definitions.size() > MinDefinitionsCount)
			builder.add("absoluteOperationsWidth", 100);
		if (definitions.size() <= MinDefinitionsCount)
			builder.add("relativeOperationsWidth", 10);
		writeFrame(new File(javaPackage() + nameOf(parent) + nameOf(definition) + "Template.java"), new Engine(javaTemplate()).addAll(Formatters.all).render(builder.toFrame()));
		writeFrame(new File(konosPackage() + nameOf(parent) + nameOf(definition) + ".konos"), new Engine(konosTemplate()).addAll(Formatters.all).render(builder.toFrame()));
	}

	/**
	 * Converts a pixel width into a character crop length, for example 150 / 8 = 18 characters.
	 */
	private static final Integer CharacterWidthInPixels = 8;
	private static final int MinDefinitionsCount = 3;

	/**
	 * Exactly one of the relative or absolute widths is added, depending on whether there are more
	 * than three columns. The crop length is always added.
	 */
	private void addWidths(FrameBuilder builder, int index, Definition definition, int count) {
		addRelativeWidth(builder, index, definition, count);
		addAbsoluteWidth(builder, index, definition, count);
		builder.add("forTableCropChars", widthOf(definition) / CharacterWidthInPixels);
	}

	private void addRelativeWidth(FrameBuilder builder, int index, Definition definition, int count) {
		if (count > MinDefinitionsCount) return;
		builder.add("forTableRelativeWidth", relativeWidth(index, count));
	}

	/**
	 * The first column takes 40 and the rest share 50. With a count of 3, the second and third
	 * columns get 25 each, for a total of 90. With a count of 2, the totals are 40 + 50 = 90. A
	 * single column gets 90.
	 */
	private int relativeWidth(int index, int count) {
		if (count <= 1) return 90;
		if (index == 0) return 40;
		return 50 / (count - 1);
	}

	private void addAbsoluteWidth(FrameBuilder builder, int index, Definition definition, int count) {
		if (count <= MinDefinitionsCount) return;
		builder.add("forTableAbsoluteWidth", absoluteWidth(index, definition, count));
	}

	/**
	 * The first column is fixed at 600 pixels. Other columns take the larger of their type width
	 * and 3 pixels per label character, so a 60-character label on a date field gives max(150,
	 * 180) = 180.
	 */
	private int absoluteWidth(int index, Definition definition, int count) {
		int defaultWidth = widthOf(definition);
		String label = labelOf(definition);
		if (index == 0) return 600;
		return Math.max(defaultWidth, label.length() * 3);
	}

	/**
	 * Pixel widths per type. Types not listed, such as string, code and reference, get 150.
	 */
	private int widthOf(Definition definition) {
		int type = definition.getTypeValue();
		Metamodel instance = Metamodel.getInstance();
		if (type == instance.DTInteger.getTypeValue()) return 100;
		if (type == instance.DTSingle.getTypeValue()) return 100;
		if (type == instance.DTDate.getTypeValue()) return 150;
		if (type == instance.DTTime.getTypeValue()) return 150;
		if (type == instance.DTDateTime.getTypeValue()) return 150;
		if (type == instance.DTSignature.getTypeValue()) return 150;
		if (type == instance.DTImage.getTypeValue()) return 150;
		if (type == instance.DTBoolean.getTypeValue()) return 100;
		if (type == instance.DTCurrency.getTypeValue()) return 100;
		if (type == instance.DTFile.getTypeValue()) return 250;
		if (type == instance.DTTable.getTypeValue()) return 400;
		return 150;
	}

	private boolean isTable() {
		return Metamodel.getInstance().DTTable.getTypeValue() == definition().getTypeValue();
	}

	private boolean isDateTime() {
		return Metamodel.getInstance().DTDateTime.getTypeValue() == definition().getTypeValue();
	}

	private boolean isTime() {
		return Metamodel.getInstance().DTTime.getTypeValue() == definition().getTypeValue();
	}

}
