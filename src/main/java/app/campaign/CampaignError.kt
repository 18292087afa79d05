/*
 * Holds a campaign error's message, numeric code and parsing-exception flag, with value equality
 * over all three fields.
 */
package app.campaign

class CampaignError(
    val message: String,
    val code: Int,
    val hasParsingException: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampaignError) return false
        if (code != other.code) return false
        if (message != other.message) return false
        return hasParsingException == other.hasParsingException
    }

    /**
     * The hash folds the fields in order as (code*31 + message hash)*31, plus 1 when the flag is
     * set.
     */
    override fun hashCode(): Int =
        (code * 31 + message.hashCode()) * 31 + if (hasParsingException) 1 else 0

    override fun toString(): String =
        "CampaignError(code=$code, message=$message, hasParsingException=$hasParsingException)"
}
