/*
 * Renders an inventory definition as Konos DSL text: a header and template, then a block holding a
 * toolbar, a search box and a paged grid of items. The content frame fills the toolbar from its
 * run frame and the grid from its set frame. Each column frame in the set picks a column rule, and
 * its columnType picks Date, Number or Text. A run frame becomes a plain button or, when typed
 * multiple, a split button listing quoted options. Embedded definitions render nothing under the
 * use or toolbar trigger and emit only their content otherwise.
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

public class InventoryTemplate extends Template {

    @SuppressWarnings("serial")
    @Override
    public List<Rule> ruleSet() {
        // Rules go from the narrowest type set to the widest, since the first one that matches
        // renders the frame. Moving a general rule above a specific one would hide the specific
        // one.
        List<Rule> result = new ArrayList<Rule>();
        // These two rules have no output, so an embedded inventory asked for its uses or its
        // toolbar adds no text. They must come before the plain embedded rule.
        result.add(rule()
                .condition(allTypes("definition", "embedded", "use"))
        );
        result.add(rule()
                .condition(allTypes("definition", "embedded", "toolbar"))
        );
        // Other embedded definitions emit just their content, with no dsl header.
        result.add(rule()
                .condition(allTypes("definition", "embedded"))
                .output(placeholder("content"))
        );
        // A standalone definition adds the header and names the template from its name, so stock
        // gives stockTemplate.
        result.add(rule()
                .condition(allTypes("definition"))
                .output(literal("dsl Konos\n\nuse Theme\n\nTemplate(layout=Vertical Flexible) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Template\n    "))
                .output(expression()
                        .output(placeholder("content"))
                )
        );
        // Identifiers mix shortName and name. With shortName inv and name stock, the outer block
        // is invInventory and the toolbar blocks are invCT, invCT1 and invCT2. The counter is
        // stockCount, the toolbar tStock and the grid view stockGridView. The search box points at
        // stockGridView plus parent and name joined, so it reaches the grid only if the set frame
        // carries the same parent and name used to name the grid.
        result.add(rule()
                .condition(allTypes("content"))
                .output(literal("Block(layout=Vertical Flexible, visible=true) "))
                .output(placeholder("shortName", "firstLowerCase"))
                .output(literal("Inventory\n\tBlock(layout=Vertical, format=toolbar) "))
                .output(placeholder("shortName", "firstLowerCase"))
                .output(literal("CT\n        Block(layout=Horizontal Center, format=middleAirTop middleAirBottom) "))
                .output(placeholder("shortName", "firstLowerCase"))
                .output(literal("CT1\n            Text(format=airRight middleAirLeft bringToFront) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Count\n            Block(layout=Horizontal Flexible) "))
                .output(placeholder("shortName", "firstLowerCase"))
                .output(literal("CT2\n                Toolbar t"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("\n                    "))
                .output(placeholder("run"))
                .output(literal("\n                    MaterialIconButton(title=\"Actualizar\", icon=\"Refresh\", highlight=Outline, size=Small, format=airRight) refresh"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(" as Action\n            Block(layout=Horizontal Center EndJustified)\n                SearchBox(collections = "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("GridView."))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid, format=airRight) searchBox"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("\n\n\tBlock(layout=Vertical Flexible) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("GridView\n\t    "))
                .output(expression()
                        .output(placeholder("set"))
                )
        );
        // The grid name joins parent and name, so parent main and name stock give mainStockGrid.
        // The same stem names the item viewer stamp, mainStockItemViewer. Columns are listed one
        // per line.
        result.add(rule()
                .condition(allTypes("set"))
                .output(literal("Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.InventoryItem\", scrollingMark=false) "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid\n    noItemsMessage = \"No se han encontrado elementos\"\n    noItemsFoundMessage = \"No se han encontrado elementos\"\n    pageSize = 30\n    "))
                .output(placeholder("column").multiple("\n"))
                .output(literal("\nTemplateStamp(template=fileViewer) "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("ItemViewer"))
        );
        // Column rules run from link plus addressable, to link, to date, to plain. Width and fixed
        // are optional expressions. An addressable link also points at the module's
        // locationEntity, so module store gives StoreElements.locationEntity.
        result.add(rule()
                .condition(allTypes("column", "link", "addressable"))
                .output(literal("Column(label=\""))
                .output(placeholder("label"))
                .output(literal("\", type="))
                .output(placeholder("columnType"))
                .output(literal(", sortable=true"))
                .output(expression()
                        .output(literal(", width="))
                        .output(placeholder("width"))
                )
                .output(expression()
                        .output(literal(", fixed="))
                        .output(placeholder("fixed"))
                )
                .output(literal(") "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal(" as Clickable Addressable("))
                .output(placeholder("module", "firstUpperCase"))
                .output(literal("Elements.locationEntity)"))
        );
        // A link column without addressable is only clickable.
        result.add(rule()
                .condition(allTypes("column", "link"))
                .output(literal("Column(label=\""))
                .output(placeholder("label"))
                .output(literal("\", type="))
                .output(placeholder("columnType"))
                .output(literal(", sortable=true"))
                .output(expression()
                        .output(literal(", width="))
                        .output(placeholder("width"))
                )
                .output(expression()
                        .output(literal(", fixed="))
                        .output(placeholder("fixed"))
                )
                .output(literal(") "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal(" as Clickable"))
        );
        // This rule always writes a fixed date-time pattern for date columns. It emits no width,
        // only an optional fixed.
        result.add(rule()
                .condition(allTypes("column", "date"))
                .output(literal("Column(label=\""))
                .output(placeholder("label"))
                .output(literal("\", type="))
                .output(placeholder("columnType"))
                .output(literal(", sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\""))
                .output(expression()
                        .output(literal(", fixed="))
                        .output(placeholder("fixed"))
                )
                .output(literal(") "))
                .output(placeholder("name", "firstLowerCase"))
        );
        // Any other column keeps only the optional fixed setting, and width is not emitted here
        // either.
        result.add(rule()
                .condition(allTypes("column"))
                .output(literal("Column(label=\""))
                .output(placeholder("label"))
                .output(literal("\", type="))
                .output(placeholder("columnType"))
                .output(literal(", sortable=true"))
                .output(expression()
                        .output(literal(", fixed="))
                        .output(placeholder("fixed"))
                )
                .output(literal(") "))
                .output(placeholder("name", "firstLowerCase"))
        );
        // The columnType rules map date to Date and integer to Number, and the last one gives Text
        // to every other columnType.
        result.add(rule()
                .condition(allTypes("columnType", "date"))
                .output(literal("Date"))
        );
        result.add(rule()
                .condition(allTypes("columnType", "integer"))
                .output(literal("Number"))
        );
        result.add(rule()
                .condition(allTypes("columnType"))
                .output(literal("Text"))
        );
        // A multiple run uses defaultRunOption as both its title and its default option. It lists
        // every runOption separated by spaces, so labels Run and Test give options="Run" "Test".
        result.add(rule()
                .condition(allTypes("run", "multiple"))
                .output(literal("MaterialIconSplitButton(title="))
                .output(placeholder("defaultRunOption"))
                .output(literal(", icon=\"PlayArrow\", highlight=Outline, size=Small, format=airRight maxAddWidth, options="))
                .output(expression()
                        .output(placeholder("runOption").multiple(" "))
                )
                .output(literal(", defaultOption="))
                .output(placeholder("defaultRunOption"))
                .output(literal(")"))
                .output(literal(" run"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(" as Action"))
        );
        // A single run is a plain button titled by defaultRunOption and named run plus the name,
        // for example runStock.
        result.add(rule()
                .condition(allTypes("run"))
                .output(literal("MaterialIconButton(title="))
                .output(placeholder("defaultRunOption"))
                .output(literal(", icon=\"PlayArrow\", highlight=Outline, size=Small, format=airRight) run"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(" as Action"))
        );
        // Each option is its label wrapped in double quotes.
        result.add(rule()
                .condition(allTypes("runOption"))
                .output(literal("\""))
                .output(placeholder("label"))
                .output(literal("\""))
        );
        return result;
    }


    /**
     * Creates an engine over these rules on each call and renders the frame.
     */
    public String render(Object object) {
        return new Engine(this).render(object);
    }

    /**
     * Adds the given formatters to the engine before rendering, so placeholders can refer to them
     * by name.
     */
    public String render(Object object, Map<String, Formatter> adapters) {
        return new Engine(this).addAll(adapters).render(object);
    }
}
