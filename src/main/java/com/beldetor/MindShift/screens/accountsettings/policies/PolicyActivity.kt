/*
 * Shows either the terms of service or the privacy policy, chosen by an int extra on the launching
 * intent. onCreate reads that extra and hands the matching Policy to a PolicyPresenter. On each
 * onResume, subscribe sets the toolbar title and puts one HTML string into contentTv. The up arrow
 * goes through the presenter back to navigateToPreviousScreen.
 */
package com.beldetor.MindShift.screens.accountsettings.policies

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.base.BaseActivity
import com.beldetor.MindShift.data.models.local.Policy
import io.reactivex.disposables.CompositeDisposable

class PolicyActivity : BaseActivity(), PolicyContract.View {

    // region Member properties

    override val disposables: CompositeDisposable = CompositeDisposable()
    override lateinit var presenter: PolicyContract.Presenter

    // endregion Member properties


    // region Lifecycle callbacks

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_policy)

        // When the extra is absent, Policy.TOS.value is used, so the screen falls back to the
        // terms of service.
        val receivedType = intent.getIntExtra("EXTRA_POLICY_ENUM", Policy.TOS.value)
        presenter = PolicyPresenter(this, Policy.fromInt(receivedType))
    }


    override fun setupToolbar(policy: Policy) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The when has no else branch, so as an expression it must cover every Policy value.
        // Adding a Policy value will not compile until it gets a title here.
        supportActionBar?.title = when(policy) {
            Policy.PRIVACY -> getString(R.string.privacy_title)
            Policy.TOS -> getString(R.string.tos_title)
        }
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
            android.R.id.home -> {
                presenter.onBackBtnClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // endregion Toolbar callbacks


    // region Helper methods

    override fun showTOS() {
        // FROM_HTML_MODE_LEGACY turns the markup in the string resource into styled text, and
        // showPrivacyPolicy does the same with its own resource.
        findViewById<TextView>(R.id.contentTv).text = HtmlCompat.fromHtml(
                getString(R.string.tos_content),
                HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    override fun showPrivacyPolicy() {
        findViewById<TextView>(R.id.contentTv).text = HtmlCompat.fromHtml(
                getString(R.string.privacy_content),
                HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    override fun navigateToPreviousScreen() { onBackPressed() }

    // endregion Helper methods

}
