/*
 * Shows the first step of writing or editing a community post: a text box whose content is carried
 * on to the tag-your-post screen. The fragment reads its navigation arguments to choose between a
 * blank new post and an edit prefilled from an existing CommunityPost. It owns a presenter built
 * in onCreate, which it asks for the guidelines text. displayGuidelines, showProgress and
 * hideProgress are the contract callbacks the presenter can drive. All view work goes through
 * requireView(), so these methods work only while the fragment has a view.
 */
package com.beldetor.MindShift.screens.createposts.sharesomething

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.dialogs.CommunityGenericDialog
import com.beldetor.MindShift.common.extensions.addTextChangeWatcher
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.hideKeyboard
import com.beldetor.MindShift.common.extensions.navigate
import com.beldetor.MindShift.common.extensions.popBackStack
import com.beldetor.MindShift.common.extensions.setSpannableClickableMessage
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.data.models.local.CommunityPost
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_share_something.view.*

class ShareSomethingFragment : BaseFragment(), ShareSomethingContract.View {

    override lateinit var presenter: ShareSomethingContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance from the network utility and the guidelines repository;
        // the lateinit property throws if it is read before this runs.
        presenter = ShareSomethingPresenter(
            this,
            Injector.provideNetworkUtil(requireContext()),
            Injector.provideGuidelinesRepository()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_share_something, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs first because it disables the next button and wires the listeners that both
        // branches below rely on.
        displayCommonContent()

        val communityPost = getPostArg()

        // A missing communityPost argument means a new post, and a present one means editing that
        // post.
        if (communityPost == null) {
            displayNewPost()
        } else {
            displayEditPost(communityPost)
            // Re-enables the button that displayCommonContent disabled, since an edited post
            // starts with its existing content.
            requireView().nextBtn.enable()
        }
    }

    private fun displayNewPost() {
        requireView().txt_toolbar.text = getString(R.string.title_screen_community)
        requireView().txt_subtitle.text = getString(R.string.share_something)
        // Clears the box explicitly so a new post starts empty.
        requireView().edt_share_something.setText("")
    }

    private fun displayEditPost(communityPost: CommunityPost) {
        requireView().txt_toolbar.text = getString(R.string.community_post_my_posts)
        requireView().txt_subtitle.text = getString(R.string.community_post_edit_post)
        requireView().edt_share_something.setText(communityPost.content)
    }

    private fun displayCommonContent() {
        requireView().nextBtn.disable()
        requireView().edt_share_something.configureSharePostEditText()
        // Keeps the next button in step with the text: blank or whitespace-only input, such as
        // three spaces, disables it.
        requireView().edt_share_something.addTextChangeWatcher {
            if (it.isBlank()) requireView().nextBtn.disable() else requireView().nextBtn.enable()
        }
        requireView().back_arrow_tv.setOnClickListener { onClickBack(it) }
        requireView().txt_toolbar.setOnClickListener { onClickBack(it) }
        requireView().nextBtn.setOnClickListener { navigateToTagYourPost(it) }
        // Only the part of the message matching the visibility_clickable string becomes tappable,
        // and tapping it asks the presenter to load the guidelines.
        requireView().visibility_tv.setSpannableClickableMessage(
            SpannableString.valueOf(requireView().visibility_tv.text),
            getString(R.string.visibility_clickable),
            action = {
                presenter.fetchGuidelines()
            }
        )
        requireView().read_more_tv.setOnClickListener {
            CommunityGenericDialog(
                requireContext(),
                getString(R.string.community_read_more_title),
                getString(R.string.community_read_more_content),
            ).show()
        }
    }

    private fun navigateToTagYourPost(v: View) {
        // Moves focus off the text box to the tapped button before the keyboard is hidden.
        v.requestFocus()
        activity?.hideKeyboard()
        val textToShare = requireView().edt_share_something.text.toString()
        // Passes the post being edited (null for a new post), the tab flag and the raw, untrimmed
        // text to the tag screen.
        val action = ShareSomethingFragmentDirections.navigateToTagYourPost(getPostArg(), getIsDiscussionTab(), textToShare)
        navigate(action)
    }

    // The presenter's guidelines content is shown as HTML rather than plain text.
    override fun displayGuidelines(content: String) {
        CommunityGenericDialog(
            requireContext(),
            getString(R.string.community_guidelines_title),
            content,
            htmlFormat = true
        ).show()
    }

    override fun showProgress() {
        requireView().progressBar.show()
    }

    override fun hideProgress() {
        requireView().progressBar.hide()
    }

    private fun onClickBack(v: View) = popBackStack()
    // Each call parses the fragment arguments again, and requireArguments() throws if none were
    // set.
    private fun getPostArg(): CommunityPost? = ShareSomethingFragmentArgs.fromBundle(requireArguments()).communityPost
    private fun getIsDiscussionTab(): Boolean = ShareSomethingFragmentArgs.fromBundle(requireArguments()).isDiscussionTab

    // Text wraps over several lines instead of scrolling sideways
    private fun EditText.configureSharePostEditText() {
        // setSingleLine resets horizontal scrolling and the line counts, so the settings after it
        // must stay in this order to take effect, giving a box of 4 to 40 lines.
        setSingleLine(true)
        setHorizontallyScrolling(false)
        minLines = 4
        maxLines = 40
    }
}
