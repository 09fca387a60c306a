/*
 * Drives the nickname view: constructing it sets itself as the view's presenter, subscribe runs
 * the view's setup steps and unsubscribe clears its disposables.
 */
package com.beldetor.MindShift.screens.carouselcommunity.nickname

class NicknamePresenter(private val view: NicknameContract.View) : NicknameContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.addDots()
        view.focusNicknameET()
        view.setNextBtnListener()
        view.listenNicknameTextChange()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

}
