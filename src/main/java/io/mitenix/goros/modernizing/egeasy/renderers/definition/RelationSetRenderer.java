/*
 * Writes one pair of files that depend on no definition. A frame carrying only the "relationSet"
 * type is rendered once with the Java sets template and once with the Konos sets template. The
 * Java output goes to RelationSetCatalogTemplate.java under the Java package, and the Konos output
 * goes to RelationSet.konos under the Konos package.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.Renderer;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.java.SetsTemplate;
import io.mitenix.itrules.FrameBuilder;

import java.io.File;

public class RelationSetRenderer extends Renderer {
    private DefinitionRendererFactory factory = new DefinitionRendererFactory();

    public RelationSetRenderer(TreeNodeResource dictionary, Modernization modernization) {
        super(dictionary, modernization);
    }

    @Override
    public void write() {
        FrameBuilder builder = buildFrame();
        // The same builder is converted to a frame separately for each template.
        writeFrame(javaFile(), new SetsTemplate().render(builder.toFrame()));
        writeFrame(konosFile(), new io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.SetsTemplate().render(builder.toFrame()));
    }

    public FrameBuilder buildFrame() {
        FrameBuilder result = baseFrame();
        result.add("relationSet");
        return result;
    }

    private File javaFile() {
        // Unlike the definition renderers, a File.separator is inserted between the package path
        // and the file name.
        return new File(javaPackage() + File.separator + "RelationSetCatalogTemplate.java");
    }

    private File konosFile() {
        return new File(konosPackage() + File.separator + "RelationSet.konos");
    }
}
