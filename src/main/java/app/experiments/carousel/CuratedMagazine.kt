package app.experiments.carousel

/**
 * Curated magazines shown in the editorial carousel.
 *
 * The values passed to the constructor give the section id and the day-of-week and hour-of-day ranges in which each
 * magazine is active.
 */
enum class CuratedMagazine constructor(val sectionId: String,
                                       val activeDaysStart: Int,
                                       val activeDaysEnd: Int,
                                       val activeHoursStart: Int,
                                       val activeHoursEnd: Int) {
    THE_CULTURIST("flipboard/curator%2Fmagazine%2F-2F1zg_fR9yozLZ2bYsgqg%3Am%3A35222891", 7, 7, 0, 24),
    TEN_FOR_TODAY("flipboard/curator%2Fmagazine%2Foatw0j5SRMm6x60FIwotoA%3Am%3A3153968", 2, 6, 14, 24),
    THE_DAILY_EDITION("flipboard/curator%2Fmagazine%2FGprEmCNkTBKyT3ITUDHzxA%3Am%3A142274591", 2, 6, 7, 14),
    SUNDAY_READS("flipboard/curator%2Fmagazine%2FUuC2jj3jSIGO-_rs7iNDSA%3Am%3A3153968", 1, 1, 0, 24)
}
