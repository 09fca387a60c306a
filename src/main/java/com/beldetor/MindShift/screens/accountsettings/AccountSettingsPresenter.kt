package com.beldetor.MindShift.screens.accountsettings

import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.utils.LocationLinkParser
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.Country
import com.beldetor.MindShift.data.models.local.LocationLink
import com.beldetor.MindShift.data.models.local.User
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.beldetor.MindShift.data.repos.UserRepo.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

class AccountSettingsPresenter(private val view: AccountSettingsContract.View,
                               private val userRepository: UserRepository,
                               private val sharedPrefs: SharedPrefs,
                               private val linkParser: LocationLinkParser,
                               private val countries: ArrayList<Country>,
                               private val analyticsRepository: AnalyticsRepository,
                               private val networkUtil: NetworkUtil
                   ) : AccountSettingsContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupResetPasswordBtn()
        view.setupShareBtn()
        view.setupAboutBtn()
        view.setupRateBtn()
        view.setupHelpBtn()
        view.setupPrivacyPolicyBtn()
        view.setupTosBtn()
        view.setupSignOutBtn()
        view.setupDeleteAccountBtn()
        view.setupEditBtn()
        // The screen starts read-only. setupUserFields below may leave the screen when no user is
        // stored.
        view.setStateNotEditable()
        view.setupNotificationSwitch(sharedPrefs.shouldShowNotifications)

        setupLinks()
        setupUserFields()
    }

    override fun unsubscribe() {
        // clear, unlike dispose, leaves the container usable for the next subscribe.
        view.disposables.clear()
    }

    override fun onHelpBtnClicked() {
        analyticsRepository.settingsHelpClicked()
        view.navigateToHelpScreen()
    }

    override fun onResetPasswordBtnClicked() {
        analyticsRepository.resetPasswordClicked()
        view.showResetPwConfirmationDialog()
    }

    override fun onNotificationSwitchChanged(shouldShowNotifcations: Boolean) {
        analyticsRepository.notificationPreferenceChanged(shouldShowNotifcations)
        sharedPrefs.shouldShowNotifications = shouldShowNotifcations
    }

    override fun onShareBtnClicked() {
        analyticsRepository.settingsShareClicked()
        view.showShareDialog()
    }

    override fun onAboutBtnClicked() {
        analyticsRepository.settingsAboutClicked()
        view.navigateToAboutScreen()
    }

    override fun onRateBtnClicked() {
        analyticsRepository.settingsRateAppClicked()
        view.navigateToPlayStore()
    }

    override fun onPrivacyPolicyBtnClicked() {
        analyticsRepository.settingsPrivacyPolicyClicked()
        view.navigateToPrivacyPolicyScreen()
    }

    override fun onTosBtnClicked() {
        analyticsRepository.settingsTermsOfServiceClicked()
        view.navigateToTosScreen()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onDeleteAccountBtnClicked() {
        view.showDeleteAccountConfirmationDialog()
    }

    override fun onDiscardChangesClicked() {
        // Fields are reloaded from the repository, so unsaved edits are dropped.
        view.setStateNotEditable()
        setupUserFields()
    }

    override fun onEditBtnClicked() {
        // The edit button doubles as save when the screen is already in edit mode.
        if (view.isEditMode) {
            updateUser()
        } else {
            view.setStateEditable()
        }
    }

    override fun onLinkClicked(url: String) {
        // Only URLs matching a known link are logged; others are ignored.
        view.links.firstOrNull { it.url == url }
            ?.let { analyticsRepository.settingsLocationLinksClicked(it.text)}
    }

    override fun onNameChanged(name: String) {
        view.name = name
    }

    override fun onBirthDateChanged(date: String) {
        view.dob = date
    }

    override fun onCountryChanged(countryName: String) {
        // This throws NoSuchElementException when the name is not in countries.
        val country = countries.first { it.name == countryName }
        // A new country drops the province of the previous one.
        if (view.country != country.name) view.province = ""
        view.country = country.name

        setupProvinces(country)
    }

    override fun onProvinceChanged(provinceName: String) {
        //Get the country passed in to the view, we might need it to get the province code
        val country = countries.first { it.name == view.country }

        var provinceCode = provinceName
        //check if we have any provinces, if not we need to use the text field from the view
        country.provinces?.takeIf { it.isNotEmpty() }?.let {
            //find the province by name, if not found it would be a fucked up error!
            val province = it.first { it.name == provinceName }

            //choose the provinceCode
            provinceCode = province.code
        }

        view.province = provinceCode
    }

    override fun onSignOutBtnClicked() {
        view.showConfirmSignOutDialog()
    }

    override fun onResetPwConfirmed() {
        val userDetails = userRepository.getUserDetails()
        if (userDetails != null && userDetails.email != null) {
            // The null check above covers email; the !! is only needed because the compiler cannot
            // smart-cast a property of another object.
            resetPassword(userDetails.email!!)
        } else {
            view.showGenericError()
        }
    }

    /**
     * The network check runs first, so no reset request is sent while offline. subscribeOn applies
     * to the whole chain wherever it sits, and observeOn keeps the callbacks on the main thread so
     * they can touch the view.
     */
    fun resetPassword(email: String) {
        networkUtil.checkNetworkState()
                .flatMapCompletable { userRepository.forgotPassword(email) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { handleError(it) },
                        onComplete = { view.showResetPwSuccessMessage() }
                )
                .addTo(view.disposables)
    }

    /**
     * Both outcomes end on the launch screen, so a failed logout never leaves the user here. The
     * sign-out event is logged only on success.
     */
    override fun onSignOutConfirmed() {
        userRepository.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { view.navigateToLaunchScreen() },
                        onComplete = {
                            analyticsRepository.signOut()
                            view.navigateToLaunchScreen() })
                .addTo(view.disposables)
    }

    override fun onDeleteAccountConfirmed() {
        networkUtil.checkNetworkState()
                .flatMapCompletable { userRepository.deleteAccount(sharedPrefs) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { error -> handleError(error) },
                        onComplete = {
                            analyticsRepository.deleteAccount()
                            view.showUserDeletedSuccessfullyMessage()
                            view.navigateToLaunchScreen() })
                .addTo(view.disposables)
    }

    fun setupUserFields() {
        val userDetails = userRepository.getUserDetails()
        if (userDetails != null) {
            setupAccountDetails(userDetails)
        } else {
            view.navigateToLaunchScreen()
        }
    }

    fun setupLinks() {
        val user = userRepository.getUserDetails()
        if (user == null) {
            view.setLocationLinks("")
            view.hideLocationLinks()
            return
        }

        //parse the links
        val links: ArrayList<LocationLink>
        try {
            links = linkParser.getLinks(user.country, user.province)
        } catch (e: NullPointerException) {
            view.showDebugToast(e)
            view.setLocationLinks("")
            view.hideLocationLinks()
            return
        }

        view.links = links

        //generate the link html, take each link in the list, format it to html <a> tags, and put
        //them all together
        val linksAsHtml = links.joinToString("<br /><br />", "<br /><br />", transform = {it.getFormattedLinks()})

        //make the TextView visible
        view.setLocationLinks(linksAsHtml)
        view.showLocationLinks()
    }

    fun setupAccountDetails(user: User) {
        //set name
        view.name = user.name

        //set dob
        view.dob = user.birthDate ?: ""

        //set country
        val country = getUsersCountry(user)
        view.country = country.name

        //set province
        var prov = getProvince(country, user.province)
        view.province = prov

        //now that the fields have their text set, lets setup the adapters for the spinners
        view.setupAccountDetails()
        view.setupName()
        setupBirthdateSpinner()

        //we got the countries, we can set up the adapter on view's spinner
        view.setupCountrySpinner(countries)

        //since we got the users country, we can get his provinces
        view.setupProvinceSpinner(country.provinces ?: ArrayList())
        view.setupProvinceTextInput()

        //account details, name, dob spinner and country and province should all be ready to show the fetched results
        //up next, setup the username
        view.setupUsername(user.email ?: "")
    }

    /**
     * This throws NoSuchElementException when the user's country code is not in countries.
     */
    fun getUsersCountry(user: User): Country {
        return countries.first { it.code == user.country }
    }

    /**
     * This turns the stored code into a display name. If the code is not found, or the match has
     * no name, the code itself is shown; null gives "".
     */
    fun getProvince(country: Country, province: String?): String {
        var province = province
        //wrapping this in a let, because we can't render the let if the country
        //doesn't have any provinces, and if we don't have any provinces,
        //province will be what the api returned
        country.provinces?.let {
            //use the old school way for loop for this one,
            //the ipma endpoint returns a province with a code and a name
            // the postalcode endpoint returns a province with a code, but no name!
            for (prov in it) {
                if (prov.code == province) {
                    //found the code, use the name
                    province = prov.name ?: province;
                    break;
                }
            }
        }


        return province ?: ""
    }

    fun setupBirthdateSpinner() {
        val currentYear = LocalDate.now().year

        // Years run newest first, from the current year down to 1900 inclusive.
        val years = (currentYear downTo 1900).toList()

        view.setupBirthDateSpinner(years)
    }

    /**
     * A null and an empty province list are treated alike: the user must type a province.
     */
    fun setupProvinces(country: Country) {
        val provinces = country.provinces
        if (provinces != null && provinces.isNotEmpty()) {
            view.setupProvinceSpinner(provinces)
            view.enableProvinceSpinner()
        } else {
            //user has no provinces, has to write one
            view.setupProvinceSpinner(ArrayList())
            view.enableProvinceTextInput()
        }
    }

    /**
     * The country is checked before the province because the province lookup needs it. The screen
     * leaves edit mode only when onNext fires, so after a failed save the user keeps their edits.
     */
    fun updateUser() {
        val name = view.name
        val country = getCountryByName(view.country)

        //can't do anything if the user did not select a country
        if (country == null || country.toString().isBlank()) {
            view.showMissingFieldsErrorMessage()
            return
        }

        //get the province
        val province: String = getProvinceByName(country, view.province)

        //do some validation
        if (name == null || name.isBlank() || province.isBlank()) {
            view.showMissingFieldsErrorMessage()
            return
        }

        //passed validation, do the update

        networkUtil.checkNetworkState()
                .flatMap { userRepository.updateUser(name.toString(), view.dob, country.code, province) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            if (error is NoNetworkException) {
                                // A missing network during save is reported as "unable to save"
                                // rather than as the no-network message.
                                handleError(SaveException(Exception()))
                            } else {
                                handleError(error)
                            }
                        },
                        onNext = { view.setStateNotEditable() }
                )
                .addTo(view.disposables)
    }

    fun getCountryByName(name: String?): Country? {
        return countries.firstOrNull { it.name == name }
    }

    /**
     * This is the inverse of getProvince. It maps a chosen name to its code, e.g. name "X" with
     * code "x" gives "x". Text that matches nothing, or a country without provinces, passes
     * through as typed; null gives "".
     */
    fun getProvinceByName(country: Country, name: String?): String {
        var province: String? = name

        country.provinces?.let {
            //we have to use the wonky loop because the signup endpoint does not

            //accept the province name, it needs the actual code
            for (prov in it) {
                if (prov.name == name) {
                    province = prov.code ?: province;
                    break;
                }
            }
        }

        //if there are no provinces, we set the province as whatever the user typed in

        return province ?: ""
    }

    fun handleError(error: Throwable) {
        // The debug toast is shown for every error, before the user-facing message.
        view.showDebugToast(error)

        if (error is SaveException) {
            view.showUnableToSaveErrorMessage()
        } else if (error is NoNetworkException) {
            view.showNoNetworkError()
        } else {
            view.showGenericError()
        }
    }
}
