/*
 * Sets itself as the view's presenter on construction; subscribe draws the dots and wires the
 * button, and unsubscribe clears disposables.
 */
package com.beldetor.MindShift.screens.carouselcommunity.whyjoinus

class WhyJoinUsPresenter(private val view: WhyJoinUsContract.View) : WhyJoinUsContract.Presenter {

    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.addDots()
        view.setNextBtnListener()
    }

    override fun unsubscribe() {
        view.disposables.clear()
    }

}
