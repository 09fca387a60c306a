/*
 * Loads habits for the list screen and forwards taps to the view's navigation methods. subscribe
 * wires the buttons and starts the load. Each list the data source emits is passed to setupList,
 * and unsubscribe clears the view's disposables.
 */
package com.beldetor.MindShift.screens.healthyhabits

import com.beldetor.MindShift.data.models.local.Habit
import com.beldetor.MindShift.data.repos.HealthyHabitsRepo.HealthyHabitsDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class HealthyHabitsPresenter(private val view: HealthyHabitsContract.View, private val habitsDataSource: HealthyHabitsDataSource)
    : HealthyHabitsContract.Presenter {

    init {
        // Setting the view's presenter here means the view never has to assign it for the two to
        // be linked.
        view.presenter = this
    }

    override fun subscribe() {
        view.setupBackBtn()
        view.setupHelpBtn()

        getHabits()
    }

    override fun unsubscribe() {
        // clear() disposes the current subscriptions but leaves the container usable, so the next
        // subscribe can add to it again.
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }

    override fun onHelpBtnClicked() {
        view.showHelp()
    }

    override fun onHabitClicked(habit: Habit) {
        view.navigateToDetailScreen(habit)
    }

    fun getHabits() {
        // subscribeOn sends the data source work to the IO scheduler, and observeOn delivers
        // results on the main thread, where setupList may touch views. addTo ties the subscription
        // to the view's disposables.
        habitsDataSource.getHabits()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    //TODO: Handle this
                }, onNext = {
                    view.setupList(it)
                }).addTo(view.disposables)
    }
}
