/*
 * Plain record of one stored campaign: its identifiers, payload, category, template and
 * CampaignMeta, plus times for creation, start, end, last showing and delay. Only createdTime and
 * meta can be reassigned after construction.
 */
package inapp.campaign;

import inapp.meta.CampaignMeta;

public final class CampaignRecord {
    public long createdTime;
    public final String campaignId;
    public final String campaignName;
    public final String payload;
    public final String category;
    public CampaignMeta meta;
    public final long startTime;
    public final long endTime;
    public final long lastShownTime;
    public final long delayTime;
    public final String template;

    /**
     * Arguments are stored exactly as given, without checks, so null strings and any order of
     * startTime and endTime are accepted.
     */
    public CampaignRecord(long createdTime, String campaignId, String campaignName, String payload,
                          String category, CampaignMeta meta, long startTime, long endTime,
                          long lastShownTime, long delayTime, String template) {
        this.createdTime = createdTime;
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.payload = payload;
        this.category = category;
        this.meta = meta;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastShownTime = lastShownTime;
        this.delayTime = delayTime;
        this.template = template;
    }
}
