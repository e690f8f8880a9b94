package androidapps.angel.narrate.narratelengyanjing.data.entities

/**
 * One row of the reading list. position is its view type: 1 chapter, 2 verse, 3 explanation,
 * anything else an ad.
 */
abstract class Entity(val position: Int) : BaseEntity() {

    var isBookmarked = false

    companion object {
        var soundOn: Boolean
            get() = BaseEntity.isSoundOn()
            set(value) = BaseEntity.setSoundOn(value)

        var isNightMode: Boolean
            get() = BaseEntity.isNightMode()
            set(value) = BaseEntity.setNightMode(value)

        var fontSize: Int
            get() = BaseEntity.getFontSize()
            set(value) = BaseEntity.setFontSize(value)

        val isAutoPlay: Boolean
            get() = BaseEntity.isAutoPlay()
    }
}
