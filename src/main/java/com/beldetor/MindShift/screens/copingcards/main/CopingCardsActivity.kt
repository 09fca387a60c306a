/*
 * Shows coping cards in a horizontal scrolling card list with indicator dots, filtered by a
 * horizontal list of anxiety-type categories. The presenter is built in onCreate and started once,
 * then subscribed on each resume and unsubscribed on stop. All clicks, filter changes and editor
 * results go to the presenter, which drives the view through the setters below. Both adding and
 * editing open NewCopingCardActivity for a result, which comes back as created, modified or
 * deleted.
 */
package com.beldetor.MindShift.screens.copingcards.main

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.CopingCardAdapter
import com.beldetor.MindShift.common.adapters.CopingCardCategoryAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.highlightIndicatorDot
import com.beldetor.MindShift.common.extensions.setIndicatorDotCount
import com.beldetor.MindShift.data.models.local.CopingCard
import com.beldetor.MindShift.data.models.local.CustomCopingCard
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.screens.copingcards.newcopingcard.NewCopingCardActivity
import com.yarolegovich.discretescrollview.DSVOrientation
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_coping_cards.*

class CopingCardsActivity : BaseActivity(), CopingCardsContract.View {

    override lateinit var presenter: CopingCardsContract.Presenter
    override val disposables = CompositeDisposable()
    override var screenName = "CopingCards"
    override var customCopingCardLimitState: CustomEntryLimit = CustomEntryLimit.Uninitialized
    // Built on first read, once the activity exists, because it needs this activity as its
    // context.
    override val customType: AnxietyType by lazy { AnxietyType.getCustomAnxietyType(this) }

    // Null until setupCategoryList runs, so selectCustomCategory does nothing before that.
    private var categoryAdapter: CopingCardCategoryAdapter? = null
    // Lazy, and the click lambda reads presenter only when a card is tapped, by which time
    // onCreate has set it.
    private val cardAdapter by lazy { CopingCardAdapter { presenter.onEditCardBtnClicked(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coping_cards)
        presenter = CopingCardsPresenter(
            this,
            Injector.provideCopingCardsRepository(this),
            Injector.provideAnxietyTypeDataSource(this),
            Injector.provideNetworkUtil(this),
            analyticsRepo
        )
        // start runs once per creation, while subscribe runs on every resume.
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes change nothing, and so does any other result code, such
        // as a cancelled editor.
        if (requestCode != Constants.REQUEST_COPING_CARD_STATUS) return
        when (resultCode) {
            Constants.RESULT_COPING_CARD_CREATED -> presenter.onCopingCardCreated()
            Constants.RESULT_COPING_CARD_MODIFIED -> presenter.onCopingCardModified()
            Constants.RESULT_COPING_CARD_DELETED -> presenter.onCopingCardDeleted()
        }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupAddCardBtn() {
        addBtn.setOnClickListener { presenter.onAddBtnClicked() }
    }

    override fun setupScrollView() = with(cardsList) {
        orientation = DSVOrientation.HORIZONTAL
        setSlideOnFling(false)
        // Highlights the dot for the adapter position of the card that is now current, so
        // configureDots should have been given the adapter's item count.
        addOnItemChangedListener { _, adapterPosition -> dots.highlightIndicatorDot(adapterPosition) }
        adapter = cardAdapter
    }

    override fun setupCategoryList(types: List<AnxietyType>) {
        // The adapter gets its own ArrayList copy of the types, and picking a category calls
        // onFilterChanged.
        categoryAdapter = CopingCardCategoryAdapter(ArrayList(types)) { presenter.onFilterChanged(it) }
        categoryList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        categoryList.adapter = categoryAdapter
    }

    override fun selectCustomCategory() {
        // Sets the selection directly, redraws every item so the old highlight disappears, and
        // scrolls to the last position in the list.
        categoryAdapter?.let {
            it.currentlySelectedCategory = customType
            it.notifyDataSetChanged()
            categoryList.scrollToPosition(it.itemCount - 1)
        }
    }

    override fun setGradient(resId: Int) {
        headerBackground.setImageResource(resId)
    }

    // Replaces the cards inside the same lazily built adapter instead of creating a new one.
    override fun setListData(cards: List<CopingCard>) = cardAdapter.replaceData(cards)

    override fun configureDots(count: Int) = dots.setIndicatorDotCount(count)

    override fun scrollToFirstCard() = cardsList.scrollToPosition(0)

    override fun scrollToLastCard() = cardsList.scrollToPosition(cardAdapter.itemCount - 1)

    override fun showCustomCopingCardCountExceededError() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.coping_card_limit_dialog_title))
            .setMessage(getString(R.string.coping_card_limit_dialog_body))
            .setPositiveButton(getString(R.string.btn_ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun navigateToCreateCardScreen(card: CopingCard) {
        // Only a saved custom card is passed; the new-card placeholder opens a blank editor.
        val intent = Intent(this, NewCopingCardActivity::class.java)
        (card as? CustomCopingCard)?.let { intent.putExtra(Constants.EXTRA_COPING_CARD, it) }
        // Adding and editing share one request code, so onActivityResult tells them apart only by
        // the result code.
        startActivityForResult(intent, Constants.REQUEST_COPING_CARD_STATUS)
    }

    override fun navigateToPreviousScreen() {
        // Goes through the activity's normal back handling.
        onBackPressed()
    }
}
