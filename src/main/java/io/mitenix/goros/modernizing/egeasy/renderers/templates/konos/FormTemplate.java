/*
 * Turns a form definition frame into Konos DSL text through itrules rules, chosen by the frame's
 * types and by the trigger a parent placeholder passes down. A definition rule writes the dsl
 * header and renders the content frame. An embedded definition skips the header and forwards a use
 * or toolbar trigger to its content, which then emits only field uses or only expand and collapse
 * buttons. Content renders as a collapsible section, a task form with optional help, or a plain
 * block, and table definitions build a paged table with a row dialog.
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

public class FormTemplate extends Template {

    @SuppressWarnings("serial")
    @Override
    public List<Rule> ruleSet() {
        // Insertion order is matching order, because the first rule whose condition holds renders
        // the frame. Each group below runs from the narrowest type set to the widest.
        List<Rule> result = new ArrayList<Rule>();
        // Embedded definitions typed use or toolbar forward that trigger to the content
        // placeholder, so the content rules below that check trigger("use") or trigger("toolbar")
        // win over their plain forms.
        result.add(rule()
                .condition(allTypes("definition", "embedded", "use"))
                .output(placeholder("content", "use"))
        );
        result.add(rule()
                .condition(allTypes("definition", "embedded", "toolbar"))
                .output(placeholder("content", "toolbar"))
        );
        // A plain embedded definition emits only its content, without the dsl header. It also
        // outranks the table rule for a frame typed both embedded and table.
        result.add(rule()
                .condition(allTypes("definition", "embedded"))
                .output(placeholder("content"))
        );
        // Identifiers join the parent in first-lower-case with the name in first-upper-case, so
        // parent Orders and name line give ordersLineTemplate, ordersLineTable and
        // ordersLineOperationsView. Each field is rendered twice: with the mold trigger as table
        // columns, and plainly inside the hidden dialog. The operations item width is either
        // relativeOperationsWidth as a percentage or absoluteOperationsWidth in pixels, each in
        // its own expression so it can be left out.
        result.add(rule()
                .condition(allTypes("definition", "table"))
                .output(literal("dsl Konos\n\nuse UI\nuse Theme\n\nTemplate(layout=Vertical Flexible) "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Template\n    Block(layout=Horizontal)\n        Text(value=\""))
                .output(placeholder("label"))
                .output(literal("\", format=h5 middleAirBottom)\n        MaterialIconButton(title=\"Sugerir\", icon=\"PhotoFilter\", format=airLeft mediumIconSize, size=Small) suggest as Action Readonly\n    Block(format=relative) tableBlock as Absolute(height=370px)\n        Table(itemClass=\"java.lang.Object\") "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Table as Navigable(position=Bottom) Selectable\n            noItemsMessage = \"Sin "))
                .output(placeholder("label", "firstLowerCase"))
                .output(literal("\"\n            pageSize = 10\n            "))
                .output(placeholder("field", "mold").multiple("\n"))
                .output(literal("\n            Mold\n                Heading "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("OperationsHeading\n                Item(height=18px"))
                .output(expression()
                        .output(literal(",relativeWidth="))
                        .output(placeholder("relativeOperationsWidth"))
                        .output(literal("%"))
                )
                .output(expression()
                        .output(literal(",width="))
                        .output(placeholder("absoluteOperationsWidth"))
                        .output(literal("px"))
                )
                .output(literal(") "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("OperationsView > Block(layout=Horizontal CenterCenter) toolbar > Button(title=\"Eliminar\", visible=false, size=Small) remove as Action Affirmed(\"¿Está seguro/a que desea eliminar la fila?\")\n    Block(format=block formEGEBackground noAir, visible=false) dialog\n        Block(format=block middleSpaced smallAir)\n            "))
                .output(placeholder("field").multiple("\n"))
                .output(literal("\n            Block(layout=Horizontal Center, format=airTop middleAirBottom) > Button(title=\"Close\", highlight=Fill, size=Small) close as Action\n    Divider\n    Toolbar as Linked(to=tableBlock."))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Table, format=doubleAirBottom)\n        Button(title=\"Añadir\", highlight=Outline, size=Small, format=airRight) add as Action"))
        );
        // A standalone definition gets the header and a template named from its name, so Client
        // gives clientTemplate. The content sits in an expression, so a definition without content
        // still renders the header.
        result.add(rule()
                .condition(allTypes("definition"))
                .output(literal("dsl Konos\n\nuse Theme\n\nTemplate(layout=Vertical Flexible) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Template\n    "))
                .output(expression()
                        .output(placeholder("content"))
                )
        );
        // Under the use trigger a section matches this rule, which has no output, so sections add
        // nothing to a use listing. It must stay above the next rule, which would otherwise list
        // their fields.
        result.add(rule()
                .condition(all(allTypes("content", "section"), trigger("use")))
        );
        // Other content under the use trigger lists each field rendered with the use trigger, one
        // per line.
        result.add(rule()
                .condition(all(allTypes("content"), trigger("use")))
                .output(placeholder("field", "use").multiple("\n"))
        );
        // Every section identifier is drc plus a fixed suffix. For drc 12 the outer block is _12B,
        // the inner block __12B and the conditional body _12BF. The hidden buttons _12BFEM and
        // _12BFEL open and close _12BF, and _12BFT is the title link showing the label.
        result.add(rule()
                .condition(allTypes("content", "section"))
                .output(literal("Block(layout=Vertical, format=block formEGEBackground doubleAirBottom) _"))
                .output(placeholder("drc"))
                .output(literal("B\n    Block(layout=Vertical, format=block middleSpaced smallAir) __"))
                .output(placeholder("drc"))
                .output(literal("B\n        Block(layout=Horizontal Center)\n            MaterialIconButton(title=\"Abrir "))
                .output(placeholder("label"))
                .output(literal("\", size=Small, icon=\"ExpandMore\", visible=false) _"))
                .output(placeholder("drc")).output(literal("BFEM as OpenBlock(_"))
                .output(placeholder("drc"))
                .output(literal("BF)\n            MaterialIconButton(title=\"Cerrar "))
                .output(placeholder("label"))
                .output(literal("\", size=Small, icon=\"ExpandLess\", visible=false) _"))
                .output(placeholder("drc")).output(literal("BFEL as CloseBlock(_"))
                .output(placeholder("drc")).output(literal("BF)\n            Link(title=\""))
                .output(placeholder("label")).output(literal("\", format=h5 black) _"))
                .output(placeholder("drc"))
                .output(literal("BFT as Action\n        Block(format=airTop) _"))
                .output(placeholder("drc")).output(literal("BF as Conditional\n            "))
                .output(placeholder("field").multiple("\n"))
        );
        // The toolbar trigger outputs only the expand/collapse-all buttons, named after the
        // content's name. Fields are ignored here, so it must precede the taskForm rule, which
        // has no trigger check.
        result.add(rule()
                .condition(all(allTypes("content"), trigger("toolbar")))
                .output(literal("Block(layout=Vertical, format=toolbar)\n    Block(layout=Horizontal Flexible StartJustified Center)\n        Block(layout=Horizontal EndJustified Center Flexible)\n            MaterialIconButton(title=\"Abrir secciones\", icon=\"ExpandMore\", size=Small, format=airRight) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("ExpandAll as Action\n            MaterialIconButton(title=\"Cerrar secciones\", icon=\"ExpandLess\", size=Small, format=airRight) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("CollapseAll as Action"))
        );
        // A task form names its body after the name, so order gives orderBody. It renders the help
        // frame only when one is present, ahead of the fields.
        result.add(rule()
                .condition(allTypes("content", "taskForm"))
                .output(literal("Block "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Body\n    "))
                .output(expression()
                        .output(placeholder("help"))
                )
                .output(literal("\n    "))
                .output(placeholder("field").multiple("\n"))
        );
        // Help goes into a hidden Text rendered as HTML code and named after the frame's name, so
        // order gives orderHelp.
        result.add(rule()
                .condition(allTypes("help"))
                .output(literal("Text(value=\""))
                .output(placeholder("value"))
                .output(literal("\", format=doubleAirBottom, visible=false) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Help as Code(language=Html)"))
        );
        // Fallback for any other content: a spaced block named like the task form body, with no
        // help.
        result.add(rule()
                .condition(allTypes("content"))
                .output(literal("Block(format=middleSpaced) "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Body\n    "))
                .output(placeholder("field").multiple("\n"))
        );
        return result;
    }

    /**
     * Builds a new Engine over this rule set on each call and renders the given frame to text.
     */
    public String render(Object object) {
        return new Engine(this).render(object);
    }

    /**
     * Works like render(Object), but first adds the given formatters to the engine so placeholders
     * can refer to them by name.
     */
    public String render(Object object, Map<String, Formatter> adapters) {
        return new Engine(this).addAll(adapters).render(object);
    }
}
