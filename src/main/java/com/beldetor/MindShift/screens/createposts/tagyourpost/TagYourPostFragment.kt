/*
 * Lets the user tag a post's text by building tappable tag chips from three string arrays into
 * three boxes, then hands a CommunityPost to the presenter for sharing. Navigation arguments
 * supply the text, an optional existing post (which switches the screen to edit mode) and which
 * tab to return to. Selection state lives only in each chip's isSelected flag, and getSelectedTags
 * reads it back, asking the presenter to turn each label into a PostTag. The share button stays
 * disabled until a tag is selected, and a successful share pops back to the chosen tab.
 */
package com.beldetor.MindShift.screens.createposts.tagyourpost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.findNavController
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.extensions.disable
import com.beldetor.MindShift.common.extensions.enable
import com.beldetor.MindShift.common.extensions.hide
import com.beldetor.MindShift.common.extensions.show
import com.beldetor.MindShift.common.extensions.popBackStack
import com.beldetor.MindShift.data.models.local.CommunityPost
import com.beldetor.MindShift.data.models.local.PostTag
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_tag_your_post.*
import java.util.Date

class TagYourPostFragment : BaseFragment(), TagYourPostContract.View {

    override lateinit var presenter: TagYourPostContract.Presenter
    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter =
            TagYourPostPresenter(
                this,
                Injector.provideCommunityPostRepository(),
                Injector.provideNetworkUtil(requireContext())
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag_your_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before displaySelectedTags, because displayTags clears and re-inflates every
        // chip, which would drop any selection marked earlier.
        displayCommonContent()
        if (getPostArg() == null) {
            displayNewPost()
        } else {
            displayEditPost(getPostArg()!!)
            // Edit mode enables sharing at once even though displayCommonContent disabled it,
            // since the post's existing tags are preselected.
            shareBtn.enable()
        }
    }

    private fun displayNewPost() {
        txt_toolbar.text = getString(R.string.share_something)
        txt_subtitle.text = getString(R.string.tag_your_post)
        btn_content.text = getString(R.string.share_dialog_title)
    }

    private fun displayEditPost(post: CommunityPost) {
        txt_toolbar.text = getString(R.string.community_post_my_posts)
        txt_subtitle.text = getString(R.string.community_post_edit_tags)
        btn_content.text = getString(R.string.community_post_edit_done)
        displaySelectedTags(post.tags)
    }

    private fun displayCommonContent() {
        val textToShare =
            TagYourPostFragmentArgs.fromBundle(requireArguments()).textToShare
        description_post_tv.text = textToShare

        shareBtn.setOnClickListener { onClickShare() }
        shareBtn.disable()
        back_arrow_tv.setOnClickListener(::onClickBack)
        txt_toolbar.setOnClickListener(::onClickBack)

        displayTags(
            box_tags_ask,
            R.array.tags_ask,
            R.layout.item_post_tag_ask
        )
        displayTags(
            box_tags_anxiety,
            R.array.tags_anxiety,
            R.layout.item_post_tag_anxiety
        )
        displayTags(
            box_tags_tools,
            R.array.tags_tools,
            R.layout.item_post_tag_tools
        )
    }


    private fun displaySelectedTags(tags: List<PostTag>) {
        // Matches chips by their visible label text against tag.localizedLabel across all three
        // boxes, so every chip with an equal label is selected.
        tags.forEach { tag ->
            listOf(box_tags_ask, box_tags_anxiety, box_tags_tools)
                .forEach { box ->
                    box.children
                        .map { it as FrameLayout }
                        .filter { (it.getChildAt(0) as TextView).text == tag.localizedLabel }
                        .forEach { selectedTag ->
                            selectedTag.isSelected = true
                        }
                }
        }
    }

    override fun hideProgress() = progress_view.hide()
    override fun showProgress() = progress_view.show()

    override fun onShareSuccess() {
        // For example, isDiscussionTab = true returns to communityDiscussionsFragment, and false
        // returns to fragmentCommunityMyActivity.
        val fragmentId = if (sendToDiscussionTab()) {
            R.id.communityDiscussionsFragment
        } else {
            R.id.fragmentCommunityMyActivity
        }
        // With inclusive = false the target destination stays on the stack and only the screens
        // above it are removed.
        findNavController()
            .popBackStack(fragmentId, false)
    }

    private fun displayTags(v: ViewGroup, arrayId: Int, tagLayoutId: Int) {
        // Clearing first means a repeated call rebuilds the box instead of appending duplicate
        // chips.
        v.removeAllViews()
        resources.getStringArray(arrayId).forEach { tag ->
            val view = layoutInflater.inflate(tagLayoutId, null).apply {
                (findViewById<View>(R.id.txt_label) as TextView).text = tag
                setOnClickListener {
                    // Toggles only this chip, then recomputes the button state from all boxes.
                    it.isSelected = !it.isSelected
                    updateButtonState()
                }
            }
            v.addView(view)
        }
    }

    private fun onClickShare() {
        val textToShare =
            TagYourPostFragmentArgs.fromBundle(requireArguments()).textToShare
        val selectedTags = getSelectedTags()
        presenter.sharePost(
            CommunityPost(
                id = getPostArg()?.id ?: "",
                content = textToShare,
                tags = selectedTags,
                isOwnPost = true,
                postDate = Date()
            )
        )
    }

    override fun enableButton() {
        shareBtn.enable()
    }

    override fun disableButton() {
        shareBtn.disable()
    }

    private fun updateButtonState() {
        // For example, deselecting the last selected chip leaves an empty list and disables the
        // button, and selecting any one chip enables it.
        if (getSelectedTags().isEmpty()) shareBtn.disable() else shareBtn.enable()
    }

    private fun getSelectedTags(): List<PostTag> {
        val selectedTags = mutableListOf<PostTag>()
        // The result is ordered ask, anxiety, tools, and within each box by child order.
        listOf(box_tags_ask, box_tags_anxiety, box_tags_tools).forEach { box ->
            getSelectedTags(box, selectedTags)
        }
        return selectedTags
    }

    /**
     * Appends to the caller's list rather than returning a new one. It reads the label from child
     * 0 of each selected chip.
     */
    private fun getSelectedTags(v: ViewGroup, selectedTags: MutableList<PostTag>) {
        v.children
            .filter { it.isSelected }
            .forEach {
                val tag = (it as ViewGroup)
                    .getChildAt(0)
                    .let { textView -> (textView as TextView).text.toString() }
                // The presenter owns the mapping from a label string to a PostTag.
                selectedTags.add(presenter.getPostTag(tag))
            }
    }

    /**
     * The unused View parameter lets this be passed as a click-listener reference.
     */
    private fun onClickBack(v: View) = popBackStack()

    /**
     * Parses the argument bundle again on every call. A null result means a new post.
     */
    private fun getPostArg() =
        TagYourPostFragmentArgs.fromBundle(requireArguments()).communityPost

    private fun sendToDiscussionTab(): Boolean =
        TagYourPostFragmentArgs.fromBundle(requireArguments()).isDiscussionTab
}
