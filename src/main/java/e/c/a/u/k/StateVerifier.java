package e.c.a.u.k;

/** State of a pooled object (Glide's StateVerifier); DefaultStateVerifier.a is its released flag. */
public abstract class StateVerifier {
    public static final class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile, so a flag set by a release on one thread is seen by an acquire on another.
         */
        public volatile boolean a;
    }
}
