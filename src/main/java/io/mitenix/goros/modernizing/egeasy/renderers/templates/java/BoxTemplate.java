/*
 * Produces the Java source of an application's Box class from a model object typed "box". ruleSet
 * supplies a single rule that writes fixed Java text with the "package" and "boxName" values
 * spliced in, each passed through a named formatter such as lowerCase or firstUpperCase. Both
 * render methods wrap this template in a new Engine, which matches the object against the rule and
 * returns the resulting text. The two-argument form first adds caller-supplied formatters. Each
 * call builds its own Engine, so no engine state passes from one render to the next.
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

/**
 * Extending Template lets the Engine obtain the rules through ruleSet. In the generated class,
 * provider(String) only looks up and returns null for a session id never registered, while
 * provider(UISession) first registers a Provider for that id when none exists. So code that holds
 * only the id string gets a provider only after some call with the UISession has taken place.
 */
public class BoxTemplate extends Template {

	/**
	 * The Engine reads this list when rendering, and the only rule requires the "box" type, so an
	 * object without that type has nothing here to match.
	 */
	@Override
	public List<Rule> ruleSet() {
		// A fresh list is built per call. In the generated listener helpers, notifySessionLost
		// does nothing and notifyRenewSession returns false when the UI session has registered no
		// listener, so a renew request is refused unless onProviderRenewSession was called for
		// that session first. Registering again for the same session replaces the earlier
		// listener, because the listener maps are keyed by session id.
		List<Rule> rules = new ArrayList<>();
		// The "package" and "boxName" placeholders set both the package ("<package>.<boxname lower
		// case>.box") and the class name ("<BoxName>Box"). For example, a package "a.b" with
		// boxName "myApp" gives package "a.b.myapp.box" and class "MyAppBox". The same boxName
		// also appears in the configuration type and in the Model.init call, so these must stay in
		// agreement. In the generated beforeStart, EgeConfiguration is read and Model.init is
		// called before the null check on egeConfiguration. Each generated provider is created
		// once per UI session id and is dropped, with the session's listeners, when that session
		// logs out. The editions map is an LRUMap keyed by ERC, so older entries can be evicted
		// without any call to unRegisterEdition.
		rules.add(rule().condition(allTypes("box")).output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box;\n\nimport io.mitenix.alexandria.logger.Logger;\nimport io.mitenix.alexandria.ui.services.AuthService;\nimport io.mitenix.alexandria.ui.services.auth.Space;\nimport io.mitenix.alexandria.ui.services.push.UISession;\nimport io.mitenix.amidas.accessor.alexandria.core.AmidasCasAccessor;\nimport io.mitenix.goros.egeasy.box.EgeConfiguration;\nimport io.mitenix.goros.egeasy.box.util.VersionHelper;\nimport io.mitenix.goros.egeasy.m3.definition.base.DefinitionException;\nimport io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\nimport io.mitenix.goros.egeasy.provider.Provider;\nimport io.mitenix.goros.egeasy.box.ui.commands.Commands;\nimport io.mitenix.goros.egeasy.box.ui.commands.CommandsFactory;\nimport org.apache.commons.collections4.map.LRUMap;\n\nimport java.io.IOException;\nimport java.net.URI;\nimport java.util.HashMap;\nimport java.util.Map;\nimport java.util.function.Consumer;\nimport java.util.function.Function;\n\npublic class ")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box extends AbstractBox {\n\tprivate CommandsFactory commandsFactory;\n\tprivate AmidasCasAccessor authService;\n    private EgeConfiguration egeConfiguration;\n    private final Map<String, Provider> providerMap = new HashMap<>();\n    private final Map<String, Consumer<String>> sessionLostListenersMap = new HashMap<>();\n    private final Map<String, Function<String, Boolean>> renewSessionListenersMap = new HashMap<>();\n    private final LRUMap<Integer, TGResource> editionsMap = new LRUMap<>();\n\n    public ")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box(String[] args) {\n        super(args);\n    }\n\n    public ")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Configuration configuration) {\n        super(configuration);\n    }\n\n    public void beforeStart() {\n        try {\n            commandsFactory = new CommandsFactory(this);\n            if (configuration.egeConfigurationFile() == null) {\n                Logger.error(\"Configuration file not defined\");\n                System.exit(1);\n            }\n            if (!configuration.egeConfigurationFile().exists()) {\n                Logger.error(\"Configuration file not found: \" + configuration.egeConfigurationFile());\n                System.exit(1);\n            }\n            egeConfiguration = EgeConfiguration.fromFile(configuration.egeConfigurationFile());\n            ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.model.Model.init(egeConfiguration.iconsDir());\n            if (egeConfiguration == null) {\n                Logger.error(\"Error loading Dictionary. Check path in configuration file: \" + configuration.egeConfigurationFile());\n                System.exit(1);\n            }\n            Provider.initialize(configuration.egeConfigurationFile().getAbsolutePath());\n            String version = new Provider().version();\n            if (!VersionHelper.check(version)) {\n                Logger.error(\"Invalid egSystemWeb version. This application works version \" + VersionHelper.RequiredVersion + \" or upper and egSystemWeb version is \" + version);\n                System.exit(1);\n            }\n        } catch (IOException | DefinitionException e) {\n            Logger.error(e);\n            System.exit(1);\n        }\n    }\n\n    public void afterStart() {\n    }\n\n    public void beforeStop() {\n    }\n\n    public void afterStop() {\n    }\n\n    public Provider provider(String session) {\n        return providerMap.getOrDefault(session, null);\n    }\n\n    public Provider provider(UISession session) {\n        registerProvider(session);\n        return providerMap.get(session.id());\n    }\n\n    public ")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box onProviderSessionLost(UISession session, Consumer<String> listener) {\n        sessionLostListenersMap.put(session.id(), listener);\n        return this;\n    }\n\n    public ")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box onProviderRenewSession(UISession session, Function<String, Boolean> listener) {\n        renewSessionListenersMap.put(session.id(), listener);\n        return this;\n    }\n\n    public <F extends Commands> F commands(Class<F> clazz) {\n    \treturn commandsFactory.command(clazz);\n\t}\n\n\tpublic EgeConfiguration egeConfiguration() {\n\t    return egeConfiguration;\n\t}\n\n    public AmidasCasAccessor authService() {\n        return authService;\n    }\n\n    protected AuthService authService(java.net.URL authServiceUrl) {\n        try {\n            authService = authServiceUrl != null ? new AmidasCasAccessor(new Space(new URI(configuration.url()).toURL()).name(\"cas-app\"), authServiceUrl) : null;\n            return authService;\n        } catch (java.net.URISyntaxException | java.net.MalformedURLException e) {\n            Logger.error(e);\n            return null;\n        }\n    }\n\n    private void registerProvider(UISession session) {\n        if (providerMap.containsKey(session.id())) return;\n        Provider provider = new Provider();\n        session.whenLogout(e -> unRegister(session));\n        provider.onInvalidSession(s -> notifySessionLost(session, s));\n        provider.onRenewSession(s -> notifyRenewSession(session, s));\n        providerMap.put(session.id(), provider);\n    }\n\n    private void notifySessionLost(UISession session, String providerSessionId) {\n        if (!sessionLostListenersMap.containsKey(session.id())) return;\n        sessionLostListenersMap.get(session.id()).accept(providerSessionId);\n    }\n\n    private boolean notifyRenewSession(UISession session, String providerSessionId) {\n        if (!renewSessionListenersMap.containsKey(session.id())) return false;\n        return renewSessionListenersMap.get(session.id()).apply(providerSessionId);\n    }\n\n    private void unRegister(UISession session) {\n        if (!providerMap.containsKey(session.id())) return;\n        providerMap.remove(session.id());\n        sessionLostListenersMap.remove(session.id());\n        renewSessionListenersMap.remove(session.id());\n    }\n\n    public void registerEdition(TGResource container) {\n        editionsMap.put(container.getERC(), container);\n    }\n\n    public void unRegisterEdition(int erc) {\n        editionsMap.remove(erc);\n    }\n\n    public TGResource edition(int erc) {\n        return editionsMap.getOrDefault(erc, null);\n    }\n\n}")));

		// The returned list holds just the box rule. In the generated authService(URL), a null URL
		// stores and returns null, while a configuration url that cannot be turned into a URI or
		// URL is logged and returns null without assigning the field, so any accessor stored
		// earlier stays in place.
		return rules;
	}

	/**
	 * Takes a model object carrying the "box" type and the "package" and "boxName" values, and
	 * returns the generated class source. A new Engine is built on this template for each call.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Like render(Object), but first hands the adapters map to the new engine through addAll, so
	 * formatters named there can be applied during this render. They stay with that engine and do
	 * not affect later calls.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
