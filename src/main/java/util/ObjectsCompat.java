package util;

/**
 * Thin wrappers over java.util.Objects. areEqual treats two nulls as equal and is false when exactly
 * one of them is null.
 */
public abstract class ObjectsCompat {
  public static int hashAll(Object... values) {
    return java.util.Objects.hash(values);
  }
  public static boolean areEqual(Object a, Object b) {
    return java.util.Objects.equals(a, b);
  }
}
