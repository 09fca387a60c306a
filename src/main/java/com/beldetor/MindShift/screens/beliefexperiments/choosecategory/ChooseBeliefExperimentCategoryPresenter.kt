package com.beldetor.MindShift.screens.beliefexperiments.choosecategory

import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.repos.BeliefExperimentsRepository.BeliefExperimentsRepositoryInterface

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ChooseBeliefExperimentCategoryPresenter(
    private val view: ChooseBeliefExperimentCategoryContract.View,
    private val beliefExperimentsRepo: BeliefExperimentsRepositoryInterface
) : ChooseBeliefExperimentCategoryContract.Presenter {

    /**
     * The host activity keeps no reference to this presenter; the view holds it from here on.
     */
    init {
        view.presenter = this
    }

    override fun subscribe() {
        // The categories come from a bundled file, so they are read on the calling thread.
        beliefExperimentsRepo.getBeliefExperimentCategories()
            .subscribeBy(
                onNext = { view.setupCategoryList(it) },
                onError = {
                    view.showDebugToast(it)
                    view.showGenericError()
                }
            )
            .addTo(view.disposables)
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onCategoryClicked(category: BeliefExperimentCategory) {
        view.navigateToNextStep(category)
    }
}
