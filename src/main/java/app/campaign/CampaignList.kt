/*
 * Carries an untyped list of campaigns with start and end times.
 */
package app.campaign

class CampaignList(
    val campaigns: List<*>,
    val startTime: Long,
    val endTime: Long
)
