/*
 * Runs the main screen: a bottom bar with home, community, goals and share tabs and a relief
 * button. All tab fragments share one container and are switched by hiding and showing them, never
 * by replacing them. Taps, back presses, results and BottomNavigationHolder calls go to
 * MainPresenter, while the activity exposes the MainContract.View methods that add and show
 * fragments, open dialogs and start other screens. onCreate builds the presenter and then either
 * leaves for onboarding or subscribes it and acts on any notification extra. currentFragTag
 * records the fragment on show, which showFrag hides, onBackPressed checks for home and
 * onTabSelected checks during a sign-up carousel.
 */
package com.beldetor.MindShift.screens.main

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.CarouselLeavingDialog
import com.beldetor.MindShift.common.dialogs.QuickReliefDialog
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.QuickReliefCardType
import com.beldetor.MindShift.screens.audioplayer.AudioPlayerActivity
import com.beldetor.MindShift.screens.community.CommunityContract
import com.beldetor.MindShift.screens.community.CommunityFragment
import com.beldetor.MindShift.screens.community.CommunityPresenter
import com.beldetor.MindShift.screens.goals.details.GoalDetailActivity
import com.beldetor.MindShift.screens.main.communitysignup.CommunitySignupFragment
import com.beldetor.MindShift.screens.main.communitysignup.CommunitySignupPresenter
import com.beldetor.MindShift.screens.main.goals.GoalsFragment
import com.beldetor.MindShift.screens.main.goals.GoalsPresenter
import com.beldetor.MindShift.screens.main.home.HomeFragment
import com.beldetor.MindShift.screens.main.home.HomePresenter
import com.beldetor.MindShift.screens.main.share.ShareFragment
import com.beldetor.MindShift.screens.main.share.SharePresenter
import com.beldetor.MindShift.screens.onboarding.OnboardingActivity
import com.beldetor.MindShift.screens.quickrelief.help.HelpActivity
import com.beldetor.MindShift.screens.quickrelief.quickreliefcards.QuickReliefCardsActivity
import com.beldetor.MindShift.screens.quickrelief.takeastep.TakeAStepActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(),
        MainContract.View,
        AHBottomNavigation.OnTabSelectedListener,
        QuickReliefDialog.OnClickListener,
        BottomNavigationHolder {
    override val disposables = CompositeDisposable()

    // Assigned in onCreate before anything else reads it; since it is lateinit, any earlier access
    // throws.
    override lateinit var presenter: MainContract.Presenter

    // Tag of the fragment now shown in the container. It is set by addFrag when show is true and
    // by showFrag. While it is null, showFrag finds no current fragment to hide and changes
    // nothing.
    private var currentFragTag : String? = null
    // Created only in setupQuickReliefDialog, so showQuickReliefDialog must come after that call
    // or the lateinit access throws.
    private lateinit var quickReliefDialog : QuickReliefDialog

    private val displayMetrics = DisplayMetrics()

    // Each value is an item index of the bottom bar. It is used to select, disable or badge a tab
    // and is compared with the position passed to onTabSelected.
    enum class NavigationPosition(val value: Int) {
        HOME(0),
        COMMUNITY(1),
        DUMMY(2), // dummy is a stand-in for "relief"
        GOALS(3),
        SHARE(4);
    }

    // The presenter has to exist before shouldDisplayOnboarding is asked, and exactly one of the
    // two branches runs: leave for onboarding or start the main content.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        setContentView(R.layout.activity_main)

        // The presenter gets this activity as its view plus dependencies from Injector;
        // analyticsRepo is inherited from BaseActivity.
        presenter = MainPresenter(this,
                analyticsRepo,
                Injector.provideNetworkUtil(this),
                Injector.provideCommunityProfileRepository(this),
                Injector.provideSharedPrefs(this))

        if (presenter.shouldDisplayOnboarding()) {
            displayOnboarding()
        }
        else {
            displayMainContent()
        }
    }

    // Only the goals type is handled; any other value, or a missing extra, matches no branch and
    // nothing happens.
    private fun handleNotificationIntent(intent: Intent) {
        // anticipate different notification types
        when (intent.getStringExtra("EXTRA_NOTIFICATION_TYPE")) {
            "NOTIFICATION_TYPE_GOALS" -> handleGoalsNotification(intent)
        }
    }

    // goalId is passed on as read, even if the extra is absent. The goals tab is requested first,
    // and the detail screen is started for REQUEST_GOAL_STATUS, so its result comes back through
    // onActivityResult.
    private fun handleGoalsNotification(intent: Intent) {
        val goalId = intent.getStringExtra("EXTRA_GOAL_ID")
        presenter.onGoalsClicked()
        startActivityForResult(
                Intent(this, GoalDetailActivity::class.java)
                        .putExtra("EXTRA_GOAL_ID", goalId),
                Constants.REQUEST_GOAL_STATUS
        )
    }
    
    // Unsubscribes the presenter before the base class stops; subscribing happens only in
    // displayMainContent.
    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request and result pair reopens relief.
        if (requestCode == Constants.REQUEST_CHECK_IN_STATUS
                && resultCode == Constants.RESULT_CHECKIN_NEEDS_HELP) {
            presenter.onReliefClicked()
        }
        // The goal detail opened from a reminder reports to the goals tab, which refreshes.
        if (requestCode == Constants.REQUEST_GOAL_STATUS) {
            // The activity started the detail screen, so the result arrives here and has to be
            // passed on by hand. If no goals fragment has been added, the lookup gives null and
            // the result is dropped.
            supportFragmentManager.findFragmentByTag("FRAGMENT_GOALS")?.onActivityResult(requestCode, resultCode, data)
        }
    }

    // The order of the checks matters: a visible community home gets the first chance to handle
    // back, then the nickname and guidelines carousels are popped. The default back action runs
    // only when home is the current tab; any other tab goes to home first. For example, back on
    // goals calls onHomeClicked, and a second back reaches super.onBackPressed.
    override fun onBackPressed() {
        val nicknameFrag = supportFragmentManager.findFragmentByTag("FRAGMENT_NICKNAME_CAROUSEL")
        val guidelinesFrag = supportFragmentManager.findFragmentByTag("FRAGMENT_GUIDELINES_CAROUSEL")
        val communityFrag = supportFragmentManager.findFragmentByTag("FRAGMENT_COMMUNITY_HOME")

        when {
            communityFrag.isActive() -> handleCommunityFragmentBackStack(communityFrag)
            nicknameFrag.isActive() -> popBackStack("FRAGMENT_NICKNAME_CAROUSEL")
            guidelinesFrag.isActive() -> popBackStack("FRAGMENT_GUIDELINES_CAROUSEL")
            currentFragTag == "FRAGMENT_HOME" -> super.onBackPressed()
            else -> presenter.onHomeClicked()
        }
    }

    // handleBackPress reports whether the community screen consumed the press. If the cast fails
    // or it returns false, back falls through to the home tab.
    private fun handleCommunityFragmentBackStack(communityFragment: Fragment?) {
        val communityFrag = communityFragment as? CommunityFragment
        val backNavigated = communityFrag?.handleBackPress() ?: false
        if (!backNavigated) {
            presenter.onHomeClicked()
        }
    }

    // True only for a fragment that exists and is visible, so hidden tab fragments and absent
    // carousels both count as inactive.
    private fun Fragment?.isActive() = this != null && isVisible

    // The string is matched against back-stack entry names. POP_BACK_STACK_INCLUSIVE pops that
    // entry and everything above it, and nothing is popped if no entry has the name.
    private fun popBackStack(tag: String) {
        supportFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /*
     ****************************************************************************************
     * MAIN CONTRACT METHODS
     ****************************************************************************************
     */

    override fun displayOnboarding() {
        startActivity(Intent(this, OnboardingActivity::class.java))
        // Finishing removes this activity so it is not left underneath the onboarding screen.
        finish()
    }

    override fun displayMainContent() {
        // The presenter is subscribed before any notification is handled, so the onGoalsClicked
        // call from a goals reminder reaches a subscribed presenter.
        presenter.subscribe()
        if (intent.hasExtra("EXTRA_NOTIFICATION_TYPE")) {
            handleNotificationIntent(intent)
        }
    }

    override fun setUpBottomNavigation(hasVisitedCommunityTab: Boolean) {
        val bottomNavigationAdapter = AHBottomNavigationAdapter(this, R.menu.navigation)
        bottomNavigationAdapter.setupWithBottomNavigation(navigation)

        // With translation disabled, the bar stays fixed instead of moving with scrolling content.
        navigation.setBehaviorTranslationEnabled(false)
        navigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        navigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.default_background))
        navigation.setOnTabSelectedListener(this)

        // disable relief tab
        navigation.disableItemAtPosition(NavigationPosition.DUMMY.value)
        // The disabled middle slot is drawn in transparent, so it shows no visible icon or title,
        // and tapping it cannot select it.
        navigation.setItemDisableColor(ContextCompat.getColor(this, android.R.color.transparent))

        // add notification until user visits community
        if(!hasVisitedCommunityTab)
            // A one-space notification puts a badge on the community tab; selecting that tab
            // clears it by setting empty text.
            navigation.setNotification(" ", NavigationPosition.COMMUNITY.value) // TODO: get string resources
    }

    override fun setupReliefFab() {
        fab.setOnClickListener {
            presenter.onReliefClicked()
        }
    }

    override fun setupQuickReliefDialog() {
        quickReliefDialog = QuickReliefDialog(this, this)
    }

    override fun showQuickReliefDialog() {
        quickReliefDialog.show()
    }

    // The tab is identified by its displayed title. The first callback shows the matching tab and
    // then pops the top back-stack entry at once, which closes the carousel. If the title matches
    // none of the three, only the pop happens. The second callback shows the registration fragment
    // again.
    override fun showCarouselLeavingDialog(tabName: String) {
        CarouselLeavingDialog(
                this,
                {
                    when (tabName) {
                        getString(R.string.title_screen_home) -> showHome()
                        getString(R.string.title_screen_goals) -> showGoals()
                        getString(R.string.nav_title_share) -> showShare()
                    }
                    // pop carousel back-stack
                    supportFragmentManager.popBackStackImmediate()
                },
                {
                    showCommunityRegistration()
                }
        ).show()
    }

    /*
     ****************************************************************************************
     * OnTabSelectedListener METHODS
     ****************************************************************************************
     */

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {

        val nicknameCarousel = supportFragmentManager.findFragmentByTag("FRAGMENT_NICKNAME_CAROUSEL")
        val guidelineCarousel = supportFragmentManager.findFragmentByTag("FRAGMENT_GUIDELINES_CAROUSEL")

        // True when either sign-up carousel is visible.
        val inCarousel = (nicknameCarousel != null && nicknameCarousel.isVisible) || (guidelineCarousel != null && guidelineCarousel.isVisible)

        when(position) {
            NavigationPosition.HOME.value -> when {
                // Leaving the sign-up flow mid-carousel asks for confirmation instead of switching
                // tabs. Returning false tells AHBottomNavigation not to select the tapped tab, so
                // community stays highlighted while the dialog is open.
                inCarousel && currentFragTag == "FRAGMENT_COMMUNITY_REGISTRATION" -> {
                    val originalName = getString(R.string.title_screen_home)
                    presenter.onCarouselBackBtnClicked(originalName)
                    return false
                }
                else -> presenter.onHomeClicked()
            }
            // Community has no carousel check, and each visit clears the badge.
            NavigationPosition.COMMUNITY.value -> {
                navigation.setNotification("", NavigationPosition.COMMUNITY.value)
                presenter.onCommunityClicked()
            }
            NavigationPosition.GOALS.value -> when {
                inCarousel && currentFragTag == "FRAGMENT_COMMUNITY_REGISTRATION" -> {
                    val originalName = getString(R.string.title_screen_goals)
                    presenter.onCarouselBackBtnClicked(originalName)
                    return false
                }
                else -> presenter.onGoalsClicked()
            }
            NavigationPosition.SHARE.value -> when {
                inCarousel && currentFragTag == "FRAGMENT_COMMUNITY_REGISTRATION" -> {
                    val originalName = getString(R.string.nav_title_share)
                    presenter.onCarouselBackBtnClicked(originalName)
                    return false
                }
                else -> presenter.onShareClicked()
            }
        }
        // True lets the bar select the tapped tab. The disabled relief position matches no branch
        // and simply returns true.
        return true
    }

    /*
     ****************************************************************************************
     * MANAGING MAIN FRAGMENTS
     ****************************************************************************************
     */

    override fun addHome(show: Boolean) {
        // Each add method builds a fragment, passes it to a new presenter that this activity does
        // not keep, and adds it under a fixed tag used by every later lookup.
        val fragment = HomeFragment()
        HomePresenter(
                fragment,
                Injector.provideUserRepository(this),
                Injector.provideAnxietyTypeDataSource(this),
                Injector.provideCheckInRepository(),
                Injector.provideNetworkUtil(this)
        )
        addFrag(fragment, "FRAGMENT_HOME", show, NavigationPosition.HOME.value)
    }

    override fun showHome() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        showFrag("FRAGMENT_HOME", NavigationPosition.HOME.value)
    }

    override fun addCommunityRegistration(show: Boolean) {
        val fragment = CommunitySignupFragment()
        CommunitySignupPresenter(fragment)
        // The registration screen and the community home share the community position, so either
        // one highlights the same tab.
        addFrag(fragment, "FRAGMENT_COMMUNITY_REGISTRATION", show, NavigationPosition.COMMUNITY.value)
    }

    override fun showCommunityRegistration() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        showFrag("FRAGMENT_COMMUNITY_REGISTRATION", NavigationPosition.COMMUNITY.value)
    }

    override fun addCommunityHome(show: Boolean) {
        val fragment = CommunityFragment()
        initCommunityPresenter(fragment)
        addFrag(fragment, "FRAGMENT_COMMUNITY_HOME", show, NavigationPosition.COMMUNITY.value)
    }

    override fun showCommunityHome() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        showFrag("FRAGMENT_COMMUNITY_HOME", NavigationPosition.COMMUNITY.value)
    }

    override fun addGoals(show: Boolean) {
        val fragment = GoalsFragment()
        GoalsPresenter(
                fragment,
                Injector.provideNetworkUtil(this),
                Injector.provideGoalsRepository()
        )
        addFrag(fragment, "FRAGMENT_GOALS", show, NavigationPosition.GOALS.value)
    }

    override fun showGoals() {
        // Goals is the only tab that switches the status bar to transparent; the others restore
        // the dark color.
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        showFrag("FRAGMENT_GOALS", NavigationPosition.GOALS.value)
    }

    override fun addShare(show: Boolean) {
        val fragment = ShareFragment()
        SharePresenter(fragment, analyticsRepo)
        addFrag(fragment, "FRAGMENT_SHARE", show, NavigationPosition.SHARE.value)
    }

    override fun showShare() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        showFrag("FRAGMENT_SHARE", NavigationPosition.SHARE.value)
    }

    // commitNow runs the transaction at once, so the tag can be found immediately afterwards.
    // Fragments added with show false stay hidden until showFrag reveals them. When show is true,
    // the cast needs a BaseFragment, or it throws.
    private fun addFrag(frag: Fragment, tag: String, show: Boolean, position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragmentContainer, frag, tag)
        if (show) {
            screenName = (frag as BaseFragment).screenName
            currentFragTag = tag
            transaction.show(frag)
            navigation.currentItem = position
        }
        else {
            transaction.hide(frag)
        }
        transaction.commitNow()
    }

    // Hides the current fragment and shows the target in one transaction. If the target is already
    // current, or the target or current fragment has not been added, nothing is committed and
    // currentFragTag stays as it was. Unlike addFrag, this uses commit, so it runs asynchronously.
    private fun showFrag(tag: String, position: Int) {
        if (currentFragTag == tag) return

        val transaction = supportFragmentManager.beginTransaction()

        val currentFrag = supportFragmentManager.findFragmentByTag(currentFragTag)

        if (currentFrag != null) {
            transaction.hide(currentFrag)
            supportFragmentManager.findFragmentByTag(tag)?.let {
                transaction.show(it)
                currentFragTag = tag
                setScreenForFragment(it)
                transaction.commit()

                navigation.currentItem = position
                // Of all the tabs, only the goals fragment is told that it was shown, after the
                // switch has been scheduled.
                when(tag) {
                    "FRAGMENT_GOALS" -> (it as? GoalsFragment)?.tabShown()
                    else -> Unit
                }
            }
        }

    }

    /*
     ****************************************************************************************
     * QUICK RELIEF DIALOG EVENT HANDLERS
     ****************************************************************************************
     */

    override fun navigateToEmergencyHelp() {
        // The boolean extra marks the help screen as opened from quick relief; the audio player
        // launch below uses the same key.
        startActivity(Intent(this, HelpActivity::class.java).putExtra("EXTRA_LAUNCHED_FROM_QUICK_RELIEF", true))
    }

    override fun navigateToQuickReliefCards(cardType: QuickReliefCardType) {
        // The card type is sent as its value field, not as the enum itself.
        startActivity(Intent(this, QuickReliefCardsActivity::class.java)
                .putExtra("EXTRA_QUICK_RELIEF_CARD_TYPE", cardType.value))
    }

    override fun navigateToAudioPlayer() {
        startActivity(Intent(this, AudioPlayerActivity::class.java).putExtra("EXTRA_LAUNCHED_FROM_QUICK_RELIEF", true))

    }

    override fun navigateToTakeAStep() {
        startActivity(Intent(this, TakeAStepActivity::class.java))
    }

    /*
    ****************************************************************************************
    * COMMUNITY NAVIGATION
    ****************************************************************************************
    */
    fun navigateToCommunityHome() {
        // Joining ends the sign-up carousel. The community home added at start was built without a
        // profile, so a new one takes the tab's place in the hide and show flow.
        popBackStack("FRAGMENT_NICKNAME_CAROUSEL")
        // The old community home is removed synchronously, so its tag is free before a new
        // fragment is added under the same tag; otherwise later lookups could return the stale
        // fragment.
        supportFragmentManager.findFragmentByTag("FRAGMENT_COMMUNITY_HOME")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
        // The new fragment is added hidden, and showCommunityHome then hides the current fragment
        // and shows it, which also sets currentFragTag.
        addCommunityHome(false)
        showCommunityHome()
    }

    // The presenter gets the fragment as its view plus community repositories from Injector; the
    // instance is not stored here.
    private fun initCommunityPresenter(view: CommunityContract.View) {
        CommunityPresenter(
                view,
                Injector.provideNetworkUtil(this),
                Injector.provideGuidelinesRepository(),
                Injector.providePostActivityRepository(this),
                Injector.provideCommunityProfileRepository(this)
        )
    }

    /*
    ****************************************************************************************
    * BottomNavigationHolder
    *****************************************************************************************
    */
    override fun onTakeABreathClicked() {
        // Each BottomNavigationHolder callback forwards to the matching presenter method;
        // onGetHelpClicked maps to onEmergencyHelpBtnClicked.
        presenter.onTakeABreathBtnClicked()
    }

    override fun onShiftYourThinkingClicked() {
        presenter.onShiftYourThinkingBtnClicked()
    }

    override fun onGroundYourselfClicked() {
        presenter.onGroundYourselfBtnClicked()
    }

    override fun onTakeAStepClicked() {
        presenter.onTakeAStepBtnClicked()
    }

    override fun onGetHelpClicked() {
        presenter.onEmergencyHelpBtnClicked()
    }


    override fun hideBottomNavigation() {
        // The safe calls skip hiding when the synthetic view lookup returns null.
        navigation?.hide()
        fab?.hide()
    }

    override fun displayBottomNavigation() {
        // The safe calls skip showing when either view is not found, mirroring
        // hideBottomNavigation.
        navigation?.show()
        fab?.show()
    }
}
