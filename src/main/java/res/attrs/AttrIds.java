package res.attrs;

// Attribute ids of a styleable, as raw resource numbers.
public abstract class AttrIds {

    /**
     * Order matters here, because an index into this array is also an index into any TypedArray
     * read with it.
     */
    public static final int[] ATTRS = {16843071, 16843072, 2130903215, 2130903216, 2130903217, 2130903219,
            2130903220, 2130903221, 2130903384, 2130903385, 2130903387, 2130903388, 2130903390};
}
