/*
 * Shows a page that takes a nickname and passes it to goNextListener when the next button is
 * tapped with non-blank text. getInstance keeps one fragment with its presenter. onViewCreated
 * attaches a presenter if none is set, then calls subscribe, which draws the three-dot page
 * indicator, focuses the field and wires up the button and the text watcher. onStop has the
 * presenter clear the fragment's disposables.
 */
package com.beldetor.MindShift.screens.carouselcommunity.nickname

import android.content.res.ColorStateList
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
import com.beldetor.MindShift.common.extensions.addTextChangeWatcher
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.disposables.CompositeDisposable

class NicknameFragment : BaseFragment(), NicknameContract.View {

    companion object {

        /**
         * Holds the fragment that getInstance hands out, so every call after the first returns the
         * same object and presenter.
         */
        private var cachedInstance: NicknameFragment? = null

        @JvmStatic
        fun getInstance() : NicknameFragment {
            var instance = cachedInstance
            // Only the first call builds a fragment; later calls return the cached one unchanged.
            if (instance == null) {
                // Constructing the presenter sets presenter on this fragment. A fragment made any
                // other way, such as one the system restores, gets its presenter in onViewCreated.
                instance = NicknameFragment()
                NicknamePresenter(instance)
            }
            cachedInstance = instance
            return instance
        }

    }

    /**
     * Set by the host to receive the nickname; while it is null, taps on the next button do
     * nothing.
     */
    var goNextListener: GoNextListener? = null

    /**
     * The presenter's unsubscribe clears this in onStop without disposing it, so it stays usable
     * when the fragment starts again.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: NicknameContract.Presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nickname, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because presenter is lateinit, reading it on the next line would throw unless a
        // presenter has been attached by this point.
        if (!::presenter.isInitialized) {
            NicknamePresenter(this)
        }
        // Runs for every new view, so the dots, focus and listeners are set up again whenever the
        // view is rebuilt.
        presenter.subscribe()
    }

    override fun onStop() {
        // Paired with subscribe in onViewCreated; unsubscribe clears this fragment's disposables
        // before the stop is passed on.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun addDots() {
        val dots = arrayOfNulls<TextView>(3)
        // Empties the row first so that it holds only the three dots built below, whatever it held
        // before.
        requireView().findViewById<LinearLayout>(R.id.dots_ll).removeAllViews()

        for (i in dots.indices) {
            dots[i] = TextView(context)
            // Each dot is a bullet character drawn at 35 sp in light grey; the loop leaves all
            // three grey.
            dots[i]?.text = HtmlCompat.fromHtml("\u2022", HtmlCompat.FROM_HTML_MODE_LEGACY)
            dots[i]?.textSize = 35f

            // With no context, the dots keep the default text colour.
            context?.let {
                dots[i]?.setTextColor(ContextCompat.getColor(it, R.color.light_grey))
            }

            requireView().findViewById<LinearLayout>(R.id.dots_ll).addView(dots[i])
        }

        // Highlight the dot for this page
        context?.let { dots[1]?.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary)) }
    }

    override fun focusNicknameET() {
        requireView().findViewById<TextInputEditText>(R.id.nicknameEt).requestFocus()
    }

    override fun listenNicknameTextChange() {
        requireView().findViewById<TextInputEditText>(R.id.nicknameEt).addTextChangeWatcher {
            // Non-blank text removes the tint so the button shows its own background, while blank
            // or whitespace-only text tints it light grey, which matches the click handler
            // ignoring blank input.
            if (it.isNotBlank()) {
                requireView().findViewById<FrameLayout>(R.id.nextBtn).backgroundTintList = null
            } else {
                requireView().findViewById<FrameLayout>(R.id.nextBtn).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.light_grey))
            }
        }
    }

    override fun setNextBtnListener() {
        requireView().findViewById<FrameLayout>(R.id.nextBtn).setOnClickListener {
            // Null, empty or whitespace-only text, such as "  ", returns without calling the
            // listener.
            if (requireView().findViewById<TextInputEditText>(R.id.nicknameEt).text.isNullOrBlank()) {
                return@setOnClickListener
            }

            // Passes the text exactly as typed, with no trimming, so " abc " arrives with its
            // spaces.
            goNextListener?.onNicknameFragmentGoNext(requireView().findViewById<TextInputEditText>(R.id.nicknameEt).text.toString())
        }
    }

    /**
     * Implemented by whoever assigns goNextListener, to move on once a nickname is entered.
     */
    interface GoNextListener {
        fun onNicknameFragmentGoNext(nickname: String)
    }

}
