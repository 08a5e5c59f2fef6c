/*
 * Generates a build descriptor for a box application, written in a DSL, from a model object typed
 * artifact. ruleSet holds a single rule whose output is almost entirely fixed text. Only the
 * object's package and boxName values are spliced in. render passes this template to an Engine to
 * produce the string. Dependencies, packaging, distribution, deployments, parameters,
 * repositories, run configurations and servers all live in the literal, so changing any of them
 * means editing that text directly.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;
import io.mitenix.itrules.template.condition.predicates.Predicates;
import io.mitenix.itrules.template.outputs.Outputs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no state, so every box rendered with it gets the same descriptor apart from the two
 * placeholder values.
 */
public class ArtifactTemplate extends Template {

	/**
	 * Builds a new single-rule list on each call, so callers can modify the returned list without
	 * affecting later renders.
	 */
	@Override
	public List<Rule> ruleSet() {
		// The list ends up holding exactly one rule.
		List<Rule> rules = new ArrayList<>();
		// Matches objects typed artifact. package is used three times: as the groupId, as the
		// group of the web dependency, and as the prefix of the main class. boxName is used three
		// times as well. With firstLowerCase it names the artifact and forms the stem of the
		// <boxName>-elements web dependency. With lowerCase it forms the segment of the main class
		// <package>.<boxName>.box.Main, the same box package the Java display templates write
		// into. Everything else, including the three deployments, the repositories and the four
		// run configurations named local, dev, pre and pro, is emitted unchanged for every box.
		rules.add(rule().condition(Predicates.allTypes("artifact"))
				.output(Outputs.literal("dsl Legio\n" + 
						"\n" + 
						"Artifact(groupId = \"")).output(Outputs.placeholder("package")).output(Outputs.literal("\", version = \"1.0.0\") ")).output(Outputs.placeholder("boxName", "firstLowerCase")).output(Outputs.literal("\n" + 
								"    Dsl(name=\"Konos\", version=\"12.2.8\") > Builder(generationPackage=\"box\")\n" + 
								"\n" + 
								"    Imports\n" + 
								"        Compile(\"io.mitenix.alexandria\", \"ui-framework\", \"4.25.0\")\n" + 
								"\t\tCompile(\"io.mitenix.alexandria\", \"rest\", \"3.7.0\")\n" + 
								"        Compile(\"io.mitenix.alexandria\", \"core-framework\", \"2.1.2\")\n" + 
								"\t\tCompile(\"io.mitenix.alexandria\", \"logger4j\", \"1.0.1\")\n" + 
								"\t\tCompile(\"io.mitenix.amidas\", \"accessor\", \"3.1.0\")\n" + 
								"        Compile(\"io.mitenix.goros.egeasy\", \"goros\", \"1.1.59\")\n" + 
								"\n" + 
								"        Web(\"")).output(Outputs.placeholder("package")).output(Outputs.literal("\", \"")).output(Outputs.placeholder("boxName", "firstLowerCase")).output(Outputs.literal("-elements\", \"1.0.0\")\n" + 
										"\n" + 
										"        Test(groupId = \"junit\", artifactId = \"junit\", version = \"LATEST\")\n" + 
										"\n" + 
										"    Package(mode = ModulesAndLibrariesLinkedByManifest) as Runnable(mainClass=\"")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.Main\")\n" + 
												"\n" + 
												"    Distribution\n" + 
												"        Artifactory(identifier=\"siani-maven\")\n" + 
												"            Release(url = \"https://artifactory.vendor.example/artifactory/libs-release-local\")\n" + 
												"            Snapshot(url = \"https://artifactory.vendor.example/artifactory/libs-snapshot-local\")\n" + 
												"\n" + 
												"    Deployment(deploy-egeasy, dev) > Requirements > Memory(min = 512Mb, max=1024Mb)\n" + 
												"    Deployment(componen-ap01p_sinergia, pre) > Requirements > Memory(min = 512Mb, max=1024Mb)\n" + 
												"    Deployment(componen-ap01e_sinergia, pro) > Requirements > Memory(min = 512Mb, max=1024Mb)\n" + 
												"\n" + 
												"    Parameter(\"home\")\n" + 
												"\tParameter(\"host\")\n" + 
												"    Parameter(\"port\")\n" + 
												"    Parameter(\"url\")\n" + 
												"    Parameter(\"federation_url\")\n" + 
												"    Parameter(\"ege_configuration_file\")\n" + 
												"    Parameter(\"portafirma_url_pattern\")\n" + 
												"\tParameter(\"temp_dir\")\n" + 
												"\n" + 
												"Repository(identifier = \"mitenix-maven\")\n" + 
												"    Release(url = \"https://artifactory.mitenix.io/artifactory/releases\")\n" + 
												"    Snapshot(url = \"https://artifactory.mitenix.io/artifactory/snapshots\")\n" + 
												"\n" + 
												"Repository(identifier=\"siani-maven\")\n" + 
												"    Release(url = \"https://artifactory.vendor.example/artifactory/libs-release-local\")\n" + 
												"    Snapshot(url = \"https://artifactory.vendor.example/artifactory/libs-snapshot-local\")\n" + 
												"\n" + 
												"RunConfiguration local\n" + 
												"    Argument(\"home\", \"./temp\")\n" + 
												"    Argument(\"host\", \"localhost\")\n" + 
												"    Argument(\"port\", \"9000\")\n" + 
												"    Argument(\"url\", \"http://localhost:9000\")\n" + 
												"    Argument(\"federation_url\", \"\")\n" + 
												"    Argument(\"ege_configuration_file\", \"\")\n" + 
												"    Argument(\"portafirma_url_pattern\", \"https://portafirma.com/:id\")\n" + 
												"    Argument(\"mobile_google_api_key\", \"\")\n" + 
												"    Argument(\"temp_dir\", \"/tmp\")\n" + 
												"\n" + 
												"RunConfiguration dev\n" + 
												"    Argument(\"home\", \"/home/mitenix/demo\")\n" + 
												"    Argument(\"host\", \"localhost\")\n" + 
												"    Argument(\"port\", \"9000\")\n" + 
												"    Argument(\"url\", \"http://localhost:9000\")\n" + 
												"//\tArgument(\"federation_url\", \"https://cas.example.org:8443/cas\")\n" + 
												"    Argument(\"federation_url\", \"\")\n" + 
												"    Argument(\"ege_configuration_file\", \"/home/mitenix/egeasy/DEMOS/headquarters/demos/configuration/egtools/demos.mitenix.ecc\")\n" + 
												"    Argument(\"portafirma_url_pattern\", \"https://www-pre.agency.example/aplicaciones/portafirmas/solicitud/:id?vista=recibidas_pendientes\")\n" + 
												"    Argument(\"mobile_google_api_key\", \"\")\n" + 
												"    Argument(\"temp_dir\", \"/tmp\")\n" + 
												"\n" + 
												"RunConfiguration pre\n" + 
												"    Argument(\"home\", \"/home/mitenix/demo\")\n" + 
												"    Argument(\"host\", \"www-pre.agency-net.example\")\n" + 
												"    Argument(\"port\", \"9001\")\n" + 
												"    Argument(\"url\", \"https://www-pre.agency-net.example/aplicaciones/egeasysinergia\")\n" + 
												"    Argument(\"federation_url\", \"https://www-pre.agency.example/sso\")\n" + 
												"    Argument(\"ege_configuration_file\", \"/home/mitenix/egeasy/SINERGIA/headquarters/sinergiapre/configuration/egtools/sinergiapre.mitenix.ecc\")\n" + 
												"    Argument(\"portafirma_url_pattern\", \"https://www-pre.agency.example/aplicaciones/portafirmas/solicitud/:id?vista=recibidas_pendientes\")\n" + 
												"    Argument(\"mobile_google_api_key\", \"\")\n" + 
												"    Argument(\"temp_dir\", \"/tmp\")\n" + 
												"\n" + 
												"RunConfiguration pro\n" + 
												"    Argument(\"home\", \"/home/mitenix/demo\")\n" + 
												"    Argument(\"host\", \"www.agency-net.example\")\n" + 
												"    Argument(\"port\", \"9001\")\n" + 
												"    Argument(\"url\", \"https://www.agency-net.example/aplicaciones/egeasysinergia\")\n" + 
												"    Argument(\"federation_url\", \"https://www.agency.example/sso\")\n" + 
												"    Argument(\"ege_configuration_file\", \"/home/mitenix/egeasy/SINERGIA/headquarters/sinergiapre/configuration/egtools/sinergiapre.mitenix.ecc\")\n" + 
												"    Argument(\"portafirma_url_pattern\", \"https://www.agency.example/aplicaciones/portafirmas/solicitud/:id?vista=recibidas_pendientes\")\n" + 
												"    Argument(\"mobile_google_api_key\", \"\")\n" + 
												"    Argument(\"temp_dir\", \"/tmp\")\n" + 
												"\n" + 
												"Server(Dev) deploy-egeasy\n" + 
												"Server(Pre) componen-ap01p_sinergia\n" + 
												"Server(Pro) componen-ap01e_sinergia")));
		// With one rule only, an object not typed artifact matches nothing in this list.
		return rules;
	}

	/**
	 * Renders the object using only the engine's default formatters, which must cover
	 * firstLowerCase and lowerCase.
	 */
	public String render(Object object) {
		// A new Engine per call, so no formatter registration leaks between renders.
		return new Engine(this).render(object);
	}

	/**
	 * Accepts extra formatters for the placeholders to use.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		// The formatters are added before rendering, so they are available when the package and
		// boxName placeholders are formatted.
		return new Engine(this).addAll(formatters).render(object);
	}
}
