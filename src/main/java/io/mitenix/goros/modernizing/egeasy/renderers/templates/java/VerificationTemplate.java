/*
 * Generates the source text of three Java display classes from a model object: a verification
 * screen, a per-service toggle display and a per-parameter field display. ruleSet supplies the
 * rules. Each rule pairs a condition on the object's types with a chain of literal text and
 * placeholder outputs. render hands this template to an Engine, which turns the object into a
 * string. Every generated class is placed in <package>.<boxName
 * lowerCase>.box.ui.displays.templates and is typed against <boxName firstUpperCase>Box, so the
 * object must supply both package and boxName. At run time the generated classes nest: the
 * verification screen fills one service display per request, and each service display fills one
 * parameter display per data entry.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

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
 * Holds no fields of its own. Each render call wraps this instance in a new Engine, and each
 * ruleSet call builds its rules again.
 */
public class VerificationTemplate extends Template {

	/**
	 * Returns three rules. A placeholder's first argument is the key read from the object. The
	 * optional second argument names the formatter applied to that value: lowerCase where boxName
	 * forms a package segment, firstUpperCase where it forms the Box class name.
	 */
	@Override
	public List<Rule> ruleSet() {
		// Rules are appended in a fixed order, from the two rules with combined type conditions
		// down to the rule that needs only verification.
		List<Rule> rules = new ArrayList<>();
		// Emits QueryServiceTemplate for objects typed both verification and queryService. In the
		// generated class, request(TGSVDRequest) must be called before refresh, because refresh
		// reads the stored request. refresh titles the toggle with the service, forces the toggle
		// Off, and rebuilds one parameter display per specific-data entry, seeding values with the
		// original pairs. Each display's change callback overwrites its key in values. request()
		// then returns null while the toggle is Off; otherwise it returns a new TGSVDRequest
		// carrying the service and a copy of values, so later edits never alter a request already
		// handed out.
		rules.add(rule().condition(Predicates.allTypes("verification", "queryService"))
				.output(Outputs.literal("package ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.ui.displays.templates;\n" + 
						"\n" + 
						"import io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent;\n" + 
						"import io.mitenix.goros.egeasy.driver.model.SVD.TGSVDRequest;\n" + 
						"import ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box;\n" + 
								"\n" + 
								"import java.util.HashMap;\n" + 
								"import java.util.Map;\n" + 
								"\n" + 
								"public class QueryServiceTemplate extends AbstractQueryServiceTemplate<")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box> {\n" + 
										"    private TGSVDRequest request;\n" + 
										"    private final Map<String, String> values = new HashMap<>();\n" + 
										"\n" + 
										"    public QueryServiceTemplate(")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box box) {\n" + 
												"        super(box);\n" + 
												"    }\n" + 
												"\n" + 
												"    public TGSVDRequest request() {\n" + 
												"        return serviceToggle.state() == ToggleEvent.State.Off ? null : buildRequest();\n" + 
												"    }\n" + 
												"\n" + 
												"    private TGSVDRequest buildRequest() {\n" + 
												"        TGSVDRequest result = new TGSVDRequest();\n" + 
												"        result.setService(request.getService());\n" + 
												"        result.setSpecificData(new HashMap<>(values));\n" + 
												"        return result;\n" + 
												"    }\n" + 
												"\n" + 
												"    public void request(TGSVDRequest request) {\n" + 
												"        this.request = request;\n" + 
												"    }\n" + 
												"\n" + 
												"    @Override\n" + 
												"    public void init() {\n" + 
												"        super.init();\n" + 
												"        serviceToggle.onToggle(e -> toggleParamsBlock());\n" + 
												"    }\n" + 
												"\n" + 
												"    @Override\n" + 
												"    public void refresh() {\n" + 
												"        super.refresh();\n" + 
												"        serviceToggle.title(request.getService());\n" + 
												"        serviceToggle.state(ToggleEvent.State.Off);\n" + 
												"        params.clear();\n" + 
												"        values.clear();\n" + 
												"        request.getSpecificData().forEach((key, value) -> fill(key, value, params.add()));\n" + 
												"    }\n" + 
												"\n" + 
												"    private void fill(String key, String value, QueryServiceParamTemplate display) {\n" + 
												"        values.put(key, value);\n" + 
												"        display.key(key);\n" + 
												"        display.value(value);\n" + 
												"        display.onChange(e -> values.put(key, e));\n" + 
												"        display.refresh();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void toggleParamsBlock() {\n" + 
												"        paramsBlock.visible(serviceToggle.state() == ToggleEvent.State.On);\n" + 
												"    }\n" + 
												"\n" + 
												"}")));
		// Emits QueryServiceParamTemplate, one key/value row, for objects typed verification and
		// queryServiceParam. key, value and onChange only store state. refresh copies _name and
		// _value into the name and value fields. init forwards each edit of the value field to
		// changeListener, which is read at edit time, so onChange must be set before the user can
		// type. QueryServiceTemplate.fill sets onChange and only then calls refresh.
		rules.add(rule().condition(Predicates.allTypes("verification", "queryServiceParam"))
				.output(Outputs.literal("package ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.ui.displays.templates;\n" + 
						"\n" + 
						"import ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box;\n" + 
								"\n" + 
								"import java.util.function.Consumer;\n" + 
								"\n" + 
								"public class QueryServiceParamTemplate extends AbstractQueryServiceParamTemplate<")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box> {\n" + 
										"    private String _name;\n" + 
										"    private String _value;\n" + 
										"    private Consumer<String> changeListener;\n" + 
										"\n" + 
										"    public QueryServiceParamTemplate(")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box box) {\n" + 
												"        super(box);\n" + 
												"    }\n" + 
												"\n" + 
												"    public void key(String value) {\n" + 
												"        this._name = value;\n" + 
												"    }\n" + 
												"\n" + 
												"    public void value(String value) {\n" + 
												"        this._value = value;\n" + 
												"    }\n" + 
												"\n" + 
												"    public void onChange(Consumer<String> listener) {\n" + 
												"        this.changeListener = listener;\n" + 
												"    }\n" + 
												"\n" + 
												"    @Override\n" + 
												"    public void init() {\n" + 
												"        super.init();\n" + 
												"        value.onChange(e -> changeListener.accept(e.value()));\n" + 
												"    }\n" + 
												"\n" + 
												"    @Override\n" + 
												"    public void refresh() {\n" + 
												"        super.refresh();\n" + 
												"        name.value(_name);\n" + 
												"        value.value(_value);\n" + 
												"    }\n" + 
												"\n" + 
												"}")));
		// Emits VerificationTemplate for objects typed verification. entity must receive a
		// container before refresh or any dialog opens, since all of them read it. Opening the
		// new-query dialog loads the container's SVD requests. With none, only noRequestsBlock
		// shows; otherwise the first request fills the shared form and each request gets a
		// QueryServiceTemplate. executeQuery keeps the non-null requests; three services with two
		// switched On give two calls. With zero it warns and leaves the dialog open. Each kept
		// request is stamped with the form values before execution, then the viewer is refreshed.
		// The details dialog parses the viewer's id with Integer.parseInt, so a non-numeric id
		// throws.
		rules.add(rule().condition(Predicates.allTypes("verification"))
				.output(Outputs.literal("package ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.ui.displays.templates;\n" + 
						"\n" + 
						"import io.mitenix.alexandria.MimeTypes;\n" + 
						"import io.mitenix.alexandria.ui.File;\n" + 
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" + 
						"import io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent;\n" + 
						"import io.mitenix.goros.egeasy.box.generators.VerificationGenerator;\n" + 
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" + 
						"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" + 
						"import io.mitenix.goros.egeasy.driver.model.SVD.TGSVDQuery;\n" + 
						"import io.mitenix.goros.egeasy.driver.model.SVD.TGSVDRequest;\n" + 
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;\n" + 
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" + 
						"import ")).output(Outputs.placeholder("package")).output(Outputs.literal(".")).output(Outputs.placeholder("boxName", "lowerCase")).output(Outputs.literal(".box.")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box;\n" + 
								"\n" + 
								"import java.util.ArrayList;\n" + 
								"import java.util.List;\n" + 
								"import java.util.Objects;\n" + 
								"import java.util.stream.Collectors;\n" + 
								"\n" + 
								"public class VerificationTemplate extends AbstractVerificationTemplate<")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box> {\n" + 
										"    private TGResource container;\n" + 
										"    private String selectedConsulta;\n" + 
										"    private final List<QueryServiceTemplate> newServicesDisplays = new ArrayList<>();\n" + 
										"\n" + 
										"    public VerificationTemplate(")).output(Outputs.placeholder("boxName", "firstUpperCase")).output(Outputs.literal("Box box) {\n" + 
												"        super(box);\n" + 
												"    }\n" + 
												"\n" + 
												"    public void entity(TGResource container) {\n" + 
												"        this.container = container;\n" + 
												"    }\n" + 
												"\n" + 
												"    @Override\n" + 
												"    public void init() {\n" + 
												"        super.init();\n" + 
												"        newQueryDialog.onOpen(e -> refreshNewQueryDialog());\n" + 
												"        refresh.onExecute(e -> refresh());\n" + 
												"        print.onExecute(e -> viewer.print(container.getName()));\n" + 
												"        executeQuery.onExecute(e -> executeQuery());\n" + 
												"        queryDetailsDialog.onOpen(e -> refreshQueryDetailsDialog());\n" + 
												"        viewer.on(\"copyValueToClipboard\", params -> copyToClipboard(params.get(0)));\n" + 
												"        viewer.on(\"openNotificationDocument\", params -> openNotificationDocument(params.get(0)));\n" + 
												"        viewer.on(\"openQueryDetailsDialog\", params -> openQueryDetailsDialog(params.get(0)));\n" + 
												"        viewer.on(\"openNewQueryDialog\", params -> openNewQueryDialog());\n" + 
												"    }\n" + 
												"\n" + 
												"    public void refresh() {\n" + 
												"        viewer.content(new VerificationGenerator(box().provider(session())).generate(container));\n" + 
												"        viewer.refresh();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void copyToClipboard(String content) {\n" + 
												"        copyLink.text(content);\n" + 
												"        copyLink.launch();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void openNotificationDocument(String label) {\n" + 
												"        notifyUser(\"Abrir el documento de notificaci\u00f3n \" + label, UserMessage.Type.Info);\n" + 
												"    }\n" + 
												"\n" + 
												"    private void openQueryDetailsDialog(String id) {\n" + 
												"        this.selectedConsulta = id;\n" + 
												"        queryDetailsDialog.open();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void refreshQueryDetailsDialog() {\n" + 
												"        TGSVDQuery query = box().provider(session()).openSVDQuery(container.getUEL(), container.getDRC(), Integer.parseInt(selectedConsulta));\n" + 
												"        queryDetailsDialog.title(String.format(\"Detalles de %s\", query.getName()));\n" + 
												"        dateField.value(query.getDate().toInstant());\n" + 
												"        stateField.value(query.getState().name());\n" + 
												"        requestorField.value(query.getRequestor());\n" + 
												"        io.mitenix.goros.egeasy.m3.file.File receipt = query.getReceipt();\n" + 
												"        justificante.value(new File().filename(receipt.getFilename()).value(FileHelper.urlOf(container.getERC(), container.getDRC(), receipt.getComponentDrc(), receipt.getComponentRow(), receipt.getFileId(), receipt.getType(), receipt.getFilename(), false, session())).mimeType(MimeTypes.contentTypeOf(DisplayHelper.extensionOf(receipt.getFilename()))));\n" + 
												"    }\n" + 
												"\n" + 
												"    private void openNewQueryDialog() {\n" + 
												"        newQueryDialog.open();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void refreshNewQueryDialog() {\n" + 
												"        List<TGSVDRequest> requests = box().provider(session()).getSVDRequests((TGContainer) container);\n" + 
												"        noRequestsBlock.visible(requests.isEmpty());\n" + 
												"        requestsBlock.visible(!requests.isEmpty());\n" + 
												"        if (requests.isEmpty()) return;\n" + 
												"        TGSVDRequest request = requests.get(0);\n" + 
												"        newRequestorField.value(request.getRequestor());\n" + 
												"        newUnitField.value(request.getUnit());\n" + 
												"        newExpNumberField.value(request.getExpNumber());\n" + 
												"        newPurposeField.value(request.getPurpose());\n" + 
												"        newConsentField.state(request.getConsent() ? ToggleEvent.State.On : ToggleEvent.State.Off);\n" + 
												"        refreshNewQueryServices(requests);\n" + 
												"    }\n" + 
												"\n" + 
												"    private void refreshNewQueryServices(List<TGSVDRequest> requests) {\n" + 
												"        newServices.clear();\n" + 
												"        newServicesDisplays.clear();\n" + 
												"        requests.forEach(r -> fill(r, newServices.add()));\n" + 
												"    }\n" + 
												"\n" + 
												"    private void fill(TGSVDRequest request, QueryServiceTemplate display) {\n" + 
												"        newServicesDisplays.add(display);\n" + 
												"        display.request(request);\n" + 
												"        display.refresh();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void executeQuery() {\n" + 
												"        List<TGSVDRequest> requests = newServicesDisplays.stream().map(QueryServiceTemplate::request).filter(Objects::nonNull).collect(Collectors.toList());\n" + 
												"        if (requests.isEmpty()) {\n" + 
												"            notifyUser(\"Debe seleccionar al menos un servicio al cual consultar\", UserMessage.Type.Warning);\n" + 
												"            return;\n" + 
												"        }\n" + 
												"        newQueryDialog.close();\n" + 
												"        requests.forEach(this::executeQueryRequest);\n" + 
												"        hideUserNotification();\n" + 
												"        refresh();\n" + 
												"    }\n" + 
												"\n" + 
												"    private void executeQueryRequest(TGSVDRequest request) {\n" + 
												"        notifyUser(\"Ejecutando consulta a \" + request.getService(), UserMessage.Type.Loading);\n" + 
												"        box().provider(session()).executeSVDRequest(container.getUEL(), container.getDRC(), withCommonParameters(request));\n" + 
												"    }\n" + 
												"\n" + 
												"    private TGSVDRequest withCommonParameters(TGSVDRequest request) {\n" + 
												"        request.setUnit(newUnitField.value());\n" + 
												"        request.setRequestor(newRequestorField.value());\n" + 
												"        request.setExpNumber(newExpNumberField.value());\n" + 
												"        request.setPurpose(newPurposeField.value());\n" + 
												"        request.setConsent(newConsentField.state() == ToggleEvent.State.On);\n" + 
												"        return request;\n" + 
												"    }\n" + 
												"\n" + 
												"}")));
		// The list keeps insertion order, so the combined-type rules sit ahead of the bare
		// verification rule, whose single required type they also name.
		return rules;
	}

	/**
	 * Renders the object using only the formatters the engine has by default.
	 */
	public String render(Object object) {
		// A new Engine is built per call, so nothing from an earlier render carries over.
		return new Engine(this).render(object);
	}

	/**
	 * Lets the caller add formatters, so placeholder formatter names can resolve to functions the
	 * caller supplies.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		// addAll is chained before render, so every given formatter is registered before any
		// placeholder output is formatted.
		return new Engine(this).addAll(formatters).render(object);
	}
}
