package e.c.a.u.k;

import java.util.List;

/** Resetter of the list pool in FactoryPools: clears the list (Glide's FactoryPools list resetter). */
@SuppressWarnings("rawtypes")
public final class ListResetter implements FactoryPools.Resetter {
    /**
     * Clears on release, so a list taken from the pool starts empty.
     */
    @Override
    public void a(Object list) {
        ((List) list).clear();
    }
}
