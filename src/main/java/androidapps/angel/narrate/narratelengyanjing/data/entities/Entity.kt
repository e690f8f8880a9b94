package androidapps.angel.narrate.narratelengyanjing.data.entities

/**
 * One row of the reading list. viewType is its view type: 1 chapter, 2 verse, 3 explanation,
 * anything else an ad.
 */
abstract class Entity(val viewType: Int) : BaseEntity() {

    var isBookmarked = false

    companion object {
        var isSpeakVerse: Boolean
            get() = BaseEntity.isSpeakVerse()
            set(value) = BaseEntity.setSpeakVerse(value)

        var isSpeakTranslation: Boolean
            get() = BaseEntity.isSpeakTranslation()
            set(value) = BaseEntity.setSpeakTranslation(value)

        var fontSize: Int
            get() = BaseEntity.getFontSize()
            set(value) = BaseEntity.setFontSize(value)

        val isShowTranslation: Boolean
            get() = BaseEntity.isShowTranslation()
    }
}
