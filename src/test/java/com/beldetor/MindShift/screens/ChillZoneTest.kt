/*
 * Tests the audio screens with a newly signed-up user. The first test picks the female voice on
 * the chill zone screen, checks it is stored as voice preference 1, and expects a track opened
 * from the list to play its female file. The second sets that preference and launches the player
 * from quick relief. It expects the female calm breathing track and a visible bottom banner that
 * opens the chill zone.
 */
package com.beldetor.MindShift.screens

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.TestUsers
import com.beldetor.MindShift.common.Injector
import com.beldetor.MindShift.screens.audioplayer.AudioPlayerActivity
import com.beldetor.MindShift.screens.chillzone.ChillZoneActivity
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChillZoneTest {

    @Before
    fun signIn() {
        // signUp logs out any current user first, so each test runs with a fresh account signed
        // in.
        TestUsers.signUp()
    }

    /**
     * Reads the URI of the item loaded in the player; the !! operators throw if nothing is loaded.
     */
    private fun playedUri(player: AudioPlayerActivity) =
        player.player.currentMediaItem!!.playbackProperties!!.uri

    @Test
    fun theVoiceChoiceIsKeptAndPicksTheTracksFile() {
        val chillZone = Robolectric.buildActivity(ChillZoneActivity::class.java).setup().get()
        chillZone.findViewById<View>(R.id.female).performClick()
        // 1 is the value stored after clicking the female button.
        assertEquals(1, Injector.provideSharedPrefs(chillZone).voicePreference)

        val tracks = chillZone.findViewById<RecyclerView>(R.id.audioTrackRv)
        // Waits for both track rows to be laid out before clicking the second one.
        TestUsers.waitFor { tracks.childCount == 2 }
        tracks.getChildAt(1).performClick()
        // Robolectric records the started intent without launching it, so the test builds the
        // player from that intent itself.
        val intent = shadowOf(chillZone).nextStartedActivity

        val player = Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup().get()
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.body_scan_female), playedUri(player))
    }

    @Test
    fun takeABreathPlaysCalmBreathingAndLeadsToTheChillZone() {
        // The preference is set directly here rather than through the chill zone screen.
        Injector.provideSharedPrefs(RuntimeEnvironment.getApplication()).voicePreference = 1
        val intent = Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity::class.java)
            .putExtra("EXTRA_LAUNCHED_FROM_QUICK_RELIEF", true)
        val player = Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup().get()
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.calm_breathing_female), playedUri(player))

        val banner = player.findViewById<View>(R.id.bottomBannerBtn)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // The banner click is expected to start ChillZoneActivity.
        assertEquals(ChillZoneActivity::class.java.name, openedClass(player))
    }
}
