/*
 * Loads one anxiety type by id, pushes it into the view, and turns tab changes and button clicks
 * into view updates, dialogs and analytics events. subscribe starts the load and wires the back
 * button and tab switch. Each loaded value is stored on the view and fans out to title, intro,
 * signs and tips setup. Click handlers read the stored value back, so before the first load they
 * do nothing. Dialog content is flattened into string lists where a heading is followed by its
 * body.
 */
package com.beldetor.MindShift.screens.anxietytype

import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyTypeTab
import com.beldetor.MindShift.data.models.local.anxietytype.Theme
import com.beldetor.MindShift.data.models.local.anxietytype.Tip
import com.beldetor.MindShift.data.repos.Analytics.AnalyticsRepository
import com.beldetor.MindShift.data.repos.AnxietyTypeRepository.AnxietyTypeDataSource

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class AnxietyTypePresenter(
    private val view: AnxietyTypeContract.View,
    private val anxietyTypeId: Int,
    private val anxietyTypeRepo: AnxietyTypeDataSource,
    private val analyticsRepository: AnalyticsRepository
): AnxietyTypeContract.Presenter {

    init {
        // Assigns the view's lateinit presenter during construction, so the activity needs no
        // separate assignment.
        view.presenter = this
    }

    override fun subscribe() {
        getAnxietyType()
        view.setupBackBtn()
        view.setupSwitch()
    }

    override fun unsubscribe() {
        // clear() disposes the load subscription but keeps the container usable, so the next
        // subscribe can add to it.
        view.disposables.clear()
    }

    override fun onBackBtnPressed() {
        view.navigateToPreviousScreen()
    }

    override fun onTabChanged(tab: AnxietyTypeTab) {
        when (tab) {
            is AnxietyTypeTab.Intro -> view.showIntro()
            is AnxietyTypeTab.Signs -> view.showSigns()
            is AnxietyTypeTab.Tips -> view.showTips()
        }
    }

    override fun onExampleBtnClicked() {
        // Analytics are logged only when the themes exist, right before the dialog opens.
        view.anxietyType?.themes?.let { themes ->
            analyticsRepository.anxietyTypeIntroExamplesClicked(view.anxietyType)
            view.showExamplesDialog(getFormattedExamples(themes))
        }
    }

    fun getFormattedExamples(themes: List<Theme>): List<String> {
        // Interleaves heading and body, so themes A and B give [A.title, A.examples, B.title,
        // B.examples].
        return ArrayList<String>().apply {
            themes.forEach {
                this.add(it.title)
                this.add(it.examples)
            }
        }
    }

    override fun onIntroLearnMoreBtnClicked() {
        view.anxietyType?.overviewLearnMore?.let {
            analyticsRepository.anxietyTypeIntroLearnMoreClicked(view.anxietyType)
            view.showIntroLearnMoreDialog(it)
        }
    }

    override fun onTipsLearnMoreBtnClicked() {
        view.anxietyType?.tips?.let {
            analyticsRepository.anxietyTypeTipsLearnMoreClicked(view.anxietyType)
            view.showTipsLearnMoreDialog(getFormattedTipsContent(it))
        }
    }

    fun getFormattedTipsContent(tips: List<Tip>): List<String> {
        return ArrayList<String>().apply {
            tips.forEach {
                // A tip numbered 3 titled T yields "3. T", followed by its content as the next
                // entry.
                this.add("${it.num}. ${it.title}")
                this.add(it.content)
            }
        }
    }

    fun getAnxietyType() {
        // The repository call runs on the io scheduler and results are delivered on the main
        // thread for view updates. Each emission replaces the stored type and rebuilds every
        // section.
        anxietyTypeRepo.getAnxietyType(anxietyTypeId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { /* errors are ignored */ },
                onNext = {
                    view.anxietyType = it
                    setupViews(it)
                })
            .addTo(view.disposables)
    }

    fun setupViews(anxietyType: AnxietyType) {
        // Runs after view.anxietyType is set, so the screen name logged in setTitle already
        // carries the real title.
        view.setTitle(anxietyType.title)
        view.setupIntro(anxietyType)
        view.setupSigns(anxietyType)
        view.setupTips(anxietyType)
    }
}
