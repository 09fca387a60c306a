/*
 * Shows one anxiety type across three tabs (intro, signs, tips) as the passive view of a presenter
 * built in onCreate from the intent's type id. The presenter's constructor assigns itself to
 * presenter. onResume calls subscribe, which loads the type asynchronously, stores it in
 * anxietyType and calls the setup methods here; onStop clears that subscription. Button and radio
 * clicks go straight to the presenter, which answers by switching visible content or opening list
 * or text dialogs. Screen names are built from anxietyType's title, with "?" before it loads.
 */
package com.beldetor.MindShift.screens.anxietytype

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

import androidx.recyclerview.widget.LinearLayoutManager

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.AnxietyTypeSignAdapter
import com.beldetor.MindShift.common.adapters.AnxietyTypeThemeAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.dialogs.AnxietyTypeListDialog
import com.beldetor.MindShift.common.dialogs.AnxietyTypeTextDialog
import com.beldetor.MindShift.common.extensions.emboldenKeyWords
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyTypeTab

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_anxiety_type.*

class AnxietyTypeActivity : BaseActivity(), AnxietyTypeContract.View {

    // Written by the presenter when data arrives and null until then, which the screen-name
    // fallback and the presenter's click handlers depend on.
    override var anxietyType: AnxietyType? = null
    // Holds the presenter's data-loading subscription; it is cleared in onStop through
    // presenter.unsubscribe.
    override val disposables = CompositeDisposable()
    override lateinit var presenter: AnxietyTypeContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anxiety_type)

        val headerImgRes = intent.getIntExtra("EXTRA_HEADER_IMG", 0)
        normalHeaderBkg.setImageResource(headerImgRes)

        // Both extras default to 0 when absent, and the id is passed to the presenter unchecked.
        val anxietyTypeId = intent.getIntExtra("EXTRA_ANXIETY_TYPE", 0)
        presenter = AnxietyTypePresenter(
            view = this,
            anxietyTypeId = anxietyTypeId,
            anxietyTypeRepo = Injector.provideAnxietyTypeDataSource(this),
            analyticsRepository = analyticsRepo
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen reloads the type and sets the back and
        // tab listeners again.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupBackBtn() {
        backBtn.setOnClickListener {
            presenter.onBackBtnPressed()
        }
    }

    override fun setupSwitch() {
        // Checked ids other than the three tabs are ignored, leaving the current content shown.
        tabRb.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.introTab -> presenter.onTabChanged(AnxietyTypeTab.Intro)
                R.id.signsTab -> presenter.onTabChanged(AnxietyTypeTab.Signs)
                R.id.tipsTab -> presenter.onTabChanged(AnxietyTypeTab.Tips)
            }
        }
    }

    override fun setTitle(title: String) {
        setScreenNameForTab("AnxietyType_%s")
        toolbarTv.text = title
    }

    override fun setupIntro(anxietyType: AnxietyType) {
        // The flag resource marks where the bold tail of the intro text begins.
        overviewIntroTv.text = anxietyType.overviewIntro.emboldenEnd(getString(R.string.bold_formatting_flag__new_lines))

        overviewOutroTv.text = anxietyType.overviewOutro

        exampleBtn.setOnClickListener {
            presenter.onExampleBtnClicked()
        }

        introLearnMoreBtn.setOnClickListener {
            presenter.onIntroLearnMoreBtnClicked()
        }

        with (themeRv) {
            layoutManager = LinearLayoutManager(context)
            adapter = AnxietyTypeThemeAdapter(anxietyType.themes)
        }
    }

    override fun setupTips(anxietyType: AnxietyType) {
        // Keywords are each tip's number as text plus one flag string, so three tips numbered 1 to
        // 3 give ["1", "2", "3", flag].
        val tips: Array<String> = anxietyType.tips.map { it.num.toString() }.toMutableList().apply {
            add(getString(R.string.bold_formatting_flag__ten_key_strategies))
        }.toTypedArray()

        tipsContentTv.text = anxietyType.tipsContent.emboldenKeyWords(tips)
        tipsLearnMoreBtn.setOnClickListener {
            presenter.onTipsLearnMoreBtnClicked()
        }
    }

    override fun setupSigns(anxietyType: AnxietyType) {
        signsIntroTv.text = getString(R.string.anxiety_type_signs_intro_formatted, anxietyType.signsIntro)
            .emboldenKeyWords(resources.getStringArray(R.array.anxiety_type_bold_keywords))

        signsOutroTv.text = anxietyType.signsOutro

        with (signsRv) {
            layoutManager = LinearLayoutManager(context)
            adapter = AnxietyTypeSignAdapter(anxietyType.signs)
        }
    }

    override fun showIntro() {
        // Each show method keeps exactly one of the three content containers visible and reports a
        // tab-specific screen name.
        setScreenNameForTab("AnxietyType_Intro_%s")
        introContent.show()
        signsContent.hide()
        tipsContent.hide()
    }

    override fun showSigns() {
        setScreenNameForTab("AnxietyType_Signs_%s")
        introContent.hide()
        signsContent.show()
        tipsContent.hide()
    }

    override fun showTips() {
        setScreenNameForTab("AnxietyType_Tips_%s")
        introContent.hide()
        signsContent.hide()
        tipsContent.show()
    }

    private fun setScreenNameForTab(tab: String) {
        // Fills the %s in the pattern with the type title, so "AnxietyType_Signs_%s" with title T
        // becomes "AnxietyType_Signs_T"; before loading, the title part is "?".
        setScreenNameForSubView(String.format(
            tab,
            anxietyType?.title ?: "?"
        ))
    }

    override fun showExamplesDialog(content: List<String>) {
        AnxietyTypeListDialog(this, content).show()
    }

    override fun showIntroLearnMoreDialog(content: String) {
        AnxietyTypeTextDialog(this, content).show()
    }

    override fun showTipsLearnMoreDialog(content: List<String>) {
        AnxietyTypeListDialog(this, content).show()
    }

    override fun navigateToPreviousScreen() {
        // Delegates to the normal system back handling.
        onBackPressed()
    }

    // Bolds everything from the first occurrence of startingString to the end of the text
    private fun String.emboldenEnd(startingString: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(this)
        val startIndex = this.indexOf(startingString)
        // INCLUSIVE_INCLUSIVE extends the bold to text later inserted at either end of the span.
        spannable.setSpan(StyleSpan(Typeface.BOLD), startIndex, this.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }
}
