package e.c.a.u.k;

import java.util.ArrayList;

/** Factory of the list pool in a_2 (Glide's FactoryPools list factory). */
@SuppressWarnings("rawtypes")
public final class b_2 implements a_2.b_2 {
    @Override
    public Object a() {
        return new ArrayList<>();
    }
}
