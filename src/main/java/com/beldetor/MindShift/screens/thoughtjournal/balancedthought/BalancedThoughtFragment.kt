/*
 * Android fragment that renders the balanced-thought step and forwards user actions to its
 * presenter. On attach it requires its host activity to be a BalancedThoughtListener. On each
 * resume it captures the context and calls presenter.subscribe, which calls back into the setup
 * methods here. onStop clears the fling listener and unsubscribes, and submitting hands control
 * back to the host through onBalancedThoughtCompleted.
 */
package com.beldetor.MindShift.screens.thoughtjournal.balancedthought

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.BalancedThoughtAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.GenericHelpDialog
import com.beldetor.MindShift.common.extensions.addTextChangeWatcherOnce
import com.beldetor.MindShift.common.extensions.configureAsJournalEntryEditText
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.invisible
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.views.CardDecorator
import com.beldetor.MindShift.data.models.local.BalancedThoughtCard
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_balanced_thought.*

class BalancedThoughtFragment() : BaseFragment(), BalancedThoughtContract.View {
    // Assigned in onResume before subscribe. setupExampleCards and showHelpDialog read it, and
    // they only run from subscribe or from later clicks.
    private lateinit var ctx: Context
    private lateinit var listener: BalancedThoughtListener
    // Assigned by the presenter's init block, so the presenter must be constructed before this
    // fragment resumes.
    override lateinit var presenter: BalancedThoughtContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    // Page indicator for the example cards; lazy because the synthetic views exist only once the
    // layout is inflated.
    private val dots: List<ImageView> by lazy {
        listOf(dotOne, dotTwo, dotThree)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_balanced_thought, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host can't receive the completion callback, rethrowing with
        // the activity named in the message.
        try {
            listener = activity as BalancedThoughtListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement BalancedThoughtListener")
        }
    }

    override fun onResume() {
        super.onResume()
        // Must come before subscribe, which reaches setupExampleCards and so reads ctx.
        ctx = requireContext()
        presenter.subscribe()
    }

    override fun onStop() {
        // Detach the snap helper so it can be attached again on the next resume
        trapList.onFlingListener = null
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.help_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId){
            R.id.help_btn -> {
                presenter.onHelpBtnClicked()
                true
            }
            else -> super.onOptionsItemSelected(item);
        }
    }

    override fun setWorryText(worry: String) {
        worryTv.text = worry
    }

    override fun setupSubmitBtn() {
        submitBtn.setOnClickListener { presenter.onSubmitBtnClicked() }
    }

    override fun setPickedTrapList(traps: ArrayList<ThinkingTrap>) {
        // getOrNull passes null for missing slots: with two picked traps, trapThreeIv receives
        // null and its container is hidden.
        setTrapImage(trapOneIv, traps.getOrNull(0))
        setTrapImage(trapTwoIv, traps.getOrNull(1))
        setTrapImage(trapThreeIv, traps.getOrNull(2))
    }

    override fun setupExampleCards(examples: List<BalancedThoughtCard>) {
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_item_spacing)

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(trapList)

        trapList.apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
            adapter = BalancedThoughtAdapter(examples)
            addItemDecoration(CardDecorator(spacing))

            // When scrolling is idle, the view the snap helper centres on gives the adapter
            // position that selects the highlighted dot.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        layoutManager?.let {
                            val centeredItem = snapHelper.findSnapView(it)!!
                            val currentIndex = it.getPosition(centeredItem)
                            updateDots(currentIndex)
                        }
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }
    }

    override fun setupBalancedThoughtInput(balancedThought: String) {
        balancedThoughtEt.configureAsJournalEntryEditText()
        balancedThoughtEt.setText(balancedThought)
        // The saved text is set before the watcher is attached. Each change then sends the full
        // text to the presenter, which updates the draft and the submit state.
        balancedThoughtEt.addTextChangeWatcherOnce { presenter.onBalancedThoughtChanged(it) }
    }

    override fun showHelpDialog() {
        GenericHelpDialog(
            ctx,
            getString(R.string.balanced_thought_title),
            getString(R.string.balanced_thought_help)
        ).show()
    }

    override fun enableSubmitBtn() {
        submitBtn.enable()
    }

    override fun disableSubmitBtn() {
        submitBtn.disable()
    }

    // Saving is left to the host activity; this fragment only signals that the step is done.
    override fun saveThoughtJournalEntry() {
        listener.onBalancedThoughtCompleted()
    }

    private fun setTrapImage(imageView: ImageView, trap: ThinkingTrap?) {
        // A missing trap hides the image's parent group rather than the image alone, so its whole
        // slot disappears.
        if (trap != null)
            imageView.setImageResource(trap.smallIcon)
        else
            (imageView.parent as ViewGroup).hide()
    }

    // Shows only the dot at index and makes the others invisible. Index 1 shows dotTwo and hides
    // dotOne and dotThree, while an index of 3 or more leaves no dot shown.
    internal fun updateDots(index: Int) {
        dots.forEachIndexed { i, view ->
            if(i == index)
                view.show()
            else
                view.invisible()
        }
    }

    // Implemented by the host activity, as checked in onAttach.
    interface BalancedThoughtListener {
        fun onBalancedThoughtCompleted()
    }
}
