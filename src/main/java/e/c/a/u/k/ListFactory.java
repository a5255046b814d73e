package e.c.a.u.k;

import java.util.ArrayList;

/** Factory of the list pool in FactoryPools (Glide's FactoryPools list factory). */
@SuppressWarnings("rawtypes")
public final class ListFactory implements FactoryPools.Factory {
    @Override
    public Object a() {
        // Each call gives a new empty list, and the pool keeps at most 20 of them.
        return new ArrayList<>();
    }
}
