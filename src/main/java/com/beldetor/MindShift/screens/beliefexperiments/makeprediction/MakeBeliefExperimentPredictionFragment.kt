/*
 * Shows the screen where the user enters the worry under test and the prediction for a chosen
 * category. It forwards clicks and text edits to the presenter and carries out the presenter's
 * calls. The presenter is assigned from outside, subscribed in onResume, where it fills the fields
 * and wires the button, and unsubscribed in onStop. When Next is pressed, the keyboard is hidden
 * and the hosting activity, cast to the listener in onAttach, is told the step is done.
 */
package com.beldetor.MindShift.screens.beliefexperiments.makeprediction

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.extensions.addTextChangeWatcher
import com.beldetor.MindShift.common.extensions.configureAsBeliefExperimentEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_belief_experiment_make_prediction.*

class MakeBeliefExperimentPredictionFragment : BaseFragment(), MakeBeliefExperimentPredictionContract.View {

    // Must be implemented by the hosting activity, or onAttach throws.
    interface MakeBeliefExperimentPredictionListener {
        fun onMakeBeliefExperimentPredictionCompleted()
    }

    override lateinit var presenter: MakeBeliefExperimentPredictionContract.Presenter
    private lateinit var listener: MakeBeliefExperimentPredictionListener

    // Cleared by the presenter's unsubscribe, so the same container can be reused after the next
    // onResume.
    override val disposables = CompositeDisposable()

    // The views that already have a text watcher, so a repeated setup does not add another.
    private var watchedTestEditText: View? = null
    private var watchedPredictionEditText: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_belief_experiment_make_prediction, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown with a message naming the activity, so a wrong host fails
            // on attach rather than later at navigation.
            listener = activity as MakeBeliefExperimentPredictionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MakeBeliefExperimentPredictionListener")
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupNextBtn() {
        nextBtn.setOnClickListener {
            presenter.onNextBtnClicked()
        }
    }

    override fun setupTestEditText(content: String) {
        // On a later onResume with the same view, setup stops here, so setText and the watcher run
        // once per view instance; a recreated view gets both again.
        if (worryUnderTestEt === watchedTestEditText) return
        watchedTestEditText = worryUnderTestEt
        worryUnderTestEt.configureAsBeliefExperimentEditText()
        // The text is set before the watcher is attached, so this initial content is not reported
        // back to the presenter as an edit.
        worryUnderTestEt.setText(content)

        worryUnderTestEt.addTextChangeWatcher {
            presenter.onTestTextChanged(it)
        }
    }

    override fun setupPredictionEditText(content: String) {
        if (predictionEt === watchedPredictionEditText) return
        watchedPredictionEditText = predictionEt
        predictionEt.configureAsBeliefExperimentEditText()
        predictionEt.setText(content)

        predictionEt.addTextChangeWatcher {
            presenter.onPredictionTextChanged(it)
        }
    }

    override fun setCategorySpecificFields(category: BeliefExperimentCategory) {
        selectedCategoryImage.setImageResource(category.image)
        selectedCategoryDescription.setText(category.description)
        worryUnderTestTitle.setText(category.situation)
        predictionTitle.setText(category.prediction)
        worryUnderTestEt.setHint(category.exampleSituation)
        predictionEt.setHint(category.examplePrediction)
    }

    override fun enableNextBtn() {
        nextBtn.enable()
    }

    override fun disableNextBtn() {
        nextBtn.disable()
    }

    override fun navigateToDateSelectionScreen() {
        activity?.hideKeyboard()
        // The listener is called 200 ms later, through a Handler bound to the current thread's
        // looper, after the keyboard hide request has been made.
        Handler().postDelayed({ listener.onMakeBeliefExperimentPredictionCompleted() }, 200)
    }
}
