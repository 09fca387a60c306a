/*
 * Shows one article's further-reading items, taking the article from the launching intent.
 * onCreate sets the layout before building the presenter, so each resume's subscribe can find the
 * back button and list views. The presenter records the article view with analytics when it is
 * created. Back taps route through the presenter to onBackPressed.
 */
package com.beldetor.MindShift.screens.main.learn.details

import android.os.Bundle
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.LearnMore.LearnMoreAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.data.models.local.LearnArticle
import com.beldetor.MindShift.data.models.local.LearnMoreItem
import io.reactivex.disposables.CompositeDisposable

class LearnDetailsActivity : BaseActivity(), LearnDetailsContract.View {

    override lateinit var presenter: LearnDetailsContract.Presenter
    override val disposables = CompositeDisposable()

    override var screenName = "LearnArticle"

    // region: Activity Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)

        setContentView(R.layout.activity_learn_details)

        // The key must match the one LearnActivity writes when it starts this screen.
        val learnArticle = intent.getParcelableExtraOrThrow<LearnArticle>("EXTRA_LEARN_ARTICLE")

        // The presenter logs the article view in its constructor, so each onCreate, including one
        // after recreation, records one more view.
        presenter = LearnDetailsPresenter(this, learnArticle, analyticsRepo)
    }

    override fun onResume() {
        super.onResume()

        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }
    // endregion

    override fun setupBackBtn() {
        // This runs again on each resume through subscribe, and a later call replaces the earlier
        // listener.
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupList(items: List<LearnMoreItem>) {
        findViewById<RecyclerView>(R.id.learnMoreRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LearnMoreAdapter(items)
        }
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }
}
