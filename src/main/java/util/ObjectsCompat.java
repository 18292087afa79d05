package util;

/**
 * Thin wrappers over j$.util.Objects. areEqual treats two nulls as equal and is false when exactly
 * one of them is null.
 */
public abstract class ObjectsCompat {
  public static int hashAll(Object... values) {
    return j$.util.Objects.hash(values);
  }
  public static boolean areEqual(Object a, Object b) {
    return j$.util.Objects.equals(a, b);
  }
}
