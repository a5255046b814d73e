package e.c.a.u.k;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.List;

public final class a_2 {
    /**
     * Shared no-op resetter; recycling through a pool built with it leaves instance state
     * untouched.
     */
    public static final e_2<Object> a = new e_2<Object>() {
        @Override
        public void a(Object object) {
            // Do nothing.
        }
    };

    /**
     * The cast is unchecked but harmless because the no-op resetter never touches its argument.
     */
    @SuppressWarnings("unchecked")
    public static <T extends d_2> Pools.Pool<T> a(int maxPoolSize, b_2<T> factory) {
        // The capacity caps how many released instances are kept; extra releases are dropped by
        // the backing pool.
        return a(new Pools.SynchronizedPool<T>(maxPoolSize), factory, (e_2<T>) (e_2<?>) a);
    }

    public static <T> Pools.Pool<List<T>> a() {
        // List pools keep at most 20 lists, built and reset by the b_2 and c_2 classes of this
        // package.
        return a(new Pools.SynchronizedPool<List<T>>(20), new e.c.a.u.k.b_2(), new e.c.a.u.k.c_2());
    }

    public static <T> Pools.Pool<T> a(Pools.Pool<T> pool, b_2<T> factory, e_2<T> resetter) {
        return new c_2<>(pool, factory, resetter);
    }

    /**
     * Wraps a backing pool, creating through the factory when it is empty and running the resetter
     * before every release.
     */
    public static final class c_2<T> implements Pools.Pool<T> {
        public final Pools.Pool<T> c;
        public final b_2<T> a;
        public final e_2<T> b;

        @Override
        public T acquire() {
            // A null result means the backing pool is empty, so a fresh instance is built below.
            T result = c.acquire();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Instances of d_2 carry a recycled flag that is cleared on acquire and set on
            // release, so they can detect use after release.
            if (result instanceof d_2) {
                // 标记为未回收
                ((e.c.a.u.k.d_2.b_2) ((d_2) result).f()).a = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof d_2) {
                // 标记为已回收
                ((e.c.a.u.k.d_2.b_2) ((d_2) instance).f()).a = true;
            }
            // The reset runs before the instance returns to the backing pool, so no other caller
            // can acquire it half reset.
            b.a(instance);
            // Returns the backing pool's answer, which is false when the instance was not kept.
            return c.release(instance);
        }

        public c_2(Pools.Pool<T> pool, b_2<T> factory, e_2<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }
    }

    // 要创建池的实例类型的验证接口
    public interface d_2 {
        /**
         * Gives the state object whose flag the pool flips on acquire and release.
         */
        e.c.a.u.k.d_2 f();
    }

    // 回收时重置实例
    public interface e_2<T> {
        void a(T object);
    }

    // 创建实例的工厂
    public interface b_2<T> {
        T a();
    }
}
