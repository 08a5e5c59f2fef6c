/*
 * Builds the rule set that an itrules Engine uses to turn the model frames of a process into Java
 * source text for UI display templates. ruleSet returns an ordered list of rules. Five top-level
 * rules each emit a whole class: an embedded task display, a state view that supplies displays, a
 * target view, a shortcut view and the main process template. The remaining rules emit snippets
 * that those classes pull in through placeholders whose second argument, such as initCall or
 * showCall, lines up with the trigger names below. A condition is a set of frame types, so one
 * frame can meet several rules, and the list puts narrower type sets ahead of wider ones. render
 * creates a new Engine over this template for each call and returns the produced text.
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
 * Holds no state of its own; all output comes from the rules built in ruleSet and the frame passed
 * to render.
 */
public class ProcessDefinitionTemplate extends Template {

	/**
	 * Builds a fresh list on each call. The generated classes are assembled from literal Java text
	 * interleaved with placeholders that take their values from the frame, some with a formatter
	 * name such as lowerCase or firstUpperCase applied to the value.
	 */
	@Override
	public List<Rule> ruleSet() {
		// The engine receives the rules in the order they are added here. Combinations such as
		// process with embedded, stateview or view come ahead of the bare process rule. Likewise,
		// view with shortcut comes ahead of bare view for the same trigger, because a frame with
		// the longer type list also carries every type of the shorter one.
		List<Rule> rules = new ArrayList<>();
		// Emits <Name>EmbeddedTemplate for frames typed both process and embedded, in the package
		// built from package plus the lower-cased module. The generated class keeps task, inbox,
		// readonly (true until readonly(false)) and three optional listeners, all set through
		// fluent methods returning this. init subscribes notifyResume to task-state changes and
		// remove unsubscribes it, so each init needs a matching remove. refresh sizes content
		// automatically when viewMode is null or Compact, then updates the toolbar, selector and
		// selected view. The view placeholder is expanded four times, with initCall, refreshCall,
		// refreshViewMethod and refreshSelectorCall, one piece per view joined by newlines.
		rules.add(rule().condition(allTypes("process", "embedded"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n"
						+ "\n"
						+ "import ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n"
						+ "import io.mitenix.alexandria.ui.displays.components.Collection;\n"
						+ "import org.monet.space.kernel.model.Node;\n"
						+ "import org.monet.space.kernel.model.Task;\n"
						+ "import io.mitenix.goros.unit.box.ui.datasources.TaskInboxDatasource;\n"
						+ "import io.mitenix.goros.unit.box.ui.datasources.TaskListDatasource.Inbox;\n"
						+ "import io.mitenix.goros.unit.util.DisplayHelper;\n"
						+ "\n"
						+ "import java.util.List;\n"
						+ "import java.util.function.Consumer;\n"
						+ "\n"
						+ "public class ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate extends Abstract")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n"
						+ "    private Task task;\n"
						+ "    private Inbox inbox;\n"
						+ "    private boolean readonly = true;\n"
						+ "    private io.mitenix.goros.unit.box.ui.ViewMode viewMode;\n"
						+ "    private java.util.function.Consumer<Task> changeListener;\n"
						+ "    private java.util.function.Consumer<Task> abortListener;\n"
						+ "    private java.util.function.Consumer<Task> showCollectionListener;\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n"
						+ "        super(box);\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate task(Task task) {\n"
						+ "        this.task = task;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate inbox(Inbox inbox) {\n"
						+ "        this.inbox = inbox;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate readonly(boolean readonly) {\n"
						+ "        this.readonly = readonly;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public boolean editing() {\n"
						+ "        return !readonly;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate hideToolbar() {\n"
						+ "        toolbar.visible(false);\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate onChange(java.util.function.Consumer<Task> listener) {\n"
						+ "        this.changeListener = listener;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate onAbort(java.util.function.Consumer<Task> listener) {\n"
						+ "        this.abortListener = listener;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("EmbeddedTemplate onShowCollection(java.util.function.Consumer<Task> listener) {\n"
						+ "        this.showCollectionListener = listener;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public void openView(String view) {\n"
						+ "        openView(view, readonly);\n"
						+ "    }\n"
						+ "\n"
						+ "    public void openView(String view, boolean readonly) {\n"
						+ "    }\n"
						+ "\n"
						+ "    public String selectedView() {\n"
						+ "        List<String> selection = viewSelector.selection();\n"
						+ "        return selection.size() > 0 ? selection.get(0) : null;\n"
						+ "    }\n"
						+ "\n"
						+ "    public void selectDefaultView() {\n"
						+ "        io.mitenix.goros.unit.util.DisplayHelper.selectDefaultView(viewSelector, task);\n"
						+ "    }\n"
						+ "\n"
						+ "    public void bindTo(io.mitenix.alexandria.ui.displays.components.Collection collection) {\n"
						+ "        previous.bindTo(collection);\n"
						+ "        previous.visible(collection != null);\n"
						+ "        next.bindTo(collection);\n"
						+ "        next.visible(collection != null);\n"
						+ "    }\n"
						+ "\n"
						+ "    public void showLabel(boolean value) {\n"
						+ "        label.visible(value);\n"
						+ "        description.visible(value);\n"
						+ "    }\n"
						+ "\n"
						+ "    public void viewMode(io.mitenix.goros.unit.box.ui.ViewMode value) {\n"
						+ "        this.viewMode = value;\n"
						+ "    }\n"
						+ "\n"
						+ "    public void showCollectionVisibility() {\n"
						+ "        showCollectionBack.visible(viewMode == io.mitenix.goros.unit.box.ui.ViewMode.Full);\n"
						+ "        showCollectionMenu.visible(viewMode == io.mitenix.goros.unit.box.ui.ViewMode.Compact);\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void init() {\n"
						+ "        super.init();\n"
						+ "        box().notifier().onTaskStateChange(this, this::notifyResume);\n"
						+ "        initToolbar();\n"
						+ "        initViews();\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void remove() {\n"
						+ "        super.remove();\n"
						+ "        box().notifier().unTaskStateChange(this);\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void refresh() {\n"
						+ "        super.refresh();\n"
						+ "        content.autoSize(viewMode == null || viewMode == io.mitenix.goros.unit.box.ui.ViewMode.Compact);\n"
						+ "        refreshToolbar();\n"
						+ "        refreshSelector();\n"
						+ "        refreshView();\n"
						+ "    }\n"
						+ "\n"
						+ "    private void initToolbar() {\n"
						+ "        toolbar.onUpdate(task -> task(task).refresh());\n"
						+ "        toolbar.onChange(this::notifyChange);\n"
						+ "        toolbar.onAbort(this::notifyAbort);\n"
						+ "        showCollectionBack.onExecute(e -> notifyShowCollection());\n"
						+ "        showCollectionMenu.onExecute(e -> notifyShowCollection());\n"
						+ "    }\n"
						+ "\n"
						+ "    private void initViews() {\n"
						+ "        stateView.onShow(e -> refreshStateView());\n"
						+ "        ")).output(expression().output(placeholder("view", "initCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshToolbar() {\n"
						+ "        toolbar.task(task);\n"
						+ "        toolbar.readonly(readonly);\n"
						+ "        toolbar.refresh();\n"
						+ "        label.value(task.getLabel());\n"
						+ "        description.value(io.mitenix.goros.unit.util.DisplayHelper.description(task, this::translate, org.monet.space.kernel.library.LibraryDate.Format.NUMERIC));\n"
						+ "    }\n"
						+ "\n"
						+ "    private String inboxPath() {\n"
						+ "        return inbox != null ? inbox.value(language()) : \"tareas\";\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshView() {\n"
						+ "        if (stateView.isVisible()) viewSelector.select(\"state\");\n"
						+ "        ")).output(expression().output(placeholder("view", "refreshCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshStateView() {\n"
						+ "        if (task == null) return;\n"
						+ "        openInstance.visible(false);\n"
						+ "        stateView.stateViewStamp.task(task);\n"
						+ "        stateView.stateViewStamp.readonly(readonly);\n"
						+ "        stateView.stateViewStamp.refresh();\n"
						+ "    }\n"
						+ "\n"
						+ "    ")).output(expression().output(placeholder("view", "refreshViewMethod").multiple("\n"))).output(literal("\n"
						+ "\n"
						+ "    private void refreshSelector() {\n"
						+ "        ")).output(expression().output(placeholder("view", "refreshSelectorCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    private void setupOpenInstance(Node<?> node) {\n"
						+ "        openInstance.visible(true);\n"
						+ "        if (node == null) return;\n"
						+ "        openInstance.onOpen(e -> fillLayer(node, e.layer()));\n"
						+ "        openInstance.address(path -> io.mitenix.goros.unit.util.PathHelper.pathOf(node));\n"
						+ "    }\n"
						+ "\n"
						+ "    private void fillLayer(Node<?> node, io.mitenix.alexandria.ui.displays.components.Layer<?, ?> layer) {\n"
						+ "        layer.title(node.getLabel());\n"
						+ "        AppTemplate template = new AppTemplate(box());\n"
						+ "        layer.template(template);\n"
						+ "        template.embedded(true);\n"
						+ "    }\n"
						+ "\n"
						+ "    private void notifyResume(Task task) {\n"
						+ "        refreshSelector();\n"
						+ "        if (changeListener != null) changeListener.accept(task);\n"
						+ "    }\n"
						+ "\n"
						+ "    private void notifyAbort(Task task) {\n"
						+ "        task(task).refresh();\n"
						+ "        if (abortListener != null) abortListener.accept(task);\n"
						+ "    }\n"
						+ "\n"
						+ "    private void notifyChange(Task task) {\n"
						+ "        task(task).refresh();\n"
						+ "        if (changeListener != null) changeListener.accept(task);\n"
						+ "    }\n"
						+ "\n"
						+ "    private void notifyShowCollection() {\n"
						+ "        if (showCollectionListener == null) return;\n"
						+ "        showCollectionListener.accept(task);\n"
						+ "    }\n"
						+ "}")));
		// Emits <Name>StateViewTemplate for process frames typed stateview. Its refresh hands the
		// state component the task, the template itself as DisplayProvider and fillLayer, and only
		// then refreshes it, so the component can ask displayFor for a display per node.
		// displayFor first runs one if-block per display value, and a block's return ends the
		// search. If none matches, a node whose definition code equals TaskOrderDefinition.CODE
		// gets a TaskOrderTemplate built on box().unit(), and any other node yields null.
		// fillLayer titles the layer and fills it with a new AppTemplate, marked embedded after it
		// is attached.
		rules.add(rule().condition(allTypes("process", "stateview"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n"
						+ "\n"
						+ "import ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n"
						+ "import io.mitenix.alexandria.ui.displays.Display;\n"
						+ "import org.monet.metamodel.internal.TaskOrderDefinition;\n"
						+ "import org.monet.space.kernel.model.Node;\n"
						+ "import org.monet.space.kernel.model.Task;\n"
						+ "import io.mitenix.goros.unit.box.ui.DisplayProvider;\n"
						+ "import io.mitenix.goros.unit.box.ui.displays.templates.TaskOrderTemplate;\n"
						+ "\n"
						+ "public class ")).output(placeholder("name", "firstUpperCase")).output(literal("StateViewTemplate extends Abstract")).output(placeholder("name", "firstUpperCase")).output(literal("StateViewTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> implements DisplayProvider {\n"
						+ "    private Task task;\n"
						+ "    private boolean readonly = true;\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("StateViewTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n"
						+ "        super(box);\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("StateViewTemplate task(Task task) {\n"
						+ "        this.task = task;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("StateViewTemplate readonly(boolean readonly) {\n"
						+ "        this.readonly = readonly;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public boolean editing() {\n"
						+ "        return !readonly;\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void refresh() {\n"
						+ "        super.refresh();\n"
						+ "        state.task(task);\n"
						+ "        state.displayProvider(this);\n"
						+ "        state.onOpenLayer(this::fillLayer);\n"
						+ "        state.refresh();\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public io.mitenix.alexandria.ui.displays.Display displayFor(Node node, String view) {\n"
						+ "        ")).output(expression().output(placeholder("display").multiple("\n"))).output(literal("\n"
						+ "        if (node.getDefinition().getCode().equals(TaskOrderDefinition.CODE)) {\n"
						+ "            TaskOrderTemplate result = new TaskOrderTemplate(box().unit());\n"
						+ "            result.node(node);\n"
						+ "            return result;\n"
						+ "        }\n"
						+ "        return null;\n"
						+ "    }\n"
						+ "\n"
						+ "    private void fillLayer(String title, io.mitenix.alexandria.ui.displays.components.Layer<?, ?> layer) {\n"
						+ "        layer.title(title);\n"
						+ "        AppTemplate template = new AppTemplate(box());\n"
						+ "        layer.template(template);\n"
						+ "        template.embedded(true);\n"
						+ "    }\n"
						+ "}")));
		// Emits <Definition><Name>ViewTemplate for process view frames typed target, showing
		// blocks for the task's target node. init registers one onShow handler per show value, and
		// refresh does nothing until a task is set. refreshView hides every block first; then,
		// only when the target exists, it shows the blocks whose definition code equals the
		// node's. Example: with shows for codes A and B and a target of definition B, both blocks
		// are hidden and then B's block is shown again. The trailing show placeholder emits one
		// refresh method per show, chosen by the show rules below.
		rules.add(rule().condition(allTypes("process", "view", "target"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n"
						+ "\n"
						+ "import ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n"
						+ "import io.mitenix.alexandria.ui.displays.Display;\n"
						+ "import org.monet.metamodel.internal.TaskOrderDefinition;\n"
						+ "import org.monet.space.kernel.model.Node;\n"
						+ "import org.monet.space.kernel.model.Task;\n"
						+ "import io.mitenix.goros.unit.box.ui.DisplayProvider;\n"
						+ "import io.mitenix.goros.unit.box.ui.displays.templates.TaskOrderTemplate;\n"
						+ "\n"
						+ "public class ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate extends Abstract")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n"
						+ "    private Task task;\n"
						+ "    private boolean readonly = true;\n"
						+ "\n"
						+ "    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n"
						+ "        super(box);\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate task(Task task) {\n"
						+ "        this.task = task;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate readonly(boolean readonly) {\n"
						+ "        this.readonly = readonly;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public boolean editing() {\n"
						+ "        return !readonly;\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void init() {\n"
						+ "        super.init();\n"
						+ "        ")).output(expression().output(placeholder("show", "initCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void refresh() {\n"
						+ "        super.refresh();\n"
						+ "        if (task == null) return;\n"
						+ "        refreshView();\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshView() {\n"
						+ "        org.monet.space.kernel.model.Node node = task.getTarget();\n"
						+ "        ")).output(expression().output(placeholder("show", "hideCall").multiple("\n"))).output(literal("\n"
						+ "        if (node == null) return;\n"
						+ "        org.monet.metamodel.NodeDefinition definition = node.getDefinition();\n"
						+ "        ")).output(expression().output(placeholder("show", "showCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    ")).output(expression().output(placeholder("show").multiple("\n"))).output(literal("\n"
						+ "}")));
		// Same class shape and name pattern as the target rule, differing only in where the node
		// comes from. Here refreshView reads the node from task.getShortcutInstance using the
		// frame's shortcut value. A task without that instance therefore leaves every block
		// hidden, since the hide lines run before the null check.
		rules.add(rule().condition(allTypes("process", "view", "shortcut"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n"
						+ "\n"
						+ "import ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n"
						+ "import io.mitenix.alexandria.ui.displays.Display;\n"
						+ "import org.monet.metamodel.internal.TaskOrderDefinition;\n"
						+ "import org.monet.space.kernel.model.Node;\n"
						+ "import org.monet.space.kernel.model.Task;\n"
						+ "import io.mitenix.goros.unit.box.ui.DisplayProvider;\n"
						+ "import io.mitenix.goros.unit.box.ui.displays.templates.TaskOrderTemplate;\n"
						+ "\n"
						+ "public class ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate extends Abstract")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n"
						+ "    private Task task;\n"
						+ "    private boolean readonly = true;\n"
						+ "\n"
						+ "    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n"
						+ "        super(box);\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate task(Task task) {\n"
						+ "        this.task = task;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("definition", "firstUpperCase")).output(placeholder("name", "firstUpperCase")).output(literal("ViewTemplate readonly(boolean readonly) {\n"
						+ "        this.readonly = readonly;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public boolean editing() {\n"
						+ "        return !readonly;\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void init() {\n"
						+ "        super.init();\n"
						+ "        ")).output(expression().output(placeholder("show", "initCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void refresh() {\n"
						+ "        super.refresh();\n"
						+ "        if (task == null) return;\n"
						+ "        refreshView();\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshView() {\n"
						+ "        org.monet.space.kernel.model.Node node = task.getShortcutInstance(\"")).output(placeholder("shortcut")).output(literal("\");\n"
						+ "        ")).output(expression().output(placeholder("show", "hideCall").multiple("\n"))).output(literal("\n"
						+ "        if (node == null) return;\n"
						+ "        org.monet.metamodel.NodeDefinition definition = node.getDefinition();\n"
						+ "        ")).output(expression().output(placeholder("show", "showCall").multiple("\n"))).output(literal("\n"
						+ "    }\n"
						+ "\n"
						+ "    ")).output(expression().output(placeholder("show").multiple("\n"))).output(literal("\n"
						+ "}")));
		// Emits the top-level <Name>Template for frames typed process, added after the three
		// narrower process rules. open(id) loads the task through the task layer and refreshes;
		// refresh stops early while there is no task. refreshHeader shows the tasks link only for
		// inbox TaskBoard and myTasks only for TaskTray, so a null inbox hides both; both
		// addresses replace ':folder' with 'default'. refreshContent gives content the inbox and
		// task, forces readonly to false and refreshes it before reading selectedView.
		// selectDefaultView therefore runs only when that refresh left no view selected.
		rules.add(rule().condition(allTypes("process"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates;\n"
						+ "\n"
						+ "import ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n"
						+ "import org.monet.space.kernel.model.Task;\n"
						+ "import io.mitenix.goros.unit.box.ui.datasources.TaskListDatasource.Inbox;\n"
						+ "\n"
						+ "public class ")).output(placeholder("name", "firstUpperCase")).output(literal("Template extends Abstract")).output(placeholder("name", "firstUpperCase")).output(literal("Template<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n"
						+ "    private Task task;\n"
						+ "    private Inbox inbox;\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("Template(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n"
						+ "        super(box);\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("Template task(Task task) {\n"
						+ "        this.task = task;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public ")).output(placeholder("name", "firstUpperCase")).output(literal("Template inbox(Inbox inbox) {\n"
						+ "        this.inbox = inbox;\n"
						+ "        return this;\n"
						+ "    }\n"
						+ "\n"
						+ "    public void open(String id) {\n"
						+ "        task(io.mitenix.goros.unit.util.LayerHelper.taskLayer().loadTask(id));\n"
						+ "        refresh();\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public void refresh() {\n"
						+ "        super.refresh();\n"
						+ "        if (task == null) return;\n"
						+ "        refreshHeader();\n"
						+ "        refreshContent();\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshHeader() {\n"
						+ "        label.value(task.getLabel());\n"
						+ "        description.value(io.mitenix.goros.unit.util.DisplayHelper.description(task, this::translate));\n"
						+ "        tasks.address(p -> p.replace(\":folder\", \"default\"));\n"
						+ "        tasks.visible(inbox == Inbox.TaskBoard);\n"
						+ "        myTasks.address(p -> p.replace(\":folder\", \"default\"));\n"
						+ "        myTasks.visible(inbox == Inbox.TaskTray);\n"
						+ "    }\n"
						+ "\n"
						+ "    private void refreshContent() {\n"
						+ "        content.inbox(inbox);\n"
						+ "        content.task(task);\n"
						+ "        content.readonly(false);\n"
						+ "        content.refresh();\n"
						+ "        if (content.selectedView() == null) content.selectDefaultView();\n"
						+ "    }\n"
						+ "}")));
		// Produces one if-block inside the generated displayFor. It matches when the node's
		// definition code equals code and the requested view is null or equals viewCode; it then
		// builds the named view template on box(), binds the node, sets readonly false and returns
		// it. Because each block returns, the first matching block in display order wins. A null
		// view matches the first block for that code, whatever its viewCode.
		rules.add(rule().condition(allTypes("display"))
				.output(literal("if (node.getDefinition().getCode().equals(\"")).output(placeholder("code")).output(literal("\") && (view == null || view.equals(\"")).output(placeholder("viewCode")).output(literal("\"))) {\n"
						+ "    ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates.")).output(placeholder("name", "firstUpperCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("ViewTemplate result = new ")).output(placeholder("package")).output(literal(".")).output(placeholder("module", "lowerCase")).output(literal(".box.ui.displays.templates.")).output(placeholder("name", "firstUpperCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("ViewTemplate(box());\n"
						+ "    result.node(node);\n"
						+ "    result.readonly(false);\n"
						+ "    return result;\n"
						+ "}")));
		// Produces the line in the embedded template's initViews that refreshes a view each time
		// it is shown. It calls the method produced by the refreshviewmethod rules, so both must
		// keep the same refresh<Name>View name pattern.
		rules.add(rule().condition(all(allTypes("view"), trigger("initcall")))
				.output(placeholder("name", "firstLowerCase")).output(literal("View.onShow(e -> refresh")).output(placeholder("name", "firstUpperCase")).output(literal("View());")));
		// Line for the embedded refreshView: when this view is visible, it selects the option with
		// the view's name in viewSelector. Each view gets its own check, emitted after the state
		// view check.
		rules.add(rule().condition(all(allTypes("view"), trigger("refreshcall")))
				.output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(literal("View.isVisible()) viewSelector.select(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\");")));
		// Selector line for a shortcut view: the option is shown while the task has an instance
		// for this shortcut and hidden otherwise. The option therefore follows the current task
		// each time refreshSelector runs, including after a task-state change handled by
		// notifyResume.
		rules.add(rule().condition(all(allTypes("view", "shortcut"), trigger("refreshselectorcall")))
				.output(literal("if (task.getShortcutInstance(\"")).output(placeholder("shortcut")).output(literal("\") != null) viewSelector.showOption(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\");\n"
						+ "else viewSelector.hideOption(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\");")));
		// Selector line for a target view: the option is shown only while task.getTarget() returns
		// a node, and hidden otherwise.
		rules.add(rule().condition(all(allTypes("view", "target"), trigger("refreshselectorcall")))
				.output(literal("if (task.getTarget() != null) viewSelector.showOption(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\");\n"
						+ "else viewSelector.hideOption(\"")).output(placeholder("name", "firstLowerCase")).output(literal("\");")));
		// Refresh method for a shortcut view in the embedded template, placed ahead of the plain
		// view rule with the same trigger because a shortcut view frame also has type view. It
		// returns when no task is set. Otherwise it passes the shortcut instance to
		// setupOpenInstance, which makes openInstance visible but wires its open handler and
		// address only for a non-null node. It then hands the task to the view's stamp, always as
		// readonly, whatever the template's own readonly flag.
		rules.add(rule().condition(all(allTypes("view", "shortcut"), trigger("refreshviewmethod")))
				.output(literal("private void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("View() {\n"
						+ "    if (task == null) return;\n"
						+ "    setupOpenInstance(task.getShortcutInstance(\"")).output(placeholder("shortcut")).output(literal("\"));\n"
						+ "    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.task(task);\n"
						+ "    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.readonly(true);\n"
						+ "    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.refresh();\n"
						+ "}")));
		// Same method for a target view, taking the node from task.getTarget(). refreshStateView
		// hides openInstance, so showing the state view after one of these views hides the link
		// that setupOpenInstance made visible.
		rules.add(rule().condition(all(allTypes("view"), trigger("refreshviewmethod")))
				.output(literal("private void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("View() {\n"
						+ "    if (task == null) return;\n"
						+ "    setupOpenInstance(task.getTarget());\n"
						+ "    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.task(task);\n"
						+ "    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.readonly(true);\n"
						+ "    ")).output(placeholder("name", "firstLowerCase")).output(literal("View.")).output(placeholder("name", "firstLowerCase")).output(literal("ViewStamp.refresh();\n"
						+ "}")));
		// Alternative refresh method for a shortcut view under the refreshview trigger. It returns
		// when the task or its shortcut instance is missing, reads the node definition, then
		// inlines the code emitted for each show value, one per line.
		rules.add(rule().condition(all(allTypes("view", "shortcut"), trigger("refreshview")))
				.output(literal("private void refresh")).output(placeholder("name", "firstUpperCase")).output(literal("View() {\n"
						+ "    if (task == null) return;\n"
						+ "    org.monet.space.kernel.model.Node node = task.getShortcutInstance(\"")).output(placeholder("shortcut")).output(literal("\");\n"
						+ "    if (node == null) return;\n"
						+ "    org.monet.metamodel.NodeDefinition definition = node.getDefinition();\n"
						+ "    ")).output(expression().output(placeholder("show").multiple("\n"))).output(literal("\n"
						+ "}")));
		// A condition on view and shortcut with no trigger and no outputs, so any text rendered
		// through this rule is empty.
		rules.add(rule().condition(allTypes("view", "shortcut")));
		// For each show value, wires the block's onShow to the refresh method produced by the show
		// rules further down. Both names are built from definitionName and viewName, so the two
		// must stay in step.
		rules.add(rule().condition(all(allTypes("show"), trigger("initcall")))
				.output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.onShow(e -> refresh")).output(placeholder("definitionName", "firstUpperCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("());")));
		// Hide line emitted once per show in refreshView before the node is checked, so blocks end
		// up hidden even when the task has no node.
		rules.add(rule().condition(all(allTypes("show"), trigger("hidecall")))
				.output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.hide();")));
		// Show line: the block is shown only when the node definition's code equals
		// definitionCode. Several shows sharing one definitionCode are all shown.
		rules.add(rule().condition(all(allTypes("show"), trigger("showcall")))
				.output(literal("if (definition.getCode().equals(\"")).output(placeholder("definitionCode")).output(literal("\")) ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.show();")));
		// Refresh method for a block that reads its node from the shortcut instance. It comes
		// before the plain show rule because a show frame typed shortcut also has type show. It
		// binds the node to the stamp, even when it is null, then inserts the showContain value
		// rendered by the rule below. Finally it applies the template's readonly flag, hides the
		// stamp's toolbar, and shows and refreshes the stamp, in that order.
		rules.add(rule().condition(allTypes("show", "shortcut"))
				.output(literal("private void refresh")).output(placeholder("definitionName", "firstUpperCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("() {\n"
						+ "    Node<?> node = task.getShortcutInstance(\"")).output(placeholder("shortcut")).output(literal("\");\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.node(node);\n"
						+ "    ")).output(placeholder("showContain")).output(literal("\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.readonly(readonly);\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.hideToolbar();\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.show();\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.refresh();\n"
						+ "}")));
		// Same refresh method for blocks of target views, binding task.getTarget() to the stamp
		// instead of a shortcut instance.
		rules.add(rule().condition(allTypes("show"))
				.output(literal("private void refresh")).output(placeholder("definitionName", "firstUpperCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("() {\n"
						+ "    Node<?> node = task.getTarget();\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.node(node);\n"
						+ "    ")).output(placeholder("showContain")).output(literal("\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.readonly(readonly);\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.hideToolbar();\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.show();\n"
						+ "    ")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.refresh();\n"
						+ "}")));
		// Renders the showContain value. It looks up a node with NodeHelper.getContainerContain on
		// the block's node for containDefinitionCode, loads it through the node layer and hands it
		// to the stamp's contain. The output refers to the local variable node, so it fits only
		// inside the refresh methods above, where node is declared first.
		rules.add(rule().condition(allTypes("showContain"))
				.output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Block.")).output(placeholder("definitionName", "firstLowerCase")).output(placeholder("viewName", "firstUpperCase")).output(literal("Stamp.contain(io.mitenix.goros.unit.util.LayerHelper.nodeLayer().loadNode(io.mitenix.goros.unit.util.NodeHelper.getContainerContain(node,\"")).output(placeholder("containDefinitionCode")).output(literal("\")));")));
		// The caller gets the list built on this call; no list is cached between calls.
		return rules;
	}


	/**
	 * Renders object with the formatters an Engine starts with. Because each call creates its own
	 * Engine, formatters added through the overload below never carry over to this one.
	 */
	public String render(Object object) {
		// The Engine is given this template, so the rules it applies are the ones built by
		// ruleSet.
		return new Engine(this).render(object);
	}

	/**
	 * Same as render(Object), but registers customFormatters on the new engine first, so they are
	 * in place before the object is rendered.
	 */
	public String render(Object object, Map<String, Formatter> customFormatters) {
		// addAll runs before render, and the engine it returns is the one that renders the object.
		return new Engine(this).addAll(customFormatters).render(object);
	}
}
