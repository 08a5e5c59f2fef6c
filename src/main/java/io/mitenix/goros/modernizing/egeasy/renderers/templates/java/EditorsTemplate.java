/*
 * Builds the rule set that turns a typed frame into the Java source of a family of UI display
 * classes, all generated in one package. Each rule pairs a condition on the frame's types with a
 * run of literal text and "package" and "boxName" placeholders. The placeholders fill in the
 * package, the imports and the box class that each generated class is parameterised with.
 * `ruleSet` returns a fresh list of these rules, and the two `render` methods give this template
 * to an `Engine`, which renders an object against them. The generated classes set up their
 * components in `init` and reset what is shown in `refresh`. Several of them call one another:
 * field editors host a file editor or download wizard, list editors fill item editors, and the
 * document view drives a document wizard.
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
 * Subclass of the itrules `Template` that keeps no state of its own. Everything it contributes is
 * the list built by `ruleSet` plus the two `render` helpers at the bottom.
 */
public class EditorsTemplate extends Template {

	/**
	 * Rebuilds the whole list on every call, so callers never share a list. It holds seventeen
	 * rules, one per generated display class, in the order they are added.
	 */
	@Override
	public List<Rule> ruleSet() {
		// A plain `ArrayList`, so the rules come back in insertion order. Nothing here
		// deduplicates or sorts the conditions.
		List<Rule> rules = new ArrayList<>();
		// FileEditor rule. It matches frames typed both "ui" and "fileEditor". The package line is
		// the "package" placeholder, a dot, boxName through the lowerCase formatter, then
		// ".box.ui.displays.templates". For package "org.example" this reads "package
		// org.example." plus the formatted box name plus that suffix. The same boxName through
		// firstUpperCase, plus "Box", names the box class in the import, the generic parameter and
		// the constructor. In the generated class, `refresh` forces the origin selector to
		// "fromLocalFile". The two blocks set up their listeners on first init and reload on each
		// show. `onChange` must be set before the user edits, since both blocks call
		// `changeListener` directly.
		rules.add(rule()
				.condition(allTypes("ui","fileEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
						"import io.mitenix.goros.egeasy.m3.file.File;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class FileEditor extends AbstractFileEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private Integer fileId;\n" +
						"    private String title;\n" +
						"    private File file;\n" +
						"    private Consumer<Object> changeListener;\n" +
						"    private Integer maxSize;\n" +
						"\n" +
						"    public FileEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void file(Integer fileId, String title) {\n" +
						"        this.fileId = fileId;\n" +
						"        this.title = title;\n" +
						"    }\n" +
						"\n" +
						"    public void file(File file) {\n" +
						"        this.file = file;\n" +
						"    }\n" +
						"\n" +
						"    public void maxSize(Integer maxSize) {\n" +
						"        this.maxSize = maxSize;\n" +
						"    }\n" +
						"\n" +
						"    public void focus() {\n" +
						"        if (localFileBlock.isVisible()) localFileBlock.localFile.focus();\n" +
						"        if (ndeBlock.isVisible()) ndeBlock.nde.focus();\n" +
						"    }\n" +
						"\n" +
						"    public void onChange(Consumer<Object> listener) {\n" +
						"        this.changeListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        initBlocks();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        originSelector.select(\"fromLocalFile\");\n" +
						"    }\n" +
						"\n" +
						"    private void initBlocks() {\n" +
						"        localFileBlock.onInit(e -> initLocalFileBlock());\n" +
						"        localFileBlock.onShow(e -> refreshLocalFileBlock());\n" +
						"        ndeBlock.onInit(e -> initNdeBlock());\n" +
						"        ndeBlock.onShow(e -> refreshNdeBlock());\n" +
						"    }\n" +
						"\n" +
						"    private void initLocalFileBlock() {\n" +
						"        localFileBlock.localFile.onChange(e -> changeListener.accept(e.value()));\n" +
						"        localFileBlock.localFile.onDownloadStarted(e -> notifyUser(\"Preparando descarga...\", UserMessage.Type.Loading));\n" +
						"        localFileBlock.localFile.onDownloadFinished(e -> hideUserNotification());\n" +
						"        localFileBlock.downloadLocalFileWithoutSign.onExecute(e -> openDownloadWizard(false));\n" +
						"        localFileBlock.downloadLocalFileWithSign.onExecute(e -> openDownloadWizard(true));\n" +
						"    }\n" +
						"\n" +
						"    private void refreshLocalFileBlock() {\n" +
						"        localFileBlock.localFile.value(FileHelper.uiFileOf(file, true, session()));\n" +
						"        localFileBlock.localFile.maxSize(maxSize);\n" +
						"        localFileBlock.downloadLocalFileWithoutSign.visible(file != null);\n" +
						"        localFileBlock.downloadLocalFileWithSign.visible(file != null);\n" +
						"    }\n" +
						"\n" +
						"    private void initNdeBlock() {\n" +
						"        ndeBlock.nde.onChange(e -> changeListener.accept(e.value()));\n" +
						"    }\n" +
						"\n" +
						"    private void refreshNdeBlock() {\n" +
						"        ndeBlock.nde.value(file != null ? file.getPlatinoNDE() : null);\n" +
						"    }\n" +
						"\n" +
						"    private void openDownloadWizard(boolean signed) {\n" +
						"        downloadWizardStamp.file(file);\n" +
						"        downloadWizardStamp.signed(signed);\n" +
						"        downloadWizardStamp.open();\n" +
						"    }\n" +
						"\n" +
						"}")));

		// FileFieldEditor rule. The generated class is configured through fluent setters and
		// starts read-only. `refresh` always fills both blocks and uses `readonly` only to decide
		// which one is visible. The read-only block shows the file and enables the signed and
		// unsigned download buttons only when `value` is non-null. The edition block pushes
		// `value` and `maxSize` into the nested FileEditor and refreshes it, so that editor
		// reflects the current value whenever this one is refreshed. Changes from the nested
		// editor are passed to `changeListener` as the raw event object.
		rules.add(rule()
				.condition(allTypes("ui","fileFieldEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
						"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
						"import io.mitenix.goros.egeasy.m3.file.File;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class FileFieldEditor extends AbstractFileFieldEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private String title;\n" +
						"    private Consumer<Object> changeListener;\n" +
						"    private boolean readonly = true;\n" +
						"    private Field field;\n" +
						"    private File value;\n" +
						"    private Integer maxSize;\n" +
						"\n" +
						"    public FileFieldEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor title(String title) {\n" +
						"        this.title = title;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor field(Field field) {\n" +
						"        this.field = field;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor maxSize(Integer maxSize) {\n" +
						"        this.maxSize = maxSize;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor value(File value) {\n" +
						"        this.value = value;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor focus() {\n" +
						"        fileEditor.focus();\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public FileFieldEditor onChange(Consumer<Object> listener) {\n" +
						"        this.changeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        downloadFileWithoutSign.onExecute(e -> openDownloadWizard(false));\n" +
						"        downloadFileWithSign.onExecute(e -> openDownloadWizard(true));\n" +
						"        editionBlock.fileEditor.onChange(e -> changeListener.accept(e));\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        refreshReadonlyBlock();\n" +
						"        refreshEditionBlock();\n" +
						"    }\n" +
						"\n" +
						"    private void refreshReadonlyBlock() {\n" +
						"        titleReadonly.value(this.title);\n" +
						"        readonlyBlock.visible(readonly);\n" +
						"        file.value(FileHelper.uiFileOf(value, true, session()));\n" +
						"        file.readonly(true);\n" +
						"        downloadFileWithoutSign.visible(value != null);\n" +
						"        downloadFileWithSign.visible(value != null);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshEditionBlock() {\n" +
						"        titleEdition.value(this.title);\n" +
						"        editionBlock.visible(!readonly);\n" +
						"        editionBlock.fileEditor.file(value);\n" +
						"        editionBlock.fileEditor.maxSize(maxSize);\n" +
						"        editionBlock.fileEditor.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void openDownloadWizard(boolean signed) {\n" +
						"        downloadWizardStamp.file(value);\n" +
						"        downloadWizardStamp.signed(signed);\n" +
						"        downloadWizardStamp.open();\n" +
						"    }\n" +
						"\n" +
						"}")));

		// DownloadWizard rule. Callers set `file` and `signed`, then call `open`. Opening the
		// dialog runs `refreshDialog`, which builds the downloadable content right away, in the
		// same call. `loadContainer` first asks `box().edition(rrc)` and only falls back to the
		// provider's `openResource(rrc, drc)` when that returns null.
		// `FileHelper.retrieveFileContent` then produces the stream for the signed or unsigned
		// variant. The preparing and prepared blocks are switched back and forth within that one
		// call. `file` must be set before opening, because the dialog title reads
		// `file.getFilename()` without a null check.
		rules.add(rule()
				.condition(allTypes("ui","downloadWizard"))
				.output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.logger.Logger;\n" +
						"import io.mitenix.alexandria.ui.server.UIFile;\n" +
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
						"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
						"import io.mitenix.goros.egeasy.m3.file.File;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.io.IOException;\n" +
						"import java.io.InputStream;\n" +
						"import java.net.URL;\n" +
						"\n" +
						"public class DownloadWizard extends AbstractDownloadWizard<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private File file;\n" +
						"    private boolean signed;\n" +
						"    private UIFile downloadedFile;\n" +
						"\n" +
						"    public DownloadWizard(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void file(File file) {\n" +
						"        this.file = file;\n" +
						"    }\n" +
						"\n" +
						"    public void signed(boolean value) {\n" +
						"        this.signed = value;\n" +
						"    }\n" +
						"\n" +
						"    public void open() {\n" +
						"        dialog.open();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        dialog.onOpen(e -> refreshDialog());\n" +
						"        downloadFile.onExecute(event -> downloadedFile);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshDialog() {\n" +
						"        dialog.title(\"Descargar \" + file.getFilename());\n" +
						"        preparingBlock.visible(true);\n" +
						"        preparedBlock.visible(false);\n" +
						"        downloadedFile = DisplayHelper.uiFileOf(file.getFilename(), downloadFile());\n" +
						"        preparingBlock.visible(false);\n" +
						"        preparedBlock.visible(true);\n" +
						"    }\n" +
						"\n" +
						"    private InputStream downloadFile() {\n" +
						"        TGResource container = loadContainer(file.getContainerRrc(), file.getContainerDrc());\n" +
						"        return FileHelper.retrieveFileContent(container, file, signed, box().provider(session()));\n" +
						"    }\n" +
						"\n" +
						"    private TGResource loadContainer(Integer rrc, Integer drc) {\n" +
						"        TGResource result = box().edition(rrc);\n" +
						"        return result != null ? result : box().provider(session()).openResource(rrc, drc);\n" +
						"    }\n" +
						"\n" +
						"}")));

		// SignFieldEditor rule. `refresh` reads the signature from `field` (null when there is no
		// field) and fills two blocks. The signed block shows signer and date only when the
		// signature exists and reports signed. The not-signed block loads a candidate datasource
		// built from `candidateList` and preselects the current candidate as full name, a space,
		// and the username in parentheses; for example, "Jane Doe" with "jdoe" gives "Jane Doe
		// (jdoe)". Picking a candidate copies the first selection's position and department into
		// the signature. With more than one footer, the signature and candidate are stored in
		// fields and a footer dialog opens. With exactly one footer, it becomes the delegation.
		// With none, the delegation is null. `changeListener` then fires.
		rules.add(rule()
				.condition(allTypes("ui","signFieldEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal("."))
				.output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.alexandria.ui.displays.components.SignDocument.BeforeSignChecker;\n" +
						"import io.mitenix.alexandria.ui.displays.events.AddCollectionItemEvent;\n" +
						"import io.mitenix.alexandria.ui.services.push.User;\n" +
						"import io.mitenix.goros.egeasy.box.ui.datasources.CandidateListDatasource;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Candidate;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Signature;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.rows.CandidateSelectorListRow;\n" +
						"\n" +
						"import java.io.InputStream;\n" +
						"import java.util.ArrayList;\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"import java.util.function.Function;\n" +
						"\n" +
						"public class SignFieldEditor extends AbstractSignFieldEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private String _title;\n" +
						"    private Field field;\n" +
						"    private List<Candidate> candidateList;\n" +
						"    private Consumer<Signature> changeListener;\n" +
						"    private Consumer<String> signListener;\n" +
						"    private boolean readonly = true;\n" +
						"    private boolean allowSign = true;\n" +
						"    private Function<Field, InputStream> documentProvider;\n" +
						"    private BeforeSignChecker beforeSignChecker;\n" +
						"    private Signature signature;\n" +
						"    private Candidate candidate;\n" +
						"\n" +
						"    public SignFieldEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor title(String title) {\n" +
						"        this._title = title;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor field(Field field) {\n" +
						"        this.field = field;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor beforeSignChecker(BeforeSignChecker checker) {\n" +
						"        this.beforeSignChecker = checker;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor documentProvider(Function<Field, InputStream> documentProvider) {\n" +
						"        this.documentProvider = documentProvider;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor focus() {\n" +
						"        candidateSelector.focus();\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor candidates(List<Candidate> candidateList) {\n" +
						"        this.candidateList = candidateList;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor onChange(Consumer<Signature> listener) {\n" +
						"        this.changeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor onSign(Consumer<String> listener) {\n" +
						"        this.signListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SignFieldEditor allowSign(boolean value) {\n" +
						"        this.allowSign = value;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        candidateSelector.onSelect(e -> updateCandidate(e.selection()));\n" +
						"        candidateSelector.valueProvider(candidate -> candidate instanceof String ? (String)candidate : ((Candidate)candidate).fullName());\n" +
						"        candidateSelector.candidateSelectorList.onAddItem(this::refreshCandidateListItem);\n" +
						"        footerSelectorDialog.onOpen(e -> refreshFooterSelector());\n" +
						"        footerSelectorDialog.onSelect(e -> selectFooter());\n" +
						"        sign.beforeSignChecker(beforeSignChecker);\n" +
						"        sign.onSign(e -> signListener.accept(e.signature()));\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        title.value(this._title);\n" +
						"        Signature signature = field != null ? field.asSignature() : null;\n" +
						"        refreshSignedBlock(signature);\n" +
						"        refreshNotSignedBlock(signature);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshSignedBlock(Signature signature) {\n" +
						"        boolean signed = isSigned(signature);\n" +
						"        signedBlock.visible(signed);\n" +
						"        if (!signed) return;\n" +
						"        signer.value(signature.signer());\n" +
						"        signDate.value(signature.signDate());\n" +
						"    }\n" +
						"\n" +
						"    private void refreshNotSignedBlock(Signature signature) {\n" +
						"        boolean signed = isSigned(signature);\n" +
						"        String id = signature != null ? signature.id() : null;\n" +
						"        notSignedBlock.visible(signature == null || !signature.isSigned());\n" +
						"        if (signed) return;\n" +
						"        candidateSelector.source(new CandidateListDatasource(box().provider(session()), session(), candidateList));\n" +
						"        if (signature != null && signature.candidate() != null) candidateSelector.selection(labelOf(signature.candidate()));\n" +
						"        else candidateSelector.selection(new ArrayList<>());\n" +
						"        candidateSelector.readonly(readonly || field.readonly());\n" +
						"        refreshSignButton(signature);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshSignButton(Signature signature) {\n" +
						"        String id = signature != null ? signature.id() : null;\n" +
						"        User candidate = signature != null ? signature.candidate() : null;\n" +
						"        if (id != null) sign.documentProvider(() -> documentProvider.apply(field));\n" +
						"        sign.readonly(readonly || field.readonly());\n" +
						"        sign.visible(false/*allowSign && id != null && candidate != null && DisplayHelper.canSign(candidate, session())*/);\n" +
						"    }\n" +
						"\n" +
						"    private String labelOf(User user) {\n" +
						"        return user.fullName() + \" (\" + user.username() + \")\";\n" +
						"    }\n" +
						"\n" +
						"    private boolean isSigned(Signature signature) {\n" +
						"        return signature != null && signature.isSigned();\n" +
						"    }\n" +
						"\n" +
						"    private void updateCandidate(List<Candidate> selection) {\n" +
						"        Signature signature = field.asSignature();\n" +
						"        refreshSignButton(signature);\n" +
						"        if (signature == null) return;\n" +
						"        Candidate candidate = !selection.isEmpty() ? selection.get(0) : null;\n" +
						"        signature.candidate(candidate);\n" +
						"        signature.position(candidate != null ? candidate.position() : null);\n" +
						"        signature.department(candidate != null ? candidate.department() : null);\n" +
						"        if (candidate != null && candidate.footers().size() > 1) {\n" +
						"            openFooterSelector(signature, candidate);\n" +
						"            return;\n" +
						"        }\n" +
						"        signature.delegation(candidate != null && !candidate.footers().isEmpty() ? candidate.footers().get(0) : null);\n" +
						"        changeListener.accept(signature);\n" +
						"    }\n" +
						"\n" +
						"    private void openFooterSelector(Signature signature, Candidate candidate) {\n" +
						"        this.signature = signature;\n" +
						"        this.candidate = candidate;\n" +
						"        footerSelectorDialog.open();\n" +
						"    }\n" +
						"\n" +
						"    private void refreshFooterSelector() {\n" +
						"        footerSelector.clear();\n" +
						"        footerSelector.addAll(candidate.footers());\n" +
						"    }\n" +
						"\n" +
						"    private void selectFooter() {\n" +
						"        if (footerSelector.selection().isEmpty()) {\n" +
						"            notifyUser(\"Seleccione el pie a utilizar en la firma\", UserMessage.Type.Warning);\n" +
						"            return;\n" +
						"        }\n" +
						"        signature.delegation(footerSelector.selection().get(0));\n" +
						"        footerSelectorDialog.close();\n" +
						"        changeListener.accept(signature);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshCandidateListItem(AddCollectionItemEvent event) {\n" +
						"        Candidate candidate = event.item();\n" +
						"        CandidateSelectorListRow row = event.component();\n" +
						"        row.candidateSelectorListFullNameView.fullName.value(candidate.fullName());\n" +
						"        row.candidateSelectorListUsernameView.username.value(candidate.username());\n" +
						"    }\n" +
						"\n" +
						"}")));

		// CheckTableFieldEditor rule. `form` and `field` each call `reloadSource`, which creates
		// the datasource only once both are non-null, so they can be set in either order.
		// `refresh`, `dirty` and `reset` read `source`, so both must be set before them. `refresh`
		// rebuilds the option rows from `source.items()`, giving each row the current readonly
		// flag and change and remove handlers. Adding an option creates a checked item whose
		// subject is the typed text, adds it to the source, reports the check table as a change,
		// clears the text and refreshes. Enter adds only non-empty text, and the add button is
		// shown only while text is present. The suggest button is shown only when `onSuggest` was
		// given a listener.
		rules.add(rule()
				.condition(allTypes("ui","checkTableFieldEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.components.editable.Editable;\n" +
						"import io.mitenix.alexandria.ui.displays.events.ChangeEvent;\n" +
						"import io.mitenix.alexandria.ui.displays.events.ChangeListener;\n" +
						"import io.mitenix.alexandria.ui.displays.events.ReadonlyListener;\n" +
						"import io.mitenix.alexandria.ui.displays.notifiers.DisplayNotifier;\n" +
						"import io.mitenix.goros.egeasy.box.ui.datasources.CheckTableDatasource;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.component.TGForm;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.field.TGCheckItem;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class CheckTableFieldEditor extends AbstractCheckTableFieldEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> implements Editable<DisplayNotifier, ")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private String _title;\n" +
						"    private TGForm form;\n" +
						"    private Field field;\n" +
						"    private CheckTableDatasource source;\n" +
						"    private boolean readonly;\n" +
						"    private ChangeListener changeListener;\n" +
						"    private Consumer<Field> suggestListener;\n" +
						"\n" +
						"    public CheckTableFieldEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void title(String title) {\n" +
						"        this._title = title;\n" +
						"    }\n" +
						"\n" +
						"    public void form(TGForm form) {\n" +
						"        this.form = form;\n" +
						"        reloadSource();\n" +
						"    }\n" +
						"\n" +
						"    public void field(Field field) {\n" +
						"        this.field = field;\n" +
						"        reloadSource();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public boolean readonly() {\n" +
						"        return readonly;\n" +
						"    }\n" +
						"\n" +
						"    public CheckTableFieldEditor readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"        refresh();\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public CheckTableFieldEditor onChange(ChangeListener listener) {\n" +
						"        this.changeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public CheckTableFieldEditor onReadonly(ReadonlyListener listener) {\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public CheckTableFieldEditor onSuggest(Consumer<Field> listener) {\n" +
						"        this.suggestListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void reload() {\n" +
						"        refresh();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public CheckTableFieldEditor focus() {\n" +
						"        optionField.focus();\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public boolean dirty() {\n" +
						"        return source.dirty();\n" +
						"    }\n" +
						"\n" +
						"    public void reset() {\n" +
						"        source.reset();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        optionField.onEnterPress(e -> {\n" +
						"            String value = e.value();\n" +
						"            if (value != null && !value.isEmpty()) addOption();\n" +
						"        });\n" +
						"        optionField.onChange(e -> addOption.visible(e.value() != null && !((String)e.value()).isEmpty()));\n" +
						"        suggest.onExecute(e -> suggestListener.accept(field));\n" +
						"        addOption.onExecute(e -> addOption());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        title.value(_title);\n" +
						"        List<TGCheckItem> items = source.items();\n" +
						"        optionField.readonly(readonly);\n" +
						"        addOption.readonly(readonly);\n" +
						"        suggest.visible(suggestListener != null);\n" +
						"        if (suggest.visible()) suggest.readonly(readonly);\n" +
						"        options.clear();\n" +
						"        items.forEach(i -> fill(i, options.add()));\n" +
						"    }\n" +
						"\n" +
						"    private void fill(TGCheckItem checkItem, CheckTableFieldItemEditor display) {\n" +
						"        display.check(checkItem);\n" +
						"        display.readonly(readonly);\n" +
						"        display.onChange(e -> changeListener.accept(new ChangeEvent(this, field.asCheckTable())));\n" +
						"        display.onRemove(e -> {\n" +
						"            source.remove(checkItem);\n" +
						"            changeListener.accept(new ChangeEvent(this, field.asCheckTable()));\n" +
						"            refresh();\n" +
						"        });\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void reloadSource() {\n" +
						"        if (form == null || field == null) return;\n" +
						"        source = new CheckTableDatasource(box().provider(session()), session(), form, field.asCheckTable());\n" +
						"    }\n" +
						"\n" +
						"    private void addOption() {\n" +
						"        TGCheckItem item = new TGCheckItem();\n" +
						"        item.setChecked(true);\n" +
						"        item.setSubject(optionField.value());\n" +
						"        source.add(item);\n" +
						"        changeListener.accept(new ChangeEvent(this, field.asCheckTable()));\n" +
						"        optionField.value(null);\n" +
						"        refresh();\n" +
						"    }\n" +
						"\n" +
						"}")));

		// CheckTableFieldItemEditor rule. Each row shows a single option whose label is the item's
		// subject. The option is selected only when the item is checked and its subject is
		// non-null. A selection change sets the checked flag to whether the selection is
		// non-empty, changing the same item object the parent's datasource holds, and then calls
		// `changeListener`. The remove button passes the item to `removeListener`. In the parent
		// editor, that listener removes the item from the source and refreshes. Callers must set
		// `check`, `onChange` and `onRemove` before `refresh` or any user action, since none are
		// null-checked.
		rules.add(rule()
				.condition(allTypes("ui","checkTableFieldItemEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.m3.entity.field.TGCheckItem;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.Collections;\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class CheckTableFieldItemEditor extends AbstractCheckTableFieldItemEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private TGCheckItem check;\n" +
						"    private Consumer<TGCheckItem> changeListener;\n" +
						"    private Consumer<TGCheckItem> removeListener;\n" +
						"    private boolean readonly;\n" +
						"\n" +
						"    public CheckTableFieldItemEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void check(TGCheckItem check) {\n" +
						"        this.check = check;\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"    }\n" +
						"\n" +
						"    public void onChange(Consumer<TGCheckItem> listener) {\n" +
						"        this.changeListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void onRemove(Consumer<TGCheckItem> listener) {\n" +
						"        this.removeListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        optionSelector.onSelect(e -> updateChecked(e.selection()));\n" +
						"        removeOption.onExecute(e -> removeListener.accept(check));\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        optionSelector.readonly(readonly);\n" +
						"        removeOption.readonly(readonly);\n" +
						"        optionSelector.clear();\n" +
						"        optionSelector.add(check.getSubject());\n" +
						"        optionSelector.selection(check.isChecked() && check.getSubject() != null ? List.of(check.getSubject()) : Collections.emptyList());\n" +
						"    }\n" +
						"\n" +
						"    private void updateChecked(List<String> selection) {\n" +
						"        check.setChecked(!selection.isEmpty());\n" +
						"        changeListener.accept(check);\n" +
						"    }\n" +
						"\n" +
						"}")));

		// ContainerDocumentTemplate rule. The constructor fixes a random UUID + ".odt" name, used
		// whenever the document component has no file name. `dirty` becomes true after a title
		// change or a template restore, and `save` writes the container to the provider only then,
		// clearing the flag afterwards. `refresh` builds the current file from the component, its
		// ids and the signature-box switch, which starts On and reloads the preview when toggled.
		// It sets each action's readonly state from `LibraryDocuments` checks on the container. It
		// then opens or closes the edit wizard to match `readonly` and rebuilds the preview. The
		// preview shows the embedded editor only for ODT or RTF files when an editor URL is
		// configured.
		rules.add(rule()
				.condition(allTypes("ui","containerDocument"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.MimeTypes;\n" +
						"import io.mitenix.alexandria.Resource;\n" +
						"import io.mitenix.alexandria.logger.Logger;\n" +
						"import io.mitenix.alexandria.ui.File;\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.alexandria.ui.displays.components.documenteditor.DocumentManager;\n" +
						"import io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent;\n" +
						"import io.mitenix.alexandria.ui.server.UIFile;\n" +
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
						"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.CreateFileFromTemplateResult;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.SaveFileResult;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.document.TGDocument;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
						"import io.mitenix.goros.egeasy.m3.file.FileContent;\n" +
						"import io.mitenix.goros.egeasy.m3.library.LibraryDocuments;\n" +
						"import org.apache.commons.io.FilenameUtils;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.io.IOException;\n" +
						"import java.io.InputStream;\n" +
						"import java.util.UUID;\n" +
						"\n" +
						"public class ContainerDocumentTemplate extends AbstractContainerDocumentTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private TGResource container;\n" +
						"    private TGComponent component;\n" +
						"    private boolean readonly = true;\n" +
						"    private boolean dirty = false;\n" +
						"    private final String defaultFilename;\n" +
						"\n" +
						"    public ContainerDocumentTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"        defaultFilename = UUID.randomUUID() + \".odt\";\n" +
						"    }\n" +
						"\n" +
						"    public ContainerDocumentTemplate container(TGResource container) {\n" +
						"        this.container = container;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public ContainerDocumentTemplate component(TGComponent component) {\n" +
						"        this.component = component;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public ContainerDocumentTemplate readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public boolean dirty() {\n" +
						"        return this.dirty;\n" +
						"    }\n" +
						"\n" +
						"    public void setContainerTitle(String value) {\n" +
						"        container.setName(value);\n" +
						"        dirty = true;\n" +
						"    }\n" +
						"\n" +
						"    public void save() {\n" +
						"        if (!dirty) return;\n" +
						"        box().provider(session()).saveResource(container, false);\n" +
						"        dirty = false;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        editDocumentWizard.onDownload(v -> downloadDocument());\n" +
						"        editDocumentWizard.onSave(this::replaceDocument);\n" +
						"        editDocumentWizard.triggerLabel(\"Editar documento\");\n" +
						"        editDocumentWizard.mode(DocumentWizard.Mode.Icon);\n" +
						"        addDocumentWizard.onDownload(v -> downloadDocument());\n" +
						"        addDocumentWizard.onSave(this::replaceDocument);\n" +
						"        addDocumentWizard.triggerLabel(\"[añadir]\");\n" +
						"        addDocumentWizard.mode(DocumentWizard.Mode.Link);\n" +
						"        createDocumentFromTemplate.onExecute(e -> restoreTemplate());\n" +
						"        restoreTemplate.onExecute(e -> restoreTemplate());\n" +
						"        openWorkDocument.onExecute(e -> openWorkDocument());\n" +
						"        certifyCopy.beforeSignChecker(() -> true);\n" +
						"        certifyCopy.onSign(e -> certifyCopy(e.signature()));\n" +
						"        signatureBoxSwitch.state(ToggleEvent.State.On);\n" +
						"        signatureBoxSwitch.onToggle(e -> refreshPreview(file()));\n" +
						"        editor.editorUrl(box().configuration().documentEditorUrl());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        File file = file();\n" +
						"        editDocumentWizard.readonly(readonly || !LibraryDocuments.isEditableDocument((TGContainer) container));\n" +
						"        editDocumentWizard.triggerLabel(\"Editar documento\");\n" +
						"        editDocumentWizard.visible(file != null);\n" +
						"        editDocumentWizard.refresh();\n" +
						"        addDocumentWizard.readonly(readonly || !LibraryDocuments.isEditableDocument((TGContainer) container));\n" +
						"        addDocumentWizard.triggerLabel(\"[añadir]\");\n" +
						"        addDocumentWizard.visible(file != null);\n" +
						"        addDocumentWizard.refresh();\n" +
						"        createDocumentFromTemplate.readonly(readonly || !LibraryDocuments.canCreateFromTemplate((TGContainer) container));\n" +
						"        openWorkDocument.readonly(component == null || !LibraryDocuments.isOpenableWorkDocument((TGContainer) container));\n" +
						"        restoreTemplate.readonly(!DisplayHelper.isOdt(file));\n" +
						"        certifyCopy.document(file != null ? file.value() : null);\n" +
						"        certifyCopy.readonly(!LibraryDocuments.canSaveEE03Signature((TGContainer) container));\n" +
						"        toggleDocumentDialog();\n" +
						"        refreshPreview(file);\n" +
						"    }\n" +
						"\n" +
						"    private DocumentManager documentManager(File file) {\n" +
						"        return new DocumentManager() {\n" +
						"            @Override\n" +
						"            public DocumentInfo info(String id) {\n" +
						"                String filename = editorFileId();\n" +
						"                return new DocumentInfo(filename, filename, clean(username()), readonly || !LibraryDocuments.isEditableDocument((TGContainer) container));\n" +
						"            }\n" +
						"\n" +
						"            @Override\n" +
						"            public InputStream load(String id) {\n" +
						"                FileContent fileContent = box().provider(session()).openDocumentFile(container, component.getDRC(), signatureBoxSwitch.state() == ToggleEvent.State.On);\n" +
						"                return fileContent != null ? fileContent.getContent() : null;\n" +
						"            }\n" +
						"\n" +
						"            @Override\n" +
						"            public void save(String id, InputStream content) {\n" +
						"                SaveFileResult result = box().provider(session()).saveDocumentFile(container.getERC(), container.getDRC(), component.getDRC(), file.filename(), content);\n" +
						"                if (!result.isSuccess()) {\n" +
						"                    notifyUser(\"No se pudo guardar el documento\", UserMessage.Type.Error);\n" +
						"                    return;\n" +
						"                }\n" +
						"                io.mitenix.goros.egeasy.box.ui.utils.ComponentUtils.updateFileInfo(result.getFile(), component);\n" +
						"            }\n" +
						"\n" +
						"        };\n" +
						"    }\n" +
						"\n" +
						"    private String editorFileId() {\n" +
						"        TGDocument document = (TGDocument) component;\n" +
						"        if (document == null) return null;\n" +
						"        String extension = DisplayHelper.extensionOf(filename());\n" +
						"        int idFile = document.getIdFile();\n" +
						"        return clean(box().configuration().port() + (idFile != -1 ? idFile : UUID.randomUUID().toString()) + \".\" + extension);\n" +
						"    }\n" +
						"\n" +
						"    private String clean(String value) {\n" +
						"        return value.replace(\"\\\\\", \"\\\\\\\\\");\n" +
						"    }\n" +
						"\n" +
						"    private void toggleDocumentDialog() {\n" +
						"        if (readonly && editDocumentWizard.isVisible()) editDocumentWizard.close();\n" +
						"        else if (!readonly && !editDocumentWizard.isVisible()) editDocumentWizard.open();\n" +
						"    }\n" +
						"\n" +
						"    private UIFile downloadDocument() {\n" +
						"        FileContent fileContent = box().provider(session()).openDocumentFile(container, component.getDRC(), signatureBoxSwitch.state() == ToggleEvent.State.On);\n" +
						"        return new UIFile() {\n" +
						"            @Override\n" +
						"            public String label() {\n" +
						"                return fileContent.getFilename();\n" +
						"            }\n" +
						"\n" +
						"            @Override\n" +
						"            public InputStream content() {\n" +
						"                return fileContent.getContent();\n" +
						"            }\n" +
						"        };\n" +
						"    }\n" +
						"\n" +
						"    private SaveFileResult replaceDocument(Resource document) {\n" +
						"        try {\n" +
						"            SaveFileResult result = box().provider(session()).saveDocumentFile(container.getERC(), container.getDRC(), component.getDRC(), document.name(), document.stream());\n" +
						"            if (!result.isSuccess()) return result;\n" +
						"            io.mitenix.goros.egeasy.box.ui.utils.ComponentUtils.updateFileInfo(result.getFile(), component);\n" +
						"            refresh();\n" +
						"            return result;\n" +
						"        } catch (IOException e) {\n" +
						"            Logger.error(e);\n" +
						"            return null;\n" +
						"        }\n" +
						"    }\n" +
						"\n" +
						"    private void refreshPreview(File file) {\n" +
						"        String documentEditorUrl = box().configuration().documentEditorUrl();\n" +
						"        boolean showPreview = documentEditorUrl == null || documentEditorUrl.isEmpty() || (!DisplayHelper.isOdt(file) && !DisplayHelper.isRtf(file));\n" +
						"        loadingBlock.visible(true);\n" +
						"        previewBlock.visible(false);\n" +
						"        documentEditorBlock.visible(false);\n" +
						"        noPreviewBlock.visible(false);\n" +
						"        preview.value(file);\n" +
						"        loadingBlock.visible(false);\n" +
						"        previewBlock.visible(file != null && showPreview);\n" +
						"        documentEditorBlock.visible(file != null && !showPreview);\n" +
						"        if (file != null && documentEditorBlock.isVisible()) {\n" +
						"            editor.document(editorFileId());\n" +
						"            editor.documentManager(documentManager(file));\n" +
						"            editor.refresh();\n" +
						"        }\n" +
						"        noPreviewBlock.visible(file == null);\n" +
						"    }\n" +
						"\n" +
						"    private File file() {\n" +
						"        TGDocument document = (TGDocument) component;\n" +
						"        if (document == null) return null;\n" +
						"        String filename = filename();\n" +
						"        int fileId = document.getIdFile();\n" +
						"        return new File().filename(filename).value(FileHelper.urlOf(container.getERC(), container.getDRC(), component.getDRC(), -1, fileId, io.mitenix.goros.egeasy.m3.file.File.Type.Document, filename, signatureBoxSwitch.state() == ToggleEvent.State.On, session())).mimeType(MimeTypes.contentTypeOf(DisplayHelper.extensionOf(filename)));\n" +
						"    }\n" +
						"\n" +
						"    private String filename() {\n" +
						"        String filename = ((TGDocument)component).getFileName();\n" +
						"        return filename != null && !filename.isEmpty() ? filename : defaultFilename;\n" +
						"    }\n" +
						"\n" +
						"    private void restoreTemplate() {\n" +
						"        notifyUser(\"Restaurando plantilla. Por favor, espere...\", UserMessage.Type.Loading);\n" +
						"        CreateFileFromTemplateResult result = box().provider(session()).createFileFromTemplate(container.getERC(), container.getDRC(), component.getDRC());\n" +
						"        if (!result.isSuccess()) {\n" +
						"            notifyUser(\"No se pudo restaurar la plantilla\", UserMessage.Type.Error);\n" +
						"            return;\n" +
						"        }\n" +
						"        updateDocument(result.getFilename(), result.getFileId());\n" +
						"        notifyUser(\"Plantilla restaurada\", UserMessage.Type.Success);\n" +
						"        refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void updateDocument(String filename, int fileId) {\n" +
						"        TGDocument document = (TGDocument) component;\n" +
						"        document.setFileName(filename);\n" +
						"        document.setIdFile(fileId);\n" +
						"        dirty = true;\n" +
						"    }\n" +
						"\n" +
						"    private UIFile openWorkDocument() {\n" +
						"        InputStream inputStream = box().provider(session()).openWorkDocumentFile(container.getERC(), container.getDRC(), component.getDRC());\n" +
						"        return DisplayHelper.uiFileOf(component.getERC() + \".odt\", inputStream);\n" +
						"    }\n" +
						"\n" +
						"    private void certifyCopy(String signature) {\n" +
						"        if (!box().provider(session()).saveDocumentCopyEE03(container.getERC(), container.getDRC(), component.getDRC(), signature)) {\n" +
						"            notifyUser(\"No se ha podido certificar la copia auténtica\", UserMessage.Type.Error);\n" +
						"            return;\n" +
						"        }\n" +
						"        notifyUser(\"Copia auténtica certificada\", UserMessage.Type.Success);\n" +
						"        refreshPreview(file());\n" +
						"    }\n" +
						"\n" +
						"}")));

		// DocumentWizard rule. `mode` picks which of the three trigger pairs (icon, link, button)
		// is shown. The upload triggers also require `readonly` to be false, while the download
		// triggers depend only on the mode. Opening the upload dialog disables save and forgets
		// any earlier chosen file. Choosing a file stores it and enables save. `save` closes the
		// dialog, hands the resource to `saveListener`, and shows success only when the result is
		// non-null and successful. Otherwise it shows the result's message or a fallback text.
		// `isVisible` means the upload dialog is open; the document view relies on this when it
		// toggles the dialog. Downloading first opens that dialog when editable and closed.
		rules.add(rule()
				.condition(allTypes("ui","documentWizard"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.Resource;\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.alexandria.ui.server.UIFile;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.SaveFileResult;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.function.Consumer;\n" +
						"import java.util.function.Function;\n" +
						"\n" +
						"public class DocumentWizard extends AbstractDocumentWizard<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private String triggerLabel;\n" +
						"    private Mode mode;\n" +
						"    private boolean readonly;\n" +
						"    private Resource newDocumentResource = null;\n" +
						"    private Function<Resource, SaveFileResult> saveListener;\n" +
						"    private Function<Boolean, UIFile> downloadListener;\n" +
						"\n" +
						"    public enum Mode { Icon, Link, Button }\n" +
						"\n" +
						"    public DocumentWizard(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void triggerLabel(String label) {\n" +
						"        this.triggerLabel = label;\n" +
						"    }\n" +
						"\n" +
						"    public void mode(Mode mode) {\n" +
						"        this.mode = mode;\n" +
						"    }\n" +
						"\n" +
						"    public boolean readonly() {\n" +
						"        return readonly;\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"    }\n" +
						"\n" +
						"    public void onDownload(Function<Boolean, UIFile> listener) {\n" +
						"        this.downloadListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void onSave(Function<Resource, SaveFileResult> listener) {\n" +
						"        this.saveListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        uploadDialog.onOpen(e -> {\n" +
						"            save.readonly(true);\n" +
						"            newDocumentResource = null;\n" +
						"        });\n" +
						"        downloadIconTrigger.onExecute( e-> downloadDocument());\n" +
						"        downloadLinkTrigger.onExecute( e-> downloadDocument());\n" +
						"        downloadButtonTrigger.onExecute( e-> downloadDocument());\n" +
						"        newDocument.onChange(e -> updateNewDocument(e.value()));\n" +
						"        save.onExecute(e -> save());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        iconTrigger.visible(mode == Mode.Icon && !readonly);\n" +
						"        if (iconTrigger.isVisible()) iconTrigger.title(triggerLabel);\n" +
						"        linkTrigger.visible(mode == Mode.Link && !readonly);\n" +
						"        if (linkTrigger.isVisible()) linkTrigger.title(triggerLabel);\n" +
						"        buttonTrigger.visible(mode == Mode.Button && !readonly);\n" +
						"        if (buttonTrigger.isVisible()) buttonTrigger.title(triggerLabel);\n" +
						"        downloadIconTrigger.visible(mode == Mode.Icon);\n" +
						"        if (downloadIconTrigger.isVisible()) downloadIconTrigger.title(\"Descargar\");\n" +
						"        downloadLinkTrigger.visible(mode == Mode.Link);\n" +
						"        if (downloadLinkTrigger.isVisible()) downloadLinkTrigger.title(\"Descargar\");\n" +
						"        downloadButtonTrigger.visible(mode == Mode.Button);\n" +
						"        if (downloadButtonTrigger.isVisible()) downloadButtonTrigger.title(\"Descargar\");\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public boolean isVisible() {\n" +
						"        return uploadDialog.isVisible();\n" +
						"    }\n" +
						"\n" +
						"    public void open() {\n" +
						"        uploadDialog.open();\n" +
						"    }\n" +
						"\n" +
						"    public void close() {\n" +
						"        uploadDialog.close();\n" +
						"    }\n" +
						"\n" +
						"    private UIFile downloadDocument() {\n" +
						"        if (!readonly && !uploadDialog.isVisible()) open();\n" +
						"        return downloadListener.apply(true);\n" +
						"    }\n" +
						"\n" +
						"    private void updateNewDocument(Resource value) {\n" +
						"        this.newDocumentResource = value;\n" +
						"        save.readonly(false);\n" +
						"    }\n" +
						"\n" +
						"    private void save() {\n" +
						"        uploadDialog.close();\n" +
						"        SaveFileResult result = saveListener.apply(newDocumentResource);\n" +
						"        if (result != null && result.isSuccess()) uploadDialog.notifyUser(translate(\"Document saved successfully\"), UserMessage.Type.Success);\n" +
						"        else uploadDialog.notifyUser(translate(result != null ? result.getMessage() : \"Document could not be saved\"), UserMessage.Type.Error);\n" +
						"    }\n" +
						"\n" +
						"}")));

		// SetFilterListEditor rule. Filters are kept in a map keyed by title, so saving a filter
		// under an existing title replaces it. The selector always lists the "all items" entry and
		// the "filter items..." entry. The "edit filters..." entry is added only when filters
		// exist, followed by each filter's title. Choosing one of the fixed entries opens a dialog
		// or clears the filter; any other entry is looked up case-insensitively by
		// `DisplayHelper.titleOf`. Renaming through a row stores the new title first, then removes
		// the old entry and clears the selection if it was selected. For example, editing "Open"
		// into "Closed" leaves only "Closed". New filters must have a non-empty title and be valid
		// before they are stored and selected.
		rules.add(rule()
				.condition(allTypes("ui","setFilterListEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.alexandria.ui.displays.events.SelectionEvent;\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.InventoryItem;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.RelationSetItem;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.SetFilter;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.TaskSetItem;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.HashMap;\n" +
						"import java.util.List;\n" +
						"import java.util.Map;\n" +
						"import java.util.function.Consumer;\n" +
						"import java.util.stream.Collectors;\n" +
						"\n" +
						"public class SetFilterListEditor extends AbstractSetFilterListEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private List<GridColumn<?>> columns;\n" +
						"    private Map<String, SetFilter> filters = new HashMap<>();\n" +
						"    private Consumer<SetFilter> addListener;\n" +
						"    private Consumer<SetFilter> removeListener;\n" +
						"    private Consumer<SetFilter> filterListener;\n" +
						"    private SetFilter selectedFilter;\n" +
						"\n" +
						"    private static final String NoFilters = \"Todos los elementos\";\n" +
						"    private static final String EditFilter = \"Filtrar elementos...\";\n" +
						"    private static final String EditFilters = \"Editar filtros...\";\n" +
						"\n" +
						"    public SetFilterListEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public SetFilter selected() {\n" +
						"        return selectedFilter;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor taskColumns(List<GridColumn<TaskSetItem>> columns) {\n" +
						"        return columns(columns.stream().map(c -> (GridColumn<?>)c).collect(Collectors.toList()));\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor entityColumns(List<GridColumn<EntitySetItem>> columns) {\n" +
						"        return columns(columns.stream().map(c -> (GridColumn<?>)c).collect(Collectors.toList()));\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor relationColumns(List<GridColumn<RelationSetItem>> columns) {\n" +
						"        return columns(columns.stream().map(c -> (GridColumn<?>)c).collect(Collectors.toList()));\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor inventoryColumns(List<GridColumn<InventoryItem>> columns) {\n" +
						"        return columns(columns.stream().map(c -> (GridColumn<?>)c).collect(Collectors.toList()));\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor columns(List<GridColumn<?>> columns) {\n" +
						"        this.columns = columns;\n" +
						"        filterEditor.columns(columns);\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor filters(Map<String, SetFilter> filters) {\n" +
						"        this.filters = filters;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor onAdd(Consumer<SetFilter> listener) {\n" +
						"        this.addListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor onRemove(Consumer<SetFilter> listener) {\n" +
						"        this.removeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterListEditor onFilter(Consumer<SetFilter> listener) {\n" +
						"        this.filterListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        filterSelector.onSelect(this::filter);\n" +
						"        initAddFilterDialog();\n" +
						"        initEditFiltersDialog();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        refreshFilterSelector();\n" +
						"    }\n" +
						"\n" +
						"    private void initAddFilterDialog() {\n" +
						"        saveFilter.onExecute(e -> saveFilter());\n" +
						"        editFilterDialog.onOpen(e -> refreshEditFilterDialog());\n" +
						"    }\n" +
						"\n" +
						"    private void refreshEditFilterDialog() {\n" +
						"        SetFilter filter = selectedFilter != null ? selectedFilter : new SetFilter().title(DisplayHelper.proposeTitle(filters.values()));\n" +
						"        filterEditor.filter(filter);\n" +
						"        filterEditor.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void initEditFiltersDialog() {\n" +
						"        editFiltersDialog.onOpen(e -> refreshEditFiltersDialog());\n" +
						"        editFiltersDialog.onClose(e -> refreshFilterSelector());\n" +
						"    }\n" +
						"\n" +
						"    private void refreshEditFiltersDialog() {\n" +
						"        refreshFilterList();\n" +
						"    }\n" +
						"\n" +
						"    private void refreshFilterSelector() {\n" +
						"        filterSelector.clear();\n" +
						"        filterSelector.add(NoFilters);\n" +
						"        filterSelector.add(EditFilter);\n" +
						"        if (!filters.isEmpty()) filterSelector.add(EditFilters);\n" +
						"        filterSelector.addAll(filters.values().stream().map(DisplayHelper::titleOf).collect(Collectors.toList()));\n" +
						"        if (selectedFilter != null) filterSelector.selection(DisplayHelper.titleOf(selectedFilter));\n" +
						"        else filterSelector.selection(NoFilters);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshFilterList() {\n" +
						"        filterList.clear();\n" +
						"        filters.values().forEach(f -> fill(f, filterList.add()));\n" +
						"    }\n" +
						"\n" +
						"    private void fill(SetFilter filter, SetFilterItem display) {\n" +
						"        display.columns(columns);\n" +
						"        display.filter(filter);\n" +
						"        display.onChange(f -> saveFilter(filter, f));\n" +
						"        display.onRemove(f -> removeFilter(filter));\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void saveFilter(SetFilter filter, SetFilter newFilter) {\n" +
						"        addListener.accept(newFilter);\n" +
						"        filters.put(newFilter.title(), newFilter);\n" +
						"        if (filter.title().equals(newFilter.title())) return;\n" +
						"        removeFilter(filter);\n" +
						"        refreshFilterSelector();\n" +
						"    }\n" +
						"\n" +
						"    private void saveFilter() {\n" +
						"        SetFilter filter = filterEditor.filter();\n" +
						"        if (filter == null || filter.title() == null || filter.title().isEmpty()) {\n" +
						"            notifyUser(\"Indique un nombre para el filtro\", UserMessage.Type.Warning);\n" +
						"            return;\n" +
						"        }\n" +
						"        if (!filter.valid()) {\n" +
						"            notifyUser(\"Indique una expresión válida\", UserMessage.Type.Warning);\n" +
						"            return;\n" +
						"        }\n" +
						"        editFilterDialog.close();\n" +
						"        addListener.accept(filter);\n" +
						"        filters.put(filter.title(), filter);\n" +
						"        filter(filter);\n" +
						"        refreshFilterSelector();\n" +
						"    }\n" +
						"\n" +
						"    private void removeFilter(SetFilter filter) {\n" +
						"        removeListener.accept(filter);\n" +
						"        filters.remove(filter.title());\n" +
						"        if (selectedFilter != null && filter.title().equals(selectedFilter.title())) filter((String) null);\n" +
						"        refreshFilterList();\n" +
						"    }\n" +
						"\n" +
						"    private void filter(SelectionEvent e) {\n" +
						"        List<String> selection = e.selection();\n" +
						"        String filterName = !selection.isEmpty() ? selection.get(0) : null;\n" +
						"        if (EditFilter.equals(filterName)) editFilterDialog.open();\n" +
						"        else if (EditFilters.equals(filterName)) editFiltersDialog.open();\n" +
						"        else if (NoFilters.equals(filterName)) doNotFilter();\n" +
						"        else filter(filterName);\n" +
						"    }\n" +
						"\n" +
						"    private void filter(String filterName) {\n" +
						"        filter(filterName != null ? filterOf(filterName) : null);\n" +
						"    }\n" +
						"\n" +
						"    private void filter(SetFilter filter) {\n" +
						"        selectedFilter = filter;\n" +
						"        filterListener.accept(filter);\n" +
						"    }\n" +
						"\n" +
						"    private void doNotFilter() {\n" +
						"        filter((String) null);\n" +
						"    }\n" +
						"\n" +
						"    private SetFilter filterOf(String filter) {\n" +
						"        return filters.values().stream().filter(f -> DisplayHelper.titleOf(f).equalsIgnoreCase(filter)).findFirst().orElse(null);\n" +
						"    }\n" +
						"\n" +
						"}")));

		// SetFilterItem rule. Each row shows the filter's name and expression. Its edit dialog
		// works on a new SetFilter copied from the title and expression, so closing the dialog
		// without saving leaves the row's filter as it was. `saveFilter` takes the editor's
		// filter, warns and stops when the title is missing or empty or the expression is not
		// valid, and otherwise refreshes the row. It then closes the dialog and passes the new
		// filter to `changeListener`; in the list editor, that listener receives both the old and
		// new filter to handle renames.
		rules.add(rule()
				.condition(allTypes("ui","setFilterItem"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.SetFilter;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class SetFilterItem extends AbstractSetFilterItem<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private List<GridColumn<?>> columns;\n" +
						"    private SetFilter filter;\n" +
						"    private Consumer<SetFilter> changeListener;\n" +
						"    private Consumer<SetFilter> removeListener;\n" +
						"\n" +
						"    public SetFilterItem(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void columns(List<GridColumn<?>> columns) {\n" +
						"        this.columns = columns;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilter filter() {\n" +
						"        return this.filter;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterItem filter(SetFilter filter) {\n" +
						"        this.filter = filter;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterItem onChange(Consumer<SetFilter> listener) {\n" +
						"        this.changeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterItem onRemove(Consumer<SetFilter> listener) {\n" +
						"        this.removeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public void openEdition() {\n" +
						"        editFilterDialog.open();\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        remove.onExecute(e -> removeListener.accept(filter));\n" +
						"        editFilterDialog.onOpen(e -> refreshEditFilterDialog());\n" +
						"        saveFilter.onExecute(e -> saveFilter());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        name.value(filter.title());\n" +
						"        expression.value(filter.expression());\n" +
						"    }\n" +
						"\n" +
						"    private void refreshEditFilterDialog() {\n" +
						"        editFilterDialog.title(\"Editar \" + DisplayHelper.titleOf(filter));\n" +
						"        filterEditor.columns(columns);\n" +
						"        filterEditor.filter(new SetFilter().title(filter.title()).expression(filter.expression()));\n" +
						"        filterEditor.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void saveFilter() {\n" +
						"        filter = filterEditor.filter();\n" +
						"        if (filter == null || filter.title() == null || filter.title().isEmpty()) {\n" +
						"            notifyUser(\"Indique un nombre para el filtro\", UserMessage.Type.Warning);\n" +
						"            return;\n" +
						"        }\n" +
						"        if (!filter.valid()) {\n" +
						"            notifyUser(\"Indique una expresión válida\", UserMessage.Type.Warning);\n" +
						"            return;\n" +
						"        }\n" +
						"        refresh();\n" +
						"        editFilterDialog.close();\n" +
						"        changeListener.accept(filter);\n" +
						"    }\n" +
						"\n" +
						"}")));

		// SetFilterEditor rule. Unlike most rules, its condition needs only the "setFilterEditor"
		// type, not "ui". `refresh` picks the simple or advanced option from
		// `filter.isAdvanced()`. Each sub-editor sets up its listeners on first init and reloads
		// on show. Title edits are written straight into the shared filter, as are expressions
		// from either sub-editor; an empty advanced expression is stored as null. `filter()`
		// rewrites the expression from the simple sentence only while the simple editor is visible
		// and the filter reports advanced. Inserting a sentence joins it to any existing
		// expression with " Y ", so "a" plus "b" gives "a Y b", while an empty expression gives
		// just "b".
		rules.add(rule()
				.condition(allTypes("setFilterEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Sentence;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.SetFilter;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.List;\n" +
						"\n" +
						"public class SetFilterEditor extends AbstractSetFilterEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private SetFilter filter;\n" +
						"    private List<GridColumn<?>> columns;\n" +
						"\n" +
						"    public SetFilterEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterEditor columns(List<GridColumn<?>> columns) {\n" +
						"        this.columns = columns;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilter filter() {\n" +
						"        if (!simpleEditor.isVisible() || !filter.isAdvanced()) return filter;\n" +
						"        filter.expression(simpleEditor.simpleSentenceEditor.sentence().toString());\n" +
						"        return filter;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterEditor filter(SetFilter filter) {\n" +
						"        this.filter = filter;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        title.onChange(e -> filter.title(e.value()));\n" +
						"        title.onEnterPress(e -> filter.title(e.value()));\n" +
						"        simpleEditor.onInit(e -> initSimpleEditor());\n" +
						"        simpleEditor.onShow(e -> refreshSimpleEditor());\n" +
						"        advancedEditor.onInit(e -> initAdvancedEditor());\n" +
						"        advancedEditor.onShow(e -> refreshAdvancedEditor());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        title.value(filter.title());\n" +
						"        if (filter.isAdvanced()) filterTypeSelector.select(\"advancedOption\");\n" +
						"        else filterTypeSelector.select(\"simpleOption\");\n" +
						"    }\n" +
						"\n" +
						"    private void initSimpleEditor() {\n" +
						"        simpleSentenceEditor.onChange(this::updateExpressionFromSimple);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshSimpleEditor() {\n" +
						"        simpleSentenceEditor.sentence(filter.simpleSentence());\n" +
						"        simpleSentenceEditor.columns(columns);\n" +
						"        simpleSentenceEditor.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void initAdvancedEditor() {\n" +
						"        advancedEditor.expression.onChange(e -> updateExpressionFromAdvanced());\n" +
						"        advancedEditor.expression.onEnterPress(e -> updateExpressionFromAdvanced());\n" +
						"        advancedSentenceEditor.onChange(sentence -> insertSentence.readonly(sentence == null));\n" +
						"        insertSentence.onExecute(e -> addSentence());\n" +
						"    }\n" +
						"\n" +
						"    private void refreshAdvancedEditor() {\n" +
						"        advancedEditor.expression.value(filter.expression());\n" +
						"        advancedSentenceEditor.sentence(null);\n" +
						"        advancedSentenceEditor.columns(columns);\n" +
						"        advancedSentenceEditor.refresh();\n" +
						"    }\n" +
						"\n" +
						"    private void updateExpressionFromSimple(Sentence sentence) {\n" +
						"        filter.expression(sentence != null ? sentence.toString() : null);\n" +
						"    }\n" +
						"\n" +
						"    private void updateExpressionFromAdvanced() {\n" +
						"        String value = advancedEditor.expression.value();\n" +
						"        if (value == null || value.isEmpty()) value = null;\n" +
						"        filter.expression(value);\n" +
						"    }\n" +
						"\n" +
						"    private void addSentence() {\n" +
						"        Sentence sentence = advancedSentenceEditor.sentence();\n" +
						"        String expression = filter.expression();\n" +
						"        if (expression != null && !expression.isEmpty()) expression += \" Y \";\n" +
						"        filter.expression((expression != null ? expression : \"\") + sentence.toString());\n" +
						"        refreshAdvancedEditor();\n" +
						"    }\n" +
						"\n" +
						"}")));

		// SetFilterSentenceEditor rule. It too matches on a single type. Setting `columns` refills
		// the column selector with every non-empty column label and clears its selection. `init`
		// loads every operator label. `refresh` selects the sentence's column and operator, or no
		// column and the Contains operator when there is no sentence. Any change to column,
		// operator or value rebuilds the sentence: it becomes null unless both a column and an
		// operator are selected. The column is matched by name or label, and a missing value
		// becomes an empty string. The listener is called only when one is set.
		rules.add(rule()
				.condition(allTypes("setFilterSentenceEditor"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.Sentence;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.Arrays;\n" +
						"import java.util.Collections;\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"import java.util.stream.Collectors;\n" +
						"\n" +
						"public class SetFilterSentenceEditor extends AbstractSetFilterSentenceEditor<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private Sentence sentence;\n" +
						"    private List<GridColumn<?>> columns;\n" +
						"    private Consumer<Sentence> changeListener;\n" +
						"\n" +
						"    public SetFilterSentenceEditor(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public Sentence sentence() {\n" +
						"        return sentence;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterSentenceEditor sentence(Sentence sentence) {\n" +
						"        this.sentence = sentence;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterSentenceEditor columns(List<GridColumn<?>> columns) {\n" +
						"        this.columns = columns;\n" +
						"        columnSelector.clear();\n" +
						"        columnSelector.addAll(columns.stream().map(GridColumn::label).filter(c -> !c.isEmpty()).collect(Collectors.toList()));\n" +
						"        columnSelector.selection(Collections.emptyList());\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    public SetFilterSentenceEditor onChange(Consumer<Sentence> listener) {\n" +
						"        this.changeListener = listener;\n" +
						"        return this;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        columnSelector.onSelect(e -> notifyChange());\n" +
						"        operatorSelector.addAll(Arrays.stream(Sentence.Operator.values()).map(Sentence.Operator::label).collect(Collectors.toList()));\n" +
						"        operatorSelector.onSelect(e -> notifyChange());\n" +
						"        valueField.onChange(e -> notifyChange());\n" +
						"        valueField.onEnterPress(e -> notifyChange());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        if (sentence != null) columnSelector.selection(sentence.column());\n" +
						"        else columnSelector.selection();\n" +
						"        if (sentence != null) operatorSelector.selection(sentence.operator().label());\n" +
						"        else operatorSelector.selection(Sentence.Operator.Contains.label());\n" +
						"        valueField.value(sentence != null ? sentence.value() : null);\n" +
						"    }\n" +
						"\n" +
						"    private void notifyChange() {\n" +
						"        boolean empty = columnSelector.selection().isEmpty() || operatorSelector.selection().isEmpty();\n" +
						"        updateSentence(!empty ? new Sentence(column().label(), operator(), value()) : null);\n" +
						"    }\n" +
						"\n" +
						"    private void updateSentence(Sentence sentence) {\n" +
						"        this.sentence = sentence;\n" +
						"        if (changeListener != null) changeListener.accept(sentence);\n" +
						"    }\n" +
						"\n" +
						"    private GridColumn<?> column() {\n" +
						"        String column = columnSelector.selection().get(0);\n" +
						"        return columns.stream().filter(c -> c.name().equals(column) || c.label().equals(column)).findFirst().orElse(null);\n" +
						"    }\n" +
						"\n" +
						"    private Sentence.Operator operator() {\n" +
						"        return Sentence.Operator.from(operatorSelector.selection().get(0));\n" +
						"    }\n" +
						"\n" +
						"    private String value() {\n" +
						"        String value = valueField.value();\n" +
						"        return value != null ? value : \"\";\n" +
						"    }\n" +
						"\n" +
						"}")));

		// ExportWizard rule. `mode` enables either the list trigger (Set) or the content trigger
		// (File) and refreshes at once. Opening a trigger records the matching operation. The
		// content trigger also starts exporting immediately, while a list export waits for the
		// export button. `export` shows the generating block and passes the work to
		// `DelayerUtil.execute`, which stores the result in `file` and shows the generated block,
		// or the error block when `file` is null. Content files end in ".pdf" for a TGTaskSet and
		// ".zip" otherwise, and list files end in ".csv". For example, filename "report" gives
		// "report.pdf" or "report.csv". Changing the list type discards any file already
		// generated.
		rules.add(rule()
				.condition(allTypes("ui","exportWizard"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.logger.Logger;\n" +
						"import io.mitenix.alexandria.ui.server.UIFile;\n" +
						"import io.mitenix.alexandria.ui.utils.DelayerUtil;\n" +
						"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.EntitysetExportMode;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.ExportFilesResult;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.TGEntity;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.component.TGTaskSet;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.io.IOException;\n" +
						"import java.io.InputStream;\n" +
						"import java.util.function.Function;\n" +
						"\n" +
						"public class ExportWizard extends AbstractExportWizard<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private String filename;\n" +
						"    private TGEntity entity;\n" +
						"    private Mode mode;\n" +
						"    private Operation operation;\n" +
						"    private Function<String, ExportFilesResult> exportFileListener;\n" +
						"    private Function<EntitysetExportMode, InputStream> exportSetListener;\n" +
						"    private boolean readonly;\n" +
						"    private UIFile file;\n" +
						"\n" +
						"    public enum Mode { Set, File }\n" +
						"    public enum Operation { Set, File }\n" +
						"\n" +
						"    private static final String ExportSetTypeOption = \"csvSemicolonOption\";\n" +
						"\n" +
						"    public ExportWizard(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void filename(String filename) {\n" +
						"        this.filename = filename;\n" +
						"    }\n" +
						"\n" +
						"    public void entity(TGEntity entity) {\n" +
						"        this.entity = entity;\n" +
						"    }\n" +
						"\n" +
						"    public void mode(Mode mode) {\n" +
						"        this.mode = mode;\n" +
						"        refresh();\n" +
						"    }\n" +
						"\n" +
						"    public void onExportFile(Function<String, ExportFilesResult> listener) {\n" +
						"        this.exportFileListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void onExportSet(Function<EntitysetExportMode, InputStream> listener) {\n" +
						"        this.exportSetListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean readonly) {\n" +
						"        this.readonly = readonly;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        exportListTrigger.onOpen(e -> refreshExportDialog(Operation.Set));\n" +
						"        exportContentTrigger.onOpen(e -> {\n" +
						"            refreshExportDialog(Operation.File);\n" +
						"            export();\n" +
						"        });\n" +
						"        export.onExecute(e -> export());\n" +
						"        download.onExecute(e -> download());\n" +
						"        exportDialog.onOpen(e -> refreshExportDialog());\n" +
						"        exportSetTypeSelector.onSelect(e -> clearDownload());\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        exportListTrigger.readonly(mode != Mode.Set);\n" +
						"        exportContentTrigger.readonly(mode != Mode.File);\n" +
						"    }\n" +
						"\n" +
						"    private void refreshExportDialog(Operation operation) {\n" +
						"        this.operation = operation;\n" +
						"        refreshExportDialog();\n" +
						"    }\n" +
						"\n" +
						"    private void refreshExportDialog() {\n" +
						"        if (operation == null) return;\n" +
						"        clearDownload();\n" +
						"        exportSetTypeSelector.visible(operation == Operation.Set);\n" +
						"        exportSetTypeSelector.selection(ExportSetTypeOption);\n" +
						"        export.readonly(readonly);\n" +
						"    }\n" +
						"\n" +
						"    private void export() {\n" +
						"        export.title(\"Exportando...\");\n" +
						"        export.readonly(true);\n" +
						"        showGeneratingFile();\n" +
						"        DelayerUtil.execute(this, e -> {\n" +
						"            file = operation == Operation.File ? exportFile() : exportSet();\n" +
						"            showFileGenerated();\n" +
						"            export.title(\"Volver a exportar\");\n" +
						"            export.readonly(false);\n" +
						"        });\n" +
						"    }\n" +
						"\n" +
						"    private UIFile download() {\n" +
						"        return file;\n" +
						"    }\n" +
						"\n" +
						"    private void clearDownload() {\n" +
						"        file = null;\n" +
						"        generatingBlock.visible(false);\n" +
						"        generatedBlock.visible(false);\n" +
						"        errorBlock.visible(false);\n" +
						"        closeTrigger.title(\"Cerrar\");\n" +
						"    }\n" +
						"\n" +
						"    private void showGeneratingFile() {\n" +
						"        generatingBlock.visible(true);\n" +
						"        generatedBlock.visible(false);\n" +
						"        errorBlock.visible(false);\n" +
						"        closeTrigger.title(\"Cancelar\");\n" +
						"    }\n" +
						"\n" +
						"    private void showFileGenerated() {\n" +
						"        generatingBlock.visible(false);\n" +
						"        generatedBlock.visible(file != null);\n" +
						"        errorBlock.visible(file == null);\n" +
						"        closeTrigger.title(\"Cerrar\");\n" +
						"    }\n" +
						"\n" +
						"    private UIFile exportFile() {\n" +
						"        ExportFilesResult result = exportFileListener.apply(filename + exportFileExtension());\n" +
						"        if (result == null || result.getFileCount() == 0) return null;\n" +
						"        return DisplayHelper.uiFileOf(filename + exportFileExtension(), result.getContent());\n" +
						"    }\n" +
						"\n" +
						"    private UIFile exportSet() {\n" +
						"        String selectedType = !exportSetTypeSelector.selection().isEmpty() ? exportSetTypeSelector.selection().get(0) : ExportSetTypeOption;\n" +
						"        InputStream result = exportSetListener.apply(exportMode(selectedType));\n" +
						"        return result != null ? DisplayHelper.uiFileOf(filename + exportSetExtension(), result) : null;\n" +
						"    }\n" +
						"\n" +
						"    private EntitysetExportMode exportMode(String selectedType) {\n" +
						"        if (selectedType.equals(\"csvSemicolonOption\")) return EntitysetExportMode.SEMICOLON_SEPARATED;\n" +
						"        if (selectedType.equals(\"csvCommaOption\")) return EntitysetExportMode.COMMA_SEPARATED;\n" +
						"        return null;\n" +
						"    }\n" +
						"\n" +
						"    private String exportFileExtension() {\n" +
						"        if (entity instanceof TGTaskSet) return \".pdf\";\n" +
						"        return \".zip\";\n" +
						"    }\n" +
						"\n" +
						"    private String exportSetExtension() {\n" +
						"        return \".csv\";\n" +
						"    }\n" +
						"}")));

		// ValidationResultTemplate rule. `refresh` clears the error list and, only when the result
		// carries a validate error, adds one FieldResultErrorTemplate row per field error. Each
		// row gets its error and a select handler that forwards that error to `selectListener`.
		// `result` must be set before `refresh`, and both listeners before the user acts. The
		// close button always reports `true` to `closeListener`.
		rules.add(rule()
				.condition(allTypes("ui","validationResult"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.TGFieldError;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class ValidationResultTemplate extends AbstractValidationResultTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private ValidateResult result;\n" +
						"    private Consumer<TGFieldError> selectListener;\n" +
						"    private Consumer<Boolean> closeListener;\n" +
						"\n" +
						"    public ValidationResultTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void result(ValidateResult result) {\n" +
						"        this.result = result;\n" +
						"    }\n" +
						"\n" +
						"    public void onSelect(Consumer<TGFieldError> listener) {\n" +
						"        this.selectListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    public void onClose(Consumer<Boolean> listener) {\n" +
						"        this.closeListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        close.onExecute(e -> closeListener.accept(true));\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        errors.clear();\n" +
						"        if (result.getValidateError() == null) return;\n" +
						"        result.getValidateError().getFieldErrors().forEach(e -> fill(e, errors.add()));\n" +
						"    }\n" +
						"\n" +
						"    private void fill(TGFieldError error, FieldResultErrorTemplate display) {\n" +
						"        display.error(error);\n" +
						"        display.onSelect(e -> selectListener.accept(error));\n" +
						"        display.refresh();\n" +
						"    }\n" +
						"}")));

		// FieldResultErrorTemplate rule. `refresh` shows the warning icon only for Warning errors
		// and the error icon only for Error errors, so both stay hidden for any other type. The
		// clickable title is the error name, then ". ", then the message passed through
		// `Formatters.firstUpperCase`. Clicking it hands the same error object to
		// `selectListener`, which the parent list forwards to its own listener.
		rules.add(rule()
				.condition(allTypes("ui","validationResultError"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.goros.egeasy.box.ui.utils.Formatters;\n" +
						"import io.mitenix.goros.egeasy.driver.driversystem.server.model.TGFieldError;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class FieldResultErrorTemplate extends AbstractFieldResultErrorTemplate<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private TGFieldError error;\n" +
						"    private Consumer<TGFieldError> selectListener;\n" +
						"\n" +
						"    public FieldResultErrorTemplate(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void error(TGFieldError error) {\n" +
						"        this.error = error;\n" +
						"    }\n" +
						"\n" +
						"    public void onSelect(Consumer<TGFieldError> listener) {\n" +
						"        this.selectListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        target.onExecute(e -> selectListener.accept(error));\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void refresh() {\n" +
						"        super.refresh();\n" +
						"        warningIcon.visible(error.getType() == TGFieldError.ValidateErrorType.Warning);\n" +
						"        errorIcon.visible(error.getType() == TGFieldError.ValidateErrorType.Error);\n" +
						"        target.title(error.getErrorname() + \". \" + Formatters.firstUpperCase(error.getMessage()));\n" +
						"    }\n" +
						"}")));

		// FieldOptionSelectorWizard rule. `field(drc)` is shorthand for `field(drc, null)`.
		// Container, drc and row index are only stored, and are read when the dialog opens. At
		// that point a new OptionDatasource is built from them, and each of its column names
		// becomes a text column whose name and label are both that name. The item resolver adds
		// each option's values in the iteration order of `option.values()`. Clicking any cell
		// closes the dialog and passes the clicked option's code to `selectListener`. `readonly`
		// acts directly on the dialog trigger rather than being stored.
		rules.add(rule()
				.condition(allTypes("ui","fieldOptionSelectorWizard"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.components.Grid;\n" +
						"import io.mitenix.alexandria.ui.displays.events.collection.CellClickEvent;\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridItem;\n" +
						"import io.mitenix.goros.egeasy.box.ui.datasources.OptionDatasource;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.OptionItem;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.Map;\n" +
						"import java.util.function.Consumer;\n" +
						"import java.util.stream.Collectors;\n" +
						"\n" +
						"public class FieldOptionSelectorWizard extends AbstractFieldOptionSelectorWizard<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private TGResource container;\n" +
						"    private int drc;\n" +
						"    private Integer rowIndex;\n" +
						"    private Consumer<String> selectListener;\n" +
						"\n" +
						"    public FieldOptionSelectorWizard(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void container(TGResource container) {\n" +
						"        this.container = container;\n" +
						"    }\n" +
						"\n" +
						"    public void field(int drc) {\n" +
						"        field(drc, null);\n" +
						"    }\n" +
						"\n" +
						"    public void field(int drc, Integer rowIndex) {\n" +
						"        this.drc = drc;\n" +
						"        this.rowIndex = rowIndex;\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean readonly) {\n" +
						"        dialogTrigger.readonly(readonly);\n" +
						"    }\n" +
						"\n" +
						"    public void onSelect(Consumer<String> listener) {\n" +
						"        this.selectListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        fieldOptionSelectorGrid.itemResolver(itemResolver());\n" +
						"        fieldOptionSelectorGrid.onClickCell(this::select);\n" +
						"        fieldOptionSelectorDialog.onOpen(e -> prepareGrid());\n" +
						"    }\n" +
						"\n" +
						"    private Grid.ItemResolver<OptionItem> itemResolver() {\n" +
						"        return new Grid.ItemResolver<>() {\n" +
						"            @Override\n" +
						"            public GridItem build(OptionItem option) {\n" +
						"                GridItem result = new GridItem();\n" +
						"                Map<String, String> values = option.values();\n" +
						"                values.forEach((key, value) -> result.add(value));\n" +
						"                return result;\n" +
						"            }\n" +
						"\n" +
						"            @Override\n" +
						"            public String address(GridColumn<OptionItem> column, OptionItem entity) {\n" +
						"                return null;\n" +
						"            }\n" +
						"        };\n" +
						"    }\n" +
						"\n" +
						"    private void select(CellClickEvent event) {\n" +
						"        fieldOptionSelectorDialog.close();\n" +
						"        selectListener.accept(((OptionItem)event.item()).code());\n" +
						"    }\n" +
						"\n" +
						"    private void prepareGrid() {\n" +
						"        OptionDatasource source = new OptionDatasource(box().provider(session()), session(), container, drc, rowIndex);\n" +
						"        fieldOptionSelectorGrid.columns(source.columns().stream().map(this::columnOf).collect(Collectors.toList()));\n" +
						"        fieldOptionSelectorGrid.source(source);\n" +
						"    }\n" +
						"\n" +
						"    private io.mitenix.alexandria.ui.model.datasource.grid.GridColumn<OptionItem> columnOf(String column) {\n" +
						"        return new GridColumn<OptionItem>().name(column).label(column).type(GridColumn.Type.Text);\n" +
						"    }\n" +
						"}")));

		// FieldCodeSelectorWizard rule. It follows the option selector's pattern: the datasource
		// is built from the stored container, drc and row index each time the dialog opens. Here
		// the grid always has two fixed text columns, and each row adds the item's code first and
		// its sticker second, in that column order. Clicking a cell closes the dialog and passes
		// the whole CodeItem, not just its code, to `selectListener`.
		rules.add(rule()
				.condition(allTypes("ui","fieldCodeSelectorWizard"))
				.output(literal("package ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.ui.displays.templates;\n" +
						"\n" +
						"import io.mitenix.alexandria.ui.displays.components.Grid;\n" +
						"import io.mitenix.alexandria.ui.displays.events.collection.CellClickEvent;\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
						"import io.mitenix.alexandria.ui.model.datasource.grid.GridItem;\n" +
						"import io.mitenix.goros.egeasy.box.ui.datasources.CodeGridDatasource;\n" +
						"import io.mitenix.goros.egeasy.box.ui.model.CodeItem;\n" +
						"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
						"import ")).output(placeholder("package")).output(literal(".")).output(placeholder("boxName", "lowerCase")).output(literal(".box.")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box;\n" +
						"\n" +
						"import java.util.List;\n" +
						"import java.util.function.Consumer;\n" +
						"\n" +
						"public class FieldCodeSelectorWizard extends AbstractFieldCodeSelectorWizard<")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box> {\n" +
						"    private TGResource container;\n" +
						"    private int drc;\n" +
						"    private Integer rowIndex;\n" +
						"    private Consumer<CodeItem> selectListener;\n" +
						"\n" +
						"    public FieldCodeSelectorWizard(")).output(placeholder("boxName", "firstUpperCase")).output(literal("Box box) {\n" +
						"        super(box);\n" +
						"    }\n" +
						"\n" +
						"    public void container(TGResource container) {\n" +
						"        this.container = container;\n" +
						"    }\n" +
						"\n" +
						"    public void field(int drc) {\n" +
						"        field(drc, null);\n" +
						"    }\n" +
						"\n" +
						"    public void field(int drc, Integer rowIndex) {\n" +
						"        this.drc = drc;\n" +
						"        this.rowIndex = rowIndex;\n" +
						"    }\n" +
						"\n" +
						"    public void readonly(boolean readonly) {\n" +
						"        dialogTrigger.readonly(readonly);\n" +
						"    }\n" +
						"\n" +
						"    public void onSelect(Consumer<CodeItem> listener) {\n" +
						"        this.selectListener = listener;\n" +
						"    }\n" +
						"\n" +
						"    @Override\n" +
						"    public void init() {\n" +
						"        super.init();\n" +
						"        fieldCodeSelectorGrid.itemResolver(itemResolver());\n" +
						"        fieldCodeSelectorGrid.onClickCell(this::select);\n" +
						"        fieldCodeSelectorDialog.onOpen(e -> prepareGrid());\n" +
						"    }\n" +
						"\n" +
						"    private Grid.ItemResolver<CodeItem> itemResolver() {\n" +
						"        return new Grid.ItemResolver<>() {\n" +
						"            @Override\n" +
						"            public GridItem build(CodeItem option) {\n" +
						"                GridItem result = new GridItem();\n" +
						"                result.add(option.getCode());\n" +
						"                result.add(option.getSticker());\n" +
						"                return result;\n" +
						"            }\n" +
						"\n" +
						"            @Override\n" +
						"            public String address(GridColumn<CodeItem> column, CodeItem entity) {\n" +
						"                return null;\n" +
						"            }\n" +
						"        };\n" +
						"    }\n" +
						"\n" +
						"    private void select(CellClickEvent event) {\n" +
						"        fieldCodeSelectorDialog.close();\n" +
						"        selectListener.accept(event.item());\n" +
						"    }\n" +
						"\n" +
						"    private void prepareGrid() {\n" +
						"        CodeGridDatasource source = new CodeGridDatasource(box().provider(session()), session(), container, drc, rowIndex);\n" +
						"        fieldCodeSelectorGrid.columns(List.of(columnOf(\"Código\"), columnOf(\"Descripción\")));\n" +
						"        fieldCodeSelectorGrid.source(source);\n" +
						"    }\n" +
						"\n" +
						"    private io.mitenix.alexandria.ui.model.datasource.grid.GridColumn<CodeItem> columnOf(String column) {\n" +
						"        return new GridColumn<CodeItem>().name(column).label(column).type(GridColumn.Type.Text);\n" +
						"    }\n" +
						"\n" +
						"}")));

		// Hands back the freshly filled list of rules. Changing it affects only this caller's
		// copy.
		return rules;
	}


	/**
	 * Renders an object with this template alone, creating a new `Engine` on each call so no
	 * engine state carries over between renders.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Like the single-argument `render`, but first adds the caller's named formatters to the new
	 * engine through `addAll`, then renders. The formatters apply only to this one call, because
	 * the engine is discarded afterwards.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
