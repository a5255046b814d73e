package e.c.a.u.k;

import java.util.List;

/** Resetter of the list pool in a_2: clears the list (Glide's FactoryPools list resetter). */
@SuppressWarnings("rawtypes")
public final class c_2 implements a_2.e_2 {
    @Override
    public void a(Object list) {
        ((List) list).clear();
    }
}
