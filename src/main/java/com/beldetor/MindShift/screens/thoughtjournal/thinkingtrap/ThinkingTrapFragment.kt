/*
 * Shows the thinking trap step of a journal entry: the worry text, three slots for picked traps
 * and a three-column grid of traps to toggle. It draws whatever the presenter asks for, passes
 * grid clicks, the help menu item and the next button to the presenter, and tells the hosting
 * activity through ThinkingTrapListener when the step is done. The presenter subscribes in
 * onResume and unsubscribes in onStop.
 */
package com.beldetor.MindShift.screens.thoughtjournal.thinkingtrap

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.ThinkingTrapAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.ThinkingTrapHelpDialog
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import com.beldetor.MindShift.data.repos.SharedPrefs
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_thinking_trap.view.*
import kotlin.Pair

class ThinkingTrapFragment: BaseFragment(), ThinkingTrapContract.View {
    /**
     * Set from the hosting activity in onAttach and used to report that this step is done.
     */
    private lateinit var listener: ThinkingTrapListener
    /**
     * Set in onResume before the presenter subscribes, so the grid and help dialog calls made from
     * subscribe can use it.
     */
    private lateinit var ctx: Context
    override lateinit var presenter: ThinkingTrapContract.Presenter
    override val disposables = CompositeDisposable()
    override var thinkingTraps: List<ThinkingTrap> = listOf()
    /**
     * Created on first use, and each clicked trap with its state goes straight to the presenter.
     */
    private val trapAdapter by lazy {
        ThinkingTrapAdapter(listener = { presenter.onTrapClicked(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_thinking_trap, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Turns on the options menu so onCreateOptionsMenu adds the help item.
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rethrows with a message that names the activity, so a host that lacks the listener fails
        // at attach time, not when the step completes.
        try {
            listener = activity as ThinkingTrapListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ThinkingTrapListener")
        }
    }

    override fun onResume() {
        super.onResume()
        ctx = requireContext()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.help_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.help_btn -> {
                presenter.onHelpBtnClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setWorryText(worry: String) {
        requireView().worryTv.text = worry
    }

    override fun setupNextBtn() {
        requireView().nextBtn.setOnClickListener { presenter.onNextBtnClicked() }
    }

    /**
     * Fills the three slots in order, and a shorter list leaves the rest empty. With one trap, it
     * shows in the first slot and the other two show the empty image. Items past the third are not
     * shown.
     */
    override fun setPickedTrapList(traps: ArrayList<ThinkingTrap>) {
        traps.let {
            requireView().trapOne.setTrapImage(it.getOrNull(0))
            requireView().trapTwo.setTrapImage(it.getOrNull(1))
            requireView().trapThree.setTrapImage(it.getOrNull(2))
        }
    }

    override fun setupTrapGrid(traps: List<Pair<ThinkingTrap, Boolean>>) {
        trapAdapter.replaceList(traps)
        requireView().trapList.apply {
            layoutManager = GridLayoutManager(ctx, 3)
            adapter = trapAdapter
        }
    }

    override fun updateTrapInGrid(trapAndSelectedState: Pair<ThinkingTrap, Boolean>) {
        trapAdapter.updateItem(trapAndSelectedState)
    }

    override fun showHelpDialog(sharedPrefs: SharedPrefs, showSkipBtn: Boolean, thinkingTraps: List<ThinkingTrap>) {
        ThinkingTrapHelpDialog(ctx, thinkingTraps, showSkipBtn, Injector.provideSharedPrefs(ctx)).show()
    }

    override fun enableNextBtn() = requireView().nextBtn.enable()
    override fun disableNextBtn() = requireView().nextBtn.disable()

    override fun navigateToBalanceThought() {
        listener.onThinkingTrapCompleted()
    }

    /**
     * A null trap shows the empty placeholder, which is how unused slots are drawn.
     */
    private fun ImageView.setTrapImage(trap: ThinkingTrap?) {
        if (trap != null)
            setImageResource(trap.smallIcon)
        else
            setImageResource(R.drawable.thinking_trap_empty)
    }

    interface ThinkingTrapListener {
        fun onThinkingTrapCompleted()
    }
}
