/*
 * Shows a swipeable deck of quick-relief cards in one of two styles, ground yourself or shift your
 * thinking, chosen by an intent extra. onCreate maps the extra to a card type and screen name,
 * then builds the presenter from that type and a coping-cards repository. onResume subscribes and
 * onStop unsubscribes. Through the View methods the presenter sets the style, fills the deck and
 * indicator dots, and turns the back and banner buttons into navigation.
 */
package com.beldetor.MindShift.screens.quickrelief.quickreliefcards

import android.content.Intent
import android.os.Bundle
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.CopingCardAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.highlightIndicatorDot
import com.beldetor.MindShift.common.extensions.setIndicatorDotCount
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.QuickReliefCard
import com.beldetor.MindShift.data.models.local.QuickReliefCardType
import com.beldetor.MindShift.screens.chillzone.ChillZoneActivity
import com.beldetor.MindShift.screens.copingcards.main.CopingCardsActivity
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_quick_relief_cards.*

class QuickReliefCardsActivity : BaseActivity(), QuickReliefCardsContract.View {

    override lateinit var presenter: QuickReliefCardsContract.Presenter
    override val disposables = CompositeDisposable()

    private val cardAdapter by lazy {
        CopingCardAdapter()
    }

    // Stops the item-changed listener from being added again when setupCards runs more than once,
    // which would highlight the dot repeatedly on each change.
    private var itemChangedListenerAdded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_relief_cards)

        // A missing extra becomes 0 before fromInt maps it. Only the two matched types set
        // screenName, and any other result leaves it untouched.
        val cardType = intent.getIntExtra("EXTRA_QUICK_RELIEF_CARD_TYPE", 0)
        val type =
            QuickReliefCardType.fromInt(cardType)
        when (type) {
            QuickReliefCardType.GROUND_YOURSELF -> {
                screenName = "QuickRelief_GroundYourself"
            }
            QuickReliefCardType.SHIFT_YOUR_THINKING -> {
                screenName = "QuickRelief_ShiftYourThinking"
            }
        }

        presenter = QuickReliefCardsPresenter(
            this,
            type,
            Injector.provideCopingCardsRepository(this)
        )
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setScreenStateCardTypeGroundYourself() = with(this) {
        toolbarTitle.text = getString(R.string.title_ground_yourself)
        shiftYourThinkingSubTitle.hide()
        background.setImageResource(R.drawable.bkg_ground_yourself)
        bottomBannerTitle.show()
        bottomBannerActionText.text = getString(R.string.ground_yourself_banner_action_text)
        // In this style the banner leads to the chill zone, while the shift-your-thinking style
        // reuses the same button for coping cards.
        bottomBannerBtn.setOnClickListener {
            presenter.onChillZoneBtnClicked()
        }
    }

    override fun setScreenStateCardTypeShiftYourThinking() = with(this) {
        toolbarTitle.text = getString(R.string.title_shift_your_thinking)
        shiftYourThinkingSubTitle.show()
        background.setImageResource(R.drawable.bkg_shift_your_thinking)
        bottomBannerTitle.hide()
        bottomBannerActionText.text = getString(R.string.shift_your_thinking_banner_action_text)
        bottomBannerBtn.setOnClickListener {
            presenter.onCopingCardsBtnClicked()
        }
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener { presenter.onBackBtnClicked() }
    }

    override fun setupCards(cards: List<QuickReliefCard>) = with(cardsList) {
        // The lazy adapter is the same instance on every call, so new cards replace the old data
        // instead of a new adapter being made.
        cardAdapter.replaceData(cards)
        orientation = DSVOrientation.HORIZONTAL
        itemTransitionTimeMillis = 200
        // Renders four items offscreen. With slide-on-fling off, a fling moves one card, and the
        // transformer scales the centred card up to 1.05 times.
        setOffscreenItems(4)
        setSlideOnFling(false)
        itemTransformer =
            ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .build()
        if (!itemChangedListenerAdded) {
            // Dots are highlighted by adapter position, so the count from configureDots should
            // equal the number of cards.
            addOnItemChangedListener { _, adapterPosition -> dots.highlightIndicatorDot(adapterPosition) }
            itemChangedListenerAdded = true
        }
        adapter =
            cardAdapter
    }

    override fun configureDots(size: Int) = dots.setIndicatorDotCount(size)

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    override fun navigateToCopingCards() {
        startActivity(
            Intent(this, CopingCardsActivity::class.java)
        )
        // finish removes this screen, so backing out of coping cards does not return here.
        finish()
    }

    override fun navigateToChillZone() {
        startActivity(
            Intent(this, ChillZoneActivity::class.java)
        )
        finish()
    }
}
