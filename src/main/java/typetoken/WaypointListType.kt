package typetoken

import com.evnevik.driver.data.model.waypoint.Waypoint
import reflect.TypeHolder

/**
 * The subclass keeps the full List of Waypoint type, which a plain class literal cannot express.
 */
class WaypointListType : TypeHolder<List<Waypoint>>()
