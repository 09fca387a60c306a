/*
 * Shows the worry-entry step of a journal entry, forwards user actions to its presenter, and
 * passes results up to the hosting activity through DefineWorriesListener. The presenter's own
 * init assigns itself to this fragment. The fragment subscribes it in onResume and unsubscribes it
 * in onStop, so the input and the next button are set up again on every resume. Text edits go to
 * the presenter, which calls updateWorry to pass them to the activity. A click on the next button
 * goes through the presenter to navigateToThinkingTrap and from there to the listener.
 */
package com.beldetor.MindShift.screens.thoughtjournal.defineworries

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsJournalEntryEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_define_worries.*

/**
 * First page of the journal flow. The hosting activity must implement DefineWorriesListener.
 */
class DefineWorriesFragment : BaseFragment(R.layout.fragment_define_worries), DefineWorriesContract.View {
    // Set in onAttach; updateWorry and navigateToThinkingTrap both go through it, so they cannot
    // work before attach.
    private lateinit var listener: DefineWorriesListener
    override lateinit var presenter: DefineWorriesContract.Presenter
    // Cleared by the presenter's unsubscribe when the fragment stops.
    override val disposables = CompositeDisposable()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the help item never appears.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A failed cast is rethrown with a message naming the activity, so a wrong host fails at
        // attach rather than at first use.
        try {
            listener = activity as DefineWorriesListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement DefineWorriesListener")
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        // Paired with subscribe in onResume.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.help_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The help item is consumed by returning true; any other item goes to the default
            // handling.
            R.id.help_btn -> {
                presenter.onHelpBtnClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setupWorryInput(worry: String) {
        worryEt.configureAsJournalEntryEditText()
        worryEt.setText(worry)
        // Added after setText, so restoring the draft is not reported as an edit.
        worryEt.addTextChangeWatcherOnce { presenter.onWorryChanged(it) }
    }

    override fun setupNextBtn() {
        nextBtn.setOnClickListener { presenter.onNextBtnClicked() }
    }

    override fun enableNextBtn() = nextBtn.enable()

    override fun disableNextBtn() = nextBtn.disable()

    override fun updateWorry(worry: String) {
        listener.onWorryTextChanged(worry)
    }

    override fun showHelpDialog() {
        GenericHelpDialog(
            requireContext(),
            getString(R.string.define_worries_title),
            getString(R.string.define_worries_help)
        ).show()
    }

    override fun navigateToThinkingTrap() {
        listener.onDefineWorriesCompleted()
    }

    interface DefineWorriesListener {
        fun onDefineWorriesCompleted()
        fun onWorryTextChanged(text: String)
    }
}
