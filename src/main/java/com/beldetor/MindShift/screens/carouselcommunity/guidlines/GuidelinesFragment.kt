/*
 * Shows the community guidelines and lets the user join only after the bottom of the text has been
 * seen and the agreement box is ticked. The presenter is assigned from outside and subscribed in
 * onViewCreated. It then drives the dots, button and checkbox setup and the guideline loading, and
 * attaches the scroll and layout observers once the text arrives. The flag reachedEndGuidelines is
 * shared by the end-of-text check, the checkbox listener and the join button. A successful
 * registration is handed to the host through JoinListener.
 */
package com.beldetor.MindShift.screens.carouselcommunity.guidlines

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.GuidelineCommunity

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_guidelines.*

class GuidelinesFragment : BaseFragment() , GuidelinesContract.View
{
    override val disposables = CompositeDisposable()
    // Read from the "Community Nickname" argument, falling back to an empty string, and passed
    // unchanged to registerUser.
    private var nickname = ""
    // Must be set before onViewCreated runs, or this access throws. Constructing
    // GuidelinesPresenter sets it.
    override lateinit var presenter: GuidelinesContract.Presenter
    // Only ever set to true within this view. The join click checks it together with the checkbox.
    private var reachedEndGuidelines = false
    // Kept, together with the layout listener below, so onDestroyView can remove the same
    // instances from the view tree observer.
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    // Set by the host. While it is null, goToCommunity does nothing.
    var joinListener: JoinListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guidelines, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calls back into addDots, setJoinBtnListener and setAgreeCheckboxListener, which use the
        // inflated views, so it has to run after inflation.
        presenter.subscribe()

        nickname = arguments?.getString("Community Nickname") ?: ""
    }

    override fun onDestroyView() {
        presenter.unsubscribe()
        // Observers are removed before super.onDestroyView while the scroll view may still exist.
        // The null checks let this step pass if it is gone.
        scrollChangedListener?.let { guidelines_sv?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        globalLayoutListener?.let { guidelines_sv?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        scrollChangedListener = null
        globalLayoutListener = null
        super.onDestroyView()
    }

    override fun addDots() {
        // Builds three bullet TextViews, all light grey. The last one, at index 2, is then
        // recoloured below.
        val dotsView = arrayOfNulls<TextView>(3)
        // Clearing first keeps repeated calls from stacking extra dots.
        dots_ll.removeAllViews()
        for (i in 0..2) {
            dotsView[i] = TextView(context)
            dotsView[i]?.text = HtmlCompat.fromHtml("\u2022", HtmlCompat.FROM_HTML_MODE_LEGACY)
            dotsView[i]?.textSize = 35F
            context?.let { dotsView[i]?.setTextColor(ContextCompat.getColor(it, R.color.light_grey)) }
            dots_ll.addView(dotsView[i])
        }

        context?.let { dotsView[2]?.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary)) }
    }


    override fun setJoinBtnListener() {
        joinBtn.setOnClickListener{
            // Both conditions are rechecked at click time. A grey-tinted button still takes clicks
            // but does nothing until they hold.
            if(reachedEndGuidelines && agree_cb.isChecked)
            {
                presenter.registerUser(nickname)
            }
        }
    }

    override fun setGuidelinesScrollViewListener(){
        // The guidelines count as read once the bottom of the content has been seen: scrolled to,
        // or shown at once when the text fits in the scroll view.
        val checkEndReached = {
            if(guidelines_sv != null && guidelines_sv.childCount > 0) {
                val view = guidelines_sv.getChildAt(0)
                // Remaining distance below the visible area. For example, a child bottom of 2000,
                // a height of 800 and scrollY of 1200 give 0, so the end is reached. With scrollY
                // at 1000 the result is 200, so it is not yet reached. Short text, such as a
                // bottom of 500 with a height of 800, gives -300 at once.
                val diff = (view.bottom - (guidelines_sv.height + guidelines_sv.scrollY))
                if (diff <= 0) {
                    reachedEndGuidelines = true
                    if (agree_cb.isChecked) {
                        // A null tint restores the default look. This happens only if the box is
                        // already ticked; otherwise the checkbox listener does it later.
                        joinBtn.backgroundTintList = null
                    }
                }
            }
        }
        val onScroll = ViewTreeObserver.OnScrollChangedListener { checkEndReached() }
        // The layout pass covers text that fits without any scrolling, where no scroll event would
        // ever fire.
        val onLayout = ViewTreeObserver.OnGlobalLayoutListener { checkEndReached() }
        scrollChangedListener = onScroll
        globalLayoutListener = onLayout
        guidelines_sv.viewTreeObserver.addOnScrollChangedListener(onScroll)
        guidelines_sv.viewTreeObserver.addOnGlobalLayoutListener(onLayout)
    }
    override fun setAgreeCheckboxListener()
    {
        // Ticking before the end has been reached, or unticking, greys the button.
        agree_cb.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked && reachedEndGuidelines) {
                joinBtn.backgroundTintList = null
            }
            else {
                joinBtn.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.light_grey))
            }
        }
    }

    override fun loadGuidelines(guidelineCommunity: GuidelineCommunity) {
        // FROM_HTML_MODE_COMPACT needs API 24 (N). Older versions use the single-argument
        // overload.
        val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(guidelineCommunity.body, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(guidelineCommunity.body)
        }

        guidelines_description_tv.text = text
    }

    override fun goToCommunity()
    {
        joinListener?.onGuidelinesFragmentGoNext()
    }

    override fun showProgress()
    {
        progressBar.show()
        progressBg.show()
    }

    override fun hideProgress()
    {
        progressBar.hide()
        progressBg.hide()

    }

    // Implemented by the host to move on once registration succeeds.
    interface JoinListener
    {
        fun onGuidelinesFragmentGoNext()
    }
}
