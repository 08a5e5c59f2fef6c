/*
 * Generates the source of a GetFileAction class for a named box, from a node typed both
 * fileservice and getfileaction. The generated execute obtains a provider for the session, throws
 * Forbidden when there is none, and returns the file content as a named resource. To find the
 * container, it first tries the box's edition for rrc and otherwise opens the resource through the
 * provider.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

public class FileServiceTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// The generated package and box import both derive from the package and boxName. For
		// package "com.acme" and boxName "Sales", the package is "com.acme.sales.box.actions" and
		// the import is "com.acme.sales.box.SalesBox".
		rules.add(rule().condition(allTypes("fileservice","getfileaction")).output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName","lowerCase"))
				.output(literal(".box.actions;\n\nimport io.mitenix.alexandria.Resource;\nimport io.mitenix.alexandria.exceptions.AlexandriaException;\nimport io.mitenix.alexandria.exceptions.BadRequest;\nimport io.mitenix.alexandria.exceptions.Forbidden;\nimport io.mitenix.alexandria.exceptions.NotFound;\nimport io.mitenix.goros.egeasy.box.util.FileHelper;\nimport io.mitenix.goros.egeasy.provider.Provider;\nimport io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\nimport ")).output(placeholder("package"))
				.output(literal(".")).output(placeholder("boxName","lowerCase")).output(literal(".box.")).output(placeholder("boxName","firstUpperCase"))
				.output(literal("Box;\n\nimport java.io.InputStream;\n\npublic class GetFileAction implements io.mitenix.alexandria.rest.RequestErrorHandler {\n    public String type;\n    public Integer rrc;\n    public Integer drc;\n    public Integer cdrc;\n    public Integer crow;\n    public String name;\n    public Integer id;\n    public Boolean signed;\n    public String session;\n    public ")).output(placeholder("boxName","firstUpperCase"))
				.output(literal("Box box;\n    public io.mitenix.alexandria.http.server.AlexandriaHttpContext context;\n\n    public io.mitenix.alexandria.Resource execute() throws BadRequest, Forbidden, NotFound {\n        Provider provider = box.provider(session);\n        if (provider == null) throw new Forbidden(\"You don't have access to this file\");\n        InputStream result = FileHelper.retrieveFileContent(loadContainer(rrc, drc), cdrc, crow, id, type, name, signed, provider);\n        return new Resource(name, result);\n    }\n\n    public void onMalformedRequest(Throwable e) throws AlexandriaException {\n        throw new BadRequest(\"Malformed request\");\n    }\n\n    private TGResource loadContainer(Integer rrc, Integer drc) {\n        TGResource result = box.edition(rrc);\n        return result != null ? result : box.provider(session).openResource(rrc, drc);\n    }\n\n}")));
		return rules;
	}

	public String render(Object object) {
		// Each call builds a new engine over this template's rules, so calls share no engine
		// state.
		return new Engine(this).render(object);
	}

	public String render(Object object, Map<String, Formatter> customFormatters) {
		return new Engine(this).addAll(customFormatters).render(object);
	}
}
