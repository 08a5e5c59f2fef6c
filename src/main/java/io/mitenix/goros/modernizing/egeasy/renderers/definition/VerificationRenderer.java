/*
 * Renders verification sources from a "verification" frame. write() emits a Java file and a konos
 * file, then two query-service Java templates. Each of those is rendered from a fresh frame with
 * its own extra flag and written into the Java package directory.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.Renderer;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.java.VerificationTemplate;
import io.mitenix.itrules.FrameBuilder;

import java.io.File;

public class VerificationRenderer extends Renderer {
    public VerificationRenderer(TreeNodeResource dictionary, Modernization modernization) {
        super(dictionary, modernization);
    }

    @Override
    public void write() {
        // The bare frame is shared by the Java and konos outputs; the query-service writers call
        // buildFrame again, so their flags stay separate.
        FrameBuilder builder = buildFrame();
        writeFrame(javaFile(), new VerificationTemplate().render(builder.toFrame()));
        writeFrame(konosFile(), new io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.VerificationTemplate().render(builder.toFrame()));
        writeQueryServiceTemplate();
        writeQueryServiceParamTemplate();
    }

    /**
     * Renders with the "queryService" flag through VerificationTemplate into
     * QueryServiceTemplate.java; writeQueryServiceParamTemplate does the same with
     * "queryServiceParam".
     */
    private void writeQueryServiceTemplate() {
        FrameBuilder builder = buildFrame().add("queryService");
        File file = new File(javaPackage() + File.separator + "QueryServiceTemplate.java");
        writeFrame(file, new VerificationTemplate().render(builder.toFrame()));
    }

    private void writeQueryServiceParamTemplate() {
        FrameBuilder builder = buildFrame().add("queryServiceParam");
        File file = new File(javaPackage() + File.separator + "QueryServiceParamTemplate.java");
        writeFrame(file, new VerificationTemplate().render(builder.toFrame()));
    }

    public FrameBuilder buildFrame() {
        FrameBuilder result = baseFrame();
        result.add("verification");
        return result;
    }

    private File javaFile() {
        return new File(javaPackage() + File.separator + "VerificationTemplate.java");
    }

    private File konosFile() {
        return new File(konosPackage() + File.separator + "Verification.konos");
    }
}
