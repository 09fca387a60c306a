/*
 * Runs a single check-in editing screen shared by new drafts and saved check-ins. Construction
 * attaches the presenter to the view, sets up widgets for the check-in's type and records an
 * analytics start event. Edit callbacks write straight into view.checkIn. Submit, save and delete
 * first check the network, then call the repository on an io thread while the view shows a loading
 * state. A result goes to the success dialog or to navigation, and any error goes to handleError.
 * All requests are added to view.disposables, which unsubscribe clears.
 */
package com.beldetor.MindShift.screens.checkin.createnew

import com.beldetor.MindShift.common.exceptions.DeleteException
import com.beldetor.MindShift.common.exceptions.NoNetworkException
import com.beldetor.MindShift.common.exceptions.SaveException
import com.beldetor.MindShift.common.utils.NetworkUtil
import com.beldetor.MindShift.data.models.local.CheckIn
import com.beldetor.MindShift.data.models.local.DraftCheckIn
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.CheckInRepo.CheckInRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

// Handles the logic of the create / edit check-in screen
class CreateCheckInPresenter(
        private val view: CreateCheckInContract.View,
        private val networkUtil: NetworkUtil,
        private val checkInRepo: CheckInRepository,
        private val analyticsRepo: AnalyticsRepository
     ) : CreateCheckInContract.Presenter{

    /**
     * Registers with the view before setupViews runs, so the view already holds this presenter
     * while its widgets are configured; view.checkIn must be set before construction.
     */
    init {
        view.presenter = this
        setupViews(view.checkIn)
        analyticsRepo.checkinStarted()
    }


    override fun subscribe() {
        // no op
    }

    override fun unsubscribe() {
        // Clearing disposes pending save, update and delete requests so their callbacks no longer
        // reach the view, while leaving the composite usable for new requests.
        view.disposables.clear()
    }


    // All Actions
    override fun onAnxietyLevelChanged(value: Int) { view.checkIn.anxietyLevel = value }

    override fun onCommentsChanged(comments: String) { view.checkIn.comments = comments }

    override fun onSymptomsChanged(symptoms: ArrayList<Pair<String, Boolean>>){
        // For example, [("Headache", true), ("Nausea", false)] becomes ["Headache"], which is
        // stored on the check-in and shown in the list.
        val checkedPairs = symptoms.filter { it.second }
        val checkedSymptoms = checkedPairs.map { it.first }
        view.apply {
            checkIn.symptomsList = checkedSymptoms
            replaceSymptomsList(ArrayList(checkedSymptoms))
        }
    }

    override fun onRemoveSymptomBtnClicked(symptom: String) {
        // Works on a copy and then assigns it, replacing the check-in's list rather than mutating
        // it; remove drops the first match only and does nothing if the name is absent.
        val checkedSymptoms = ArrayList(view.checkIn.symptomsList)
        checkedSymptoms.remove(symptom)
        view.apply {
            checkIn.symptomsList = checkedSymptoms
            removeSymptomFromList(symptom)
        }
    }

    override fun onBackBtnClicked() { view.showDiscardDialog() }

    override fun onHelpBtnClicked() {
        analyticsRepo.checkinInfo()
        view.showHelp()
    }

    override fun onAddSymptomsBtnClicked() {
        // rehydrate the checked state from the CheckIn
        val symptoms = view.symptoms
        val mySymptoms = view.checkIn.symptomsList
        // For example, symptoms [A, B, C] with a checked list of [B] give [(A, false), (B, true),
        // (C, false)].
        val passInSymptoms = symptoms.map { Pair(it, mySymptoms.contains(it)) }
        view.showSymptomsDialog(ArrayList(passInSymptoms))
    }

    override fun onSubmitBtnClicked() {
        // Submit is set up only for drafts; this cast throws ClassCastException if the check-in is
        // a SavedCheckIn.
        val draftCheckIn: DraftCheckIn = view.checkIn as DraftCheckIn
        saveCheckIn(draftCheckIn)
    }

    override fun onSaveBtnClicked() {
        // Save is set up only for saved check-ins; this cast throws ClassCastException for a
        // draft.
        val savedCheckIn: SavedCheckIn = view.checkIn as SavedCheckIn
        updateCheckIn(savedCheckIn)
    }

    override fun onCloseBtnClicked() { view.showDiscardDialog() }

    override fun onDeleteBtnClicked() { view.showDeleteDialog() }

    override fun onDeleteConfirmed(checkIn: SavedCheckIn) { deleteCheckIn(checkIn) }

    override fun onViewSummaryBtnClicked(needsHelp: Boolean) { view.navigateToSummaryScreen(needsHelp)}

    override fun onViewQuickReliefBtnClicked() { view.navigateToHomeScreen(true) }

    override fun onDoneBtnClicked() { view.navigateToHomeScreen(false) }

    override fun onDiscardBtnClicked() {
        view.apply {
            // The when has no else branch, so any other CheckIn subtype leaves the screen as it
            // is.
            when(view.checkIn){
                is SavedCheckIn -> navigateToCheckInDetailsScreen()
                is DraftCheckIn -> navigateToHomeScreen(false)
            }
        }
    }

    //
    // Other
    //
    // Views are set up manually because the screen is shared by
    // both kinds of CheckIn
    //
    fun setupViews(checkIn: CheckIn){
        view.apply {
            setStatusBarColor(checkIn.mood.statusBarColor)
            setBackgroundGradient(checkIn.mood.gradient)
            setMoodText(checkIn.mood.moodSummary)

            setupAnxietyLevelRv(checkIn.anxietyLevel)
            setupComments(checkIn.comments)
            setupSymptomsRv(checkIn.symptomsList)
            setupAddSymptomsBtn()

            // Drafts get back, help and submit, while saved check-ins get close, save and delete,
            // matching the casts in the submit and save handlers.
            when(checkIn) {
                is SavedCheckIn -> {
                    setupCloseBtn()
                    setupSaveBtn()
                    setupDeleteBtn()
                }

                is DraftCheckIn -> {
                    setupBackBtn()
                    setupHelpBtn()
                    setupSubmitBtn()
                }
            }
        }
    }


    fun saveCheckIn(checkIn: DraftCheckIn) {
        // If the network check emits an error, such as NoNetworkException, the repository call is
        // skipped and the error reaches handleError; doOnSubscribe runs on the calling thread
        // before the work moves to io.
        networkUtil.checkNetworkState()
        .flatMap { checkInRepo.saveCheckIn(checkIn) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe {
            view.disableButtons()
            view.showLoadingLayout()
        }
        .subscribeBy(
                onError = { handleError(it) },
                onNext = { savedCheckIn -> handleSuccess(savedCheckIn) }
        ).addTo(view.disposables)
    }


    fun updateCheckIn(checkIn: SavedCheckIn) {
        // Uses the same repository save call as submit, but on success opens the details screen
        // with the returned check-in instead of showing the success dialog.
        networkUtil.checkNetworkState()
        .flatMap { checkInRepo.saveCheckIn(checkIn) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnSubscribe {
            view.disableButtons()
            view.showLoadingLayout()
        }
        .subscribeBy(
                onError = { handleError(it) },
                onNext = { savedCheckIn ->
                    view.navigateToCheckInDetailsScreen(savedCheckIn)
                }
        ).addTo(view.disposables)
    }


    fun deleteCheckIn(checkIn: SavedCheckIn) {
        // flatMapCompletable turns the network check into the completion of the delete; on
        // completion the original check-in is passed on with checkInDeleted set to true.
        networkUtil.checkNetworkState()
        .flatMapCompletable { checkInRepo.deleteCheckIn(checkIn) }
        .subscribeOn(Schedulers.io())
        .doOnSubscribe {
            view.disableButtons()
            view.showLoadingLayout()
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
                onError = { error -> handleError(error) },
                onComplete = { view.navigateToCheckInDetailsScreen(checkIn,true) }
        ).addTo(view.disposables)
    }


    fun handleSuccess(savedCheckIn: SavedCheckIn){
        view.hideLoadingLayout()
        // The analytics event receives the check-in returned by the repository, not the submitted
        // draft.
        analyticsRepo.checkinSubmitted(savedCheckIn)
        view.showSuccessDialog(savedCheckIn.mayNeedHelp())
    }

    // Handle the exceptions here, both from repo & network error
    fun handleError(error: Throwable){
        // Restores buttons and hides loading first, so the screen is usable again whatever the
        // error was.
        view.enableButtons()
        view.hideLoadingLayout()
        view.showDebugToast(error)

        // Errors of other types get only the debug toast and the restored controls.
        when(error){
            is NoNetworkException -> view.showNoNetworkError()
            is SaveException -> view.showErrorSavingDialog()
            is DeleteException -> view.showErrorDeletingDialog()
        }
    }
}
