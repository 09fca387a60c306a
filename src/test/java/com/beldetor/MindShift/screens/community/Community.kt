package com.beldetor.MindShift.screens.community

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.data.repos.SharedPrefs
import com.beldetor.MindShift.screens.main.MainActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Community test fixtures on the local Parse Server: users with profiles, posts with tags, the main
 * screen opened on the community tab, and lookups of rows and dialogs.
 */
object Community {
    fun nickname() = "n" + UUID.randomUUID().toString().take(10)

    /** Signs a new user up and, unless [nickname] is null, makes their community profile. */
    fun member(nickname: String? = nickname()): ParseUser {
        val user = TestUsers.signUp()
        nickname?.let { ParseObject("CommunityProfile").apply { put("nickname", it) }.save() }
        return user
    }

    fun profile(): ParseObject? = ParseQuery<ParseObject>("CommunityProfile")
        .whereEqualTo("user", ParseUser.getCurrentUser()).include("role").find().firstOrNull()

    /** A post of the signed-in member with the tags of these English labels. */
    fun post(content: String, vararg labels: String): ParseObject = ParseObject("CommunityPost").apply {
        put("content", content)
        put("tags", ParseQuery<ParseObject>("PostTag").whereContainedIn("englishLabel", labels.toList()).find())
        save()
    }

    fun unique(text: String) = "$text ${UUID.randomUUID().toString().take(8)}"

    private var opened: ActivityController<MainActivity>? = null

    /** The main screen of the signed-in user, on the community tab once it shows its home or sign-up. */
    fun openCommunity(): MainActivity {
        appPrefs().hasFinishedOnboarding = true
        opened = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        val main = opened!!.get()
        main.findViewById<AHBottomNavigation>(R.id.navigation).getViewAtPosition(1).performClick()
        TestUsers.waitFor { shown(main, "FRAGMENT_COMMUNITY_HOME") || shown(main, "FRAGMENT_COMMUNITY_REGISTRATION") }
        return main
    }

    /** The community home's view, where the current tab's screens are. */
    fun home(main: MainActivity): View = main.supportFragmentManager.findFragmentByTag("FRAGMENT_COMMUNITY_HOME")!!.requireView()

    fun feed(main: MainActivity): () -> RecyclerView? = { home(main).findViewById(R.id.postsRv) }

    /** Every fragment of [type] under [fm], at any depth. */
    fun <T : Fragment> all(fm: FragmentManager, type: Class<T>): List<T> =
        fm.fragments.flatMap { (if (type.isInstance(it)) listOf(type.cast(it)!!) else listOf()) + all(it.childFragmentManager, type) }

    /** Ends the screen opened last, so the sign-up carousel's shared pages are free again. */
    fun close() {
        opened?.pause()?.stop()?.destroy()
        opened = null
    }

    fun shown(main: MainActivity, tag: String) = main.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true

    /** The feed row (or my-activity row) showing [content], once it is laid out. */
    fun row(list: () -> RecyclerView?, content: String): View {
        var found: View? = null
        runCatching {
            TestUsers.waitFor { found = list()?.let { rv -> rows(rv).firstOrNull { it.text(R.id.contentTv) == content } }; found != null }
        }.onFailure { throw AssertionError("no row \"$content\" among ${list()?.let { rv -> rows(rv).map { it.text(R.id.contentTv) } }}") }
        return found!!
    }

    fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** The chip labelled [label] among the children of the tag box [box]. */
    fun ViewGroup.chip(label: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.text(R.id.txt_label) == label }

    /** The latest dialog once it is one of [type] and showing. */
    fun <T : Dialog> dialog(type: Class<T>): T {
        TestUsers.waitFor { ShadowDialog.getLatestDialog()?.let { type.isInstance(it) && it.isShowing } == true }
        return type.cast(ShadowDialog.getLatestDialog())!!
    }

    /** A request with the master key (127.0.0.1 only), for what no client may do or read. */
    fun master(method: String, path: String, body: JSONObject? = null): JSONObject {
        val c = URL("http://127.0.0.1:1337/parse/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-Parse-Application-Id", "mindshift")
        c.setRequestProperty("X-Parse-Master-Key", "mindshift-master")
        c.setRequestProperty("Content-Type", "application/json")
        body?.let { c.doOutput = true; c.outputStream.use { o -> o.write(it.toString().toByteArray()) } }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** The signed-in user's own preferences, where the community data sources keep nickname and id. */
    fun appPrefs(): SharedPrefs = Injector.provideSharedPrefs(RuntimeEnvironment.getApplication())

    fun pointer(className: String, id: String) =
        JSONObject().put("__type", "Pointer").put("className", className).put("objectId", id)
}
