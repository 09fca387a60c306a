/*
 * Turns a check-in into calls on the view. Each subscribe reads the view's current check-in,
 * pushes colours, title, mood, anxiety, comments and symptoms, and wires both buttons. The
 * presenter keeps no copy of the check-in, so a check-in replaced on the view appears on the next
 * subscribe.
 */
package com.beldetor.MindShift.screens.checkin.details

import com.beldetor.MindShift.data.models.local.SavedCheckIn

class CheckInDetailsPresenter(
    private val view: CheckInDetailsContract.View,
    private val language: String
) : CheckInDetailsContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        setupViews(view.checkIn)
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onEditBtnClicked() {
        view.navigateToEditScreen(view.checkIn)
    }

    private fun setupViews(checkIn: SavedCheckIn) = with(view) {
        setupBackBtn()
        setStatusBarColor(checkIn.mood.statusBarColor)
        setBackgroundGradient(checkIn.mood.gradient)
        setToolbarTitle(getFormattedTitle(checkIn))
        setMoodText(checkIn.moodName)
        setAnxietyLevel(checkIn.anxietyLevel)
        // Whitespace-only comments count as empty.
        if (checkIn.comments.isBlank()) setEmptyComment() else setComments(checkIn.comments)
        if (checkIn.symptomsList.isEmpty()) setEmptySymptoms() else setSymptomsList(ArrayList(checkIn.symptomsList))
        setupEditBtn()
    }

    private fun getFormattedTitle(checkIn: SavedCheckIn): String {
        // Only the exact string "french" selects the French date. Any other value uses
        // dateTimeString.
        return if (language == "french") checkIn.frenchDateTimeString else checkIn.dateTimeString
    }
}
