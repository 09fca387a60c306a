/*
 * Registration screen that collects email, password, name, birth year, country, province and a
 * contact opt-in, and passes each input to a RegistrationContract.Presenter. onCreate must run
 * first: it parses the country/state JSON resource and builds the presenter, which the lateinit
 * field and both link spans depend on. The presenter gets text streams, change callbacks and click
 * listeners from the setup methods. It answers through the show, hide, enable and navigate
 * overrides. It is subscribed in onResume and unsubscribed in onStop.
 */
package com.beldetor.MindShift.screens.registration

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.invisible
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.Country
import com.beldetor.MindShift.data.models.local.Policy
import com.beldetor.MindShift.data.models.local.Province
import com.beldetor.MindShift.data.models.local.Regions
import com.beldetor.MindShift.data.models.local.UserRegistration
import com.beldetor.MindShift.screens.accountsettings.policies.PolicyActivity
import com.beldetor.MindShift.screens.launchscreen.LaunchActivity
import com.beldetor.MindShift.screens.main.MainActivity
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_registration.*

class RegistrationActivity : BaseActivity(), RegistrationContract.View {

    override lateinit var presenter: RegistrationContract.Presenter
    // This class never adds a subscription to this composite; it only exposes it through the
    // contract.
    override val disposables = CompositeDisposable()
    // Built on first access with only the language taken from a string resource. Later accesses
    // return the same instance, so values set on it last as long as the activity.
    override val user: UserRegistration by lazy {
        UserRegistration(language = getString(R.string.user_prefs_language))
    }

    // Tapping the linked span calls the presenter. The span is attached to the text only in
    // setupTosText.
    private val tosSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.onTosLinkClicked()
        }
    }

    private val privacySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.onPrivacyPolicyLinkClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_registration)
        // Lets content be laid out behind the status bar. Assigning replaces any UI visibility
        // flags set earlier.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Reads and parses the raw JSON on the main thread, once per onCreate. Only its countries
        // list is used afterwards.
        val regions = JSONResourceReader(resources, Injector.provideGson()).convertJsonToClass(R.raw.countries_states, Regions::class.java)

        // The presenter is created here, before onResume calls subscribe, so the lateinit access
        // there is initialised.
        presenter = RegistrationPresenter(this, Injector.provideUserRepository(this), regions.countries, Injector.provideNetworkUtil(this))

    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupEmailObservable() {
        // Unlike the password streams, this one keeps RxTextView's initial emission. The presenter
        // therefore receives the current email text as soon as it subscribes, even if it is empty.
        presenter.onEmailObservableReady(RxTextView.textChanges(emailEt)
                .map { string -> string.toString() })
    }

    override fun showEmailAlreadyTakenError() {
        // Scrolls to the top before setting the error message.
        registrationScrollView.smoothScrollTo(0,0)
        emailTil.error = getString(R.string.input_error_email_taken)
    }

    override fun showInvalidEmailError() {
        emailTil.error = getString(R.string.input_error_invalid_email)
    }

    override fun clearEmailError() {
        // A null error removes the message shown under the field.
        emailTil.error = null
    }

    override fun setupPasswordObservable() {
        // skipInitialValue drops the emission of the current text on subscription. The presenter
        // first hears from this stream on the first edit.
        presenter.onPasswordObservableReady(RxTextView.textChanges(passwordEt)
                .skipInitialValue()
                .map { string -> string.toString() })
    }

    override fun setupConfirmPasswordObservable() {
        presenter.onConfirmPasswordObservableReady(RxTextView.textChanges(confirmPasswordEt)
                .skipInitialValue()
                .map { string -> string.toString() })
    }

    override fun showPasswordLengthError() {
        passwordTil.error = getString(R.string.input_error_password_length)
    }

    override fun showPasswordMismatchError() {
        confirmPasswordTil.error = getString(R.string.input_error_password_mismatch)
    }

    override fun clearPasswordError() {
        passwordTil.error = null
    }

    override fun clearConfirmPasswordError() {
        confirmPasswordTil.error = null
    }

    override fun setupName() {
        nameEt.addTextChangeWatcherOnce { name -> presenter.onNameChanged(name) }
    }

    override fun setupBirthDateSpinner(years: List<Int>) {
        // ArrayAdapter shows each year through toString, so the presenter receives the chosen year
        // as text, not as an Int.
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, years)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        birthdateAutoTv.setAdapter(dataAdapter)
        // With no key listener, the field accepts no typing and a value can only come from the
        // dropdown.
        birthdateAutoTv.keyListener = null
        birthdateAutoTv.setOnTouchListener { v, event ->
            (v as AutoCompleteTextView).showDropDown()
            // Returning false leaves the touch unconsumed, so the view's normal focus and click
            // handling still runs after the dropdown opens.
            false
        }

        birthdateAutoTv.addTextChangeWatcherOnce { text -> presenter.onBirthDateChanged(text) }
        // Ignores hasFocus: the keyboard is hidden both when the field gains focus and when it
        // loses it.
        birthdateAutoTv.setOnFocusChangeListener { _, hasFocus -> this.hideKeyboard() }
    }

    override fun setupCountrySpinner(countries: ArrayList<Country>) {
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, countries)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        countryAutoTv.setAdapter<ArrayAdapter<Country>>(dataAdapter)
        countryAutoTv.keyListener = null
        countryAutoTv.setOnTouchListener { v, event ->
            (v as AutoCompleteTextView).showDropDown()
            false
        }
        // The text passed on is the chosen Country's toString output, not the Country object, so
        // the presenter has to map names back to entries.
        countryAutoTv.addTextChangeWatcherOnce { text -> presenter.onCountryChanged(text) }
        countryAutoTv.setOnFocusChangeListener { _, hasFocus -> this.hideKeyboard() }
    }

    override fun setupProvinceSpinner(provinces: ArrayList<Province>) {
        val dataAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, provinces)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        provinceAutoTv.setAdapter<ArrayAdapter<Province>>(dataAdapter)
        provinceAutoTv.keyListener = null
        provinceAutoTv.setOnTouchListener { v, event ->
            (v as AutoCompleteTextView).showDropDown()
            false
        }

        // Like the free-text input below, this calls onProvinceChanged. Both paths feed the same
        // presenter method, whichever one is visible.
        provinceAutoTv.addTextChangeWatcherOnce { text -> presenter.onProvinceChanged(text) }
        provinceAutoTv.setOnFocusChangeListener { _, hasFocus -> this.hideKeyboard()  }
    }

    override fun setupProvinceTextInput() {
        provinceEt.addTextChangeWatcherOnce { province -> presenter.onProvinceChanged(province) }
    }

    override fun showProvinceSpinner() = provinceAutoTil.show()

    override fun showProvinceTextInput() = provinceEtTil.show()

    override fun hideProvinceSpinner() = provinceAutoTil.invisible()

    override fun hideProvinceTextInput() {
        provinceEtTil.hide()
        // Also closes the keyboard, which may still be open for the text field being hidden.
        this.hideKeyboard()
    }

    override fun setupEmailContactCheckBox() {
        // Only the new checked state is forwarded. The initial unchecked state is never reported,
        // because the listener fires only on change.
        allowEmailContactCb.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.onEmailContactCheckBoxChanged(isChecked)
        }
    }

    override fun setupTosText() {
        val tosStr = SpannableString(getString(R.string.accept_policies))
        // Character ranges of the terms-of-service and privacy-policy links in the text
        tosStr.setSpan(tosSpan, 45, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // These offsets index into the resource text, so they hold only while that text keeps the
        // link words at these positions.
        tosStr.setSpan(privacySpan, 62, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        acceptTosTv.text = tosStr
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        acceptTosTv.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setupNextBtn() {
        nextBtn.setOnClickListener { presenter.onNextBtnClicked() }
    }

    override fun showLoading() {
        // The loading state is drawn by the next button itself, through its setLoading method.
        nextBtn.setLoading(true)
    }

    override fun hideLoading() {
        nextBtn.setLoading(false)
    }

    override fun enableNextBtn() {
        nextBtn.enable()
    }

    override fun disableNextBtn() {
        nextBtn.disable()
    }

    override fun showSuccessDialog() {
        // Only the OK button calls back to the presenter.
        AlertDialog.Builder(this, R.style.MSDialog)
                .setTitle(getString(R.string.registration_success_dialog_title))
                .setMessage(getString(R.string.registration_success_dialog_body))
                .setPositiveButton((getString(R.string.btn_ok)), { _, _ -> presenter.onSuccessDialogClosed() })
                .show()
    }

    override fun showErrorDialog() {
        val dialog = AlertDialog.Builder(this, R.style.MSDialog)

        dialog.setTitle(getString(R.string.registration_error_dialog_title))
        dialog.setMessage(getString(R.string.registration_error_dialog_body))
        // The positive button is "try later" and the negative one is "retry". Each dismisses the
        // dialog before telling the presenter.
        dialog.setPositiveButton(getString(R.string.btn_try_later), { dialogInterface, i ->
            dialogInterface.dismiss()
            presenter.onTryLaterBtnClicked()
        })

        dialog.setNegativeButton(getString(R.string.btn_retry), { dialogInterface, i ->
            dialogInterface.dismiss()
            presenter.onRetryBtnClicked()
        })

        dialog.create().show()
    }

    override fun showTOS() {
        // PolicyActivity receives the policy through this string key; both policy screens use the
        // same key with different Policy values.
        startActivity(Intent(this, PolicyActivity::class.java)
                .putExtra("EXTRA_POLICY_ENUM", Policy.TOS.value))
    }

    override fun showPrivacyPolicy() {
        startActivity(Intent(this, PolicyActivity::class.java)
                .putExtra("EXTRA_POLICY_ENUM", Policy.PRIVACY.value))
    }

    override fun navigateToHomeScreen() {
        startActivity(Intent(this, MainActivity::class.java))
        // finishAffinity closes this activity and those below it in the task. Back from the main
        // screen then cannot return to registration.
        finishAffinity()
    }

    override fun navigateToPreviousScreen() {
        // Returns to whatever activity started this screen.
        finish()
    }

    override fun navigateToLaunchScreen() {
        // setFlags replaces all flags with CLEAR_TOP. If a LaunchActivity is already in the task,
        // the activities above it, this one included, are cleared; otherwise a new one is started.
        startActivity(Intent(this, LaunchActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

}
