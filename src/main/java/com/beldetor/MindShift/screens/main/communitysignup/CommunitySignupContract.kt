/*
 * Describes a three-step community signup: why join, nickname, then guidelines. The View reports
 * each step's button to the Presenter, which answers by moving the View to the next step or, after
 * guidelines, showing the done dialog.
 */
package com.beldetor.MindShift.screens.main.communitysignup

import androidx.fragment.app.Fragment

import com.beldetor.MindShift.common.base.BasePresenter
import com.beldetor.MindShift.common.base.BaseView

interface CommunitySignupContract {

    interface View : BaseView<Presenter> {
        fun setUpFirstFragment()

        fun goToNicknameFragment()

        fun goToGuidelinesFragment(nickname : String)

        fun showLetsGoDialog()

        fun replaceFragment(fragment: Fragment, tag: String)
    }

    interface Presenter : BasePresenter {
        fun onWhyJoinUsNextBtnCLicked()

        fun onNicknameNextBtnClicked(nickname: String)

        fun onGuidelinesJoinBtnClicked()
    }
}
