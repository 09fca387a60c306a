/*
 * Runs the registration form: subscribe configures every widget, then each edit is written into
 * view.user and revalidated, and the Next button is enabled only while the whole user is valid.
 * Email and password fields arrive as Rx streams that are debounced for 800 ms and deduplicated
 * before they are checked, while other fields come in as direct callbacks. Next first checks the
 * network and asks the repository whether the email is taken, and only a free email leads to
 * registration. Both network chains send failures to handleError, and every subscription is added
 * to the view's disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.registration

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.extensions.isValidEmail
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Country
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository
import com.beldetor.MindShift.screens.registration.RegistrationContract.Presenter
import com.beldetor.MindShift.screens.registration.RegistrationContract.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import java.util.ArrayList
import java.util.concurrent.TimeUnit.MILLISECONDS

/**
 * countries feeds the country spinner and is also the lookup table that turns country and province
 * names into codes.
 */
class RegistrationPresenter(
        private val view: View,
        private val userRepo: UserRepository,
        private val countries: ArrayList<Country>,
        private val networkUtil: NetworkUtil
) : Presenter {

    companion object {
        private const val EMAIL_INPUT_DELAY = 800L
        private const val PASSWORD_INPUT_DELAY = 800L
        private const val PASSWORD_CONFIRM_INPUT_DELAY = 800L
    }

    init {
        // Registering here lets the view call back as soon as construction finishes.
        view.presenter = this
    }

    override fun subscribe() {
        view.setupEmailObservable()
        view.setupPasswordObservable()
        view.setupConfirmPasswordObservable()
        view.setupName()
        view.setupCountrySpinner(countries)
        // Before any country is chosen, the province spinner is visible and the free-text input is
        // hidden.
        view.showProvinceSpinner()
        view.hideProvinceTextInput()
        view.setupProvinceTextInput()
        view.setupEmailContactCheckBox()
        view.setupTosText()
        view.setupNextBtn()
        view.setupBackBtn()
        view.hideLoading()

        setupBirthdateSpinner()
        // Runs last so Next starts disabled unless the initial user already passes isValid().
        setNextBtnState()
    }

    fun setupBirthdateSpinner() {
        val currentYear = LocalDate.now().year

        // Newest year first: if the current year is Y, the list is Y, Y-1, … down to 1900
        // inclusive.
        val years = (currentYear downTo 1900).toList()

        view.setupBirthDateSpinner(years)
    }

    override fun unsubscribe() {
        // Disposes every input stream and pending network call, but the container stays usable for
        // a later subscribe.
        view.disposables.clear()
    }

    override fun onEmailObservableReady(emailObservable: Observable<String>) {
        // debounce waits 800 ms of quiet, and distinctUntilChanged then drops a repeat value:
        // "ab", then "abc" deleted back to "ab", validates only once. Results are delivered on the
        // main thread because they touch the view.
        emailObservable
                .debounce(EMAIL_INPUT_DELAY, MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { },
                        onNext = { onEmailChanged(it) }
                )
                .addTo(view.disposables)
    }

    override fun onPasswordObservableReady(passwordObservable: Observable<String>) {
        passwordObservable
                .debounce(PASSWORD_INPUT_DELAY, MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { },
                        onNext = { onPasswordChanged(it) }
                )
                .addTo(view.disposables)
    }

    override fun onConfirmPasswordObservableReady(passwordObservable: Observable<String>) {
        passwordObservable
                .debounce(PASSWORD_CONFIRM_INPUT_DELAY, MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { },
                        onNext = { onConfirmPasswordChanged(it) }
                )
                .addTo(view.disposables)
    }

    fun onEmailChanged(email: String) {
        view.user.apply {
            this.email = email

            // A blank email is not flagged as invalid
            if (email.isNotBlank() && !email.isValidEmail()) {
                if (!email.isValidEmail()) view.showInvalidEmailError()
            } else {
                view.clearEmailError()
            }

            // Rechecked after every field change because isValid covers the whole user, not one
            // field.
            setNextBtnState()
        }
    }

    fun onPasswordChanged(password: String) {
        view.user.apply {
            this.password = password
            if (password.length < Constants.MINIMUM_PASSWORD_LENGTH) view.showPasswordLengthError()
            else view.clearPasswordError()

            // Changing the password can break or restore the match. For example, with confirmation
            // "abc", changing the password from "abc" to "abcd" shows the mismatch.
            if (password != this.confirmPassword) view.showPasswordMismatchError()
            else view.clearConfirmPasswordError()

            setNextBtnState()
        }
    }

    fun onConfirmPasswordChanged(password: String) {
        view.user.apply {
            this.confirmPassword = password
            // Compared against the password already stored on the user, so the order in which the
            // two fields are typed does not matter.
            if (password != this.password) view.showPasswordMismatchError()
            else view.clearConfirmPasswordError()

            setNextBtnState()
        }
    }

    override fun onNameChanged(name: String) {
        view.user.apply {
            this.name = name
            setNextBtnState()
        }
    }

    override fun onBirthDateChanged(date: String) {
        view.user.apply {
            this.birthYear = date
            setNextBtnState()
        }
    }

    override fun onCountryChanged(countryName: String) {
        // first throws NoSuchElementException when no country has this name.
        val selectedCountry = countries.first { it.name == countryName }
        view.user.apply {
            // A new country drops the province picked for the previous one.
            if (this.country != selectedCountry.code) this.province = ""
            this.country = selectedCountry.code
            setupProvinces(selectedCountry)

            setNextBtnState()
        }
    }

    /**
     * Picks the province widget. A country with provinces gets a spinner filled with them, a
     * blank-named country gets an empty spinner, and any other country gets free-text input. The
     * provinces check comes first, so a blank-named country with provinces still lists them.
     */
    fun setupProvinces(country: Country) {
        val provinces = country.provinces
        when {
            provinces != null && provinces.isNotEmpty() -> {
                view.showProvinceSpinner()
                view.hideProvinceTextInput()
                view.setupProvinceSpinner(provinces)
            }
            country.name.isBlank() -> {
                view.setupProvinceSpinner(ArrayList())
                view.hideProvinceTextInput()
                view.showProvinceSpinner()
            }
            else -> {
                view.showProvinceTextInput()
                view.hideProvinceSpinner()
                view.showProvinceTextInput()
            }
        }
    }

    override fun onProvinceChanged(provinceName: String) {
        view.user.apply {
            // Store the province code when it is known, otherwise the entered name
            this.province = countries.find { it.code == this.country }?.provinces?.find {
                it.name == provinceName
            }?.code ?: provinceName
            setNextBtnState()
        }
    }

    override fun onEmailContactCheckBoxChanged(allowEmailContact: Boolean) {
        view.user.apply {
            this.allowEmailContact = allowEmailContact
            setNextBtnState()
        }
    }

    override fun onTosLinkClicked() = view.showTOS()

    override fun onPrivacyPolicyLinkClicked() = view.showPrivacyPolicy()

    override fun onRegisterLaterBtnClicked() = view.navigateToHomeScreen()

    override fun onSuccessDialogClosed() = view.navigateToHomeScreen()

    /**
     * Next never registers directly; register runs only after the email is confirmed free.
     */
    override fun onNextBtnClicked() = checkEmailAvailability(view.user.email)

    fun checkEmailAvailability(email: String) {
        // The repository is queried only after the network check emits. If that check errors, the
        // error skips the query and reaches handleError.
        networkUtil.checkNetworkState()
                .flatMap { userRepo.checkEmailAvailability(email) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = ::handleError,
                        onNext = { emailExists ->
                            if (emailExists) view.showEmailAlreadyTakenError()
                            else register()
                        }
                )
                .addTo(view.disposables)
    }

    /**
     * Reads view.user.email again, so edits made since the failed attempt are used.
     */
    override fun onRetryBtnClicked() = onNextBtnClicked()

    override fun onTryLaterBtnClicked() = view.navigateToLaunchScreen()

    override fun onBackBtnClicked() = view.navigateToPreviousScreen()

    fun setNextBtnState() {
        if (view.user.isValid()) view.enableNextBtn()
        else view.disableNextBtn()
    }

    fun register(): Unit = with(view) {
        // Loading is shown before the chain starts, and both the completion path and handleError
        // hide it.
        showLoading()
        networkUtil.checkNetworkState()
                .flatMapCompletable { userRepo.register(user) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = ::handleError,
                        onComplete = {
                            hideLoading()
                            showSuccessDialog()
                        }
                )
                .addTo(view.disposables)
    }

    /**
     * A NoNetworkException gets the dedicated no-network message; any other error gets the generic
     * error dialog.
     */
    fun handleError(error: Throwable) = with(view) {
        hideLoading()
        if (error is NoNetworkException) showNoNetworkError()
        else showErrorDialog()
    }
}
