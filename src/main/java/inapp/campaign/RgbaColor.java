/*
 * Color made of red, green and blue components and a float alpha. kind records which constructor
 * built it: 0 for the four-argument form and 1 for the three-argument form.
 */
package inapp.campaign;

import graphics.color.ColorSource;

public final class RgbaColor implements ColorSource {
    public final int kind;

    public int red;
    public int green;
    public final int blue;

    public final float alpha;

    public RgbaColor(int red, int green, int blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.kind = 0;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "{\"Color\":{\"red\":" + this.red + ", \"green\":" + this.green + ", \"blue\":" + this.blue + ", \"alpha\":" + this.alpha + "}}";
            default:
                return super.toString();
        }
    }

    /**
     * This form sets no green, so green stays 0. It records kind 1, which makes toString fall back
     * to Object's default text.
     */
    public RgbaColor(int red, float alpha, int blue) {
        this.red = red;
        this.blue = blue;
        this.alpha = alpha;
        this.kind = 1;
    }

}
