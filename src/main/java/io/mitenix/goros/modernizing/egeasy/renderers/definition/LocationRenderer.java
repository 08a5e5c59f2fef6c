/*
 * Renders a location instance whose extension points to a located definition, producing Konos and
 * Java location files. buildFrame marks the frame as "location" and adds the place, the icon and
 * the normalized place name, then builds a content frame with one view per visible child of the
 * located definition. As a side effect, buildFrame also writes every child of the located
 * definition, using this location as parent. Each view frame embeds Konos and Java fragments
 * produced by fresh factory renderers of that view. Output file names join the capitalized
 * normalized place, the definition name and a suffix.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.Formatters;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.LocationTemplate;
import io.mitenix.goros.modernizing.egeasy.util.StringUtil;
import io.mitenix.itrules.Engine;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.io.File;
import java.util.List;

public class LocationRenderer extends SetRenderer<DefInstance> {

    public LocationRenderer(TreeNodeResource dictionary, Modernization modernization, DefInstance definition) {
        super(dictionary, modernization, definition);
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public void write() throws Exception {
        super.write();
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        final DefInstance definition = definition();
        FrameBuilder result = baseDefinitionFrame();
        result.add("location");
        result.add("place", placeOf(definition));
        // The icon is taken from the located definition rather than from the location instance.
        result.add("icon", iconFrameOf(definitionLocated()));
        result.add("placeName", normalize(placeOf(definition)));
        result.add("content", contentFrame());
        // Children are written every time buildFrame runs, so building the frame is not free of
        // side effects.
        writeDefinitions();
        return result;
    }

    private void writeDefinitions() throws Exception {
        // All definitions of the located definition are written here, whereas contentFrame only
        // lists the sorted UI components among them.
        List<Definition> definitions = definitionLocated().getDefinitions();
        for (Definition d : definitions) {
            // Each child renderer gets this location instance as parent.
            factory.renderer(dictionary, modernization, d).root(root()).parent(definition()).write();
        }
    }

    private FrameBuilder contentFrame() throws Exception {
        final Definition definition = definition();
        final Definition definitionLocated = definitionLocated();
        FrameBuilder result = baseFrame().add("content");
        result.add("name", nameOf(definition));
        result.add("label", labelOf(definition));
        result.add("icon", iconFrameOf(definitionLocated));
        final List<Definition> visibleDefinitions = DefinitionUtils.sortedUiComponentDefinitions(definitionLocated.getDefinitions());
        // tabsVisible is false only when exactly one view is visible: three views give true, one
        // gives false, and zero also gives true.
        result.add("tabsVisible", Boolean.valueOf(visibleDefinitions.size() != 1));
        for (Definition d : visibleDefinitions) {
            result.add("view", viewFrame(d));
        }
        // The default view is the first in sorted order, and it is omitted when there are no
        // visible views.
        if (!visibleDefinitions.isEmpty()) result.add("defaultView", nameOf(visibleDefinitions.get(0)));
        return result;
    }

    private FrameBuilder viewFrame(Definition definition) throws Exception {
        // Inside the views, parent means this location, not the view definition.
        final Definition parent = definition();
        FrameBuilder result = baseFrame().add("view");
        result.add("name", nameOf(definition));
        result.add("drc", definition.getDRC());
        result.add("label", labelOf(definition));
        // A view whose type matches none of these four metamodel types gets none of these flags.
        if (definition.getTypeValue() == Metamodel.getInstance().DTCollection.getTypeValue()) result.add("collection");
        if (definition.getTypeValue() == Metamodel.getInstance().DTCatalog.getTypeValue()) result.add("catalog");
        if (definition.getTypeValue() == Metamodel.getInstance().DTForm.getTypeValue()) result.add("form");
        if (definition.getTypeValue() == Metamodel.getInstance().DTDocument.getTypeValue()) result.add("document");
        // A fresh renderer is created for each fragment. Each one gets the root and this location
        // as parent, and every fragment after the first also gets a single fragment type and the
        // view as owner. The first two fragments and useKonosContent are Konos content, and the
        // rest are Java content.
        result.add("konosContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).konosContent());
        result.add("konosToolbarContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("toolbar").owner(definition).konosContent());
        result.add("useKonosContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("use").owner(definition).konosContent());
        result.add("dirtyJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("dirty").owner(definition).javaContent());
        result.add("resetJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("reset").owner(definition).javaContent());
        result.add("declarationJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("declaration").owner(definition).javaContent());
        result.add("initJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("init").owner(definition).javaContent());
        result.add("refreshComponentJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("refreshComponent").owner(definition).javaContent());
        result.add("refreshJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("refresh").owner(definition).javaContent());
        result.add("focusJavaContent", factory.renderer(dictionary, modernization, definition).root(root()).parent(parent).types("focus").owner(definition).javaContent());
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new LocationTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.LocationTemplate();
    }

    @Override
    protected void writeJava(FrameBuilder builder) {
        final DefInstance definition = definition();
        // The package path and name parts are concatenated directly: normalized place hall and
        // name Orders give javaPackage() followed by HallOrdersTemplate.java.
        File file = new File(javaPackage() + StringUtil.firstUpperCase(normalize(placeOf(definition))) + nameOf(definition) + "Template.java");
        writeFrame(file, new Engine(javaTemplate()).addAll(Formatters.all).render(builder.toFrame()));
    }

    @Override
    protected void writeKonos(FrameBuilder builder) {
        final DefInstance definition = definition();
        // Uses the same naming as the Java file but ends in .konos under konosPackage().
        File file = new File(konosPackage() + StringUtil.firstUpperCase(normalize(placeOf(definition))) + nameOf(definition) + ".konos");
        writeFrame(file, new Engine(konosTemplate()).addAll(Formatters.all).render(builder.toFrame()));
    }

    private Definition definitionLocated() {
        // The definition's extension must be a DefinitionExtensionLocation, otherwise the cast
        // throws ClassCastException.
        return ((DefinitionExtensionLocation) definition().getExtension()).getDefinitionLocated();
    }

    private Definition collectionDefinition(Definition definition) {
        return definition.getDefinitions().stream().filter(d -> DefinitionUtils.isCollectionDefinition(d) || DefinitionUtils.isCatalogDefinition(d)).findFirst().orElse(null);
    }

    private void write(Definition definition) throws Exception {
        factory.renderer(dictionary, modernization, definition).write();
    }
}
