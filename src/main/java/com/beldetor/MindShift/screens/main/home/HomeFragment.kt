/*
 * Hosts the home tab's widgets and forwards each click or slider change to the presenter, which
 * calls back into the setup, display and navigation methods here. The presenter is subscribed in
 * onResume and unsubscribed in onStop, so its callbacks arrive while the fragment is on screen.
 * ctx and act are set in onActivityCreated, so setMood and navigateToCheckInScreen must run after
 * that. The slider's position is turned into a mood level in one place, moodLevel, which both the
 * slider listener and the presenter read.
 */
package com.beldetor.MindShift.screens.main.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.Constants
import com.beldetor.MindShift.common.adapters.AnxietyTypeAdapter
import com.beldetor.MindShift.common.base.BaseFragment
import com.beldetor.MindShift.common.views.CheckInSlider
import com.beldetor.MindShift.data.models.local.CustomEntryLimit
import com.beldetor.MindShift.data.models.local.Mood
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.screens.accountsettings.AccountSettingsActivity
import com.beldetor.MindShift.screens.anxietytype.AnxietyTypeActivity
import com.beldetor.MindShift.screens.checkin.createnew.CreateCheckInActivity
import com.beldetor.MindShift.screens.checkin.summary.CheckInSummaryActivity
import com.beldetor.MindShift.screens.chillzone.ChillZoneActivity
import com.beldetor.MindShift.screens.healthythinking.HealthyThinkingActivity
import com.beldetor.MindShift.screens.launchscreen.LaunchActivity
import com.beldetor.MindShift.screens.main.learn.LearnActivity
import com.beldetor.MindShift.screens.takingaction.TakingActionActivity
import io.reactivex.disposables.CompositeDisposable
import me.tankery.lib.circularseekbar.CircularSeekBar
import java.util.Locale
import kotlin.math.roundToInt

class HomeFragment : BaseFragment(), HomeContract.View {
    private lateinit var ctx: Context
    private lateinit var act: Activity
    override lateinit var presenter: HomeContract.Presenter
    /**
     * Fragment-owned container for Rx subscriptions, required by BaseFragment.
     */
    override val disposables = CompositeDisposable()
    override val moodLevel: Int
        get() {
            // Looks the slider up again on each read, so this throws if the fragment has no view
            // yet.
            val moodSlider = requireView().findViewById<CheckInSlider>(R.id.checkInSlider)
            val progress = moodSlider.progress.roundToInt()
            // The slider position runs opposite to the mood level
            return 4 - progress + 1
        }
    /**
     * Stays Uninitialized until something assigns it through the contract property.
     */
    override var checkinLimitState: CustomEntryLimit = CustomEntryLimit.Uninitialized
    override var screenName: String = "HomeTab"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Caches the context and activity for setMood and the check-in navigation, and wires the
     * learn-more button, which bypasses the presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ctx = requireContext()
        act = requireActivity()

        requireView().findViewById<Button>(R.id.btn_learn_more).setOnClickListener {
            openLearnTab()
        }

        setHasOptionsMenu(true)
    }

    private fun openLearnTab() {
        startActivity(Intent(requireActivity(), LearnActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Starts the presenter each time the fragment comes back to the foreground; pairs with the
        // unsubscribe in onStop.
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unsubscribe()
    }

    override fun setupAccountBtn() {
        requireView().findViewById<ImageButton>(R.id.accountBtn).setOnClickListener {
            presenter.onAccountSettingsBtnClicked()
        }
    }

    override fun setupCheckYourselfSlider() {
        // Starting position 2 maps to mood level 3 through moodLevel. It is set before the
        // listener is attached, so this initial position does not notify the presenter.
        requireView().findViewById<CheckInSlider>(R.id.checkInSlider).setProgress(2f)

        requireView().findViewById<CheckInSlider>(R.id.checkInSlider).setOnSeekBarChangeListener(object : CircularSeekBar.OnCircularSeekBarChangeListener {
            override fun onProgressChanged(circularSeekBar: CircularSeekBar?, progress: Float, fromUser: Boolean) {
                // Ignores the raw progress argument and reads moodLevel, so the inversion logic
                // stays in one place for both slider moves and reads.
                presenter.onMoodChanged(moodLevel)
            }

            override fun onStartTrackingTouch(seekBar: CircularSeekBar?) {
                // unused
            }

            override fun onStopTrackingTouch(seekBar: CircularSeekBar?) {
                // unused
            }

        })
    }

    override fun setupSubmitBtn() {
        requireView().findViewById<FrameLayout>(R.id.submitCheckinBtn).setOnClickListener {
            presenter.onSubmitBtnClicked()
        }
    }

    override fun setupMyAnxietyList(anxietyTypes: List<AnxietyType>) {
        val anxietyTypeRv = requireView().findViewById<RecyclerView>(R.id.myAnxietyRv)
        // Horizontal list, not reversed.
        anxietyTypeRv.layoutManager = LinearLayoutManager(anxietyTypeRv.context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter's item callback forwards the tapped anxiety type straight to the presenter.
        val adapter = AnxietyTypeAdapter(anxietyTypes) { anxietyType ->
            presenter.onSituationBtnClicked(anxietyType)
        }
        anxietyTypeRv.adapter = adapter
    }

    override fun setupHealthyThinkinBtn() {
        requireView().findViewById<ImageView>(R.id.healthyThinkingBtn).setOnClickListener {
            presenter.onHealthyThinkingBtnClicked()
        }
    }

    override fun setupCheckInSummaryBtn() {
        requireView().findViewById<TextView>(R.id.checkInSummaryTv).setOnClickListener {
            presenter.onViewSummaryBtnClicked()
        }
    }

    override fun setupChillZoneBtn() {
        requireView().findViewById<ImageView>(R.id.chillZoneBtn).setOnClickListener {
            presenter.onChillZoneBtnClicked()
        }
    }

    override fun setupTakingActionBtn() {
        requireView().findViewById<ImageView>(R.id.takingActionBtn).setOnClickListener {
            presenter.onTakingActionBtnClicked()
        }
    }

    override fun setMood(mood: Mood) {
        val moodTextColor = ContextCompat.getColor(ctx, mood.textColor)
        requireView().findViewById<AppCompatTextView>(R.id.checkinStatusTv).text = getString(mood.name)
        requireView().findViewById<AppCompatTextView>(R.id.checkinStatusTv).setTextColor(moodTextColor)
        requireView().findViewById<ImageView>(R.id.moodImage).setImageResource(mood.largeImage)

        // The mood name is lowercased with the device locale before it is inserted into the submit
        // prompt.
        val submitText = getString(mood.name).lowercase(Locale.getDefault())
        val fullMessage = getString(R.string.checkin_submit_btn_formatted, submitText)
        val spannableString = SpannableString(fullMessage)
        val moodSpan = StyleSpan(Typeface.BOLD)

        // Bold runs from the first period in the formatted message through the end. The format
        // string must contain a period, because indexOf returns -1 otherwise and that is not a
        // valid span start.
        val boldStart = fullMessage.indexOf(".")
        spannableString.setSpan(moodSpan, boldStart, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.submitText).text = spannableString
    }

    override fun setWelcomeMessage(name: String) {
        requireView().findViewById<TextView>(R.id.welcomeMessageTv).text = getString(R.string.home_welcome_message_formatted, name)
    }

    override fun showSubmissionCountExceededError() {
        val builder = AlertDialog.Builder(requireContext(), R.style.SaveDialog)
        builder.setTitle(getString(R.string.checkin_limit_reached_dialog_title))
        builder.setMessage(getString(R.string.checkin_limit_reached_dialog_body))
        // Cancel only closes the dialog; nothing is reported to the presenter.
        builder.setNeutralButton(getString(R.string.btn_cancel)) { dialogInterface, i -> dialogInterface.dismiss() }
        // View summary goes through the presenter instead of navigating directly, so the presenter
        // decides what happens.
        builder.setPositiveButton(getString(R.string.btn_view_summary)) { dialogInterface, i ->
            presenter.onViewSummaryBtnClicked()
        }
        builder.show()
    }

    override fun navigateToAccountSettings() {
        startActivity(Intent(requireActivity(), AccountSettingsActivity::class.java))
    }

    override fun navigateToCheckInScreen(moodLevel: Int) {
        val intent = Intent(requireActivity(), CreateCheckInActivity::class.java)
        // The receiving screen has to read the mood with this exact key.
        intent.putExtra("EXTRA_MOOD_LEVEL", moodLevel)
        // Started from the hosting activity, so the result with REQUEST_CHECK_IN_STATUS is
        // delivered to that activity's onActivityResult, not to this fragment.
        act.startActivityForResult(intent, Constants.REQUEST_CHECK_IN_STATUS)
    }

    override fun navigateToSituationOverviewScreen(anxietyType: AnxietyType) {
        // Passes the anxiety type's id and its header image, so the next screen gets both under
        // these two keys.
        startActivity(Intent(requireActivity(), AnxietyTypeActivity::class.java)
                .putExtra("EXTRA_ANXIETY_TYPE", anxietyType.id)
                .putExtra("EXTRA_HEADER_IMG", anxietyType.getHeaderImage()))
    }

    override fun navigateToHealthyThinkingScreen() {
        startActivity(Intent(requireActivity(), HealthyThinkingActivity::class.java))
    }

    override fun navigateToCheckInSummaryScreen() {
        startActivity(Intent(requireActivity(), CheckInSummaryActivity::class.java))
    }

    override fun navigateToChillZoneScreen() {
        startActivity(Intent(requireActivity(), ChillZoneActivity::class.java))
    }

    override fun navigateToTakingActionScreen() {
        startActivity(Intent(requireActivity(), TakingActionActivity::class.java))
    }

    override fun navigateToLaunchScreen() {
        val intent = Intent(requireActivity(), LaunchActivity::class.java)
        // CLEAR_TOP together with NEW_TASK brings up the launch screen, removing any activities
        // above an existing instance of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // finishAffinity then closes this activity and those below it in the task that share its
        // affinity, so back does not return to the home tab.
        activity?.finishAffinity()
    }
}
