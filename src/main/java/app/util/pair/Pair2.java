/*
 * Mutable pair whose equality and hash compare elements one by one and tolerate nulls.
 */
package app.util.pair;

public final class Pair2 {
  public Object first;
  public Object second;

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Pair2)) {
      return false;
    }
    Pair2 obj2 = (Pair2) obj;
    return (obj2.first == first || (obj2.first != null && obj2.first.equals(first)))
        && (obj2.second == second || (obj2.second != null && obj2.second.equals(second)));
  }

  @Override
  public int hashCode() {
    // XOR makes (a, b) and (b, a) hash alike, and a pair holding two equal elements hashes to 0.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  @Override
  public String toString() {
    return "Pair{" + first + " " + second + "}";
  }
}
