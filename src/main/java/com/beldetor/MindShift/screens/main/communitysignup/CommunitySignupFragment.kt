/*
 * Hosts the community signup carousel inside main_fl. Subscribing the presenter adds the first
 * step. Each child fragment's listener callback goes to the presenter, which calls back a goTo
 * method that builds the next fragment and swaps it in. The nickname from step two reaches the
 * guidelines step as an argument, and that step gets its own presenter built from Injector. The
 * final dialog's button sends MainActivity to community home.
 */
package com.beldetor.MindShift.screens.main.communitysignup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.CommunityRegistrationDoneDialog
import com.beldetor.MindShift.screens.carouselcommunity.guidlines.GuidelinesFragment
import com.beldetor.MindShift.screens.carouselcommunity.guidlines.GuidelinesPresenter
import com.beldetor.MindShift.screens.carouselcommunity.nickname.NicknameFragment
import com.beldetor.MindShift.screens.carouselcommunity.whyjoinus.WhyJoinUsFragment
import com.beldetor.MindShift.screens.main.MainActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_community_signup.*

class CommunitySignupFragment : BaseFragment() , CommunitySignupContract.View, WhyJoinUsFragment.GoNextListener,
    NicknameFragment.GoNextListener, GuidelinesFragment.JoinListener {

    // Set by CommunitySignupPresenter's init; reading it before that constructor runs throws
    // UninitializedPropertyAccessException.
    override lateinit var presenter: CommunitySignupContract.Presenter

    override val disposables = CompositeDisposable()
    override var screenName = "CommunityTab"

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_community_signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setUpFirstFragment needs main_fl, so subscribing waits until the layout has been
        // inflated.
        presenter.subscribe()
    }

    override fun onStop() {
        // The presenter is unsubscribed before the base onStop runs.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setUpFirstFragment() {
        // If fragmentManager is null, the safe calls skip the whole transaction and no step is
        // added.
        val ft: FragmentTransaction? = this.fragmentManager?.beginTransaction()
        val fragment: WhyJoinUsFragment = WhyJoinUsFragment.getInstance()

        fragment.goNextListener = this
        // Unlike replaceFragment, this add gets no back-stack entry, so this first step is the
        // base that later steps pop back to.
        ft?.add(main_fl.id, fragment, "FRAGMENT_WHY_JOIN_US_CAROUSEL")
        ft?.commit()

    }

    override fun onWhyJoinUsFragmentGoNext() {
        presenter.onWhyJoinUsNextBtnCLicked()
    }

    override fun onNicknameFragmentGoNext(nickname: String) {
        presenter.onNicknameNextBtnClicked(nickname)
    }

    override fun onGuidelinesFragmentGoNext() {
        presenter.onGuidelinesJoinBtnClicked()
    }

    override fun goToNicknameFragment() {
        val fragment: NicknameFragment = NicknameFragment.getInstance()
        fragment.goNextListener = this

        replaceFragment(fragment, "FRAGMENT_NICKNAME_CAROUSEL")
    }

    override fun goToGuidelinesFragment(nickname: String) {
        val args: Bundle = Bundle()
        // The nickname travels to the guidelines step only through this arguments bundle under
        // this key.
        args.putString("Community Nickname", nickname)

        val fragment: GuidelinesFragment = GuidelinesFragment()
        fragment.arguments = args
        // The presenter is built with the fragment as its view and is not stored here;
        // requireContext throws if this fragment is detached at that moment.
        GuidelinesPresenter(
            view = fragment,
            networkUtil = Injector.provideNetworkUtil(context = requireContext()),
            guidelinesRepository = Injector.provideGuidelinesRepository(),
            userRepository = Injector.provideUserRepository(requireContext()),
            communityProfileRepo = Injector.provideCommunityProfileRepository(requireContext())

        )

        fragment.joinListener = this@CommunitySignupFragment
        replaceFragment(fragment, "FRAGMENT_GUIDELINES_CAROUSEL")
    }

    override fun showLetsGoDialog() {
        // With no context, the dialog is silently not shown.
        context?.let {
            // The activity is cast to MainActivity only when the button is tapped, not while the
            // dialog is built.
            CommunityRegistrationDoneDialog(
                it,
                onLetsGoClicked = {(activity as MainActivity).navigateToCommunityHome()}
            ).show()
        }
    }

    override fun replaceFragment(fragment: Fragment, tag: String) {
        val ft: FragmentTransaction? = this.fragmentManager?.beginTransaction()
        // Each replacement records a back-stack entry under its tag. Going back from guidelines
        // returns to nickname, then to why join us.
        ft?.addToBackStack(tag)
        ft?.replace(main_fl.id, fragment, tag)
        ft?.commit()
    }


}
