/*
 * Hosts the thinking-trap selection screen. It reads the already picked traps from the launching
 * intent and hands them to a ThinkingTrapSelectionPresenter. It then carries out the presenter's
 * view calls on a row of three picked-trap images and a three-column grid. The chosen list goes
 * back to the caller under the same extra key.
 */
package com.beldetor.MindShift.screens.thoughtjournal.thinkingtrapselection

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.ThinkingTrapAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.getParcelableArrayListExtraOrThrow
import com.beldetor.MindShift.data.models.local.ThinkingTrap
import io.reactivex.disposables.CompositeDisposable

class ThinkingTrapSelectionActivity : BaseActivity(), ThinkingTrapSelectionContract.View {
    override lateinit var presenter: ThinkingTrapSelectionContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Each grid tap is forwarded as the trap with its selected state. The adapter is built on
     * first access.
     */
    private val trapAdapter: ThinkingTrapAdapter by lazy {
        ThinkingTrapAdapter { presenter.onTrapClicked(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thinking_trap_selection)

        val pickedTraps = intent.getParcelableArrayListExtraOrThrow<ThinkingTrap>("EXTRA_THINKING_TRAP")
        presenter = ThinkingTrapSelectionPresenter(this, pickedTraps, Injector.provideThinkingTrapRepository(this))
    }

    /**
     * Because subscribing happens in onResume and unsubscribing in onStop, every return to this
     * screen subscribes again.
     */
    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupSaveBtn() {
        findViewById<Button>(R.id.saveBtn).setOnClickListener {
            presenter.onSaveBtnClicked()
        }
    }

    override fun setupCancelBtn() {
        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            presenter.onCancelBtnClicked()
        }
    }

    override fun setPickedTrapList(traps: ArrayList<ThinkingTrap>) {
        // There are only three slots. With one picked trap, slot one shows its small icon and the
        // other two show the empty image. Traps past index 2 are not shown.
        setTrapImage(findViewById(R.id.trapOne), traps.getOrNull(0))
        setTrapImage(findViewById(R.id.trapTwo), traps.getOrNull(1))
        setTrapImage(findViewById(R.id.trapThree), traps.getOrNull(2))
    }

    override fun setupTrapGrid(traps: List<Pair<ThinkingTrap, Boolean>>) {
        trapAdapter.replaceList(traps)
        with(findViewById<RecyclerView>(R.id.trapList)) {
            // Every call attaches a new three-column layout manager along with the adapter.
            layoutManager = GridLayoutManager(context, 3)
            adapter = trapAdapter
        }
    }

    override fun updateTrapInGrid(trapAndSelectedState: Pair<ThinkingTrap, Boolean>) {
        trapAdapter.updateItem(trapAndSelectedState)
    }

    override fun setActivityResultTrapsModified(thinkingTraps: ArrayList<ThinkingTrap>) {
        // Uses the same extra key that onCreate reads, so the caller gets the list back in the
        // form it sent.
        val intent = Intent().putExtra("EXTRA_THINKING_TRAP", thinkingTraps)
        setResult(Constants.RESULT_THINKING_TRAPS_MODIFIED, intent)
    }

    override fun setActivityResultCanceled() = setResult(RESULT_CANCELED)

    override fun navigateToPreviousScreen() = finish()

    private fun setTrapImage(imageView: ImageView, trap: ThinkingTrap?) {
        if (trap != null) {
            imageView.setImageResource(trap.smallIcon)
        } else {
            imageView.setImageResource(R.drawable.thinking_trap_empty)
        }
    }
}
