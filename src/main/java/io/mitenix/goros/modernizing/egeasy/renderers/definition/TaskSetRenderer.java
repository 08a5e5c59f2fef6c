/*
 * Generates the task-set sources. write() renders five helper templates (task, summary item,
 * advise, catalog, starter) into the UI displays/templates directory, each from a "taskSet" frame
 * plus one flag. It then renders the bare frame through both the Java and the konos SetsTemplate
 * into the Java and konos package directories. buildFrame returns a new builder on each call, so
 * one helper's flag never reaches another output.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.Renderer;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.java.SetsTemplate;
import io.mitenix.itrules.FrameBuilder;

import java.io.File;

public class TaskSetRenderer extends Renderer {

    private DefinitionRendererFactory factory = new DefinitionRendererFactory();

    public TaskSetRenderer(TreeNodeResource dictionary, Modernization modernization) {
        super(dictionary, modernization);
    }

    @Override
    public void write() {
        // Built before the helpers run; since each helper builds its own frame, this one keeps
        // only the "taskSet" flag for the two final outputs.
        FrameBuilder builder = buildFrame();
        writeTaskTemplate();
        writeTaskSummaryItemTemplate();
        writeTaskAdviseTemplate();
        writeTaskSetCatalogTemplate();
        writeTaskStarterTemplate();
        // The same builder is turned into a frame twice, once for each target language.
        writeFrame(javaFile(), new SetsTemplate().render(builder.toFrame()));
        writeFrame(konosFile(), new io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.SetsTemplate().render(builder.toFrame()));
    }

    public FrameBuilder buildFrame() {
        FrameBuilder result = baseFrame();
        result.add("taskSet");
        return result;
    }

    /**
     * Writes sourceUiDirectory/displays/templates/TaskTemplate.java; the other helpers follow this
     * pattern with a different flag and file name.
     */
    private void writeTaskTemplate() {
        FrameBuilder builder = buildFrame().add("task");
        File file = new File(modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "TaskTemplate.java");
        writeFrame(file, new SetsTemplate().render(builder.toFrame()));
    }

    private void writeTaskAdviseTemplate() {
        FrameBuilder builder = buildFrame().add("taskAdvise");
        File file = new File(modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "TaskAdviseTemplate.java");
        writeFrame(file, new SetsTemplate().render(builder.toFrame()));
    }

    private void writeTaskSummaryItemTemplate() {
        FrameBuilder builder = buildFrame().add("taskSummaryItem");
        // This output is named TaskSummaryItem.java, without the Template suffix the other helper
        // files use.
        File file = new File(modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "TaskSummaryItem.java");
        writeFrame(file, new SetsTemplate().render(builder.toFrame()));
    }

    private void writeTaskSetCatalogTemplate() {
        FrameBuilder builder = buildFrame().add("catalog");
        File file = new File(modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "TaskSetCatalogTemplate.java");
        writeFrame(file, new SetsTemplate().render(builder.toFrame()));
    }

    private void writeTaskStarterTemplate() {
        FrameBuilder builder = buildFrame().add("starter");
        File file = new File(modernization.sourceUiDirectory() + File.separator + "displays" + File.separator + "templates" + File.separator + "TaskStarterTemplate.java");
        writeFrame(file, new SetsTemplate().render(builder.toFrame()));
    }

    /**
     * Both final outputs go to the package directories, not to the UI templates directory.
     */
    private File javaFile() {
        return new File(javaPackage() + File.separator + "TaskSetTemplate.java");
    }

    private File konosFile() {
        return new File(konosPackage() + File.separator + "TaskSet.konos");
    }
}
