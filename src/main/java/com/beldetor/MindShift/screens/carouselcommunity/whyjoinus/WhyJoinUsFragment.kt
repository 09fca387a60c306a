/*
 * Shows a page whose indicator highlights the first of three dots, and tells goNextListener when
 * the next button is tapped. getInstance caches one fragment with its presenter. onViewCreated
 * attaches a presenter if one is missing and then calls subscribe, and onStop has the presenter
 * clear the fragment's disposables.
 */
package com.beldetor.MindShift.screens.carouselcommunity.whyjoinus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseFragment
import io.reactivex.disposables.CompositeDisposable

class WhyJoinUsFragment : BaseFragment(), WhyJoinUsContract.View {

    /**
     * While this is null, taps on the next button are ignored.
     */
    var goNextListener: GoNextListener? = null

    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: WhyJoinUsContract.Presenter

    companion object {

        /**
         * Shared by all getInstance calls, so the first fragment built is the one returned from
         * then on.
         */
        private var cachedInstance: WhyJoinUsFragment? = null

        @JvmStatic
        fun getInstance() : WhyJoinUsFragment {
            var instance = cachedInstance
            if (instance == null) {
                instance = WhyJoinUsFragment()
                WhyJoinUsPresenter(instance)
            }
            cachedInstance = instance
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_why_join_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for a fragment not built by getInstance, such as one the system restores, because
        // presenter is lateinit and subscribe below would throw.
        if (!::presenter.isInitialized) {
            WhyJoinUsPresenter(this)
        }
        presenter.subscribe()
    }

    override fun onStop() {
        // Clears this fragment's disposables through the presenter before the stop is passed on.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun addDots() {
        val dots = arrayOfNulls<TextView>(3)
        // Clearing first keeps the row at exactly three dots, even if addDots runs again on the
        // same view.
        requireView().findViewById<LinearLayout>(R.id.dots_ll).removeAllViews()

        for (i in dots.indices) {
            dots[i] = TextView(context)
            dots[i]?.text = HtmlCompat.fromHtml("\u2022", HtmlCompat.FROM_HTML_MODE_LEGACY)
            // All three dots start light grey at 35 sp; only index 0 is recoloured below.
            dots[i]?.textSize = 35f

            context?.let {
                dots[i]?.setTextColor(ContextCompat.getColor(it, R.color.light_grey))
            }

            requireView().findViewById<LinearLayout>(R.id.dots_ll).addView(dots[i])
        }

        // Highlight the dot for this page
        context?.let { dots[0]?.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary)) }
    }

    override fun setNextBtnListener() {
        requireView().findViewById<FrameLayout>(R.id.nextBtn).setOnClickListener {
            // Fires on every tap with no check on input, unlike the nickname page.
            goNextListener?.onWhyJoinUsFragmentGoNext()
        }
    }

    interface GoNextListener {
        fun onWhyJoinUsFragmentGoNext()
    }

}
