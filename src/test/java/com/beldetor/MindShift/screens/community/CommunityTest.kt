/*
 * Robolectric tests of joining the community and using its feed: sign-up and guidelines, the tag
 * filter, paging, announcements, back navigation, votes, bookmarks, comments, reports and bans.
 * Each test arranges users and server rows through the Community helpers, some with direct REST
 * calls through Community.master, then drives MainActivity with clicks and waits for the
 * asynchronous screens with TestUsers.waitFor. toGuidelines covers the first sign-up steps shared
 * by two tests, joinStarted reads whether Join started the registration, and tab switches
 * bottom-navigation tabs only once pending MainPresenter checks are finished. Screen-size
 * qualifiers on the class and on two tests decide whether the guidelines fit on screen or must be
 * scrolled.
 */
package com.beldetor.MindShift.screens.community

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.common.dialogs.CommunityGenericDialog
import com.beldetor.MindShift.common.dialogs.CommunityRegistrationDoneDialog
import com.beldetor.MindShift.common.dialogs.RedirectDialog
import com.beldetor.MindShift.common.dialogs.ReportPostDialog
import com.beldetor.MindShift.common.dialogs.ReportPostSuccessDialog
import com.beldetor.MindShift.common.dialogs.UserBannedDialog
import com.beldetor.MindShift.screens.community.Community.chip
import com.beldetor.MindShift.screens.community.Community.click
import com.beldetor.MindShift.screens.community.Community.text
import com.beldetor.MindShift.screens.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.OpenHashSet
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Joining the community, the feed, its filter, reactions, comments, reports and bans. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CommunityTest {
    @After
    fun close() = Community.close()

    /** Opens the sign-up carousel of a user without a profile and goes on to the loaded guidelines. */
    private fun toGuidelines(nickname: String): MainActivity {
        // The assertion below relies on a user from member(null) opening the community tab onto
        // the registration fragment rather than the home.
        Community.member(null)
        val main = Community.openCommunity()
        assertTrue(Community.shown(main, "FRAGMENT_COMMUNITY_REGISTRATION"))
        // The first Next leaves the carousel for the nickname step; the second submits the
        // nickname and moves on to the guidelines.
        main.findViewById<View>(R.id.nextBtn).performClick()
        TestUsers.waitFor { main.findViewById<View>(R.id.nicknameEt) != null }
        main.findViewById<EditText>(R.id.nicknameEt).setText(nickname)
        main.findViewById<View>(R.id.nextBtn).performClick()
        // A non-empty description means the guidelines text has loaded, so the Join checks in the
        // callers run against the real text.
        TestUsers.waitFor { main.findViewById<TextView>(R.id.guidelines_description_tv)?.text?.isNotEmpty() == true }
        return main
    }

    /** Whether tapping Join started the registration, which first shows the progress. */
    private fun joinStarted(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("FRAGMENT_GUIDELINES_CAROUSEL")!!
        .requireView().findViewById<View>(R.id.progressBar).visibility == View.VISIBLE

    /**
     * Taps a tab once the community checks MainPresenter started (one at each community tab switch)
     * have their answers, since each answer shows a community screen again.
     */
    private fun tab(main: MainActivity, position: Int, tag: String) {
        // Reads CompositeDisposable's private resources set by reflection, because the class gives
        // no public access to its members, only their number.
        val checks = CompositeDisposable::class.java.getDeclaredField("resources").apply { isAccessible = true }
        // True when the set is null, when keys() is null, or when every entry is disposed;
        // OpenHashSet leaves empty slots as null, and a null entry also counts as done.
        TestUsers.waitFor { (checks.get(main.disposables) as OpenHashSet<*>?)?.keys()?.all { (it as Disposable?)?.isDisposed != false } != false }
        main.findViewById<AHBottomNavigation>(R.id.navigation).getViewAtPosition(position).performClick()
        // Also requires exactly one visible fragment in the container, so a switch whose fragment
        // transaction is still under way does not count as finished.
        TestUsers.waitFor { Community.shown(main, tag) && main.supportFragmentManager.fragments.count { it.isVisible && it.id == R.id.fragmentContainer } == 1 }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun joiningOnAPhoneCreatesAProfileAndTheTabsKeepTheirOwnScreens() {
        val nickname = Community.nickname()
        val main = toGuidelines(nickname)
        main.findViewById<View>(R.id.joinBtn).performClick()
        assertFalse(joinStarted(main)) // not before the box is ticked
        // The guidelines fit on the screen, so they count as read without a scroll.
        main.findViewById<CheckBox>(R.id.agree_cb).isChecked = true
        main.findViewById<View>(R.id.joinBtn).performClick()
        // A finished registration shows the registration-done dialog, and its button leads to the
        // community home.
        Community.dialog(CommunityRegistrationDoneDialog::class.java).findViewById<View>(R.id.letsGoBtn).performClick()
        TestUsers.waitFor { Community.shown(main, "FRAGMENT_COMMUNITY_HOME") }

        val profile = Community.profile()!!
        assertEquals(nickname, profile.getString("nickname"))
        // The new profile's role pointer must lead to the role labelled USER.
        assertEquals("USER", profile.getParseObject("role")!!.getString("label"))
        val prefs = Community.appPrefs()
        assertEquals(profile.objectId, prefs.communityId)
        assertEquals(nickname, prefs.communityUsername)

        // Visiting Home (position 0) and Goals (3) and then the community (1) checks that each tab
        // shows its own screen and that the community returns to its home with the posts list.
        tab(main, 0, "FRAGMENT_HOME")
        tab(main, 3, "FRAGMENT_GOALS")
        tab(main, 1, "FRAGMENT_COMMUNITY_HOME")
        TestUsers.waitFor { Community.home(main).findViewById<View>(R.id.postsRv) != null }
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    fun guidelinesLongerThanTheScreenMustBeScrolledToTheirEndBeforeJoining() {
        val main = toGuidelines(Community.nickname())
        main.findViewById<CheckBox>(R.id.agree_cb).isChecked = true
        main.findViewById<View>(R.id.joinBtn).performClick()
        // On the 300dp-high screen the text does not fit, so ticking the box alone does not start
        // the join.
        assertFalse(joinStarted(main))
        main.findViewById<ScrollView>(R.id.guidelines_sv).apply {
            // Scrolls by the full height of the content child, which reaches the end of the
            // guidelines.
            scrollTo(0, getChildAt(0).height)
            // A drawn frame reports the scroll; Robolectric draws none, so it is reported here.
            ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(viewTreeObserver)
        }
        main.findViewById<View>(R.id.joinBtn).performClick()
        // Reaching this dialog shows that Join went through once the end had been reached.
        Community.dialog(CommunityRegistrationDoneDialog::class.java)
    }

    @Test
    fun aSecondMemberInTheSameProcessGetsTheirOwnNickname() {
        TestUsers.signUp()
        // The first user's session builds the community repositories, as opening the tab does.
        Injector.provideCommunityProfileRepository(RuntimeEnvironment.getApplication())
        val nickname = Community.nickname()
        Community.member(nickname)
        Community.openCommunity()
        // A filled communityUsername shows the profile was loaded; it must be the second member's
        // name and id, not left over from the repositories built for the first user.
        TestUsers.waitFor { Community.appPrefs().communityUsername.isNotEmpty() }
        assertEquals(nickname, Community.appPrefs().communityUsername)
        assertEquals(Community.profile()!!.objectId, Community.appPrefs().communityId)
    }

    @Test
    fun anotherMembersPostShowsInTheFeedAndUnderItsTagOnly() {
        Community.member()
        val panic = Community.unique("About panic")
        val goals = Community.unique("About goals")
        Community.post(panic, "Panic")
        Community.post(goals, "Goals")
        Community.member()
        val main = Community.openCommunity()
        val feed = Community.feed(main)
        // Finds the goals row first, so the filter below acts on a feed that has loaded.
        Community.row(feed, goals)

        main.findViewById<View>(R.id.btn_filter).performClick()
        val sheet = Community.dialog(BottomSheetDialog::class.java)
        // flex_2 is the chip group on the filter sheet that holds the Panic tag.
        sheet.findViewById<ViewGroup>(R.id.flex_2)!!.chip("Panic").performClick()
        sheet.findViewById<View>(R.id.btn_apply)!!.performClick()
        TestUsers.waitFor {
            // While the filter reloads, feed() may return null or a hidden list; only the row
            // texts of a shown list are compared.
            val texts = feed()!!.takeIf { it.isShown }?.let { rv -> Community.rows(rv).map { it.text(R.id.contentTv) } }
            texts != null && panic in texts && goals !in texts
        }

        // Clearing the filter shows every post again, each once.
        main.findViewById<View>(R.id.btn_clear_all).performClick()
        Community.row(feed, goals)
        // Counting panic exactly once checks that clearing the filter does not keep the filtered
        // rows and then add the full feed on top.
        assertEquals(1, Community.rows(feed()!!).count { it.text(R.id.contentTv) == panic })
    }

    @Test
    fun morePostsLoadWhenTheFeedIsScrolledToItsEnd() {
        Community.member()
        // 21 posts is one more than the 20 the first load shows, so the last post can only come
        // from a second page.
        ParseObject.saveAll((1..21).map { i ->
            ParseObject("CommunityPost").apply { put("content", Community.unique("Page post $i")); put("tags", listOf<ParseObject>()) }
        })
        Community.member()
        val rv = Community.feed(Community.openCommunity())
        TestUsers.waitFor { rv()?.adapter?.itemCount == 20 }
        // Scrolling to index 19, the last loaded row, should make the feed request the next page,
        // so the item count grows past 20.
        rv()!!.scrollToPosition(19)
        TestUsers.waitFor { rv()!!.adapter!!.itemCount > 20 }
    }

    @Test
    fun theAnnouncementLeadsToItsLink() {
        Community.member()
        val main = Community.openCommunity()
        // The elvis binds tighter than the comparison, so this is (childCount ?: 0) > 0: it waits
        // for at least one laid-out announcement.
        TestUsers.waitFor { main.findViewById<RecyclerView>(R.id.announcementsRv)?.childCount ?: 0 > 0 }
        val announcement = main.findViewById<RecyclerView>(R.id.announcementsRv).getChildAt(0)
        assertEquals("Welcome to the community! Please read the guidelines before you post.", announcement.text(R.id.description_tv))
        announcement.click(R.id.read_more_tv)
        // Read more opens RedirectDialog, which must show the announcement's link.
        assertEquals("https://example.org/community", Community.dialog(RedirectDialog::class.java).findViewById<TextView>(R.id.txt_url).text)
    }

    @Test
    fun theGuidelinesShowFromTheCommunityHome() {
        Community.member()
        val main = Community.openCommunity()
        Community.home(main).click(R.id.btn_guidelines)
        val dialog = Community.dialog(CommunityGenericDialog::class.java)
        assertTrue(dialog.findViewById<TextView>(R.id.txt_content).text.startsWith("1. Be kind and respectful."))
    }

    @Test
    fun withoutAGuidelineRowTheCommunityHomeOnlyHidesItsProgress() {
        Community.member()
        // Reads every CommunityGuideline row through the REST API and deletes each, so the home
        // finds no guideline.
        val rows = Community.master("GET", "classes/CommunityGuideline").getJSONArray("results")
        val guidelines = (0 until rows.length()).map { rows.getJSONObject(it) }
        guidelines.forEach { Community.master("DELETE", "classes/CommunityGuideline/${it.getString("objectId")}") }
        try {
            val main = Community.openCommunity()
            // Child 1 of the home's root view is taken to be its progress view.
            val progress = (Community.home(main) as ViewGroup).getChildAt(1)
            TestUsers.waitFor { !progress.isShown }
            Community.home(main).click(R.id.btn_guidelines)
            // The button shows the progress at once, and the wait below checks that it hides again
            // even though no guideline is found.
            assertTrue(progress.isShown)
            TestUsers.waitFor { !progress.isShown }
        } finally {
            guidelines.forEach {
                Community.master("POST", "classes/CommunityGuideline", JSONObject().put("ACL", it.get("ACL"))
                    .put("guidelines_EN", it.get("guidelines_EN")).put("guidelines_FR", it.get("guidelines_FR")))
            }
        }
    }

    @Test
    fun backGoesUpInsideTheTabThenToTheHomeTab() {
        Community.member()
        val text = Community.unique("Open me")
        Community.post(text, "Share a win")
        Community.member()
        val main = Community.openCommunity()
        Community.row(Community.feed(main), text).performClick()
        TestUsers.waitFor { Community.home(main).findViewById<View>(R.id.recycler_comments) != null }
        // The first back leaves the post detail for the feed inside the community tab.
        main.onBackPressed()
        Community.row(Community.feed(main), text)
        // The second back, pressed from the tab's root, switches to the home tab.
        main.onBackPressed()
        TestUsers.waitFor { Community.shown(main, "FRAGMENT_HOME") }
    }

    @Test
    fun upvoteAndBookmarkToggleAndTheCountsFollow() {
        Community.member()
        val text = Community.unique("Vote on me")
        val post = Community.post(text, "Share a win")
        Community.member()
        val feed = Community.feed(Community.openCommunity())
        // Waits until the row's icon has the expected selected state and, when count is given,
        // until the upvote count text equals it.
        fun toggled(id: Int, selected: Boolean, count: String? = null) = TestUsers.waitFor {
            Community.row(feed, text).let { it.findViewById<View>(id).isSelected == selected && (count == null || it.text(R.id.upvoteCountTv) == count) }
        }
        fun bookmarks() = ParseQuery<ParseObject>("PostBookmark").whereEqualTo("post", post).count()

        Community.row(feed, text).click(R.id.view_upvote)
        toggled(R.id.view_upvote, true, "1")
        // fetch reads the post again, so upvotesCount is the server's value after each toggle.
        assertEquals(1, post.fetch<ParseObject>().getInt("upvotesCount"))
        Community.row(feed, text).click(R.id.view_upvote)
        toggled(R.id.view_upvote, false, "0")
        assertEquals(0, post.fetch<ParseObject>().getInt("upvotesCount"))

        Community.row(feed, text).click(R.id.bookmarkIv)
        toggled(R.id.bookmarkIv, true)
        assertEquals(1, bookmarks())
        Community.row(feed, text).click(R.id.bookmarkIv)
        toggled(R.id.bookmarkIv, false)
        assertEquals(0, bookmarks())
    }

    @Test
    fun aCommentShowsInThePostDetail() {
        Community.member()
        val text = Community.unique("Comment on me")
        val post = Community.post(text, "Ask a question")
        Community.member()
        val main = Community.openCommunity()
        Community.row(Community.feed(main), text).performClick()
        // The post detail's comment field uses the same edt_share_something id as the composer.
        TestUsers.waitFor { Community.home(main).findViewById<View>(R.id.edt_share_something) != null }
        val comment = Community.unique("Same here")
        Community.home(main).findViewById<EditText>(R.id.edt_share_something).setText(comment)
        Community.home(main).click(R.id.btn_send_comment)

        TestUsers.waitFor {
            Community.rows(Community.home(main).findViewById<RecyclerView>(R.id.recycler_comments))
                .any { it.text(R.id.txt_comment_content) == comment }
        }
        // Sending the comment must also raise the post's commentsCount on the server to 1.
        assertEquals(1, post.fetch<ParseObject>().getInt("commentsCount"))
    }

    @Test
    fun aReportIsSaved() {
        Community.member()
        val text = Community.unique("Report me")
        val post = Community.post(text, "Need support")
        Community.member()
        val main = Community.openCommunity()
        Community.row(Community.feed(main), text).click(R.id.dotsIv)
        Community.dialog(BottomSheetDialog::class.java).findViewById<View>(R.id.btn_report)!!.performClick()
        val reasons = Community.dialog(ReportPostDialog::class.java)
        // Picks the first option in the reason group; the reason saved below is expected to be
        // that option's text.
        reasons.findViewById<ViewGroup>(R.id.radio_group_reason).getChildAt(0).performClick()
        reasons.findViewById<View>(R.id.view_btn_report).performClick()
        Community.dialog(ReportPostSuccessDialog::class.java)

        // The where filter is a JSON pointer to the post, URL-encoded into the query string as the
        // Parse REST API takes it.
        val where = JSONObject().put("post", Community.pointer("CommunityPost", post.objectId))
        val reports = Community.master("GET", "classes/CommunityUserReport?where=" + java.net.URLEncoder.encode(where.toString(), "UTF-8"))
            .getJSONArray("results")
        assertEquals(1, reports.length())
        assertEquals("Harassment or bullying", reports.getJSONObject(0).getString("reason"))
        assertEquals(1, post.fetch<ParseObject>().getInt("reportsCount"))
    }

    @Test
    fun aBannedMemberSeesTheBanAndItsReason() {
        Community.member()
        // Saves a ban for the current member's profile with a reason directly on the server before
        // the tab is opened.
        val ban = JSONObject().put("profile", Community.pointer("CommunityProfile", Community.profile()!!.objectId))
            .put("reason", "spamming the feed")
        Community.master("POST", "classes/CommunityUserBan", ban)
        Community.openCommunity()
        val dialog = Community.dialog(UserBannedDialog::class.java)
        // Opening the tab must show UserBannedDialog, and its text must include the ban's reason.
        assertTrue(dialog.findViewById<TextView>(R.id.txt_content).text.contains("spamming the feed"))
    }
}
