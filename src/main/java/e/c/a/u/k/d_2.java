package e.c.a.u.k;

/** State of a pooled object (Glide's StateVerifier); b_2.a is its released flag. */
public abstract class d_2 {
    public static final class b_2 extends d_2 {
        public volatile boolean a;
    }
}
