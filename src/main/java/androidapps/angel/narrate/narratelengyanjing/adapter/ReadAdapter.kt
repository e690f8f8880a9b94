/*
 * Flattens chapter titles and their entities into one RecyclerView list, inserts ad rows, and
 * indexes where each chapter and each digit-led verse begins. Construction fills the list, inserts
 * ads, indexes it, then restores the saved last-read row as the bookmarked entity. Clicks,
 * resumeLastPlayed and playNext save a row to AppPreferences and hand an entity to the play
 * callbacks; clicks and playNext also move the bookmark. The lookup methods convert between
 * absolute rows and chapter or sub chapter numbers using indices built once in init. Every row
 * number stored or returned counts the ad rows.
 */
package androidapps.angel.narrate.narratelengyanjing.adapter

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidapps.angel.narrate.narratelengyanjing.ads.AdManager
import androidapps.angel.narrate.narratelengyanjing.data.entities.AdEntity
import androidapps.angel.narrate.narratelengyanjing.data.entities.ChapterEntity
import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences
import androidapps.angel.narrate.narratelengyanjing.presentation.cards.AdCard
import androidapps.angel.narrate.narratelengyanjing.presentation.cards.ChapterCard
import androidapps.angel.narrate.narratelengyanjing.presentation.cards.TextCard
import androidapps.angel.sutra.lengyanjing.R
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * The three callbacks receive the entity to play: onPlay for chapter clicks and sequential
 * playback, the other two for verse and translation clicks.
 */
class ReadAdapter(
    context: Context,
    chapters: List<String>,
    data: Map<String, List<Entity>>,
    private val onPlay: (Entity) -> Unit,
    private val onPlayVerse: (VerseEntity) -> Unit,
    private val onPlayTranslation: (TranslationEntity) -> Unit
) : RecyclerView.Adapter<ReadAdapter.BaseViewHolder>() {

    abstract inner class BaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(entity: Entity)
    }

    /**
     * The flattened list; a position here equals the adapter position, ad rows included.
     */
    val data: ArrayList<Entity> = ArrayList()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Row of each chapter header, in ascending order.
     */
    private val chapterIndices = ArrayList<Int>(12)
    /**
     * One list per chapter holding the absolute rows of its digit-led verses, parallel to
     * chapterIndices.
     */
    private val subChapterIndex = ArrayList<ArrayList<Int>>()
    val adManager = AdManager(context, null)
    private val appContext: Context = context.applicationContext
    private val typeface = Typeface.createFromAsset(
        appContext.assets, String.format(Locale.US, "fonts/%s", "SimHei-ak.ttf")
    )

    init {
        // Inside init the constructor parameter data shadows the property, so it is the map; a
        // title absent from the map yields a header with no rows after it.
        for (title in chapters) {
            data.let {
                this.data.add(ChapterEntity(title))
                it[title]?.let { el -> this.data.addAll(el) }
            }
        }
        // Ads go in before indexing because the stored indices must be positions in the final
        // list.
        addAdElements()
        indexParagraphs()

        val currentRow = AppPreferences.getRowLastRead(context)
        log("Last row read: $currentRow")

        // A saved row outside the current list is reset to 0 and the first row is bookmarked
        // instead.
        val currentElement =
            if (currentRow < 0 || currentRow >= this.data.size) {
                AppPreferences.setRowLastRead(context, 0)
                this.data[0]
            } else {
                this.data[currentRow]
            }

        currentElement.isBookmarked = true
    }

    // Inserts an ad entry after every 50 rows.
    private fun addAdElements() {
        // Inserting from the highest position down keeps earlier positions unshifted. With 120
        // rows, an ad goes in at 100, then at 50, so they end at rows 50 and 101, each after 50
        // content rows; under 50 rows the range is empty and no ads are added.
        for (i in data.size / 50 * 50 downTo 50 step 50) {
            this.data.add(i, AdEntity())
        }
    }

    private fun indexParagraphs() {
        var index = 0
        var pList: ArrayList<Int>? = null

        for (e: Entity in data) {
            if (e.viewType == 1) {
                chapterIndices.add(index)
                // A new header closes the previous chapter's list; verses before the first header
                // are not recorded because pList is still null.
                pList?.let { subChapterIndex.add(it) }
                pList = ArrayList()
            }

            if (e.viewType == 2) {
                // A verse starting with a digit opens a sub chapter.
                if (Character.isDigit((e as VerseEntity).verse[0])) {
                    pList?.add(index)
                    log("sub chapter: $index / ${data.size} $e ")
                }
            }

            index++
        }

        // Stores the list of the last chapter, which no later header closes.
        pList?.let { subChapterIndex.add(it) }
    }

    /**
     * Leaves exactly one bookmarked entity; fromScroll false skips the redraw, which playNext uses
     * for ad rows it steps over.
     */
    private fun selectItem(entity: Entity, fromScroll: Boolean = true) {
        clearSelection()
        entity.isBookmarked = true

        if (fromScroll) {
            notifyDataSetChanged()
        }
    }

    private fun clearSelection() {
        for (entity in data) {
            entity.isBookmarked = false
        }
    }

    /**
     * Scans headers from the last one back and returns the index of the nearest header at or
     * before position. With headers at 0, 40 and 95, position 60 skips 95, matches 40, and
     * nextIndex gives 1; a position before every header gives -1.
     */
    fun findChapterIndex(position: Int): Int {
        if (position == 0) {
            return 0
        }
        val chapIter = chapterIndices.listIterator(chapterIndices.size)
        while (chapIter.hasPrevious()) {
            if (position >= chapIter.previous()) {
                return chapIter.nextIndex()
            }
        }
        return -1
    }

    /**
     * Same backward scan within one chapter's list, comparing absolute rows; -1 means the row lies
     * before that chapter's first sub chapter.
     */
    fun findSubChapterIndex(chapter: Int, row: Int): Int {
        if (chapter == 0 && row == 0) {
            return 0
        }
        log("chapter = $chapter, row = $row")
        val parIter = subChapterIndex[chapter].listIterator(
            subChapterIndex[chapter].size
        )
        while (parIter.hasPrevious()) {
            if (row >= parIter.previous()) {
                return parIter.nextIndex()
            }
        }
        return -1
    }

    /**
     * An out-of-range sub chapter maps to row 0.
     */
    fun getSubChapterRow(chapter: Int, subChapter: Int): Int {
        return if (subChapter in subChapterIndex[chapter].indices) {
            subChapterIndex[chapter][subChapter]
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val entity = data[position]
        holder.bind(entity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Types 1 to 3 are chapter, verse and translation; any other type, ads included, gets the
        // ad layout.
        return when (viewType) {
            1 -> {
                val view = layoutInflater.inflate(R.layout.card_chapter, parent, false)
                ChapterHolder(view)
            }

            2 -> {
                val view = layoutInflater.inflate(R.layout.card_verse, parent, false)
                TextHolder(view)
            }

            3 -> {
                val view = layoutInflater.inflate(R.layout.card_translation, parent, false)
                TranslationHolder(view)
            }

            else -> {
                val view = layoutInflater.inflate(R.layout.card_ad, parent, false)
                AdHolder(view)
            }
        }
    }

    inner class ChapterHolder(itemView: View) : BaseViewHolder(itemView) {
        private val chapterCard = ChapterCard(itemView) { onChapterClicked() }

        private fun onChapterClicked() {
            // A negative position means the holder is no longer tied to a row, so the click is
            // ignored.
            if (adapterPosition < 0) {
                return
            }

            AppPreferences.setRowLastRead(appContext, adapterPosition)
            data[adapterPosition].let { entity ->
                selectItem(entity)
                onPlay(entity)
            }
        }

        override fun bind(entity: Entity) {
            chapterCard.bindChapter(entity as ChapterEntity)
        }
    }

    inner class AdHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            // The card is built only for its setup on the view; the holder keeps no reference to
            // it.
            AdCard(itemView, adManager)
        }

        override fun bind(entity: Entity) {
            // Ad card doesn't need to implement anything.
        }
    }

    inner class TextHolder(itemView: View) : BaseViewHolder(itemView) {
        private val textCard = TextCard(itemView, typeface) { onTextClicked() }

        private fun onTextClicked() {
            if (adapterPosition < 0) {
                return
            }

            AppPreferences.setRowLastRead(appContext, adapterPosition)
            data[adapterPosition].let { e ->
                selectItem(e)
                if (e is VerseEntity) {
                    onPlayVerse(e)
                }
            }
        }

        override fun bind(entity: Entity) {
            textCard.bindItem(entity as VerseEntity)
        }
    }

    inner class TranslationHolder(itemView: View) : BaseViewHolder(itemView) {
        private val textCard = TextCard(itemView, typeface) { onTextClicked() }

        private fun onTextClicked() {
            if (adapterPosition < 0) {
                return
            }

            AppPreferences.setRowLastRead(appContext, adapterPosition)
            data[adapterPosition].let { e ->
                selectItem(e)
                if (e is TranslationEntity) {
                    onPlayTranslation(e)
                }
            }
        }

        override fun bind(entity: Entity) {
            textCard.bindEntity(entity as TranslationEntity)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    fun resumeLastPlayed(): Int {
        // Uses the bookmarked row or row 0, saves it and plays it without moving the bookmark,
        // whatever type that row is.
        val currentRow: Int = data.indexOfFirst { it.isBookmarked }.takeIf { it != -1 } ?: 0
        AppPreferences.setRowLastRead(appContext, currentRow)
        onPlay(data[currentRow])

        return currentRow
    }

    /**
     * Returns the row now playing, or -1 when nothing is bookmarked or the bookmark is on the last
     * row.
     */
    fun playNext(): Int {
        val currentRow: Int = data.indexOfFirst { it.isBookmarked }

        return when {
            // Not found, do nothing.
            (currentRow == -1) -> currentRow

            // At EOF, do nothing.
            (currentRow >= data.size - 1) -> -1

            else -> {
                val nextRow = currentRow + 1
                val entity = data[nextRow]
                if (entity is AdEntity) {
                    // The bookmark moves onto the ad silently and the recursive call continues
                    // from it; if that ad is the last row, the call returns -1 and the bookmark
                    // stays on the ad.
                    selectItem(entity, fromScroll = false)
                    playNext()
                } else {
                    AppPreferences.setRowLastRead(appContext, nextRow)
                    selectItem(entity)
                    onPlay(entity)

                    nextRow
                }
            }
        }
    }

    /**
     * Only moves the bookmark and redraws; it neither saves the row nor plays anything.
     */
    fun playRow(row: Int) {
        selectItem(data[row])
    }

    fun setTextSize(textSize: Int) {
        // fontSize is a shared companion value for all entities, so a change redraws every row; an
        // unchanged size skips the redraw.
        if (Entity.fontSize != textSize) {
            Entity.fontSize = textSize
            notifyDataSetChanged()
        }
    }

    companion object {
        private fun log(message: String): Int {
            return Log.d("Angel: rv adapter", message)
        }
    }
}
