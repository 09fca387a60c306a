/*
 * Stateless presenter that registers itself on the view and maps each step's button to the next
 * View step. Subscribe opens why join us, which leads to nickname, then guidelines with that
 * nickname, then the done dialog.
 */
package com.beldetor.MindShift.screens.main.communitysignup

class CommunitySignupPresenter(private val view: CommunitySignupContract.View) : CommunitySignupContract.Presenter {
    init {
        view.presenter = this
    }

    override fun subscribe() {
        view.setUpFirstFragment()
    }

    override fun onWhyJoinUsNextBtnCLicked() {
        view.goToNicknameFragment()
    }

    override fun onNicknameNextBtnClicked(nickname: String) {
        view.goToGuidelinesFragment(nickname)
    }

    override fun onGuidelinesJoinBtnClicked() {
        view.showLetsGoDialog()
    }

    override fun unsubscribe() {
    }
}
