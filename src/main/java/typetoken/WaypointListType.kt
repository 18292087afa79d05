/*
 * Subclassing TypeToken keeps List<Waypoint>'s element type for Gson despite erasure.
 */
package typetoken

import com.evnevik.driver.data.model.waypoint.Waypoint
import com.google.gson.reflect.TypeToken

class WaypointListType : TypeToken<List<Waypoint>>()
