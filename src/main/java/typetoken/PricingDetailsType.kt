/*
 * Subclassing TypeToken keeps the PricingDetails type available to Gson at runtime.
 */
package typetoken

import com.evnevik.driver.data.model.event.booking.PricingDetails
import com.google.gson.reflect.TypeToken

class PricingDetailsType : TypeToken<PricingDetails>()
