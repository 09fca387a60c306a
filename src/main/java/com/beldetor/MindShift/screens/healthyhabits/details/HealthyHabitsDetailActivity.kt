/*
 * Shows one habit's article. onCreate reads the Habit from the intent extra and builds the
 * presenter, which records an analytics event for the view. On each resume the presenter fills the
 * toolbar title, the header (background, icon and title) and the details text. The details join
 * the habit's learnMore elements into one HTML string.
 */
package com.beldetor.MindShift.screens.healthyhabits.details

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.common.extensions.getParcelableExtraOrThrow
import com.beldetor.MindShift.common.extensions.toBoldedHtml
import com.beldetor.MindShift.data.models.local.Habit
import io.reactivex.disposables.CompositeDisposable

class HealthyHabitsDetailActivity : BaseActivity(), HealthyHabitsDetailContract.View {
    override lateinit var presenter: HealthyHabitsDetailContract.Presenter
    override val disposables = CompositeDisposable()

    override var screenName = "HealthyHabits_Article"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
        setContentView(R.layout.activity_healthy_habits_detail)

        // The key must match the one the list screen puts the habit under.
        val habit = intent.getParcelableExtraOrThrow<Habit>("EXTRA_HABIT")

        // The presenter logs the article view in its constructor, so the event is sent each time
        // onCreate runs, not on each resume.
        presenter = HealthyHabitsDetailPresenter(this, habit, analyticsRepo)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    override fun setTitle(title: String) {
        findViewById<TextView>(R.id.toolbarTitle).text = title
    }

    override fun setupBackBtn() {
        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            presenter.onBackBtnClicked()
        }
    }

    override fun setupHeader(habit: Habit) {
        // getBackground and getIcon supply resource ids, which go straight to
        // setBackgroundResource and setImageResource.
        findViewById<LinearLayout>(R.id.header).setBackgroundResource(habit.getBackground())
        findViewById<ImageView>(R.id.icon).setImageResource(habit.getIcon())
        findViewById<TextView>(R.id.titleTv).text = habit.title
    }

    override fun setupDetails(habit: Habit) {
        findViewById<TextView>(R.id.detailsTv).text = formatDetailsContent(habit)
    }

    override fun navigateToPreviousScreen() {
        onBackPressed()
    }

    // Paragraphs are kept as they are, every other element is shown in bold
    private fun formatDetailsContent(habit: Habit): Spanned {
        // For example, a heading "Sleep" and a paragraph "Rest well" become the bolded "Sleep",
        // then "<br><br>", then "Rest well". An empty learnMore gives empty text.
        return Html.fromHtml(habit.learnMore.map {
            // Only an exact "paragraph" match is kept as plain text. Any other element value,
            // including an unknown one, is bolded.
            if (it.element == "paragraph") {
                it.content
            } else {
                it.content.toBoldedHtml()
            }
        }.joinToString("<br><br>"))
    }
}
