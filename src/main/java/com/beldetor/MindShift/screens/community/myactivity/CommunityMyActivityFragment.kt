/*
 * Shows the user's community profile: the join date, an editable nickname and a tabbed pager of
 * activity. The fragment builds its presenter in onCreateView, starts it in onViewCreated and
 * releases it in onStop. The presenter answers through the View callbacks. A nickname edit goes
 * from the text field to presenter.editNickname, and the outcome comes back as onProfileUpdated or
 * onProfileEditError. Deleting asks for confirmation first; onProfileDeleted then switches the
 * main activity to its home tab.
 */
package com.beldetor.MindShift.screens.community.myactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.adapters.MyActivityPagerAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.GenericDeleteDialog
import com.beldetor.MindShift.common.extensions.addTextChangeWatcher
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.common.extensions.setEditorActionListener
import com.beldetor.MindShift.common.extensions.showKeyboard
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.views.EditProfileBottomSheet
import com.beldetor.MindShift.data.models.ReportReason
import com.beldetor.MindShift.data.models.local.CommunityProfile
import com.beldetor.MindShift.screens.main.MainActivity
import com.google.android.material.tabs.TabLayout

import io.reactivex.disposables.CompositeDisposable

/**
 * Create a view for displaying the user's activity within the Community.
 */
class CommunityMyActivityFragment : BaseFragment(R.layout.fragment_community_my_activity),
        CommunityMyActivityContract.View {
    /**
     * Set in onCreateView, and only when the container has a context. Because it is lateinit,
     * reading it before that throws.
     */
    override lateinit var presenter: CommunityMyActivityContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        container?.context?.let {
            presenter =
                    CommunityMyActivityPresenter(this,
                            Injector.provideCommunityProfileRepository(it),
                            Injector.provideAnnouncementsRepository(it),
                            Injector.provideNetworkUtil(it))
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tabs are linked to the pager before any adapter exists, so they follow the adapter
        // that showCommunityProfile sets later.
        requireView().findViewById<TabLayout>(R.id.tab_layout)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        // The presenter starts only after the tabs and pager are wired, so profile results find
        // the views ready.
        presenter.subscribe()
    }

    override fun onPause() {
        // Focus is moved to the join-date label so the nickname field no longer holds it while the
        // keyboard is hidden.
        requireView().findViewById<TextView>(R.id.tv_joined_at).requestFocus()
        activity?.hideKeyboard()
        super.onPause()
    }

    override fun onStop() {
        presenter.unsubscribe()
        super.onStop()
    }

    /**
     * Each call replaces the pager adapter and both click listeners with ones bound to this
     * profile object.
     */
    override fun showCommunityProfile(profile: CommunityProfile, reasons: List<ReportReason>) {
        setupViewPager(reasons)

        requireView().findViewById<TextView>(R.id.tv_joined_at).text = profile.getJoinedAt(resources)
        this.updateNickname(profile)

        // The bottom sheet takes two callbacks. The first unlocks the nickname field, shows the
        // confirm icon and opens the keyboard. The second asks for confirmation before deleting.
        requireView().findViewById<ImageView>(R.id.edit_btn).setOnClickListener {
            EditProfileBottomSheet.show(parentFragmentManager,
                    // Edit username clicked
                    {
                        requireView().findViewById<ImageView>(R.id.img_username_status).visibility = View.VISIBLE
                        requireView().findViewById<EditText>(R.id.edt_username).isEnabled = true
                        requireView().findViewById<EditText>(R.id.edt_username).showKeyboard()
                    },
                    // Delete account clicked
                    {
                        // The presenter's delete is reached only from the dialog's confirm action.
                        GenericDeleteDialog(requireContext(),
                                requireContext().getString(R.string.community_profile_dialog_delete_title),
                                requireContext().getString(R.string.community_profile_dialog_delete_body)
                        ) { this.deleteProfile(profile) }.show()
                    })
        }
        // The status icon is the confirm button for a nickname edit and is visible only while
        // editing.
        requireView().findViewById<ImageView>(R.id.img_username_status).setOnClickListener {
            this.editNickname(profile)
        }
    }

    /**
     * Locks the field again and hides the confirm icon, showing the nickname value that the
     * presenter passed back.
     */
    override fun onProfileUpdated(nickname: String) {
        requireView().findViewById<EditText>(R.id.edt_username).isEnabled = false
        requireView().findViewById<EditText>(R.id.edt_username).setText(nickname)
        requireView().findViewById<ImageView>(R.id.img_username_status).visibility = View.GONE
    }

    override fun onProfileEditError(error: String) {
        requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_error).text = error
        // The confirm icon stays disabled after an error until the text changes. The watcher in
        // updateNickname then re-enables it for non-empty text and hides the error.
        requireView().findViewById<ImageView>(R.id.img_username_status).isEnabled = false
    }

    private fun updateNickname(profile: CommunityProfile) {
        requireView().findViewById<EditText>(R.id.edt_username).isEnabled = false
        requireView().findViewById<EditText>(R.id.edt_username).setText(profile.nickname)

        // For example, clearing every letter disables the confirm icon, and typing one letter
        // enables it again.
        requireView().findViewById<EditText>(R.id.edt_username).addTextChangeWatcher { nickName ->
            requireView().findViewById<ImageView>(R.id.img_username_status).isEnabled = nickName.isNotEmpty()
            requireView().findViewById<TextView>(R.id.tv_error).visibility = View.GONE
        }
        // The keyboard's send action submits exactly as tapping the status icon does.
        requireView().findViewById<EditText>(R.id.edt_username).setEditorActionListener(EditorInfo.IME_ACTION_SEND) {
            this.editNickname(profile)
        }
    }

    private fun editNickname(profile: CommunityProfile) {
        // Sends the field's current text rather than profile.nickname, so the presenter receives
        // what the user typed along with the profile from showCommunityProfile.
        presenter.editNickname(profile, requireView().findViewById<EditText>(R.id.edt_username).text.toString())
    }

    fun deleteProfile(profile: CommunityProfile) {
        presenter.deleteProfile(profile)
    }

    /**
     * If the host activity is not MainActivity, nothing happens. Otherwise it switches to the home
     * tab.
     */
    override fun onProfileDeleted() {
        (activity as? MainActivity)?.onTabSelected(MainActivity.NavigationPosition.HOME.value, false)
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).show()
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    private fun setupViewPager(reasons: List<ReportReason>) {
        // The child fragment manager is used because the pager's pages live inside this fragment.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = MyActivityPagerAdapter(reasons, childFragmentManager, resources)
    }
}
