/*
 * Merges form rules and field rules into one list, form rules first, so one engine can render a
 * form together with its field frames.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.List;

public class FormWithFieldsTemplate extends Template {

    @SuppressWarnings("serial")
    @Override
    public List<Rule> ruleSet() {
        List<Rule> result = new FormTemplate().ruleSet();
        result.addAll(new FormTemplate().ruleSet());
        result.addAll(new FieldsTemplate().ruleSet());
        return result;
    }

}
