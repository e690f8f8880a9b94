/*
 * Drives a scrolling list of chapter titles, verses and translations and reads them aloud through
 * a text-to-speech player, showing the spoken text in a marquee line. setUp must run first: it
 * stores the context and callbacks, builds the adapter with three play callbacks, creates the
 * player and initializes it; bindView then attaches the list to the view. The adapter calls back
 * into doPlay, which picks a row by type and the shared BaseEntity flags, then either speaks it or
 * skips ahead with playNext. A player status of 1 chains to the next row while the playing
 * preference is set, and stopNarration rereads preferences to reconfigure the player.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers

import android.content.Context
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidapps.angel.narrate.narratelengyanjing.MainFragment
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences
import androidapps.angel.narrate.narratelengyanjing.preferences.ChapterRepository
import androidapps.angel.narrate.narratelengyanjing.preferences.TtsPlayer
import androidapps.angel.narrate.narratelengyanjing.data.entities.BaseEntity
import androidapps.angel.narrate.narratelengyanjing.data.entities.ChapterEntity
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity
import androidapps.angel.narrate.narratelengyanjing.adapter.ReadAdapter
import androidapps.angel.sutra.lengyanjing.R

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

/**
 * Every lateinit field below is assigned in setUp or bindView, so both must run before any other
 * override is called.
 */
class VmVerses : MainFragment.VersesManager {

    @BindView(R.id.rv)
    lateinit var rv: RecyclerView

    @BindView(R.id.sub_text)
    lateinit var tvSubText: TextView

    private lateinit var context: Context
    private lateinit var rvAdapter: ReadAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Last row passed to scrollToVerse, seeded from the saved last-read row; scrollToVerse
     * compares it with the new target to choose a pre-scroll.
     */
    private var currentPosition: Int = 0

    // TTS Helper
    private lateinit var ttsZhHandler: TtsPlayer

    // Callbacks
    private lateinit var playbackDoneListener: () -> Unit
    private lateinit var speakTextListener: (String) -> Unit
    private lateinit var openLanguageDialogListener: () -> Unit

    /**
     * Maps the chapter and sub chapter to an adapter row, has the adapter play that row, then
     * brings it to the top of the list.
     */
    override fun selectOption(chapter: Int, subChapter: Int) {
        val position = rvAdapter.getSubChapterRow(chapter, subChapter)

        rvAdapter.playRow(position)
        scrollToVerse(position)
    }

    override fun reloadVerses(context: Context) {
        // Passes the current preference values and sends every status the player reports to
        // onTtsStatus.
        ttsZhHandler.initialize(
            context,
            AppPreferences.getTtsEngine(context),
            AppPreferences.getLocale(context),
            AppPreferences.getPitch(context),
            AppPreferences.getSpeechRate(context),
            AppPreferences.getVoice(context)
        ) { status -> onTtsStatus(status) }
    }

    override fun stopNarration() {
        // The flags are refreshed from preferences first, so the check below uses the stored
        // settings rather than stale shared values.
        BaseEntity.setSpeakVerse(AppPreferences.isSpeakVerse(context))
        BaseEntity.setSpeakTranslation(AppPreferences.isSpeakTranslation(context))

        // Only when both verse and translation speech are off is playing cleared and speech
        // stopped; either way the method goes on to reconfigure.
        if (!BaseEntity.isSpeakVerse() && !BaseEntity.isSpeakTranslation()) {
            AppPreferences.setPlaying(context, false)
            ttsZhHandler.stop()
        }

        val engine = AppPreferences.getTtsEngine(context)
        val locale = AppPreferences.getLocale(context)
        val pitch = AppPreferences.getPitch(context)
        val speechRate = AppPreferences.getSpeechRate(context)
        val voice = AppPreferences.getVoice(context)

        val reconfigured = ttsZhHandler.configure(
            engine,
            locale,
            pitch,
            speechRate,
            voice,
        )

        // Playback restarts only if configure reports a change and the playing preference is still
        // set.
        if (reconfigured && AppPreferences.isPlaying(context)) {
            startPlayback()
        }

        // Text size is reapplied on every call, whether or not the player changed.
        rvAdapter.setTextSize(AppPreferences.getTextSize(context))
    }

    override fun pause() {
        log("pause playback")

        ttsZhHandler.stop()
    }

    override fun startPlayback() {
        log("start play")
        // The adapter returns the row it resumed, and that row is scrolled into view.
        scrollToVerse(rvAdapter.resumeLastPlayed())
    }

    override fun isPlaying(): Boolean {
        // Returns the player's isReady value, not the playing preference.
        return ttsZhHandler.isReady
    }

    override fun playNext() {

        val index = rvAdapter.playNext()

        // A negative index means the adapter has no next row, so the list returns to the top and
        // the done listener fires.
        if (index < 0) {
            rv.scrollToPosition(0)
            playbackDoneListener()
        } else {
            rv.scrollToPosition(index)
        }
    }

    override fun setShowTranslation(show: Boolean) {
        // Skips the preference write and the full rebind when the value is unchanged.
        if (BaseEntity.isShowTranslation() != show) {
            AppPreferences.setShowTranslation(context, show)
            BaseEntity.setShowTranslation(show)
            rvAdapter.notifyDataSetChanged()
        }
    }

    override fun bindView(
        view: View,
        scrollStoppedCallback: (Int, Int) -> Unit,
        scrollStartCallback: () -> Unit
    ) {
        // Binding fills rv and tvSubText; rvAdapter comes from setUp, which must already have run.
        ButterKnife.bind(this, view)

        rv.adapter = rvAdapter
        // Kept in a field because scrollToVerse uses it to align rows.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        rv.layoutManager = layoutManager

        // A TextView marquee only scrolls while the view is selected.
        tvSubText.isSelected = true
        tvSubText.ellipsize = TextUtils.TruncateAt.MARQUEE

        tvSubText.isSelected = true

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, scrollState: Int) {
                when (scrollState) {
                    // user stopped scrolling
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // The first visible row is turned into chapter and sub chapter indices for
                        // the callback.
                        val currentChapter =
                            (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        val chapter = rvAdapter.findChapterIndex(currentChapter)
                        val subChapter = rvAdapter.findSubChapterIndex(chapter, currentChapter)

                        scrollStoppedCallback(chapter, subChapter)
                    }

                    // user scrolling
                    RecyclerView.SCROLL_STATE_DRAGGING -> scrollStartCallback()
                }

                super.onScrollStateChanged(recyclerView, scrollState)
            }
        })

        // Restores the saved last-read row when the view is bound.
        val saveRow = AppPreferences.getRowLastRead(context)

        rv.scrollToPosition(saveRow)
    }

    override fun shutdown() {
        // Clearing the playing preference means playNextIfPlaying does nothing from now on.
        AppPreferences.setPlaying(context, false)
        ttsZhHandler.release()
    }

    override fun setUp(
        context: Context,
        verseHandler: ChapterRepository,
        speakTextCallback: (String) -> Unit,
        playbackDoneCallback: () -> Unit,
        openLanguageDialogCallback: () -> Unit
    ) {
        this.context = context
        speakTextListener = speakTextCallback
        playbackDoneListener = playbackDoneCallback
        openLanguageDialogListener = openLanguageDialogCallback

        // The shared show-translation flag is set before the adapter is built; doPlay reads it.
        BaseEntity.setShowTranslation(AppPreferences.isShowTranslation(context))

        // Starting point for the scroll comparisons in scrollToVerse.
        currentPosition = AppPreferences.getRowLastRead(context)

        val applicationContext = context.applicationContext

        val headers = verseHandler.getChapterTitles()
        val verseList = verseHandler.getChapters()

        // The adapter receives the application context; the method references are how row playback
        // reaches this class.
        rvAdapter = ReadAdapter(
            applicationContext, headers, verseList,
            this::doPlay,
            this::doPlayVerse,
            this::doPlayTranslation
        )

        // The player has to exist before reloadVerses initializes it.
        ttsZhHandler = TtsPlayer()

        reloadVerses(context)
    }

    /**
     * 播放 番经/圣经 unit
     */
    private fun doPlay(entry: BaseEntity) {
        // Chapter titles are always spoken. Translations must be both shown and spoken; verses
        // need translations hidden or verses spoken. Any other row is skipped by advancing with
        // playNext.
        if (entry is ChapterEntity) {
            playTextEntity(entry)
        } else if (entry is TranslationEntity && BaseEntity.isShowTranslation() && BaseEntity.isSpeakTranslation()) {
            doPlayTranslation(entry)
        } else if (entry is VerseEntity && (!BaseEntity.isShowTranslation() || BaseEntity.isSpeakVerse())) {
            doPlayVerse(entry)
        } else {
            playNext()
        }
    }

    private fun playTextEntity(entry: ChapterEntity) {
        speak(entry.getName())
    }

    private fun doPlayTranslation(translation: TranslationEntity) {
        speak(translation.getTranslation())
    }

    private fun doPlayVerse(verse: VerseEntity) {
        // substitute characters before speaking; the original verse is still shown
        val text = verse.getVerse()
            .replace("\ud851\ude56", "\u65b0")
            .replace("\u3cb2", "\u8776")

        // The substituted text is spoken, while the unchanged verse goes to the listener and the
        // subtitle.
        speak(text, verse.getVerse())
    }

    private fun speak(text: String, displayText: String = "") {
        // Any speech in progress is cut off before the next text starts.
        ttsZhHandler.stop()

        // Only SUCCESS speaks. Any other state opens the language dialog instead, and nothing is
        // spoken or shown.
        if (ttsZhHandler.state == TextToSpeech.SUCCESS) {

            ttsZhHandler.speak(text)
            tvSubText.visibility = View.VISIBLE
            // An empty displayText, the default, means the spoken text is also the text shown and
            // passed to the listener.
            if (displayText.isEmpty()) {
                speakTextListener.invoke(text)
                tvSubText.text = text
            } else {
                speakTextListener.invoke(displayText)
                tvSubText.text = displayText
            }
        } else {
            openLanguageDialogListener.invoke()
        }
    }

    private fun playNextIfPlaying() {
        if (AppPreferences.isPlaying(context)) {
            // Posting runs playNext later on the list's thread instead of inside the status
            // callback.
            rv.post { playNext() }
        }
    }

    // status codes reported by the TTS handler
    private fun onTtsStatus(status: Int) {
        // Status 1 resumes playback when the playing preference is set; SUCCESS and -2 are only
        // logged; other codes are ignored.
        when (status) {
            TextToSpeech.SUCCESS -> log("TTS status (Zh): success")
            -2 -> log("TTS status (Zh): error")
            1 -> playNextIfPlaying()
        }
    }

    /**
     * Example: currentPosition 10 and position 4 differ by 6, so the list first jumps to 6 and
     * then puts 4 at the top. Going from 10 to 12 differs by only 2, so there is no pre-jump.
     * Position 0 always pre-jumps to 2.
     */
    private fun scrollToVerse(position: Int) {
        if (position == 0) {
            rv.scrollToPosition(2)
        } else if (currentPosition > position && currentPosition - position > 2) { // scroll 2 below after currentPosition gets lower.
            rv.scrollToPosition(position + 2)
        } else if (currentPosition < position && currentPosition - position < -2) {
            rv.scrollToPosition(position - 2)
        }

        currentPosition = position

        // The target row is always aligned to the top with no offset, whatever pre-jump happened.
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    companion object {
        /**
         * All log output from this class uses one debug tag.
         */
        private fun log(message: String) = Log.d("Angel: Verses VM", message)
    }
}
