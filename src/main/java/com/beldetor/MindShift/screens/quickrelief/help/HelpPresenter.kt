/*
 * Binds itself to the view when built. subscribe has the view wire the back button and four
 * contact lines, unsubscribe clears the view's disposables, and back clicks become
 * navigateToPreviousScreen.
 */
package com.beldetor.MindShift.screens.quickrelief.help

class HelpPresenter(private val view: HelpContract.View) : HelpContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        with(view) {
            setupBackBtn()
            setupCanadianCrisisLine()
            setupCanadianSuicideHotline()
            setupUsCrisisLine()
            setupUsSuicideLine()
        }
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

    override fun onBackBtnClicked() {
        view.navigateToPreviousScreen()
    }
}
