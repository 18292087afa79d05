/*
 * Immutable font description of a name, a size and an RgbaColor.
 */
package inapp.campaign;

public final class FontStyle {
    public final String fontName;
    public final float fontSize;
    public final RgbaColor fontColor;

    /**
     * The integer size is widened to float, so 14 is stored and printed as 14.0.
     */
    public FontStyle(String fontName, int fontSize, RgbaColor fontColor) {
        this.fontName = fontName;
        this.fontSize = (float) fontSize;
        this.fontColor = fontColor;
    }

    @Override
    public String toString() {
        return "{\"Font\":{\"name\":\"" + this.fontName + "\", \"size\":" + this.fontSize + ", \"color\":" + this.fontColor + "}}";
    }
}
