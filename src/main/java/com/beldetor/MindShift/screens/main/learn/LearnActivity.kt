/*
 * Shows a list of articles parsed from a bundled raw JSON resource and opens a detail screen for
 * the tapped one. onCreate parses the resource and builds the presenter, whose constructor
 * registers itself on this view. Each onResume calls subscribe, which pushes the article list back
 * through setupList. Item taps travel through the presenter to navigateToDetails, and onStop calls
 * unsubscribe.
 */
package com.beldetor.MindShift.screens.main.learn

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.LearnArticleAdapter
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.utils.JSONResourceReader
import com.beldetor.MindShift.data.models.local.LearnArticle
import com.beldetor.MindShift.data.models.local.LearnArticles
import com.beldetor.MindShift.screens.main.learn.details.LearnDetailsActivity
import io.reactivex.disposables.CompositeDisposable

class LearnActivity : BaseActivity(), LearnContract.View {

    override lateinit var presenter: LearnContract.Presenter
    override val disposables = CompositeDisposable()

    override var screenName = "LearnTab"

    // region: Activity Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)

        // The resource is parsed on every onCreate, before the layout is set, and
        // learnArticles.items becomes the presenter's fixed list.
        val learnArticles =
            JSONResourceReader(resources, Injector.provideGson()).convertJsonToClass(
                R.raw.learn,
                LearnArticles::class.java
            )

        // The presenter's init already assigns itself to the lateinit presenter property, so this
        // assignment sets the same object again.
        presenter =
            LearnPresenter(
                this,
                learnArticles.items
            )

        setContentView(R.layout.activity_learn)
    }

    override fun onResume() {
        super.onResume()

        presenter.subscribe()

        // The listener is registered on each resume, and each registration replaces the earlier
        // listener on the same view.
        findViewById<ImageView>(R.id.img_arrow).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }
    // endregion

    override fun setupList(items: List<LearnArticle>) {
        findViewById<RecyclerView>(R.id.itemRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LearnArticleAdapter(items) { article ->
                presenter.onArticleClicked(article)
            }
        }
    }

    override fun navigateToDetails(article: LearnArticle) {
        // LearnDetailsActivity reads the article back under this key, so both sides must use the
        // same string.
        startActivity(
            Intent(this, LearnDetailsActivity::class.java).putExtra(
                "EXTRA_LEARN_ARTICLE",
                article
            )
        )
    }
}
