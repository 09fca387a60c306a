/*
 * Robolectric tests that drive the community screens of MainActivity through view clicks and then
 * check the outcome on the Parse backend with ParseQuery. Each test sets up members and posts
 * through the Community helpers, opens the community tab, and waits with TestUsers.waitFor because
 * the screens fill in asynchronously. The private helpers hold the shared steps: view waits for a
 * shown view under the community home, tagAndShare toggles tag chips and shares, and myActivity
 * switches the home pager to its second page and waits for a visible my-activity page. Teardown
 * after each test goes to Community.close.
 */
package com.beldetor.MindShift.screens.community

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.dialogs.GenericDeleteDialog
import com.beldetor.MindShift.screens.community.Community.chip
import com.beldetor.MindShift.screens.community.Community.click
import com.beldetor.MindShift.screens.community.Community.text
import com.beldetor.MindShift.screens.community.myactivity.CommunityMyActivityFragment
import com.beldetor.MindShift.screens.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Create, edit and delete posts, my activity, the nickname and the community profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CommunityPostsTest {
    /**
     * JUnit runs this after every test, including failed ones, so whatever Community opened is
     * closed before the next test starts.
     */
    @After
    fun close() = Community.close()

    /**
     * Reads the post's tags list in stored order and fetches each tag before reading its
     * englishLabel, because an entry in the list may be a bare pointer; the assertions compare
     * exact lists, so order counts.
     */
    private fun labels(post: ParseObject) =
        post.getList<ParseObject>("tags")!!.map { it.fetchIfNeeded<ParseObject>().getString("englishLabel") }

    /**
     * Polls until a view with this id exists under the community home and is shown, then looks it
     * up again so the caller gets the view as it is once shown.
     */
    private fun view(main: MainActivity, id: Int): View {
        TestUsers.waitFor { Community.home(main).findViewById<View>(id)?.isShown == true }
        return Community.home(main).findViewById(id)
    }

    /** Picks the chips of these labels on Tag your post, then shares. */
    private fun tagAndShare(main: MainActivity, vararg boxAndLabel: Pair<Int, String>) {
        // Each pair is a chip container id and a chip label; a click toggles the chip, so a chip
        // that is already selected gets turned off.
        boxAndLabel.forEach { (box, label) -> (view(main, box) as ViewGroup).chip(label).performClick() }
        view(main, R.id.shareBtn).performClick()
    }

    private fun myActivity(main: MainActivity): CommunityMyActivityFragment {
        // A var so the waitFor lambda can keep the page it last matched for the return below.
        var found: CommunityMyActivityFragment? = null
        TestUsers.waitFor {
            // The tabs exist once the post activity is synced.
            Community.home(main).findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
            // More than one my-activity fragment may be attached at once; only the one whose view
            // is shown is taken.
            found = Community.all(main.supportFragmentManager, CommunityMyActivityFragment::class.java).firstOrNull { it.view?.isShown == true }
            // A non-empty joined-at text marks a page whose profile data has loaded, which is the
            // signal to stop waiting.
            found?.view?.findViewById<TextView>(R.id.tv_joined_at)?.text?.isNotEmpty() == true
        }
        // The predicate can only be true while found is set, so after the wait has passed this is
        // non-null.
        return found!!
    }

    @Test
    fun aNewPostIsSavedWithItsTagsAndShown() {
        Community.member()
        val main = Community.openCommunity()
        // The composer takes three steps: submit opens the text field, next opens Tag your post,
        // and share (in tagAndShare) saves the post.
        view(main, R.id.submitBtn).performClick()
        val text = Community.unique("My first post")
        (view(main, R.id.edt_share_something) as EditText).setText(text)
        view(main, R.id.nextBtn).performClick()
        tagAndShare(main, R.id.box_tags_anxiety to "Panic", R.id.box_tags_tools to "Goals")

        Community.row(Community.feed(main), text)
        // The query filters on the exact content, so it relies on the text from Community.unique
        // to match only this post.
        val post = ParseQuery<ParseObject>("CommunityPost").whereEqualTo("content", text).first
        assertEquals(listOf("Panic", "Goals"), labels(post))
        // The saved post must point through authorProfile to the current member's community
        // profile.
        assertEquals(Community.profile()!!.objectId, post.getParseObject("authorProfile")!!.objectId)
    }

    @Test
    fun anOwnPostIsEditedInTextAndTags() {
        Community.member()
        val text = Community.unique("Draft")
        val post = Community.post(text, "Panic")
        val main = Community.openCommunity()
        // The dots icon on a row opens the post's bottom sheet, and its edit button reopens the
        // composer filled with the post.
        Community.row(Community.feed(main), text).click(R.id.dotsIv)
        Community.dialog(BottomSheetDialog::class.java).findViewById<View>(R.id.btn_edit_post)!!.performClick()
        val editor = view(main, R.id.edt_share_something) as EditText
        assertEquals(text, editor.text.toString())
        val edited = Community.unique("Edited")
        editor.setText(edited)
        view(main, R.id.nextBtn).performClick()
        // The editor restores the saved tag, so the Panic click inside tagAndShare deselects it;
        // with Need support added, only ["Need support"] is saved.
        assertTrue((view(main, R.id.box_tags_anxiety) as ViewGroup).chip("Panic").isSelected)
        tagAndShare(main, R.id.box_tags_anxiety to "Panic", R.id.box_tags_ask to "Need support")

        Community.row(Community.feed(main), edited)
        // fetch reloads the post from the server, so the content and tags read below are the
        // edited ones and not the copy Community.post returned.
        post.fetch<ParseObject>()
        assertEquals(edited, post.getString("content"))
        assertEquals(listOf("Need support"), labels(post))
    }

    @Test
    fun anOwnPostIsDeleted() {
        Community.member()
        val text = Community.unique("Delete me")
        val post = Community.post(text, "Goals")
        val main = Community.openCommunity()
        val feed = Community.feed(main)
        Community.row(feed, text).click(R.id.dotsIv)
        Community.dialog(BottomSheetDialog::class.java).findViewById<View>(R.id.btn_delete_post)!!.performClick()
        // Deleting takes two confirmations: the bottom sheet's delete button, then the delete
        // button of GenericDeleteDialog.
        Community.dialog(GenericDeleteDialog::class.java).findViewById<View>(R.id.btn_delete).performClick()

        // feed is a function that is called on each pass, so the check always reads the list
        // currently attached.
        TestUsers.waitFor { Community.rows(feed()!!).none { it.text(R.id.contentTv) == text } }
        // A count of 0 by objectId shows the post was removed from the server as well as from the
        // list.
        assertEquals(0, ParseQuery<ParseObject>("CommunityPost").whereEqualTo("objectId", post.objectId).count())
    }

    @Test
    fun theFourMyActivityTabsListTheirPosts() {
        Community.member()
        val commented = Community.post(Community.unique("Commented"), "Panic")
        val upvoted = Community.post(Community.unique("Upvoted"), "Panic")
        val bookmarked = Community.post(Community.unique("Bookmarked"), "Panic")
        Community.member()
        val mine = Community.post(Community.unique("Mine"), "Goals")
        // One comment, one upvote and one bookmark, each pointing at a different post, so each
        // my-activity tab has exactly one expected post.
        ParseObject("PostComment").apply { put("post", commented); put("content", "My comment") }.save()
        ParseObject("PostUpvote").apply { put("post", upvoted) }.save()
        ParseObject("PostBookmark").apply { put("post", bookmarked) }.save()
        val main = Community.openCommunity()
        val page = myActivity(main)
        val pager = page.requireView().findViewById<ViewPager>(R.id.view_pager)

        // The list order matches the inner pager's positions: 0 own posts, 1 commented, 2 upvoted,
        // 3 bookmarked, so the index doubles as the page to select.
        listOf(mine, commented, upvoted, bookmarked).forEachIndexed { tab, post ->
            pager.currentItem = tab
            // Finds the page by the tag FragmentPagerAdapter gives its fragments,
            // android:switcher:<pager id>:<position>; as a lambda it is looked up again each time,
            // so a page created late is still found.
            val list = {
                page.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$tab")
                    ?.view?.findViewById<RecyclerView>(R.id.recycler_view)
            }
            val row = Community.row(list, post.getString("content")!!)
            assertEquals(1, Community.rows(list()!!).size)
            // Only the commented tab's row carries the text of the member's comment.
            if (tab == 1) assertEquals("My comment", row.text(R.id.txt_comment_content))
        }
        // A post opens its detail.
        pager.currentItem = 0
        // Clicking the own post should open its detail, which is recognised by the comments list
        // showing on the community home.
        Community.row({ page.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:0")?.view?.findViewById(R.id.recycler_view) },
            mine.getString("content")!!).performClick()
        TestUsers.waitFor { Community.home(main).findViewById<View>(R.id.recycler_comments)?.isShown == true }
    }

    @Test
    fun aChangedNicknameIsSavedAndATakenOneShowsAnError() {
        // taken belongs to a first member, and the following member call makes a second member
        // current, so the name is taken by someone else.
        val taken = Community.nickname()
        Community.member(taken)
        Community.member()
        val mine = Community.post(Community.unique("Signed"), "Goals")
        val main = Community.openCommunity()
        val page = myActivity(main).requireView()
        page.click(R.id.edit_btn)
        Community.dialog(BottomSheetDialog::class.java).findViewById<View>(R.id.btn_edit_username)!!.performClick()
        val field = page.findViewById<EditText>(R.id.edt_username)
        assertTrue(field.isEnabled)

        // An uppercase copy of the taken nickname must be refused too, so the check is expected to
        // ignore case.
        field.setText(taken.uppercase())
        // The status icon next to the field submits the edited nickname.
        page.click(R.id.img_username_status)
        TestUsers.waitFor { page.findViewById<View>(R.id.tv_error).isShown }
        assertEquals("This nickname is already taken.", page.text(R.id.tv_error))

        val nickname = Community.nickname()
        field.setText(nickname)
        page.click(R.id.img_username_status)
        // The field turns disabled again once the save has finished, ending the edit mode that
        // btn_edit_username turned on.
        TestUsers.waitFor { !field.isEnabled }
        assertEquals(nickname, Community.profile()!!.getString("nickname"))
        assertEquals(nickname, Community.appPrefs().communityUsername)
        // include loads the author profile with the post, so the nickname read here is the one now
        // stored on the profile that signs the post.
        val author = ParseQuery<ParseObject>("CommunityPost").include("authorProfile").get(mine.objectId).getParseObject("authorProfile")
        assertEquals(nickname, author!!.getString("nickname"))
    }

    @Test
    fun theCommunityProfileIsDeletedAfterConfirmation() {
        Community.member()
        val main = Community.openCommunity()
        myActivity(main).requireView().click(R.id.edit_btn)
        Community.dialog(BottomSheetDialog::class.java).findViewById<View>(R.id.btn_delete_profile)!!.performClick()
        Community.dialog(GenericDeleteDialog::class.java).findViewById<View>(R.id.btn_delete).performClick()

        // Deleting the profile leaves the community for FRAGMENT_HOME; the server then has no
        // profile for the user, and the stored community id is cleared to an empty string.
        TestUsers.waitFor { Community.shown(main, "FRAGMENT_HOME") }
        assertEquals(null, Community.profile())
        assertEquals("", Community.appPrefs().communityId)
    }
}
