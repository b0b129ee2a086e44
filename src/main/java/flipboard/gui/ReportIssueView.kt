/*
 * Shows a form for filing a Jira issue. After inflation it fills spinners for issue type, area,
 * reproducibility and locale, pre-fills the reporter email, and runs a debounced user search
 * whenever the reporter text changes. The selected* fields hold the current choices: restoreIssue
 * pushes a saved issue into both those fields and the spinners, and buildIssue validates the form
 * and then assembles an Issue from them. onFinishInflate must run before either method, since it
 * builds the locale list and sets selectedLocale.
 */
package flipboard.gui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import app.R
import app.util.localeCompat
import app.util.observeOnMainThread
import app.util.DisplayUtils
import app.rx.ImageSubscriber
import com.jakewharton.rxbinding2.widget.RxTextView
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView
import flipboard.activities.FlipboardActivity
import flipboard.service.FlipboardManager
import flipboard.service.JiraClient
import java.util.Locale
import java.util.concurrent.TimeUnit

class ReportIssueView : ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    internal val reporterLoading: FLBusyView by bindView(R.id.debug_username_loading)

    internal val reporterImage: ImageView by bindView(R.id.debug_username_status)

    internal val reporter: MaterialAutoCompleteTextView by bindView(R.id.debug_reporter)

    private val type: Spinner by bindView(R.id.debug_type)

    private val areaLabel: View by bindView(R.id.debug_area_label)

    private val area: Spinner by bindView(R.id.debug_area)

    private val repro: Spinner by bindView(R.id.debug_repro)

    private val locale: Spinner by bindView(R.id.debug_locale)

    private val summary: FLEditText by bindView(R.id.debug_summary)

    private val description: FLEditText by bindView(R.id.debug_description)

    private val attachment: ImageView by bindView(R.id.debug_attachment)

    /**
     * Spinner positions are set from these enums' ordinals, so the code treats each enum's
     * declaration order as its spinner order.
     */
    internal var selectedType = IssueType.Bug
    internal var selectedArea = Area.NOTHING
    internal var selectedRepro = Reproducibility.DidNotTry
    /**
     * This is assigned in onFinishInflate, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var selectedLocale: LocaleItem
    /**
     * The list is rebuilt from Locale.getAvailableLocales in onFinishInflate, and spinner
     * positions index into it.
     */
    internal var locales: List<LocaleItem> = emptyList()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each enum spinner gets its adapter, starts at the current selected* value's ordinal, and
        // only then gets its listener.
        val typeSpinnerAdapter = EnumSpinnerAdapter(context, IssueType::class.java)
        type.adapter = typeSpinnerAdapter
        type.setSelection(selectedType.ordinal)
        type.onItemSelectedListener = IssueTypeSelectListener(this, typeSpinnerAdapter)
        val areaSpinnerAdapter = EnumSpinnerAdapter(context, Area::class.java)
        area.adapter = areaSpinnerAdapter
        area.setSelection(selectedArea.ordinal)
        area.onItemSelectedListener = IssueAreaSelectListener(this, areaSpinnerAdapter)
        val reproSpinnerAdapter = EnumSpinnerAdapter(context, Reproducibility::class.java)
        repro.adapter = reproSpinnerAdapter
        repro.setSelection(selectedRepro.ordinal)
        repro.onItemSelectedListener = IssueReproSelectListener(this, reproSpinnerAdapter)

        val defaultLocale = context.resources.configuration.localeCompat
        // value is Locale.toString, such as en_US, which restoreIssue compares against the saved
        // locale.
        locales = Locale.getAvailableLocales().map { LocaleItem(it.displayName, it.toString()) }
        // Locales are matched by display name. When the device locale is absent, indexOfFirst
        // returns -1, which max clamps to 0, the first available locale.
        var defaultIndex = locales.indexOfFirst { defaultLocale.displayName == it.displayName }
        defaultIndex = Math.max(defaultIndex, 0)
        val localeSpinnerAdapter = ArrayAdapter<LocaleItem>(context, android.R.layout.simple_spinner_item, locales)
        localeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locale.adapter = localeSpinnerAdapter
        selectedLocale = locales[defaultIndex]
        locale.setSelection(defaultIndex)
        locale.onItemSelectedListener = IssueItemSelectListener(this)

        // Fill the reporter address with the last known good address
        val filterNonEmptyStrings = { addresses: Iterable<String> -> addresses.filter { it.isNotEmpty() } }
        // The first non-null source wins: the user's addresses, then previously used addresses
        // from prefs, then an empty list. Empty strings are dropped afterwards, so a user list
        // with only empty entries still wins and leaves the field blank.
        val emailList = FlipboardManager.instance.currentUser.emailAddresses?.let(filterNonEmptyStrings) ?: FlipboardManager.instance.prefs.getStringSet("report_issue_previously_used_email_addresses", null)?.let(filterNonEmptyStrings) ?: listOf()
        if (emailList.isNotEmpty()) {
            reporter.setText(emailList[0])
        }

        bindReporterTextChanges()
    }

    private fun bindReporterTextChanges() {
        // Each edit first runs the searching consumer, then waits for a 500 ms pause in typing.
        // switchMap drops an older search when a newer query arrives, and results are handled on
        // the main thread.
        RxTextView.textChanges(reporter)
                .doOnNext(ReportIssueSearchingConsumer(this))
                .debounce(500L, TimeUnit.MILLISECONDS)
                .switchMap(JiraUserSearchFunction)
                .observeOnMainThread()
                .doOnNext(JiraUserListConsumer(this))
                .subscribe(ImageSubscriber())
    }

    /**
     * Fills the form from a screenshot and an optional saved issue. isAmp selects the AML area,
     * but a non-null restoreData then overrides the area with the one matching its project and
     * first component.
     */
    fun restoreIssue(imageUri: Uri, isAmp: Boolean, restoreData: JiraClient.Issue?) {
        // Set attachment image
        attachment.setImageURI(imageUri)

        // Set area
        if (isAmp) {
            area.setSelection(Area.AML.ordinal)
        }

        if (restoreData != null) {
            // Set reporter
            reporter.setText(restoreData.fields.reporterEmail)

            // Set summary
            summary.setText(restoreData.fields.summary)

            // Set description
            description.setText(restoreData.fields.description.substring(0, restoreData.descriptionEnd))

            // Set project and component, which select the area
            selectedArea = Area.values().firstOrNull { it.jiraProject == restoreData.fields.project.key && it.componentName == restoreData.fields.components?.firstOrNull()?.name } ?: Area.NOTHING
            // The first area whose project key and component name both match is chosen. For
            // example, FL with component Topics gives TOP, and AML with no components gives AML
            // because null equals null; anything else falls back to NOTHING.
            area.setSelection(selectedArea.ordinal)

            // Set type
            selectedType = IssueType.findByValue(restoreData.fields.issuetype.id)
            // findByValue uses first, so an issuetype id absent from IssueType throws
            // NoSuchElementException; the same holds for reproducibility below.
            type.setSelection(selectedType.ordinal)

            // Set reproducibility
            selectedRepro = Reproducibility.findByValue(restoreData.fields.reproducibility.id)
            repro.setSelection(selectedRepro.ordinal)

            // Set locale
            val localeValue = restoreData.fields.locale
            // The saved locale is matched by its toString value. If nothing matches,
            // selectedLocale and the spinner keep their current choice.
            for (i in 0..locales.size - 1) {
                val item = locales[i]
                if (item.value == localeValue) {
                    selectedLocale = item
                    locale.setSelection(i)
                    break
                }
            }
        }
    }

    /**
     * Checks run in order (empty reporter, invalid email address, no area), and only the first
     * failure is reported by shaking the view and showing a message. A null return means the form
     * is invalid; otherwise the Issue is built from the typed text and the selected* fields.
     */
    fun buildIssue(): JiraClient.Issue? {
        var result: JiraClient.Issue? = null

        var reporterText = reporter.text.toString()
        if (reporterText.isEmpty()) {
            DisplayUtils.shakeView(reporter).start()
            // context is cast to FlipboardActivity, so this view must be hosted in one or the cast
            // throws.
            DialogUtil.showMessage(context as FlipboardActivity, resources.getString(R.string.report_issue_missing_email))
        } else if (!Patterns.EMAIL_ADDRESS.matcher(reporterText).matches()) {
            DisplayUtils.shakeView(reporter).start()
            DialogUtil.showMessage(context as FlipboardActivity, resources.getString(R.string.fl_account_reason_invalid_email))
        } else {
            if (selectedArea === Area.NOTHING) {
                DisplayUtils.shakeView(area).start()
                DisplayUtils.shakeView(areaLabel).start()

                DialogUtil.showMessage(context as FlipboardActivity, resources.getString(R.string.report_issue_invalid_area))
            } else {
                // Summary and description are read as they stand at this moment, and an empty
                // summary is not rejected here.
                result = JiraClient.Issue.create()
                result.fields
                        .setProject(JiraClient.Issue.Fields.Project.of(selectedArea.jiraProject), selectedArea)
                        .setSummary(summary.text.toString())
                        .setDescription(description.text.toString())
                        .setOsDefaults()
                        .setReporterEmail(reporterText)
                        .setIssuetype(JiraClient.Issue.Fields.FieldId.of(selectedType.value))
                        .setReproducibility(JiraClient.Issue.Fields.FieldId.of(selectedRepro.value))
                        .setLocale(selectedLocale.value)
            }
        }

        return result
    }

    /**
     * value is the Jira issue type id, and findByValue maps an id back to its constant.
     */
    enum class IssueType constructor(val value: String) {
        Bug("1"),
        Task("3"),
        Improvement("4");

        companion object {
            fun findByValue(value: String): IssueType {
               return IssueType.values().first { it.value == value }
            }
        }

    }

    /**
     * jiraProject and the optional componentName together identify an area, and restoreIssue
     * matches on both. NOTHING is the unset choice that buildIssue rejects. toString returns
     * description.
     */
    enum class Area(val jiraProject: String, val componentName: String? = null, private val description: String) {
        NOTHING("", componentName = null, description = ""),
        AND("FL", "Android", "Android client issue"),
        TOP("FL", "Topics", "Topic issue"),
        PLAT("FL", "Platform", "General platform issue"),
        AML("AML", description = "Content extraction issue"),
        LOC("LOC", description = "Localization issue"),
        APCR("APCR", description = "Bad Ad");

        override fun toString(): String {
            return description
        }
    }

    /**
     * value is the Jira option id sent through setReproducibility and matched by findByValue,
     * while toString returns displayName.
     */
    enum class Reproducibility constructor(val displayName: String, val value: String) {
        DidNotTry("I didn't try", "10920"),
        Always("Always", "10921"),
        Sometimes("Sometimes", "10922"),
        Rarely("Rarely", "10923");

        override fun toString(): String {
            return displayName
        }

        companion object {
            fun findByValue(value: String): Reproducibility {
                return Reproducibility.values().first { it.value == value }
            }
        }
    }

    /**
     * Pairs a locale's display name with its toString value. ArrayAdapter shows toString, so the
     * spinner lists display names while value is what goes into the issue.
     */
    internal class LocaleItem(val displayName: String, val value: String) {
        override fun toString(): String {
            return displayName
        }
    }

    companion object
}
