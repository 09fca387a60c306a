/*
 * Runs the account settings screen as the view half of a presenter pair. onCreate reads the
 * country and region list from a raw JSON resource and builds the presenter with it, injected
 * repositories and a link parser; the presenter is subscribed on each resume and unsubscribed on
 * stop. The presenter drives the screen through the setup, show, enable and navigate methods, and
 * every tap, switch change or text edit is forwarded back to it. The name, dob, country and
 * province fields are what setupAccountDetails writes into the inputs. Edit mode is switched by
 * setStateEditable and setStateNotEditable, which add or remove typing and dropdown touch handling
 * on each input.
 */
package com.beldetor.MindShift.screens.accountsettings

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.InternalLinkMovementMethod
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.common.utils.LocationLinkParser
import com.beldetor.MindShift.common.utils.SnackbarUtils
import com.beldetor.MindShift.data.models.local.Country
import com.beldetor.MindShift.data.models.local.LocationLink
import com.beldetor.MindShift.data.models.local.Policy
import com.beldetor.MindShift.data.models.local.Province
import com.beldetor.MindShift.data.models.local.Regions
import com.beldetor.MindShift.screens.accountsettings.aboutapp.AboutAppActivity
import com.beldetor.MindShift.screens.accountsettings.policies.PolicyActivity
import com.beldetor.MindShift.screens.launchscreen.LaunchActivity
import com.beldetor.MindShift.screens.quickrelief.help.HelpActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_account_settings.*

class AccountSettingsActivity : BaseActivity(), AccountSettingsContract.View,
    InternalLinkMovementMethod.OnLinkClickedListener {

    override val disposables = CompositeDisposable()

    override var screenName: String = "Settings"

    override lateinit var presenter: AccountSettingsContract.Presenter

    override var name: String? = null

    // Defaults to empty; setupAccountDetails shows the empty_dob placeholder whenever this is
    // blank, including a whitespace-only value such as "  ".
    override var dob: String = ""

    override var country: String? = null

    override var province: String? = null

    // Starts false and changes only in setStateEditable (true) and setStateNotEditable (false).
    override var isEditMode: Boolean = false

    override var links = ArrayList<LocationLink>()

    // Each input reports to the presenter through one watcher, added on the first resume, which
    // stays quiet while the screen fills the inputs itself.
    private var fillingInputs = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)

        // One Gson instance is shared by the JSON reader and LocationLinkParser, so both parse
        // with the same configuration.
        val gson = Injector.provideGson()
        val jsonResourceReader = JSONResourceReader(resources, gson)
        // Parses the countries_states raw resource into Regions; only its countries list is passed
        // on to the presenter.
        val regions = jsonResourceReader.convertJsonToClass(
            R.raw.countries_states,
            Regions::class.java
        )
        // The lateinit presenter must exist before onResume calls subscribe; onCreate always runs
        // before the first onResume, so building it here satisfies that.
        presenter = AccountSettingsPresenter(
            this,
            Injector.provideUserRepository(this),
            Injector.provideSharedPrefs(this),
            LocationLinkParser(this, gson),
            regions.countries,
            analyticsRepo,
            Injector.provideNetworkUtil(this)
        )
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    // The fillingInputs check runs on each change, not when the watcher is added, so one watcher
    // ignores programmatic fills yet still reports later user edits.
    private fun EditText.watchOnce(onChange: (String) -> Unit) =
        addTextChangeWatcherOnce { if (!fillingInputs) onChange(it) }

    override fun setupAccountDetails() {
        // setText fires text watchers synchronously, so without this flag every value filled in
        // here would reach the presenter as if the user had typed it.
        fillingInputs = true
        nameEt.setText(name)
        if (dob.isBlank()) {
            birthdateAutoTv.setText(getString(R.string.empty_dob))
        } else {
            birthdateAutoTv.setText(dob)
        }
        countryAutoTv.setText(country)
        // Province is written to both the dropdown and the free text input because only one of
        // them is visible, chosen by enableProvinceSpinner or enableProvinceTextInput.
        provinceAutoTv.setText(province)
        provinceEt.setText(province)
        fillingInputs = false
    }

    override fun setupName() {
        nameEt.watchOnce {
            presenter.onNameChanged(it)
        }
    }

    override fun setupBirthDateSpinner(years: List<Int>) {
        // The years are shown through ArrayAdapter, which renders each Int with toString, so the
        // watcher below receives the year as text.
        val dobAdapter = ArrayAdapter(
            this@AccountSettingsActivity,
            android.R.layout.simple_spinner_item,
            years
        ).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        birthdateAutoTv.apply {
            setAdapter(dobAdapter)
            // With no key listener the field cannot be typed into; values come only from picking a
            // dropdown entry, which setStateEditable makes reachable by touch.
            keyListener = null
            watchOnce { presenter.onBirthDateChanged(it) }
        }
    }

    override fun setupCountrySpinner(countries: ArrayList<Country>) {
        // ArrayAdapter shows each Country through its toString, and that text is what
        // onCountryChanged receives.
        val countriesAdapter = ArrayAdapter(
            this@AccountSettingsActivity,
            android.R.layout.simple_spinner_item,
            countries
        ).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        countryAutoTv.apply {
            setAdapter(countriesAdapter)
            keyListener = null
            watchOnce { presenter.onCountryChanged(it) }
        }
    }

    override fun setupProvinceSpinner(provinces: ArrayList<Province>) {
        val provincesAdapter = ArrayAdapter(
            this@AccountSettingsActivity,
            android.R.layout.simple_spinner_item,
            provinces
        ).also {
            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        provinceAutoTv.apply {
            setAdapter(provincesAdapter)
            keyListener = null
            // The dropdown and the free text input both feed onProvinceChanged, so the presenter
            // gets the province the same way whichever input is showing.
            watchOnce { presenter.onProvinceChanged(it) }
        }
    }

    override fun setupProvinceTextInput() {
        provinceEt.watchOnce {
            presenter.onProvinceChanged(it)
        }
    }

    override fun setupUsername(email: String) {
        val username = SpannableString(getString(R.string.settings_item_account_name, email)).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this@AccountSettingsActivity,
                        R.color.grey
                    )
                ), 0, indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                indexOf(":") + 2,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        usernameTv.text = username
    }

    override fun setupResetPasswordBtn() {
        resetPwBtn.setOnClickListener {
            presenter.onResetPasswordBtnClicked()
        }
    }

    override fun setupNotificationSwitch(enabled: Boolean) {
        // The checked state is set before the listener is attached, so on the first call the
        // initial value does not reach onNotificationSwitchChanged.
        notificationSwitch.isChecked = enabled
        notificationSwitch.setOnCheckedChangeListener { _, isSwitchChecked ->
            presenter.onNotificationSwitchChanged(isSwitchChecked)
        }
    }

    override fun setupHelpBtn() {
        helpBtn.setOnClickListener {
            presenter.onHelpBtnClicked()
        }
    }

    override fun setupShareBtn() {
        shareBtn.setOnClickListener {
            presenter.onShareBtnClicked()
        }
    }

    override fun setupAboutBtn() {
        aboutBtn.setOnClickListener {
            presenter.onAboutBtnClicked()
        }
    }

    override fun setupRateBtn() {
        rateBtn.setOnClickListener {
            presenter.onRateBtnClicked()
        }
    }

    override fun setupPrivacyPolicyBtn() {
        privacyBtn.setOnClickListener {
            presenter.onPrivacyPolicyBtnClicked()
        }
    }

    override fun setupTosBtn() {
        tosBtn.setOnClickListener {
            presenter.onTosBtnClicked()
        }
    }

    override fun setupSignOutBtn() {
        signOutBtn.setOnClickListener {
            presenter.onSignOutBtnClicked()
        }
    }

    override fun setupDeleteAccountBtn() {
        deleteAccountBtn.setOnClickListener {
            presenter.onDeleteAccountBtnClicked()
        }
    }

    override fun setupEditBtn() {
        editBtn.setOnClickListener {
            presenter.onEditBtnClicked()
        }
    }

    override fun setLocationLinks(links: String?) {
        // The links string is inserted into the location_links_formatted resource and the result
        // is parsed as HTML; API 24 and above use the flag overload, and older versions use the
        // single-argument form.
        val html = getString(R.string.location_links_formatted, links)
        locationLinks.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
        } else {
            Html.fromHtml(html)
        }
        // Clicked links in this text are routed to onLinkClicked at the bottom of this class.
        locationLinks.movementMethod = InternalLinkMovementMethod(this)
    }

    override fun showLocationLinks() {
        locationLinks.show()
    }

    override fun hideLocationLinks() {
        locationLinks.hide()
    }

    override fun enableProvinceSpinner() {
        // Shows the province dropdown container and hides the free text one, and makes the
        // dropdown open on touch.
        setDelayedOnTouchListener(provinceAutoTv)
        provinceEtTil.hide()
        provinceAutoTil.show()
    }

    override fun enableProvinceTextInput() {
        // Focusability is turned back on here because setStateNotEditable turns it off.
        provinceEt.isFocusable = true
        provinceEt.isFocusableInTouchMode = true
        provinceEtTil.show()
        provinceAutoTil.hide()
    }

    override fun setStateEditable() {
        isEditMode = true
        editBtn.setImageResource(R.drawable.ic_check_mark)
        editBtn.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.light_green
            )
        )
        // A key listener taken from a fresh EditText restores normal typing, which
        // setStateNotEditable removed by setting it to null.
        nameEt.keyListener = EditText(this).keyListener
        setDelayedOnTouchListener(birthdateAutoTv)
        setDelayedOnTouchListener(countryAutoTv)

        // A non-empty province adapter, meaning the chosen country has provinces, selects the
        // dropdown; an empty one selects free text. setupProvinceSpinner must already have set the
        // adapter before this runs.
        if (provinceAutoTv.adapter.count > 0) {
            enableProvinceSpinner()
        } else {
            enableProvinceTextInput()
        }
    }

    override fun setStateNotEditable() {
        isEditMode = false
        editBtn.setImageResource(R.drawable.ic_edit)
        editBtn.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.settings_edit_icon_color
            )
        )
        // Read-only mode hides the keyboard, strips typing and dropdown touch handling, and moves
        // focus to dummyView so no input keeps the cursor.
        hideKeyboard()
        nameEt.keyListener = null
        birthdateAutoTv.setOnTouchListener(null)
        countryAutoTv.setOnTouchListener(null)
        provinceAutoTv.setOnTouchListener(null)
        provinceEt.isFocusable = false
        dummyView.requestFocus()
    }

    // Hides the keyboard first, then opens the dropdown after a short delay
    private fun setDelayedOnTouchListener(view: AutoCompleteTextView) {
        view.setOnTouchListener { v, _ ->
            this@AccountSettingsActivity.hideKeyboard()
            // The 200 ms delay gives the keyboard time to close before the dropdown opens;
            // returning false leaves the touch unconsumed, so the view's own handling still runs.
            Handler().postDelayed({ (v as AutoCompleteTextView).showDropDown() }, 200)
            false
        }
    }

    override fun showConfirmSignOutDialog() {
        val dialog = AlertDialog.Builder(this, R.style.MSDialog).apply {
            setTitle(getString(R.string.sign_out_dialog_title))
            setMessage(getString(R.string.sign_out_dialog_body))
            // Only the positive button reaches the presenter; cancelling just dismisses the
            // dialog.
            setPositiveButton(getString(R.string.btn_sign_out)) { _, _ ->
                presenter.onSignOutConfirmed()
            }
            setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun showShareDialog() {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_app_subject))
            putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_app_content))
            type = "text/plain"
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_dialog_title)))
    }

    override fun showResetPwConfirmationDialog() {
        val dialog = AlertDialog.Builder(this, R.style.MSDialog).apply {
            setTitle(getString(R.string.reset_pw_dialog_title))
            setMessage(getString(R.string.reset_pw_dialog_body))
            setPositiveButton(getString(R.string.btn_reset)) { _, _ ->
                presenter.onResetPwConfirmed()
            }
            setNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun showDeleteAccountConfirmationDialog() {
        // Uses the DeleteDialog style, with Delete on the negative button and Cancel on the
        // neutral one; only Delete calls the presenter.
        val dialog = AlertDialog.Builder(this, R.style.DeleteDialog).apply {
            setTitle(getString(R.string.delete_account_dialog_title))
            setMessage(getString(R.string.delete_account_dialog_body))
            setNegativeButton(getString(R.string.btn_delete)) { _, _ ->
                presenter.onDeleteAccountConfirmed()
            }
            setNeutralButton(getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun showResetPwSuccessMessage() {
        SnackbarUtils.getForgotPasswordSnackbar(this).show()
    }

    override fun showUserDeletedSuccessfullyMessage() {
        SnackbarUtils.getAccountDeletedSnackBar(this).show()
    }

    override fun showMissingFieldsErrorMessage() {
        AlertDialog.Builder(this, R.style.SaveDialog)
            .setTitle(getString(R.string.error_saving_profile_dialog_title))
            .setMessage(getString(R.string.error_saving_profile_missing_fields_dialog_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    override fun showUnableToSaveErrorMessage() {
        // The positive button, labelled with the discard text, discards the edits through the
        // presenter; the retry button only dismisses the dialog and makes no presenter call.
        AlertDialog.Builder(this, R.style.SaveDialog)
            .setTitle(getString(R.string.error_saving_profile_dialog_title))
            .setMessage(getString(R.string.error_saving_profile_due_to_network_dialog_body))
            .setPositiveButton(getString(R.string.discard_changes_dialog_title)) { dialog, _ ->
                dialog.dismiss()
                presenter.onDiscardChangesClicked()
            }
            .setNegativeButton(getString(R.string.btn_retry)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    override fun navigateToLaunchScreen() {
        val intent = Intent(this, LaunchActivity::class.java)
        // CLEAR_TOP with NEW_TASK, followed by finishAffinity, closes this activity and the
        // activities below it in the task, so back from the launch screen cannot return to
        // settings.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finishAffinity()
    }

    override fun navigateToHelpScreen() {
        startActivity(Intent(this, HelpActivity::class.java))
    }

    override fun navigateToAboutScreen() {
        val intent = Intent(this, AboutAppActivity::class.java)
        startActivity(intent)
    }

    override fun navigateToPlayStore() {
        // The market URI opens the store app in its own task, kept out of history by these flags;
        // if no app handles it, ActivityNotFoundException falls back to the web URL for the same
        // package.
        val uri = Uri.parse("market://details?id=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        }

        val fallbackIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)
        )

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(fallbackIntent)
        }
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    override fun navigateToPrivacyPolicyScreen() {
        // The privacy and terms screens use the same activity and extra key; they differ only in
        // the Policy value passed.
        val startPolicyActivityIntent = Intent(this, PolicyActivity::class.java)
            .putExtra("EXTRA_POLICY_ENUM", Policy.PRIVACY.value)
        startActivity(startPolicyActivityIntent)
    }

    override fun navigateToTosScreen() {
        val startTOSActivityIntent = Intent(this, PolicyActivity::class.java)
            .putExtra("EXTRA_POLICY_ENUM", Policy.TOS.value)
        startActivity(startTOSActivityIntent)
    }

    override fun onLinkClicked(url: String): Boolean {
        // The URL is only forwarded here; what to do with it is decided by the presenter.
        presenter.onLinkClicked(url)
        return false
    }
}
