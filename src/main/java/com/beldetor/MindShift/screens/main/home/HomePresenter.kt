/*
 * Drives the home screen: subscribe wires up the view's controls, starts with an Okay mood, and
 * starts loading the anxiety types, the day's check-in limit state and the welcome name. Async
 * results are delivered on the main thread, and their subscriptions go into the view's
 * disposables, which unsubscribe clears. Submitting is gated on network availability and on the
 * limit state the view holds, which is fetched first if still uninitialized. An invalid-session
 * error from Parse logs the user out and returns to the launch screen.
 */
package com.beldetor.MindShift.screens.main.home

import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Mood
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.repos.AnxietyTypeRepository.AnxietyTypeDataSource
import com.beldetor.MindShift.data.repos.CheckInRepo.CheckInDataSource
import com.beldetor.MindShift.data.repos.UserRepo.UserDataSource
import com.parse.ParseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class HomePresenter(
        private val view: HomeContract.View,
        private val userRepository: UserDataSource,
        private val anxietyTypeRepo: AnxietyTypeDataSource,
        private val checkInRepo: CheckInDataSource,
        private val networkUtil: NetworkUtil
) : HomeContract.Presenter {


    init {
        // The view gets its back-reference as soon as the presenter is constructed, so view
        // callbacks can reach it before subscribe runs.
        view.presenter = this
    }

    override fun subscribe() {
        with(view) {
            setupHealthyThinkinBtn()
            setupChillZoneBtn()
            setupTakingActionBtn()
            setupCheckInSummaryBtn()
            setupCheckYourselfSlider()
            setMood(Mood.Okay)
            setupSubmitBtn()
            setupAccountBtn()
        }

        getAnxietyTypes()
        getDaysCheckInLimitState()
        setupWelcomeMessage()
    }

    /**
     * Disposes every pending fetch and logout; the container stays usable, so a later subscribe
     * can add new subscriptions.
     */
    override fun unsubscribe() { view.disposables.clear() }

    override fun onMoodChanged(value: Int) {
        view.setMood(Mood.fromInt(value))
    }

    override fun onAccountSettingsBtnClicked() {
        view.navigateToAccountSettings()
    }

    override fun onSubmitBtnClicked() {
        when {
            !networkUtil.isNetworkAvailable() -> view.showNoNetworkError()

            // Fetches the limit state, then re-runs this method on completion, so the network
            // check and the later branches see the fresh state. If the fetch errors, onComplete
            // never fires and this submit is dropped.
            view.checkinLimitState is CustomEntryLimit.Uninitialized -> getDaysCheckInLimitState {
                onSubmitBtnClicked()
            }

            view.checkinLimitState is CustomEntryLimit.LimitReached -> view.showSubmissionCountExceededError()

            else -> with(view) {
                navigateToCheckInScreen(moodLevel)
            }
        }
    }

    override fun onSituationBtnClicked(anxietyType: AnxietyType) {
        view.navigateToSituationOverviewScreen(anxietyType)
    }

    override fun onHealthyThinkingBtnClicked() {
        view.navigateToHealthyThinkingScreen()
    }

    override fun onChillZoneBtnClicked() {
        view.navigateToChillZoneScreen()
    }

    override fun onTakingActionBtnClicked() {
        view.navigateToTakingActionScreen()
    }

    override fun onViewSummaryBtnClicked() {
        view.navigateToCheckInSummaryScreen()
    }

    fun setupWelcomeMessage() {
        // With no user or no name, the welcome message is left unset.
        val userName = userRepository.getUserDetails()?.name ?: return
        view.setWelcomeMessage(userName)
    }

    fun getAnxietyTypes() {
        // Each emitted list replaces the view's anxiety list; errors only show a debug toast.
        anxietyTypeRepo.getAnxietyTypes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { view.showDebugToast(it) },
                        onNext = { view.setupMyAnxietyList(it) }
                )
                .addTo(view.disposables)
    }

    /**
     * The limit query starts only after the network check emits, via flatMap. Every emitted state
     * overwrites the view's field, and onCompleteHandler runs only on completion, never after an
     * error.
     */
    fun getDaysCheckInLimitState(onCompleteHandler: () -> Unit = {}) {
        networkUtil.checkNetworkState()
                .flatMap { checkInRepo.getCheckinLimitState() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { handleError(it) },
                        onComplete = { onCompleteHandler() },
                        onNext = { view.checkinLimitState = it }
                )
                .addTo(view.disposables)
    }

    /**
     * Every error shows the debug toast first, then gets a reaction by type; a ParseException with
     * any other code gets nothing further.
     */
    fun handleError(error: Throwable) = with(view) {
        showDebugToast(error)
        when(error) {
            is ParseException -> {
                // Parse code 209: the session is no longer valid
                if(error.code == Constants.PARSE_ERROR_INVALID_SESSION) { signOut() }
            }

            is NoNetworkException -> showNoNetworkError()

            else -> showGenericError()
        }
    }

    /**
     * Both outcomes navigate to the launch screen, so a failed logout still takes the user off the
     * home screen.
     */
    fun signOut() {
        userRepository.logout()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { view.navigateToLaunchScreen() },
                onComplete = { view.navigateToLaunchScreen() }
            )
            .addTo(view.disposables)
    }

}
