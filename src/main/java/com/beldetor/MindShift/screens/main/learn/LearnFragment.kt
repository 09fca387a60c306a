/*
 * Shows a list of learning articles and opens a details screen for a tapped one. After the layout
 * is inflated, the presenter is subscribed, and it is unsubscribed again in onStop. setupList
 * binds the given articles and passes each click back to the presenter, while navigateToDetails
 * starts the details activity.
 */
package com.beldetor.MindShift.screens.main.learn

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.adapters.LearnArticleAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.data.models.local.LearnArticle
import com.beldetor.MindShift.screens.main.learn.details.LearnDetailsActivity
import io.reactivex.disposables.CompositeDisposable

class LearnFragment : BaseFragment(), LearnContract.View {

    /**
     * Must be assigned before onViewCreated, since reading an unset lateinit property throws.
     */
    override lateinit var presenter: LearnContract.Presenter
    override val disposables = CompositeDisposable()
    override var screenName = "LearnTab"

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_learn, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super so the view exists, because setupList dereferences view with !! and
        // would throw without it.
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setupList(items: List<LearnArticle>) {
        (view!!.findViewById(R.id.itemRv) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // Each call builds a new adapter that replaces the previous one.
            adapter = LearnArticleAdapter(
                    items,
                    { item -> presenter.onArticleClicked(item) })
        }
    }

    override fun navigateToDetails(article: LearnArticle) {
        // The details activity must read the article under this same extra key.
        val intent = Intent(context, LearnDetailsActivity::class.java)
                .putExtra("EXTRA_LEARN_ARTICLE", article)
        startActivity(intent)
    }

}
