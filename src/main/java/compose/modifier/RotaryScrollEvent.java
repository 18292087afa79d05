/*
 * Immutable value holding one rotary scroll: vertical and horizontal pixel amounts, a device id
 * and an uptime stamp. equals, hashCode and toString all cover the same four fields, so instances
 * work as map keys and print every field.
 */
package compose.modifier;

import hash.HashCombiner;

import text.StringBuilders;

public final class RotaryScrollEvent {
    public final long uptimeMillis;
    public final int deviceId;

    public final float verticalScrollPixels;

    public final float horizontalScrollPixels;

    /**
     * The argument order differs from the field order: deviceId comes before uptimeMillis.
     */
    public RotaryScrollEvent(float verticalScrollPixels, float horizontalScrollPixels, int deviceId, long uptimeMillis) {
        this.verticalScrollPixels = verticalScrollPixels;
        this.horizontalScrollPixels = horizontalScrollPixels;
        this.uptimeMillis = uptimeMillis;
        this.deviceId = deviceId;
    }

    /**
     * Equal only to another RotaryScrollEvent whose four fields all match; floats are compared
     * with ==.
     */
    public final boolean equals(Object other) {
               boolean result;
        if (other instanceof RotaryScrollEvent) {
        RotaryScrollEvent event = (RotaryScrollEvent)other;
        if (event.verticalScrollPixels == this.verticalScrollPixels && event.horizontalScrollPixels == this.horizontalScrollPixels && event.uptimeMillis == this.uptimeMillis && event.deviceId == this.deviceId) {
               result = true;
            return result;
        }
     }

      result = false;
            return result;
   }

   /**
    * Mixes the two floats through HashCombiner, folds the long by XOR of its high and low halves,
    * then applies the usual multiply-by-31 step before adding deviceId.
    */
   public final int hashCode() {
         int hash = HashCombiner.combineFloat(Float.floatToIntBits(this.verticalScrollPixels) * 31, this.horizontalScrollPixels, 31);
         long uptime = this.uptimeMillis;
         return (hash + (int) (uptime ^ uptime >>> 32)) * 31 + this.deviceId;
   }

   public final String toString() {
         StringBuilder builder = new StringBuilder("RotaryScrollEvent(verticalScrollPixels=");
      builder.append(this.verticalScrollPixels);
      builder.append(",horizontalScrollPixels=");
      builder.append(this.horizontalScrollPixels);
      builder.append(",uptimeMillis=");
      builder.append(this.uptimeMillis);
      builder.append(",deviceId=");

      return StringBuilders.appendAndClose(builder, this.deviceId, ')');
   }
}
