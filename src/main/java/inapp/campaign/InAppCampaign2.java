/*
 * Concrete in-app campaign that passes its main fields to InAppCampaign and also keeps its own
 * copies, which the overridden getters return. It adds a show time, a BookingComponent placement
 * and a TemplateAlignment on top of the superclass fields.
 */
package inapp.campaign;

import com.moengage.inapp.internal.model.enums.InAppType;
import com.moengage.inapp.internal.model.enums.TemplateAlignment;

import inapp.payload.InAppPayload;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public final class InAppCampaign2 extends InAppCampaign {
    public final String campaignId;
    public final String campaignName;
    public final String payload;
    public final long showTime;
    public final InAppPayload layout;
    public final InAppType inAppType;
    public final Set tags;
    public final BookingComponent placement;
    public final TemplateAlignment alignment;

    @Override
    public InAppPayload getPayload() {
        return this.layout;
    }

    @Override
    public String getCampaignId() {
        return this.campaignId;
    }

    @Override
    public String getCampaignName() {
        return this.campaignName;
    }

    @Override
    public long getTimestamp() {
        return showTime;
    }

    @Override
    public InAppType getInAppType() {
        return this.inAppType;
    }

    /**
     * Returns the same set instance as getAttributes, not a copy, so changes made through either
     * one are seen by both.
     */
    public Set getMetadataKeys() {
        return this.tags;
    }

    @Override
    public Set getAttributes() {
        return this.tags;
    }

    @Override
    public String getTemplateType() {
        return this.payload;
    }

    /**
     * payloadJson goes only to the superclass constructor, while showTime, componentPtr and
     * alignmentPtr are kept only here. tags is stored as the same LinkedHashSet, so its insertion
     * order is kept.
     */
    public InAppCampaign2(String campaignId,
                          String campaignName, String payload,
                          long showTime, JSONObject payloadJson,
                          InAppPayload layout, InAppType inAppType,
                          LinkedHashSet tags, BookingComponent componentPtr,
                          TemplateAlignment alignmentPtr, String align) {
        super(campaignId, campaignName, payload, payloadJson, layout, inAppType, tags);
        this.campaignId = campaignId;
        this.campaignName = campaignName;
        this.payload = payload;
        this.showTime = showTime;
        this.layout = layout;
        this.inAppType = inAppType;
        this.tags = tags;
        this.placement = componentPtr;
        this.alignment = alignmentPtr;
    }

}
