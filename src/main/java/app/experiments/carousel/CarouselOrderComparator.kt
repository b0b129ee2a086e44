package app.experiments.carousel

/**
 * Comparator for sorting CuratedMagazine enums based on the current day of the week and hour of the day.  Magazines
 * that are active now sort first; the others sort by how long ago their active range ended.
 */
class CarouselOrderComparator<T>(private val dayOfWeek: Int, private val hourOfDay: Int) : Comparator<T> {

    override fun compare(a: T, b: T): Int =
        compareValues(getValue(a as CuratedMagazine), getValue(b as CuratedMagazine))

    private fun getValue(magazine: CuratedMagazine): Float {
        return if (dayOfWeek in magazine.activeDaysStart..magazine.activeDaysEnd) {
            val modHours = if (hourOfDay in magazine.activeHoursStart..magazine.activeHoursEnd) {
                0
            } else {
                // Hours since the active range ended, wrapped to a day.
                PositiveModulo.positiveMod(hourOfDay - magazine.activeHoursEnd, HOURS_PER_DAY)
            }
            modHours / HOURS_PER_DAY.toFloat()
        } else {
            // Days since the active range ended, wrapped to a week.
            PositiveModulo.positiveMod(dayOfWeek - magazine.activeDaysEnd, DAYS_PER_WEEK).toFloat()
        }
    }

    companion object {
        const val HOURS_PER_DAY = 24
        const val DAYS_PER_WEEK = 7
    }
}
