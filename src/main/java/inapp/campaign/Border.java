/*
 * Immutable border made of an RgbaColor, a radius and a width, compared by value.
 */
package inapp.campaign;

public final class Border {
    public final RgbaColor color;
    public final double radius;
    public final double width;

    public Border(RgbaColor color, double radius, double width) {
        this.color = color;
        this.radius = radius;
        this.width = width;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o != null && Border.class == o.getClass()) {
            Border other = (Border) o;
            if (Double.compare(other.radius, this.radius) != 0) {
                return false;
            } else if (Double.compare(other.width, this.width) != 0) {
                return false;
            } else {
                if (this.color != null) {
                    result = this.color.equals(other.color);
                } else {
                    result = other.color == null;
                }

                return result;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public String toString() {
        // The color is printed through its own toString, wrapped in single quotes.
        return "Border{color='" + this.color + '\'' + ", radius=" + this.radius + ", width=" + this.width + '}';
    }
}
