/*
 * Immutable pair of entry and exit integers, with value equality and readable text.
 */
package inapp.campaign;

public final class AnimationSpec {
    public final int entry;
    public final int exit;

    public AnimationSpec(int entry, int exit) {
        this.entry = entry;
        this.exit = exit;
    }

    @Override
    public boolean equals(Object o) {
        boolean anim;
        if (this == o) {
            anim = true;
        } else if (o != null && AnimationSpec.class == o.getClass()) {
            AnimationSpec other = (AnimationSpec) o;
            if (this.entry != other.entry) {
                return false;
            } else {
                return this.exit == other.exit;
            }
        } else {
            anim = false;
        }

        return anim;
    }

    @Override
    public String toString() {
        return "Animation{entry=" + this.entry + ", exit=" + this.exit + '}';
    }
}
