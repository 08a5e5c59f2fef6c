/*
 * Base of the renderers that each turn one definition into output: a subclass supplies buildFrame
 * and two templates, and this class renders that one frame through both. write adds the
 * "definition" marker to the frame and saves a Java display under displays/templates and a Konos
 * file in the UI folder, both named by nameOf. konosContent and javaContent instead return the
 * text, with "embedded" and the stored types added, for a parent renderer to splice into its own
 * files. The chained setters record where the definition sits and return this; baseDefinitionFrame
 * reads context, so set it before rendering.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.entity.TGBase;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.itrules.Engine;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Renders one definition into a Konos file and a Java display, or into the content that another
 * renderer embeds in its own files.
 */
public abstract class DefinitionRenderer<D extends Definition> extends Renderer {
	protected static final Set<Integer> DefinitionSet = new HashSet<>();
	/**
	 * Extra frame types, added only on the embedded path; each types(...) call appends, so calls
	 * accumulate and repeats are kept.
	 */
	protected final List<String> types = new ArrayList<>();
	private final D definition;
	private Definition root;
	private Definition parent;
	private Definition owner;
	/**
	 * Non-null when the definition is rendered inside a form; baseDefinitionFrame then adds the
	 * embedded markers even on the write path.
	 */
	private String context;
	private boolean forTable;

	public DefinitionRenderer(TreeNodeResource dictionary, Modernization modernization, D definition) {
		super(dictionary, modernization);
		this.definition = definition;
	}

	public D definition() {
		return definition;
	}

	public Definition root() {
		return root;
	}

	public DefinitionRenderer<D> root(Definition root) {
		this.root = root;
		return this;
	}

	public Definition parent() {
		return parent;
	}

	public DefinitionRenderer<D> parent(Definition parent) {
		this.parent = parent;
		return this;
	}

	public Definition owner() {
		return owner;
	}

	public DefinitionRenderer<D> owner(Definition owner) {
		this.owner = owner;
		return this;
	}

	public String context() {
		return context;
	}

	public DefinitionRenderer<D> context(String context) {
		this.context = context;
		return this;
	}

	public boolean forTable() {
		return forTable;
	}

	public DefinitionRenderer<D> forTable(boolean forTable) {
		this.forTable = forTable;
		return this;
	}

	public DefinitionRenderer<D> types(String... types) {
		this.types.addAll(List.of(types));
		return this;
	}

	public abstract FrameBuilder buildFrame() throws Exception;

	protected abstract Template konosTemplate();

	protected abstract Template javaTemplate();

	@Override
	public void write() throws Exception {
		FrameBuilder builder = buildFrame();
		// writeJava and writeKonos render this same builder, so both files see the "definition"
		// marker; the Java file is written first.
		builder.add("definition");
		writeJava(builder);
		writeKonos(builder);
	}

	protected void writeJava(FrameBuilder builder) {
		// The path is <ui>/displays/templates/<name>Template.java, so a definition named Clients
		// gives ClientsTemplate.java; an existing file is replaced.
		writeFrame(new File(javaPackage() + nameOf(definition) + "Template.java"), render(javaTemplate(), builder));
	}

	protected void writeKonos(FrameBuilder builder) {
		// Saved as <ui>/<name>.konos, the same folder where ModuleRenderer puts Theme.konos and
		// Translations.konos.
		writeFrame(new File(konosPackage() + nameOf(definition) + ".konos"), render(konosTemplate(), builder));
	}

	/**
	 * Calls buildFrame again on each use and writes nothing to disk.
	 */
	public String konosContent() throws Exception {
		return render(konosTemplate(), embeddedFrame());
	}

	public String javaContent() throws Exception {
		return render(javaTemplate(), embeddedFrame());
	}

	private FrameBuilder embeddedFrame() throws Exception {
		// The stored types are added after the two markers, so the template sees them as further
		// types of the same frame.
		FrameBuilder result = buildFrame().add("definition").add("embedded");
		types.forEach(result::add);
		return result;
	}

	private String render(Template template, FrameBuilder builder) {
		// A new engine per render, given Formatters.all on top of the engine's own formatters.
		return new Engine(template).addAll(Formatters.all).render(builder.toFrame());
	}

	/**
	 * A definition built inside a form (its context is the form's name) is marked as an embedded
	 * definition, so the form's rules render only its content.
	 */
	protected FrameBuilder baseDefinitionFrame() {
		FrameBuilder result = baseFrame();
		if (context != null) result.add("definition").add("embedded");
		result.add("name", nameOf(definition));
		result.add("drc", definition.getDRC());
		result.add("label", labelOf(definition));
		result.add("definitionName", definition.getName());
		return result;
	}

	protected String shortNameOf(Definition definition) {
		return RendererHelper.shortNameOf(definition, modernization.roomCodes());
	}

	protected String shortNameOf(String name) {
		return RendererHelper.shortNameOf(name);
	}

	protected String normalize(String name) {
		return RendererHelper.normalize(name);
	}

	protected String placeOf(Definition definition) {
		return RendererHelper.placeOf(definition);
	}

	protected FrameBuilder iconFrameOf(Definition definition) {
		String icon = DefinitionUtils.getDefinitionAttributeValue(definition, "ICONO");
		FrameBuilder result = baseFrame().add("icon");
		// A null or empty ICONO attribute gives the "Default" icon without the "defined" marker;
		// any other value is passed on as it is, together with "defined".
		if (icon == null || icon.isEmpty()) return result.add("icon", "Default");
		return result.add("defined").add("icon", icon);
	}

	/**
	 * A null column type is treated as string, the three integer widths all give integer, and any
	 * type not listed here also gives string.
	 */
	protected String variantTypeOf(MatrixColumn column) {
		Integer type = column.getType();
		if (type == null) return "string";
		if (type == TGBase.varInteger || type == TGBase.varSmallint || type == TGBase.varInt64) return "integer";
		if (type == TGBase.varDate) return "date";
		if (type == TGBase.varCurrency) return "currency";
		return "string";
	}

	protected String variantTypeOf(Definition definition) {
		Metamodel metamodel = Metamodel.getInstance();
		int type = definition.getTypeValue();
		if (type == metamodel.DTInteger.getTypeValue()) return "integer";
		// Date, date-time and time all share the "date" kind, so the templates handle the three
		// alike.
		if (type == metamodel.DTDate.getTypeValue() || type == metamodel.DTDateTime.getTypeValue() || type == metamodel.DTTime.getTypeValue()) return "date";
		if (type == metamodel.DTCurrency.getTypeValue()) return "currency";
		return "string";
	}
}
