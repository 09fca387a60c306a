/*
 * Runs the onboarding walkthrough. A ViewPager2 shows the presenter's page content, and a row of
 * dot views marks the current page. The next button hands the current page index to the presenter,
 * which either moves the pager forward or calls back to open the main screen. onCreate builds the
 * presenter, whose init stores itself in the presenter property, so this must happen before
 * onResume's subscribe. The page-change callback is registered in onResume and removed in onPause,
 * so it is attached once per visible period; it keeps the dots in step with swipes as well as with
 * button taps.
 */
package com.beldetor.MindShift.screens.onboarding

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.screens.main.MainActivity

import io.reactivex.disposables.CompositeDisposable

class OnboardingActivity : BaseActivity(), OnboardingContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        window.statusBarColor = statusBarColor
        // displayMetrics is a property initialised at construction, so it already exists here even
        // though it is declared further down.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        setContentView(R.layout.activity_onboarding)
        presenter = OnboardingPresenter(
            this, Injector.provideSharedPrefs(this))
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
        findViewById<ViewPager2>(R.id.vp_onboarding).registerOnPageChangeCallback(onPageChangeCallback)
    }

    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: OnboardingContract.Presenter
    private val displayMetrics = DisplayMetrics()

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            updateDots(position)
        }
    }

    /**
     * Runs on every subscribe, so on every resume the dots are rebuilt; the adapter is set only once.
     */
    override fun setupViews() {
        val pageContent = presenter.getOnboardingContent()
        val viewpager = findViewById<ViewPager2>(R.id.vp_onboarding)
        if (viewpager.adapter == null) {
            viewpager.adapter = OnboardingPageAdapter(this, pageContent)
        }

        val btnNext = findViewById<FrameLayout>(R.id.btn_next)
        btnNext.setOnClickListener {
            // The pager's current item is read when the tap happens, not captured earlier, so
            // pages reached by swiping are taken into account.
            presenter.onTapNext(
                findViewById<ViewPager2>(R.id.vp_onboarding).currentItem)
        }

        initDots(pageContent.size)
        // initDots marks dot 0, so the mark is moved to the pager's actual page; for example,
        // resuming on page 2 moves it from dot 0 to dot 2.
        updateDots(viewpager.currentItem)
    }

    private fun initDots(size: Int){
        findViewById<LinearLayout>(R.id.group_dots).removeAllViews()
        repeat(size) { index ->
            val dot = layoutInflater.inflate(R.layout.item_dot, null)
            dot.isSelected = index == 0
            findViewById<LinearLayout>(R.id.group_dots).addView(dot)
        }
    }

    /**
     * Does nothing if the dot group is absent; an index matching no dot, such as -1, leaves every
     * dot unselected.
     */
    fun updateDots(selectedIndex:Int){
        findViewById<LinearLayout>(R.id.group_dots)?.let {
            it.children.forEachIndexed { index, dot ->
                dot.isSelected = index == selectedIndex
            }
        }
    }

    override fun navigateToTab(position: Int) {
        // The smooth scroll fires onPageSelected, which moves the dot selection, so this method
        // does not update the dots itself.
        findViewById<ViewPager2>(R.id.vp_onboarding).setCurrentItem(position, true)
    }

    override fun navigateToMainActivity() {
        val mainIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP together with finishAffinity removes onboarding and the activities below it in
        // the task, so pressing back in MainActivity does not return here.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(mainIntent)
        finishAffinity()
    }

    override fun onPause() {
        // Unregistering mirrors the registration in onResume, so the callback is never attached
        // twice after a pause and resume.
        findViewById<ViewPager2>(R.id.vp_onboarding).unregisterOnPageChangeCallback(onPageChangeCallback)
        super.onPause()
    }
}
