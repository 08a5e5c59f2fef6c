/*
 * Supplies one itrules rule that, for a frame of type verification, emits a fixed Konos DSL text
 * declaring three UI templates. The first is the verification page: refresh and print actions, an
 * HTML viewer, a query-details dialog and a new-query dialog. The second is a per-service toggle
 * with its parameters, and the third is a name and value row for each parameter. The output is one
 * literal with no marks, so the frame only decides whether the rule applies and contributes no
 * values. Each render call builds its own Engine over this template.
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

/**
 * Verification.konos: the templates behind the classes java.VerificationTemplate writes
 * (VerificationTemplate, QueryServiceTemplate, QueryServiceParamTemplate), with the component ids
 * they use. Rendered from the "verification" frame.
 */
public class VerificationTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// Nesting in the text is given only by the leading spaces, so re-indenting a line moves
		// that component to another parent. The stamps chain by id: newServices stamps
		// queryServiceTemplate, and its params stamps queryServiceParamTemplate, so renaming a
		// template means changing its TemplateStamp reference too.
		rules.add(rule().condition(allTypes("verification"))
				.output(literal("dsl Konos\n" +
						"\n" +
						"use Theme\n" +
						"\n" +
						"Template(layout=Vertical Flexible) verificationTemplate as Relative(height=100%)\n" +
						"    Link(title=\"\", visible=false) copyLink as CopyToClipboard\n" +
						"    Block(layout=Horizontal, format=airBottom)\n" +
						"        MaterialIconButton(title=\"Actualizar\", icon=\"Refresh\", highlight=Outline, size=Small, format=airRight) refresh as Action\n" +
						"        MaterialIconButton(title=\"Imprimir\", icon=\"Print\", highlight=Outline, size=Small) print as Action\n" +
						"    Block(layout=Vertical Flexible, format=overflowAuto) > HtmlViewer viewer\n" +
						"\n" +
						"    Dialog(title=\"Detalles\") queryDetailsDialog as Absolute(width=600px, height=400px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Date(format=airBottom, pattern=\"DD/MM/YYYY HH:mm:ss\", useTimezone=false) dateField as Labeled(\"Fecha\")\n" +
						"            Text(format=airBottom) stateField as Labeled(\"Estado\")\n" +
						"            Text(format=airBottom) requestorField as Labeled(\"Solicitante\")\n" +
						"            File(format=airBottom) justificante\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cerrar\", size=Small, highlight=Fill) as CloseDialog(queryDetailsDialog)\n" +
						"\n" +
						"    Dialog(title=\"Nueva consulta\") newQueryDialog as Absolute(width=700px, height=600px)\n" +
						"        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=40px)\n" +
						"            Block(layout=Vertical CenterCenter Flexible, visible=false) noRequestsBlock > Text(value=\"No hay servicios que consultar\", format=h5)\n" +
						"            Block(layout=Vertical, visible=false) requestsBlock\n" +
						"                Text(format=airBottom) newRequestorField as Labeled(\"Solicitante\") Editable(shrink=true)\n" +
						"                Text(format=airBottom) newUnitField as Labeled(\"Unidad\") Editable(shrink=true)\n" +
						"                Text(format=airBottom) newExpNumberField as Labeled(\"Número de expediente\") Editable(shrink=true)\n" +
						"                Text(format=airBottom) newPurposeField as Labeled(\"Finalidad\") Editable(shrink=true)\n" +
						"                Switch(format=airBottom, title=\"Consentimiento\") newConsentField as Action\n" +
						"                Text(value=\"Servicios\", format=h5)\n" +
						"                TemplateStamp(template=queryServiceTemplate) newServices as Multiple(noItemsMessage=\"No hay servicios\")\n" +
						"        Divider\n" +
						"        Block(layout=Horizontal EndJustified)\n" +
						"            Button(title=\"Cancelar\", size=Small, format=airRight) as CloseDialog(newQueryDialog)\n" +
						"            Button(title=\"Consultar\", size=Small, highlight=Fill) executeQuery as Action\n" +
						"\n" +
						"Template queryServiceTemplate\n" +
						"    Switch(format=airBottom, title=\"\") serviceToggle as Action\n" +
						"    Block(layout=Vertical, visible=false, format=airLeft) paramsBlock\n" +
						"        TemplateStamp(template=queryServiceParamTemplate) params as Multiple(noItemsMessage=\"\")\n" +
						"\n" +
						"Template(layout=Horizontal Center) queryServiceParamTemplate\n" +
						"    Text(format=airRight) name\n" +
						"    Text value as Editable(shrink=true)")));
		// The list holds this single rule.
		return rules;
	}

	public String render(Object object) {
		// A fresh Engine per call means formatters registered in one render never carry over into
		// another.
		return new Engine(this).render(object);
	}

	public String render(Object object, Map<String, Formatter> formatters) {
		// The given formatters are added to this call's engine before rendering and apply to this
		// call only.
		return new Engine(this).addAll(formatters).render(object);
	}
}
