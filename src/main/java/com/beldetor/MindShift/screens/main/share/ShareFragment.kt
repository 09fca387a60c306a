/*
 * Shows the share tab and carries out the presenter's UI requests. On each resume, the presenter's
 * subscribe has this fragment find its views, attach click listeners and set the styled body text,
 * so the layout must already be inflated. Clicks go to the presenter, which decides whether to
 * open the progress screen or the system share sheet. On stop, the presenter clears the
 * disposables held here.
 */
package com.beldetor.MindShift.screens.main.share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.extensions.emboldenKeyWords
import com.beldetor.MindShift.screens.shareprogress.ShareProgressActivity

import io.reactivex.disposables.CompositeDisposable

class ShareFragment : BaseFragment(), ShareContract.View {

    /**
     * Assigned by SharePresenter's init; onResume throws UninitializedPropertyAccessException if
     * no presenter was created for this fragment first.
     */
    override lateinit var presenter: ShareContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    override var screenName: String = "ShareTab"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = R.layout.fragment_share
        return inflater.inflate(layoutId, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here re-runs the setup calls each time the tab returns; setOnClickListener
        // keeps a single listener, so repeated runs replace listeners rather than stacking them.
        presenter.subscribe()
    }

    override fun onStop() {
        // The presenter is told before the superclass stops, so clearing disposables happens while
        // the fragment is still in its started state.
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupShareProgressBtn() {
        // requireView throws if no view exists, which is why setup is driven from onResume, after
        // onCreateView has returned the inflated layout.
        val btn = requireView().findViewById<ConstraintLayout>(R.id.shareProgressBtn)
        btn.setOnClickListener { presenter.onShareProgressBtnClicked() }
    }

    override fun setupShareAppBtn() {
        val btn = requireView().findViewById<ConstraintLayout>(R.id.shareAppBtn)
        btn.setOnClickListener { presenter.onShareAppBtnClicked() }
    }

    override fun setupContentText() {
        // The keywords come from a resource array, so they resolve with the same locale as the
        // body text fetched next.
        val boldKeywords = resources.getStringArray(R.array.share_bold_keywords)
        val text = getString(R.string.share_your_story_section_two)
        val styledText = text.emboldenKeyWords(boldKeywords)

        val textView = requireView().findViewById<TextView>(R.id.contentTv)
        textView.text = styledText
    }

    override fun navigateToShareProgressScreen() {
        val intent = Intent(context, ShareProgressActivity::class.java)
        startActivity(intent)
    }

    override fun shareApp() {
        // ACTION_SEND with a text/plain type lets any app that accepts plain text receive the
        // subject and body extras.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_app_subject))
            putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.share_app_content))
            type = "text/plain"
        }

        // Wrapping the intent in a chooser shows the picker every time, even if the user has set a
        // default app for sending text.
        val shareIntentChooser = Intent.createChooser(shareIntent, getString(R.string.share_dialog_title))
        startActivity(shareIntentChooser)
    }
}
