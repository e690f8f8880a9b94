/*
 * Runs the narration screen, with most of the behaviour handed to three view managers that share
 * one ChapterRepository. onCreate builds the managers, the repository and a timer wake lock, and
 * must run before onCreateView, which binds the managers to the inflated layout. Spinner picks and
 * "play next" from navigation go to the verses manager, while its scroll events update the
 * navigation position and the hosting MainActivity's playback buttons. The activity drives start,
 * pause, reset, translation toggling and reloads through the public methods, and the wake lock is
 * held from playback start until pause or completion.
 */
package androidapps.angel.narrate.narratelengyanjing

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences
import androidapps.angel.narrate.narratelengyanjing.preferences.ChapterRepository
import androidapps.angel.narrate.narratelengyanjing.preferences.TimerWakeLock
import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity
import androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers.SwitchViewManager
import androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers.VmNavigation
import androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers.VmVerses
import androidapps.angel.sutra.lengyanjing.R
import androidx.fragment.app.Fragment
import butterknife.ButterKnife

class MainFragment : Fragment() {

    private lateinit var vmNarrateType: NarrateType
    private lateinit var verseHandler: ChapterRepository
    /**
     * Only tryStartPlayback writes this, and it only ever sets it to true, so once true it stays
     * true for the fragment's lifetime.
     */
    private var playing = false
    private lateinit var vmNavigation: NavigationManager
    private lateinit var vmVerses: VersesManager
    private lateinit var wakeLockHandler: TimerWakeLock

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit field is assigned only inside this block, so with no attached context any
        // later access throws UninitializedPropertyAccessException.
        context?.let {
            verseHandler = ChapterRepository(it)

            wakeLockHandler =
                TimerWakeLock(it.getSystemService(Context.POWER_SERVICE) as PowerManager)
            vmNarrateType =
                SwitchViewManager()
            vmNavigation =
                VmNavigation()
                    .apply { initAdapters(it, verseHandler) }
            vmVerses =
                VmVerses().apply {
                    // Function references let VmVerses call back into this fragment for spoken
                    // text, playback completion and TTS language settings.
                    setUp(it, verseHandler, ::speakingText, ::playbackCompleted, ::openLanguageDialog)
                }

            // Copy the stored preferences into the shared settings
            Entity.isSpeakVerse = AppPreferences.isSpeakVerse(it)
            Entity.isSpeakTranslation = AppPreferences.isSpeakTranslation(it)
            Entity.fontSize = AppPreferences.getTextSize(it)
        }
        setHasOptionsMenu(true)
    }

    private fun openLanguageDialog() {
        (activity as MainActivity).showTtsSettingsDialog()
    }

    /**
     * Releases the wake lock that tryStartPlayback acquired, after telling the activity to stop.
     */
    private fun playbackCompleted() {
        val mainActivity = activity as MainActivity?
        mainActivity?.stopPlayback()
        wakeLockHandler.release()
    }

    /**
     * The notification pairs the navigation's current text with the text being spoken.
     */
    private fun speakingText(textToSpeak: String) {
        (activity as MainActivity?)
            ?.startNotificationService(vmNavigation.getCurrentText(), textToSpeak, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        ButterKnife.bind(this, view)

        vmNarrateType.bindView(view, ::narrateTypeUpdated)
        vmVerses.bindView(view, ::doScrollStopped, ::doScrollStarted)
        vmNavigation.bindView(view, ::doOnSpinnerSelected, ::doPlayNext)

        return view
    }

    private fun doOnSpinnerSelected(position: Int, chapter: Int) {
        vmVerses.selectOption(position, chapter)
    }

    private fun doPlayNext() {
        vmVerses.playNext()
    }

    private fun doScrollStarted() {
        val mainActivity = activity as MainActivity?
        mainActivity?.resetPlaybackButtons()
    }

    /**
     * The scroll offsets are stored in navigation before the activity refreshes its buttons;
     * doScrollStarted resets those buttons when scrolling begins.
     */
    private fun doScrollStopped(narrateScrollX: Int, narrateScrollY: Int) {
        vmNavigation.updatePosition(narrateScrollX, narrateScrollY)
        val mainActivity = activity as MainActivity?
        mainActivity?.updatePlaybackButtons()
    }

    override fun onDestroy() {
        shutdownVerses()
        super.onDestroy()
    }

    private fun shutdownVerses() {
        vmVerses.shutdown()
    }

    /**
     * Switching the narrate type stops any narration in progress.
     */
    private fun narrateTypeUpdated() {
        vmVerses.stopNarration()
    }

    /**
     * Refreshes the narrate-type view to match the setting once translations are shown or hidden.
     */
    fun setShowTranslation(show: Boolean) {
        // The verses manager is updated first so that refresh reads the new translation state.
        vmVerses.setShowTranslation(show)
        vmNarrateType.refresh()
    }

    /**
     * Starts playback only when playing is true, acquiring the wake lock first; for example, with
     * playing false and isPlaying() false it returns false and acquires nothing.
     */
    fun tryStartPlayback(): Boolean {
        if (!playing) {
            playing = vmVerses.isPlaying()
        }

        if (playing) {
            wakeLockHandler.acquire()
            vmVerses.startPlayback()
        }

        return playing
    }

    /**
     * Pauses and releases the wake lock but leaves playing unchanged.
     */
    fun stopNarrating() {
        vmVerses.pause()
        wakeLockHandler.release()
    }

    /**
     * Stops narration and then redraws the narrate-type view so it matches the stopped state.
     */
    fun resetNarration() {
        vmVerses.stopNarration()
        vmNarrateType.refresh()
    }

    fun reloadVerses() {
        vmVerses.reloadVerses(requireContext())
    }

    /**
     * Contract for the verse list; setUp must be called before bindView, as onCreate then
     * onCreateView do here.
     */
    interface VersesManager {
        fun shutdown()

        fun selectOption(position: Int, chapter: Int)

        fun setUp(
            context: Context,
            verseHandler: ChapterRepository,
            speakText: (String) -> Unit,
            playbackCompleted: () -> Unit,
            openLanguageDialog: () -> Unit
        )

        fun playNext()

        fun startPlayback()

        fun isPlaying(): Boolean

        fun stopNarration()

        fun reloadVerses(context: Context)

        fun setShowTranslation(show: Boolean)

        fun pause()

        fun bindView(view: View, onScrollStopped: (Int, Int) -> Unit, onScrollStarted: () -> Unit)
    }

    /**
     * Contract for chapter navigation; initAdapters runs in onCreate, before bindView.
     */
    interface NavigationManager {
        fun initAdapters(context: Context, verseHandler: ChapterRepository)

        fun bindView(view: View, onSpinnerSelected: (Int, Int) -> Unit, playNext: () -> Unit)

        fun getCurrentText(): String

        fun updatePosition(narrateScrollX: Int, narrateScrollY: Int)
    }

    /**
     * Contract for the narrate-type switch; its callback fires when the user changes the type.
     */
    interface NarrateType {
        fun bindView(view: View, narrateTypeUpdated: () -> Unit)

        fun refresh()
    }
}
