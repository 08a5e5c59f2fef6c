/*
 * Renders a location frame as a Konos template: a header with icon, place and label, then its
 * content, then a hidden stamp for entities. The content frame lays out a tab selector and one
 * conditional block per view, rendering each view frame twice, once with the declaration trigger
 * and once with the block trigger. Under the use trigger, the content lists each view's
 * useKonosContent instead.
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

public class LocationTemplate extends Template {

  @SuppressWarnings("serial")
  @Override
  public List<Rule> ruleSet() {
    List<Rule> result = new ArrayList<Rule>();
    // The output starts with a DSL comment line joining definitionName and drc. The template is
    // named from placeName and name, so placeName Store and name main give storeMainTemplate.
    result.add(rule()
        .condition(allTypes("location"))
        .output(literal("dsl Konos\n\nuse UI\nuse Theme\n\n// "))
        .output(placeholder("definitionName"))
        .output(literal(" - "))
        .output(placeholder("drc"))
        .output(literal("\nTemplate(layout=Vertical Flexible) "))
        .output(placeholder("placeName", "firstLowerCase"))
        .output(placeholder("name", "firstUpperCase"))
        .output(literal("Template as Relative(height=100%)\n    Block(layout=Vertical Flexible, visible=true) locationBlock\n        Block(format=middleAirTop middleSpacedBottom)\n            Block(layout=Horizontal)\n                Block(format=relative)\n                    Image(value=\"/icons/Default.ico\") icon\n                    Link(title=\"\", format=iconCopyLink) iconCopy as CopyToClipboard\n                Block(layout=Vertical Flexible, format=middleAirLeft)\n                    Text(value=\""))
        .output(placeholder("place"))
        .output(literal("\", format=smallSize, mode=Uppercase)\n                    Text(value=\""))
        .output(placeholder("label"))
        .output(literal("\", format=h4)\n\n        "))
        .output(expression()
            .output(placeholder("content"))
        )
        .output(literal("\n\n    Block(layout=Vertical Flexible, visible=false) entitiesBlock as Conditional\n        TemplateStamp(template=entitiesTemplate) entitiesStamp"))
    );
    // Under the use trigger only the views' use output is emitted, one per line, so this rule must
    // stay above the plain content rule.
    result.add(rule()
        .condition(all(allTypes("content"), trigger("use")))
        .output(placeholder("view", "use").multiple("\n"))
    );
    // tabsVisible is written straight into the tab block's visible flag. Declarations and blocks
    // come from the same view list in the same order, so each tab option has a matching block.
    result.add(rule()
        .condition(allTypes("content"))
        .output(literal("Block(format=autoHeight topBordered, visible="))
        .output(placeholder("tabsVisible"))
        .output(literal(") viewBlock as Absolute(width=800px)\n    Selector(format=tabsStyle) viewSelector as Tabs(scrollButtons=On) Addressable(addressableResource="))
        .output(placeholder("module", "firstUpperCase"))
        .output(literal("Elements.locationEntity)\n        "))
        .output(placeholder("view", "declaration").multiple("\n"))
        .output(literal("\n\nBlock(layout=Vertical Flexible) body\n    Block(layout=Vertical CenterCenter Flexible) loadingBlock > Spinner\n    "))
        .output(placeholder("view", "block").multiple("\n"))
    );
    result.add(rule()
        .condition(all(allTypes("view"), trigger("use")))
        .output(placeholder("useKonosContent"))
    );
    // A view's option is named by its name in first-lower-case, which is the selector entry its
    // block refers to.
    result.add(rule()
        .condition(all(allTypes("view"), trigger("declaration")))
        .output(literal("Text(value=\""))
        .output(placeholder("label"))
        .output(literal("\") "))
        .output(placeholder("name", "firstLowerCase"))
        .output(literal(" as Option"))
    );
    // Without tabs, the view block has the same nested blocks as under the block trigger but no
    // Conditional binding to the selector.
    result.add(rule()
        .condition(all(allTypes("view"), trigger("blocknotabs")))
        .output(literal("Block(layout=Vertical Flexible, format=whiteBackground) "))
        .output(placeholder("name", "firstLowerCase"))
        .output(literal("Block as Relative(width=100%, height=100%)\n    Block(layout=Vertical Flexible) "))
        .output(placeholder("name", "firstLowerCase"))
        .output(literal("FBlock as AutoSize Relative(height=100%)\n        "))
        .output(placeholder("konosContent"))
    );
    // For name Summary, the option summary drives summaryBlock through
    // Conditional(viewBlock.viewSelector.summary), and the inner summaryFBlock holds the view's
    // konosContent.
    result.add(rule()
        .condition(all(allTypes("view"), trigger("block")))
        .output(literal("Block(layout=Vertical Flexible, format=block) "))
        .output(placeholder("name", "firstLowerCase"))
        .output(literal("Block as Conditional(viewBlock.viewSelector."))
        .output(placeholder("name", "firstLowerCase"))
        .output(literal(") Relative(width=100%, height=100%)\n    Block(layout=Vertical Flexible) "))
        .output(placeholder("name", "firstLowerCase"))
        .output(literal("FBlock as AutoSize Relative(height=100%)\n        "))
        .output(placeholder("konosContent"))
    );
    return result;
  }


  /**
   * Builds a fresh engine over these rules on each call and renders the frame.
   */
  public String render(Object object) {
    return new Engine(this).render(object);
  }

  /**
   * Registers the given formatters on the engine before rendering, so placeholders can refer to
   * them by name.
   */
  public String render(Object object, Map<String, Formatter> adapters) {
    return new Engine(this).addAll(adapters).render(object);
  }
}
