/*
 * Shows the About screen as a view paired with a presenter. onCreate inflates the layout and
 * builds an AboutAppPresenter, whose init stores itself back into presenter. Each onResume calls
 * subscribe, which has this view set up the toolbar, fill the HTML text and wire the logo click.
 * onStop calls unsubscribe, which clears disposables. Logo and up-arrow clicks go to the
 * presenter, which calls back into showAnxietyWebsite or navigateToPreviousScreen.
 */
package com.beldetor.MindShift.screens.accountsettings.aboutapp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseActivity
import io.reactivex.disposables.CompositeDisposable

class AboutAppActivity : BaseActivity(), AboutAppContract.View {

    // region Member properties

    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: AboutAppContract.Presenter

    // endregion Member properties


    // region Lifecycle callbacks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        // This must come after setContentView, since subscribe later looks up the toolbar and
        // contentTv in that layout. The presenter's init also assigns presenter, so the lateinit
        // is set before onResume.
        presenter = AboutAppPresenter(this)
    }

    override fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings_item_about)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    // endregion Lifecycle callbacks


    // region Toolbar callbacks

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow that setupToolbar enables arrives with this id, and returning true
            // marks the event as handled.
            android.R.id.home -> {
                presenter.onBackBtnClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // endregion Toolbar callbacks


    // region Helper methods

    override fun setupText() {
        findViewById<TextView>(R.id.contentTv).text = HtmlCompat.fromHtml(
                getString(R.string.about_app_content),
                HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    override fun setupAnxietyLogoBtn() { findViewById<ImageView>(R.id.anxietyCanadaLogo).setOnClickListener { presenter.onAnxietyLogoClicked() } }

    override fun showAnxietyWebsite() { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.helpsite.example"))) }

    override fun navigateToPreviousScreen() { onBackPressed() }

    // endregion Helper methods

}
