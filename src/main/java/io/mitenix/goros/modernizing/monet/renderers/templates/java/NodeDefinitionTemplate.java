/*
 * Defines an itrules template whose rules turn model frames into the Java source of UI display
 * classes for node definitions. It covers three class variants: embedded, singleton and plain
 * templates for a node definition, plus a view template for each node view. Each class body comes
 * from a large rule for the frame's outer types. Optional pieces are pulled in through
 * placeholders that fire trigger-specific rules on toolbar, operation, view, contain, task and
 * link frames. Those pieces share fields declared elsewhere in the same output, such as readonly,
 * node, revision, viewMode and the listener fields. The render methods hand a frame to a fresh
 * engine built over these rules.
 */
package io.mitenix.goros.modernizing.monet.renderers.templates.java;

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
 * Holds no state of its own; all behaviour lives in the rule list that ruleSet builds and the two
 * render entry points that feed it to an engine.
 */
public class NodeDefinitionTemplate extends Template {

	/**
	 * Builds a new list on every call, so the engine created in render always sees the same rules
	 * in the same order.
	 */
	@Override
	public List<Rule> ruleSet() {
		// The list keeps insertion order, and each rule with extra types or a trigger is added
		// ahead of the broader rule for the same frame type; keep new rules in that order.
		List<Rule> rules = new ArrayList<>();
		// Emits the embedded class for frames typed both nodedefinition and embedded. With name
		// "report" and boxName "main", the firstUpperCase formatter gives ReportEmbeddedTemplate
		// extending AbstractReportEmbeddedTemplate<MainBox>. openView falls back to the default
		// view when the named one is missing and does nothing if there is none. refreshToolbar
		// treats a locked node as readonly even when the flag is false. The generated
		// dispatchOperationListener() returns the injected listener if set; otherwise it handles
		// only "shownodeview" operations for this node's id and opens readonly unless Mode
		// contains "edit.html".
		rules.add(rule().condition(allTypes("nodedefinition", "embedded")).output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n\nimport ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\nimport org.monet.space.kernel.model.Node;\nimport org.monet.space.kernel.model.Revision;\nimport io.mitenix.goros.unit.util.DisplayHelper;\n\nimport java.util.List;\n\npublic class "))
				.output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate extends Abstract")).output(placeholder("name", "firstUpperCase"))
				.output(literal("EmbeddedTemplate<")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n    private Node node;\n    private Revision revision;\n    private boolean readonly = false;\n    private io.mitenix.goros.unit.box.ui.ViewMode viewMode;\n    "))
				.output(expression().output(placeholder("toolbar", "editableDeclaration")))
				.output(literal("\n    ")).output(expression().output(placeholder("toolbar", "navigableDeclaration")))
				.output(literal("\n\n    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n        super(box);\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("EmbeddedTemplate node(Node node) {\n        this.node = node;\n        return this;\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("EmbeddedTemplate revision(org.monet.space.kernel.model.Revision revision) {\n        this.revision = revision;\n        return this;\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("EmbeddedTemplate readonly(boolean readonly) {\n        this.readonly = readonly;\n        return this;\n    }\n\n    public boolean editing() {\n        return !readonly;\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("EmbeddedTemplate hideToolbar() {\n        toolbar.visible(false);\n        return this;\n    }\n\n    ")).output(expression().output(placeholder("toolbar", "editableEvents")))
				.output(literal("\n    ")).output(expression().output(placeholder("toolbar", "navigableEvents")))
				.output(literal("\n    ")).output(expression().output(placeholder("toolbar", "navigableMethods")))
				.output(literal("\n\n    public void openView(String view) {\n        openView(view, readonly);\n    }\n\n    public void openView(String view, boolean readonly) {\n        readonly(readonly);\n        org.monet.metamodel.NodeViewProperty nodeView = view != null ? node.getDefinition().getNodeView(view) : node.getDefinition().getDefaultView();\n        if (nodeView == null) nodeView = node.getDefinition().getDefaultView();\n        if (nodeView == null) return;\n        viewSelector.select(io.mitenix.goros.unit.util.DisplayHelper.translation(nodeView.getLabel()));\n        refreshToolbar();\n    }\n\n    public String selectedView() {\n        List<String> selection = viewSelector.selection();\n        return selection.size() > 0 ? selection.get(0) : null;\n    }\n\n    public void selectDefaultView() {\n        io.mitenix.goros.unit.util.DisplayHelper.selectDefaultView(viewSelector, node);\n    }\n\n    @Override\n    public void init() {\n        super.init();\n        initToolbar();\n        initViews();\n    }\n\n    @Override\n    public void refresh() {\n        super.refresh();\n        content.autoSize(viewMode == null || viewMode == io.mitenix.goros.unit.box.ui.ViewMode.Compact);\n        if (revision != null) io.mitenix.goros.unit.util.DisplayHelper.selectNotSystemView(viewSelector, node);\n        refreshToolbar();\n        //refreshViewsVisibility();\n        refreshView();\n    }\n\n    private void refreshToolbar() {\n        boolean readonly = node.isLocked() || this.readonly;\n        restore.readonly(readonly);\n        copy.visible(node.isPrototype());\n        edit.title(readonly ? \"Editar\" : \"Finalizar edición\");\n        edit.highlight(readonly ? io.mitenix.alexandria.ui.displays.components.Actionable.Highlight.Outline : io.mitenix.alexandria.ui.displays.components.Actionable.Highlight.Fill);\n        edit.visible(node.isEditable() && !node.getDefinition().isReadonly() && !node.isLocked());\n        ")).output(expression().output(placeholder("toolbar", "editableRefreshCall")))
				.output(literal("\n        ")).output(expression().output(placeholder("toolbar", "navigableRefreshCall")))
				.output(literal("\n    }\n\n    private void refreshViewsVisibility() {\n        String selectedView = selectedView();\n        ")).output(expression().output(placeholder("view", "refreshVisibilityCall").multiple("\n")))
				.output(literal("\n    }\n\n    private void refreshView() {\n        ")).output(expression().output(placeholder("view", "refreshCall").multiple("\n")))
				.output(literal("\n    }\n\n    private void initToolbar() {\n        toolbar.visible(revision == null);\n        restore.visible(revision != null);\n        restore.onExecute(e -> restore());\n        copy.onExecute(e -> copy());\n        edit.onExecute(e -> toggleEdition());\n        ")).output(expression().output(placeholder("toolbar", "editableInitCall")))
				.output(literal("\n        ")).output(expression().output(placeholder("toolbar", "navigableInitCall")))
				.output(literal("\n    }\n\n    private void initViews() {\n        ")).output(expression().output(placeholder("view", "initCall").multiple("\n")))
				.output(literal("\n    }\n\n    ")).output(expression().output(placeholder("view", "refreshMethod").multiple("\n")))
				.output(literal("\n\n    private Node locateNode() {\n        Node node = this.node;\n        if (node == null) return null;\n        if (revision != null) node = io.mitenix.goros.unit.util.LayerHelper.nodeLayer().loadNodeRevision(this.node.getId(), revision.getId());\n        return node;\n    }\n\n    private void toggleEdition() {\n        readonly(!readonly);\n        ")).output(expression().output(placeholder("toolbar", "editableCall")))
				.output(literal("\n        refresh();\n    }\n\n    private void copy() {\n        Node newNode = io.mitenix.goros.unit.util.NodeHelper.copyNode(node, language());\n        if (node.isPrototype()) {\n            newNode.getReference().setPrototype(true);\n            io.mitenix.goros.unit.util.LayerHelper.nodeLayer().saveNode(newNode);\n        }\n        if (dispatchOperationListener != null) dispatchOperationListener.accept(io.mitenix.goros.unit.util.NodeHelper.clientOperationOf(newNode));\n    }\n\n    private void restore() {\n        io.mitenix.goros.unit.util.LayerHelper.nodeLayer().restoreNode(revision);\n        if (dispatchOperationListener != null) dispatchOperationListener.accept(io.mitenix.goros.unit.util.NodeHelper.clientOperationOf(revision));\n    }\n\n    private void fillLayer(Node<?> contain, io.mitenix.alexandria.ui.displays.components.Layer<?, ?> layer) {\n        layer.title(contain.getLabel());\n        AppTemplate template = new AppTemplate(box());\n        layer.template(template);\n        template.embedded(true);\n    }\n\n    private java.util.function.Consumer<org.monet.space.kernel.model.ClientOperation> dispatchOperationListener() {\n        if (dispatchOperationListener != null) return dispatchOperationListener;\n        return operation -> {\n            if (operation == null) {\n                refreshView();\n                return;\n            }\n            String name = operation.getName().toLowerCase();\n            if (!name.equals(\"shownodeview\")) return;\n            String id = operation.getData().get(\"Id\").toString();\n            if (!node.getId().equals(id)) return;\n            String view = operation.getData().get(\"IdView\").toString();\n            String mode = operation.getData().get(\"Mode\") != null ? operation.getData().get(\"Mode\").toString() : null;\n            boolean readonly = mode == null || !mode.contains(\"edit.html\");\n            openView(view, readonly);\n        };\n    }\n\n    ")).output(expression().output(placeholder("toolbar", "editableMethods")))
				.output(literal("\n}")));
		// Emits the singleton class, where readonly starts true rather than false. open(code,
		// readonly) finds the node by code, not by id. It then sets the flag and refreshes.
		// refresh pushes node and the combined lock-or-readonly flag into content, and afterwards
		// selects the default view only when content reports no selection. init expands the
		// desktop and parent links and the toolbar's removelistener rule, which is empty for
		// singleton toolbars.
		rules.add(rule().condition(allTypes("nodedefinition", "singleton")).output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n\nimport ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\nimport org.monet.space.kernel.model.Node;\nimport io.mitenix.goros.unit.util.LayerHelper;\n\npublic class "))
				.output(placeholder("name", "firstUpperCase")).output(literal("Template extends Abstract")).output(placeholder("name", "firstUpperCase"))
				.output(literal("Template<")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n    private Node node;\n    private boolean readonly = true;\n\n    public ")).output(placeholder("name", "firstUpperCase"))
				.output(literal("Template(")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n        super(box);\n    }\n\n    public void open(String code, boolean readonly) {\n        node(LayerHelper.nodeLayer().locateNode(code));\n        readonly(readonly);\n        refresh();\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Template node(Node node) {\n        this.node = node;\n        return this;\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Template readonly(boolean value) {\n        this.readonly = value;\n        return this;\n    }\n\n    @Override\n    public void init() {\n        super.init();\n        ")).output(expression().output(placeholder("desktop")))
				.output(literal("\n        ")).output(expression().output(placeholder("parent")))
				.output(literal("\n        ")).output(expression().output(placeholder("toolbar", "removeListener")))
				.output(literal("\n    }\n\n    @Override\n    public void refresh() {\n        super.refresh();\n        content.node(node);\n        content.readonly(node.isLocked() || readonly);\n        content.refresh();\n        if (content.selectedView() == null) content.selectDefaultView();\n    }\n\n}")));
		// Emits the plain node-definition class when neither the embedded nor the singleton rule
		// applies. open loads the node by id through the persistence layer and stores the
		// requested view and readonly flag before refreshing. refresh stops early when no node is
		// set, so header, content and the parent refresh expansion all assume a non-null node.
		// refreshContent opens the stored view if one was given, else the default view when
		// nothing is selected.
		rules.add(rule().condition(allTypes("nodedefinition")).output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n\nimport ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\nimport org.monet.space.kernel.components.ComponentPersistence;\nimport org.monet.space.kernel.model.Node;\n\npublic class "))
				.output(placeholder("name", "firstUpperCase")).output(literal("Template extends Abstract")).output(placeholder("name", "firstUpperCase"))
				.output(literal("Template<")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> {\n    private Node node;\n    private String view;\n    private boolean readonly = false;\n\n    public ")).output(placeholder("name", "firstUpperCase"))
				.output(literal("Template(")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n        super(box);\n    }\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Template node(Node node) {\n        this.node = node;\n        return this;\n    }\n\n    public void open(String id, String view, boolean readonly) {\n        node(ComponentPersistence.getInstance().getNodeLayer().loadNode(id));\n        this.view = view;\n        this.readonly = readonly;\n        refresh();\n    }\n\n    @Override\n    public void refresh() {\n        super.refresh();\n        if (node == null) return;\n        ")).output(expression().output(placeholder("parent", "refresh")))
				.output(literal("\n        refreshHeader(node);\n        refreshContent(node);\n    }\n\n    private void refreshHeader(Node node) {\n        label.value(node.getLabel());\n        description.value(io.mitenix.goros.unit.util.DisplayHelper.description(node, this::translate));\n    }\n\n    private void refreshContent(Node node) {\n        content.node(node);\n        content.readonly(readonly);\n        content.refresh();\n        if (view != null) content.openView(view);\n        else if (content.selectedView() == null) content.selectDefaultView();\n    }\n}")));
		// Singleton toolbars wire only the operations group and each operation; unlike the general
		// rule further down, no remove action is hooked up.
		rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("editableinitcall"))).output(expression().output(placeholder("operationsGroup", "editableInitCall")))
				.output(literal("\n")).output(expression().output(placeholder("operation", "editableInitCall").multiple("\n"))));
		// Both the back button and the menu button raise the same notifyShowCollection call, which
		// is generated by the collectable navigablemethods rule.
		rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigableinitcall"))).output(literal("showCollectionBack.onExecute(e -> notifyShowCollection());\nshowCollectionMenu.onExecute(e -> notifyShowCollection());")));
		// Refreshes the group's option list and each operation's visibility, again without the
		// remove-button visibility the general toolbar rule adds.
		rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("editablerefreshcall"))).output(expression().output(placeholder("operationsGroup", "editableRefreshCall")))
				.output(literal("\n")).output(expression().output(placeholder("operation", "editableRefreshCall").multiple("\n"))));
		// Singleton toolbars expose only the finish-edition hook; the finishEditionListener field
		// comes from the singleton editabledeclaration rule.
		rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("editableevents"))).output(literal("public ")).output(placeholder("definition", "firstUpperCase"))
				.output(literal("EmbeddedTemplate onFinishEdition(java.util.function.Consumer<Node> listener) {\n    this.finishEditionListener = listener;\n    return this;\n}")));
		// Collectable toolbars get both the show-collection hook and the operation-dispatch hook;
		// the definition placeholder names the embedded class being returned for chaining.
		rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigableevents"))).output(literal("public ")).output(placeholder("definition", "firstUpperCase"))
				.output(literal("EmbeddedTemplate onShowCollection(java.util.function.Consumer<Node> listener) {\n    this.showCollectionListener = listener;\n    return this;\n}\npublic ")).output(placeholder("definition", "firstUpperCase"))
				.output(literal("EmbeddedTemplate onDispatchOperation(java.util.function.Consumer<org.monet.space.kernel.model.ClientOperation> listener) {\n    this.dispatchOperationListener = listener;\n    return this;\n}")));
		// Other toolbars expose only the dispatch hook, matching the single field the general
		// navigabledeclaration rule declares.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("navigableevents"))).output(literal("public ")).output(placeholder("definition", "firstUpperCase"))
				.output(literal("EmbeddedTemplate onDispatchOperation(java.util.function.Consumer<org.monet.space.kernel.model.ClientOperation> listener) {\n    this.dispatchOperationListener = listener;\n    return this;\n}")));
		// Singleton toolbars add just the operations-group methods; there is no removeNode here,
		// consistent with no remove action being wired.
		rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("editablemethods"))).output(expression().output(placeholder("operationsGroup", "editableMethods"))));
		// Has no outputs, so singleton toolbars contribute nothing where the singleton class
		// expands the removelistener trigger in init.
		rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("removelistener"))));
		// Declares only finishEditionListener, since singleton toolbars never register or fire a
		// remove listener.
		rules.add(rule().condition(all(allTypes("toolbar", "singleton"), trigger("editabledeclaration"))).output(literal("private java.util.function.Consumer<Node> finishEditionListener;")));
		// Collectable toolbars declare both listeners that the collectable navigableevents and
		// navigablemethods rules assign and read.
		rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigabledeclaration"))).output(literal("private java.util.function.Consumer<Node> showCollectionListener;\nprivate java.util.function.Consumer<org.monet.space.kernel.model.ClientOperation> dispatchOperationListener;")));
		// Declares the dispatch listener that onDispatchOperation sets and that the generated
		// dispatchOperationListener() and copy/restore code check for null.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("navigabledeclaration"))).output(literal("private java.util.function.Consumer<org.monet.space.kernel.model.ClientOperation> dispatchOperationListener;")));
		// Non-singleton toolbars declare the remove listener alongside the finish-edition
		// listener; removeNode invokes it after a successful delete.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("editabledeclaration"))).output(literal("private java.util.function.Consumer<Node> finishEditionListener;\nprivate java.util.function.Consumer<Node> removeListener;")));
		// Same operation wiring as the singleton rule, followed by binding the remove button to
		// removeNode.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("editableinitcall"))).output(expression().output(placeholder("operationsGroup", "editableInitCall")))
				.output(literal("\n")).output(expression().output(placeholder("operation", "editableInitCall").multiple("\n")))
				.output(literal("\nremove.onExecute(e -> removeNode());")));
		// The remove button shows only when every condition holds: not readonly, node editable,
		// not locked, not a singleton, definition not readonly and not an environment node. Here
		// readonly is the template field, not the lock-adjusted local used elsewhere in
		// refreshToolbar.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("editablerefreshcall"))).output(expression().output(placeholder("operationsGroup", "editableRefreshCall")))
				.output(literal("\n")).output(expression().output(placeholder("operation", "editableRefreshCall").multiple("\n")))
				.output(literal("\nremove.visible(!readonly && node.isEditable() && !node.isLocked() && !node.isSingleton() && !node.getDefinition().isReadonly() && !io.mitenix.goros.unit.util.NodeHelper.isEnvironment(node));")));
		// Expanded inside toggleEdition after readonly has been flipped. Starting from readonly
		// false, the toggle makes it true, so leaving edit mode fires the listener; entering edit
		// mode does not.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("editablecall"))).output(literal("if (readonly && finishEditionListener != null) finishEditionListener.accept(node);")));
		// Emits a call that routes to the node's main node when content reports a removal; the
		// singleton variant above emits nothing instead.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("removelistener"))).output(literal("content.onRemove(e -> PathHelper.dispatch(box().routeManager(), soul(), node.getMainNode()));")));
		// Both hooks return the embedded class so callers can chain them with node, revision and
		// readonly.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("editableevents"))).output(literal("public ")).output(placeholder("definition", "firstUpperCase"))
				.output(literal("EmbeddedTemplate onRemove(java.util.function.Consumer<Node> listener) {\n    this.removeListener = listener;\n    return this;\n}\n\npublic ")).output(placeholder("definition", "firstUpperCase"))
				.output(literal("EmbeddedTemplate onFinishEdition(java.util.function.Consumer<Node> listener) {\n    this.finishEditionListener = listener;\n    return this;\n}")));
		// removeNode asks NodeHelper.canRemove first; a non-null message is shown as an error and
		// the delete is skipped. Only after deleteNode does it notify removeListener, and only if
		// one was registered.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("editablemethods"))).output(expression().output(placeholder("operationsGroup", "editableMethods")))
				.output(literal("\nprivate void removeNode() {\n    String message = io.mitenix.goros.unit.util.NodeHelper.canRemove(node);\n    if (message != null) {\n        notifyUser(message, io.mitenix.alexandria.ui.displays.UserMessage.Type.Error);\n        return;\n    }\n    io.mitenix.goros.unit.util.LayerHelper.nodeLayer().deleteNode(node);\n    if (removeListener != null) removeListener.accept(node);\n}")));
		// Collectable toolbars refresh the header label, a description using the numeric date
		// format, and a prototype notice shown only for prototype nodes.
		rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigablerefreshcall"))).output(literal("label.value(node.getLabel());\ndescription.value(io.mitenix.goros.unit.util.DisplayHelper.description(node, this::translate, org.monet.space.kernel.library.LibraryDate.Format.NUMERIC));\nprototypeAdvise.visible(node.isPrototype());")));
		// Has no outputs, so non-collectable toolbars add no navigable refresh code.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("navigablerefreshcall"))));
		// bindTo attaches previous and next to the collection and hides both when it is null.
		// viewMode stores into the field the embedded class declares, and refresh reads it to
		// decide auto-sizing. showCollectionVisibility shows the back button only in Full mode and
		// the menu button only in Compact mode, so a null viewMode hides both.
		// notifyShowCollection does nothing without a listener.
		rules.add(rule().condition(all(allTypes("toolbar", "collectable"), trigger("navigablemethods"))).output(literal("public void bindTo(io.mitenix.alexandria.ui.displays.components.Collection collection) {\n    previous.bindTo(collection);\n    previous.visible(collection != null);\n    next.bindTo(collection);\n    next.visible(collection != null);\n}\npublic void showLabel(boolean value) {\n    label.visible(value);\n    description.visible(value);\n}\npublic void viewMode(io.mitenix.goros.unit.box.ui.ViewMode value) {\n    this.viewMode = value;\n}\npublic void showCollectionVisibility() {\n    showCollectionBack.visible(viewMode == io.mitenix.goros.unit.box.ui.ViewMode.Full);\n    showCollectionMenu.visible(viewMode == io.mitenix.goros.unit.box.ui.ViewMode.Compact);\n}\nprivate void notifyShowCollection() {\n    if (showCollectionListener == null) return;\n    showCollectionListener.accept(node);\n}")));
		// Has no outputs, so non-collectable toolbars get none of the collection navigation
		// methods.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("navigablemethods"))));
		// operacionesOptions collects one label per operation frame that passes its own check.
		// executeOperation compares the chosen option against each operation's label, so two
		// operations sharing a label would both run.
		rules.add(rule().condition(all(allTypes("operationsGroup"), trigger("editablemethods"))).output(literal("private List<String> operacionesOptions() {\n    java.util.List<String> result = new java.util.ArrayList<>();\n    ")).output(expression().output(placeholder("operation", "operacionesOptionsMethodCall").multiple("\n")))
				.output(literal("\n    return result;\n}\n\nprivate void executeOperation(String option) {\n    ")).output(expression().output(placeholder("operation", "executeMethodCall").multiple("\n")))
				.output(literal("\n}")));
		// The option passed on is the label chosen in the operaciones selector, which
		// executeOperation matches back to an operation name.
		rules.add(rule().condition(all(allTypes("operationsGroup"), trigger("editableinitcall"))).output(literal("operaciones.onExecute(e -> executeOperation(e.option()));")));
		// An operation's label is offered only when the session holds the roles for that named
		// operation and the node is not a prototype; prototypes therefore always get an empty
		// list.
		rules.add(rule().condition(all(allTypes("operation"), trigger("operacionesoptionsmethodcall"))).output(literal("if (io.mitenix.goros.unit.util.AccountHelper.hasRoles(io.mitenix.goros.unit.util.NodeHelper.operation(node, \"")).output(placeholder("name")).output(literal("\"), session()) && !node.isPrototype()) result.add(\""))
				.output(placeholder("label")).output(literal("\");")));
		// Executes by operation name once the label matches and passes
		// dispatchOperationListener(), the method, so the result reaches the injected listener or
		// falls back to the local handler.
		rules.add(rule().condition(all(allTypes("operation"), trigger("executemethodcall"))).output(literal("if (option.equals(\"")).output(placeholder("label"))
				.output(literal("\")) io.mitenix.goros.unit.util.NodeHelper.executeOperation(session(), operaciones, node, \"")).output(placeholder("name"))
				.output(literal("\", translate(\"Operation executed\"), dispatchOperationListener());")));
		// Download operations bind their own component, whose lowercased name is reused as the
		// field name, to a download call instead of executing the operation.
		rules.add(rule().condition(all(allTypes("operation", "download"), trigger("editableinitcall"))).output(placeholder("name", "lowerCase"))
				.output(literal(".onExecute(e -> io.mitenix.goros.unit.util.NodeHelper.downloadOperation(")).output(placeholder("name", "lowerCase")).output(literal(", node, \""))
				.output(placeholder("name")).output(literal("\"));")));
		// Confirmation operations wire three events on the component. onBeforeAffirmed asks
		// whether confirmation is needed for this node, onExecute runs the operation, and
		// onCancelAffirmed cancels it. Both the run and cancel paths report through the
		// dispatchOperationListener placeholder.
		rules.add(rule().condition(all(allTypes("operation", "confirmation"), trigger("editableinitcall"))).output(placeholder("name", "lowerCase"))
				.output(literal(".onExecute(e -> io.mitenix.goros.unit.util.NodeHelper.executeOperation(session(), ")).output(placeholder("name", "lowerCase")).output(literal(", node, \""))
				.output(placeholder("name")).output(literal("\", translate(\"Operation executed\"), ")).output(placeholder("dispatchOperationListener")).output(literal("));\n"))
				.output(placeholder("name", "lowerCase")).output(literal(".onBeforeAffirmed(e -> io.mitenix.goros.unit.util.NodeHelper.isOperationConfirmationRequired(node, \"")).output(placeholder("name")).output(literal("\"));\n"))
				.output(placeholder("name", "lowerCase")).output(literal(".onCancelAffirmed(e -> io.mitenix.goros.unit.util.NodeHelper.cancelOperation(session(), "))
				.output(placeholder("name", "lowerCase")).output(literal(", node, \"")).output(placeholder("name")).output(literal("\", translate(\"Operation canceled\"), "))
				.output(placeholder("dispatchOperationListener")).output(literal("));")));
		// Plain operations only run on execute; the listener expression comes from the
		// dispatchOperationListener rules below, chosen by the frame's type.
		rules.add(rule().condition(all(allTypes("operation"), trigger("editableinitcall"))).output(placeholder("name", "lowerCase"))
				.output(literal(".onExecute(e -> io.mitenix.goros.unit.util.NodeHelper.executeOperation(session(), ")).output(placeholder("name", "lowerCase")).output(literal(", node, \""))
				.output(placeholder("name")).output(literal("\", translate(\"Operation executed\"), ")).output(placeholder("dispatchOperationListener")).output(literal("));")));
		// operacionesOptions() is evaluated twice, once for the options and once for visibility,
		// so the role checks run twice per refresh; the group hides when no operation is allowed.
		rules.add(rule().condition(all(allTypes("operationsGroup"), trigger("editablerefreshcall"))).output(literal("operaciones.options(operacionesOptions());\noperaciones.visible(operacionesOptions().size() > 0);")));
		// Uses the same role and prototype test as the options list, so a standalone operation
		// button and a group entry for the same operation appear together.
		rules.add(rule().condition(all(allTypes("operation"), trigger("editablerefreshcall"))).output(placeholder("name", "lowerCase"))
				.output(literal(".visible(io.mitenix.goros.unit.util.AccountHelper.hasRoles(io.mitenix.goros.unit.util.NodeHelper.operation(node, \"")).output(placeholder("name")).output(literal("\"), session()) && !node.isPrototype());")));
		// Collection frames dispatch through the class's own dispatch method reference.
		rules.add(rule().condition(allTypes("dispatchOperationListener", "collection")).output(literal("this::dispatch")));
		// Singleton frames hand operation results straight to the box's route dispatcher.
		rules.add(rule().condition(allTypes("dispatchOperationListener", "singleton")).output(literal("box().routeManager().routeDispatcher()")));
		// Any other frame calls the generated dispatchOperationListener(), which prefers an
		// injected listener and otherwise handles show-node-view operations locally.
		rules.add(rule().condition(allTypes("dispatchOperationListener")).output(literal("dispatchOperationListener()")));
		// Has no outputs, so views marked visibleWhenEmbedded get no onShow hook in the embedded
		// class.
		rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("initcall"))));
		// Refreshes a view lazily when it is shown; with name "general" this emits
		// generalView.onShow(e -> refreshGeneralView()).
		rules.add(rule().condition(all(allTypes("nodeview"), trigger("initcall"))).output(placeholder("name", "firstLowerCase")).output(literal("View.onShow(e -> refresh")).output(placeholder("name", "firstUpperCase"))
				.output(literal("View());")));
		// Has no outputs, so visibleWhenEmbedded views are never selected by refreshView.
		rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("refreshcall"))));
		// Selects the view by its first-lowercase name when its component is visible. With several
		// visible views, each matching line runs in order, so the last one wins.
		rules.add(rule().condition(all(allTypes("nodeview"), trigger("refreshcall"))).output(literal("if (")).output(placeholder("name", "firstLowerCase"))
				.output(literal("View.isVisible()) viewSelector.select(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\");")));
		// Has no outputs, so visibleWhenEmbedded views are left out of refreshViewsVisibility.
		rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("refreshvisibilitycall"))));
		// Views marked notVisibleOnRevision show only when selected and no revision is loaded,
		// hiding them while a past revision is displayed.
		rules.add(rule().condition(all(allTypes("nodeview", "notVisibleOnRevision"), trigger("refreshvisibilitycall"))).output(placeholder("name", "firstLowerCase"))
				.output(literal("View.visible(selectedView != null && selectedView.equals(\"")).output(placeholder("name", "firstLowerCase"))
				.output(literal("\") && revision == null);")));
		// Any other view shows exactly when its name equals the selected view; with no selection,
		// selectedView() returns null and every such view hides.
		rules.add(rule().condition(all(allTypes("nodeview"), trigger("refreshvisibilitycall"))).output(placeholder("name", "firstLowerCase"))
				.output(literal("View.visible(selectedView != null && selectedView.equals(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\"));")));
		// Has no outputs, so visibleWhenEmbedded views get no refresh method.
		rules.add(rule().condition(all(allTypes("nodeview", "visibleWhenEmbedded"), trigger("refreshmethod"))));
		// The per-view refresh method resolves the node through locateNode, which swaps in the
		// revision copy when a revision is set, and returns if that yields null. It then fills the
		// stamp with node, lock-aware readonly, optional contain and the view code, and refreshes
		// it. The contain frame is expanded again after the method to emit its loader.
		rules.add(rule().condition(all(allTypes("nodeview"), trigger("refreshmethod"))).output(literal("private void refresh")).output(placeholder("name", "firstUpperCase"))
				.output(literal("View() {\n    Node node = locateNode();\n    if (node == null) return;\n    ")).output(expression().output(placeholder("contain", "declaration")))
				.output(literal("\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.node(node);\n    "))
				.output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.readonly(node.isLocked() || readonly);\n    "))
				.output(expression().output(placeholder("contain", "call"))).output(literal("\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase"))
				.output(literal("ViewStamp.view(\"")).output(placeholder("code")).output(literal("\");\n    ")).output(placeholder("name", "firstLowerCase")).output(literal("View."))
				.output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.refresh();\n    ")).output(expression().output(placeholder("contain", "open")))
				.output(literal("\n}\n\n")).output(expression().output(placeholder("contain"))));
		// Declares the local contain used by the call and open expansions of the same view method,
		// so all three need the same contain frame.
		rules.add(rule().condition(all(allTypes("contain"), trigger("declaration"))).output(literal("Node contain = ")).output(placeholder("name", "firstLowerCase"))
				.output(literal("ViewContain(node);")));
		// Passes the loaded contain, which may be null, to the view's stamp.
		rules.add(rule().condition(all(allTypes("contain"), trigger("call"))).output(placeholder("name", "firstLowerCase")).output(literal("View."))
				.output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.contain(contain);")));
		// Binds the open-contain link only for a non-null contain. The link fills :name, :id,
		// :view and :mode, where :mode becomes "edit" when not readonly and "default" otherwise.
		// The link is shown only when contain is non-null and isSet() is true.
		rules.add(rule().condition(all(allTypes("contain"), trigger("open"))).output(literal("if (contain != null) {\n    openContain.onOpen(e -> fillLayer(contain, e.layer()));\n    openContain.address(path -> path.replace(\":name\", \"")).output(placeholder("containName"))
				.output(literal("\").replace(\":id\", contain.getId()).replace(\":view\", \"")).output(placeholder("containView", "firstLowerCase"))
				.output(literal("\").replace(\":mode\", readonly ? \"default\" : \"edit\"));\n}\nopenContain.visible(contain != null && contain.isSet());")));
		// The loader finds the contained node through getContainerContain and, when a revision is
		// active, loads that node at the same revision id, so the contain matches the revision
		// shown.
		rules.add(rule().condition(allTypes("contain")).output(literal("private Node ")).output(placeholder("name", "firstLowerCase"))
				.output(literal("ViewContain(Node node) {\n    if (this.revision != null) return io.mitenix.goros.unit.util.LayerHelper.nodeLayer().loadNodeRevision(io.mitenix.goros.unit.util.NodeHelper.getContainerContain(node, \"")).output(placeholder("contain"))
				.output(literal("\"), revision.getId());\n    return io.mitenix.goros.unit.util.LayerHelper.nodeLayer().loadNode(io.mitenix.goros.unit.util.NodeHelper.getContainerContain(node,\"")).output(placeholder("contain"))
				.output(literal("\"));\n}")));
		// Emits one class per node view named from definition plus view name, for example "order"
		// and "detail" give OrderDetailViewTemplate. node(...) runs the updateFields call
		// expansion before returning. hideToolbar and the show-specific members come from the show
		// rules, which differ for recent-task, revisions and location views.
		rules.add(rule().condition(allTypes("nodeView")).output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n\nimport ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\nimport io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent;\nimport org.monet.bpi.*;\nimport org.monet.space.kernel.model.Node;\nimport io.mitenix.goros.unit.box.ui.datasources.FormDatasource;\n\nimport java.util.function.Consumer;\n\nimport static java.util.stream.Collectors.toList;\n\npublic class "))
				.output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate extends Abstract")).output(placeholder("definition", "firstUpperCase"))
				.output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate<")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box>")).output(expression().output(literal(" implements ")).output(placeholder("implements")))
				.output(literal(" {\n    private Node node;\n    private String view;\n    private boolean readonly = false;\n    ")).output(placeholder("show", "declaration"))
				.output(literal("\n\n    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase"))
				.output(literal("ViewTemplate(")).output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n        super(box);\n    }\n\n    public ")).output(placeholder("definition", "firstUpperCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("ViewTemplate node(Node node) {\n        this.node = node;\n        ")).output(placeholder("updateFields", "call"))
				.output(literal("\n        return this;\n    }\n\n    public String view() {\n        return this.view;\n    }\n\n    public ")).output(placeholder("definition", "firstUpperCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("ViewTemplate view(String view) {\n        this.view = view;\n        return this;\n    }\n\n    public ")).output(placeholder("definition", "firstUpperCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("ViewTemplate readonly(boolean readonly) {\n        this.readonly = readonly;\n        return this;\n    }\n\n    public boolean editing() {\n        return !readonly;\n    }\n\n    public ")).output(placeholder("definition", "firstUpperCase"))
				.output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate hideToolbar() {\n        ")).output(placeholder("show", "hideToolbar"))
				.output(literal("\n        return this;\n    }\n\n    ")).output(placeholder("show")).output(literal("\n    ")).output(expression().output(placeholder("displayProvider")))
				.output(literal("\n}")));
		// Gives the node setter its updateFields() call.
		rules.add(rule().condition(all(allTypes("updateFields"), trigger("call"))).output(literal("updateFields();")));
		// Has no outputs, so hideToolbar in view classes is an empty method apart from returning
		// this.
		rules.add(rule().condition(all(allTypes("show"), trigger("hidetoolbar"))));
		// Recent-task views keep the task found on the last refresh; the other show kinds declare
		// nothing.
		rules.add(rule().condition(all(allTypes("show", "recenttask"), trigger("declaration"))).output(literal("private org.monet.space.kernel.model.Task<?> task;")));
		// On refresh, the most recent task for node and view is looked up. A null task shows the
		// no-task message, hides the views block and toolbar block, and skips showView's
		// selection. Toolbar update, change and abort events all trigger a full refresh. showView
		// hides every task view first, then shows the one whose code equals the task's code.
		rules.add(rule().condition(allTypes("show", "recenttask")).output(literal("@Override\npublic void init() {\n    super.init();\n    initToolbar();\n    initViews();\n}\n\nprivate void initToolbar() {\n\ttoolbar.onUpdate(task -> refresh());\n\ttoolbar.onChange(e -> refresh());\n\ttoolbar.onAbort(e -> refresh());\n}\n\nprivate void initViews() {\n    ")).output(expression().output(placeholder("tasktype", "initCall").multiple("\n")))
				.output(literal("\n}\n\n@Override\npublic void refresh() {\n\tsuper.refresh();\n\ttask = io.mitenix.goros.unit.util.NodeHelper.recentTask(node, view);\n\tnoTaskMessage.visible(task == null);\n\tviewsBlock.visible(task != null);\n\trefreshToolbar();\n\tshowView();\n}\n\nprivate void refreshToolbar() {\n\tboolean visible = task != null;\n\ttoolbarBlock.visible(visible);\n\tif (!visible) return;\n\ttoolbar.task(task);\n\ttoolbar.readonly(readonly);\n\ttoolbar.refresh();\n}\n\nprivate void showView() {\n    hideViews();\n    if (task == null) return;\n    String code = task.getCode();\n    ")).output(expression().output(placeholder("tasktype", "showCall").multiple("\n")))
				.output(literal("\n}\n\nprivate void hideViews() {\n    ")).output(expression().output(placeholder("tasktype", "hideCall").multiple("\n")))
				.output(literal("\n}\n\n")).output(expression().output(placeholder("tasktype", "refreshMethod").multiple("\n"))));
		// Each task-type view refreshes on show with the task captured at that moment; the lambda
		// reads the field when it runs.
		rules.add(rule().condition(all(allTypes("tasktype"), trigger("initcall"))).output(placeholder("name", "firstLowerCase"))
				.output(literal("View.onShow(e -> refresh")).output(placeholder("name", "firstUpperCase")).output(literal("View(task));")));
		// Shows this view only when the task code matches exactly; codes are compared
		// case-sensitively.
		rules.add(rule().condition(all(allTypes("tasktype"), trigger("showcall"))).output(literal("if (code.equals(\"")).output(placeholder("code"))
				.output(literal("\")) ")).output(placeholder("name", "firstLowerCase")).output(literal("View.show();")));
		// Hides the view unconditionally, so showView starts each pass from no visible task views.
		rules.add(rule().condition(all(allTypes("tasktype"), trigger("hidecall"))).output(placeholder("name", "firstLowerCase")).output(literal("View.hide();")));
		// Pushes task and readonly into the view's stamp before refreshing it; unlike node views,
		// no lock check is applied here.
		rules.add(rule().condition(all(allTypes("tasktype"), trigger("refreshmethod"))).output(literal("private void refresh")).output(placeholder("name", "firstUpperCase"))
				.output(literal("View(org.monet.space.kernel.model.Task<?> task) {\n\t")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase"))
				.output(literal("ViewStamp.task(task);\n\t")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase"))
				.output(literal("ViewStamp.readonly(readonly);\n\t")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase"))
				.output(literal("ViewStamp.refresh();\n}")));
		// Has no outputs, so revisions views declare no extra fields.
		rules.add(rule().condition(all(allTypes("show", "revisions"), trigger("declaration"))));
		// Selecting a revision in the list swaps the selection page for the revision page and
		// loads the chosen revision into the current-revision stamp. Both stamps treat a locked
		// node as readonly.
		rules.add(rule().condition(allTypes("show", "revisions")).output(literal("@Override\npublic void refresh() {\n\tsuper.refresh();\n\trevisionsStamp.node(node);\n\trevisionsStamp.readonly(node.isLocked() || readonly);\n\trevisionsStamp.onSelect(this::openRevision);\n\trevisionsStamp.refresh();\n}\n\nprivate void openRevision(org.monet.space.kernel.model.Revision revision) {\n\tselectRevisionPage.visible(false);\n\trevisionPage.visible(true);\n\tcurrentRevisionStamp.node(node);\n\tcurrentRevisionStamp.revision(revision);\n\tcurrentRevisionStamp.readonly(node.isLocked() || readonly);\n\tcurrentRevisionStamp.refresh();\n}")));
		// Has no outputs, so location views declare no extra fields.
		rules.add(rule().condition(all(allTypes("show", "location"), trigger("declaration"))));
		// The location stamp is skipped when no node is set, although super.refresh() still runs
		// first.
		rules.add(rule().condition(allTypes("show", "location")).output(literal("@Override\npublic void refresh() {\n\tsuper.refresh();\n\trefreshLocationView();\n}\n\nprivate void refreshLocationView() {\n    if (node == null) return;\n    locationViewStamp.node(node);\n    locationViewStamp.readonly(node.isLocked() || readonly);\n    locationViewStamp.view(view);\n    locationViewStamp.refresh();\n}")));
		// Both the link address and the dispatched path replace :name with the lowercased name and
		// :mode with default or edit from readonly.
		rules.add(rule().condition(allTypes("desktop")).output(literal("desktopLink.address(path -> path.replace(\":name\", \"")).output(placeholder("name", "lowerCase"))
				.output(literal("\").replace(\":mode\", readonly ? \"default\" : \"edit\"));\ndesktopLink.onExecute(e -> notifier.dispatch(desktopLink.path().replace(\":name\", \"")).output(placeholder("name", "lowerCase"))
				.output(literal("\").replace(\":mode\", readonly ? \"default\" : \"edit\")));")));
		// Used from the plain class's refresh: the parent link uses the parent node's name, and
		// the title falls back to a fixed literal when the node has no parent.
		rules.add(rule().condition(all(allTypes("parent"), trigger("refresh"))).output(literal("parentLink.address(path -> path.replace(\":name\", io.mitenix.goros.unit.util.NodeHelper.nameOf(node.getParent())).replace(\":mode\", readonly ? \"default\" : \"edit\"));\nparentLink.title(node.getParent() != null ? node.getParent().getLabel() : \"Inicio\");")));
		// The :mode mapping here matches the other links: readonly gives "default" and editable
		// gives "edit".
		rules.add(rule().condition(allTypes("parent")).output(literal("parentLink.address(path -> path.replace(\":name\", \"")).output(placeholder("name", "lowerCase"))
				.output(literal("\").replace(\":mode\", readonly ? \"default\" : \"edit\"));")));
		// The caller owns the returned list; a new one is built on every call.
		return rules;
	}

	/**
	 * Builds a new engine for each call, so nothing carries over between renders.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the given formatters on the engine before rendering, so placeholders can name
	 * formatters beyond the ones these rules already use.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}

}
