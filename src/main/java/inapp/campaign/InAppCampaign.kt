/*
 * Declares the contract for an in-app campaign. Subclasses supply its id, name, template type,
 * in-app type, payload, attributes and timestamp, and id, name and template type may be null.
 */
package inapp.campaign

import com.moengage.inapp.internal.model.enums.InAppType
import java.util.LinkedHashSet
import org.json.JSONObject
import payload.InAppPayload

abstract class InAppCampaign(
    campaignId: String,
    campaignName: String,
    templateType: String,
    json: JSONObject?,
    payload: InAppPayload?,
    inAppType: InAppType,
    attributes: LinkedHashSet<*>?
) {

    abstract fun getCampaignId(): String?

    abstract fun getCampaignName(): String?

    abstract val templateType: String?

    abstract val inAppType: InAppType

    abstract fun getPayload(): InAppPayload

    abstract fun getAttributes(): Set<*>

    abstract fun getTimestamp(): Long

}
