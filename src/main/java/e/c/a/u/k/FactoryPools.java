/*
 * Wraps an androidx Pools.Pool so that acquire falls back to a factory when the pool is empty, and
 * release runs a resetter before returning the instance. For Poolable instances, acquire sets
 * field a of the DefaultStateVerifier that f() returns to false, and release sets it to true. The
 * helper methods build a SynchronizedPool and pass it with a factory and a resetter to
 * FactoryPool.
 */
package e.c.a.u.k;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.List;

public final class FactoryPools {
    /**
     * This resetter has an empty body, so instances go back to the pool unchanged.
     */
    public static final Resetter<Object> a = new Resetter<Object>() {
        @Override
        public void a(Object object) {
            // Do nothing.
        }
    };

    @SuppressWarnings("unchecked")
    public static <T extends Poolable> Pools.Pool<T> a(int maxPoolSize, Factory<T> factory) {
        // The double cast lets the one Object-typed resetter serve any T, since it never reads its
        // argument.
        return a(new Pools.SynchronizedPool<T>(maxPoolSize), factory, (Resetter<T>) (Resetter<?>) a);
    }

    public static <T> Pools.Pool<List<T>> a() {
        // List pools keep at most 20 lists, built and reset by the ListFactory and ListResetter classes of this
        // package.
        return a(new Pools.SynchronizedPool<List<T>>(20), new ListFactory(), new ListResetter());
    }

    public static <T> Pools.Pool<T> a(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pools.Pool<T> {
        /**
         * c holds the backing pool, a the factory and b the resetter, all assigned once in the
         * constructor.
         */
        public final Pools.Pool<T> c;
        public final Factory<T> a;
        public final Resetter<T> b;

        @Override
        public T acquire() {
            T result = c.acquire();
            // Pools.Pool.acquire returns null when the pool is empty, and a new instance is then
            // built by the factory.
            if (result == null) {
                result = a.a();
                // The check avoids building the log string unless verbose logging is enabled for
                // this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Poolable instances carry a recycled flag that is cleared on acquire and set on
            // release, so they can detect use after release.
            if (result instanceof Poolable) {
                // 标记为未回收
                ((StateVerifier.DefaultStateVerifier) ((Poolable) result).f()).a = false;
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set before the reset and before the pool decides whether to keep the
            // instance.
            if (instance instanceof Poolable) {
                // 标记为已回收
                ((StateVerifier.DefaultStateVerifier) ((Poolable) instance).f()).a = true;
            }
            b.a(instance);
            // The androidx pool returns false when full, and then the already reset instance is
            // simply not kept.
            return c.release(instance);
        }

        public FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            c = pool;
            a = factory;
            b = resetter;
        }
    }

    // 要创建池的实例类型的验证接口
    public interface Poolable {
        StateVerifier f();
    }

    // 回收时重置实例
    public interface Resetter<T> {
        void a(T object);
    }

    // 创建实例的工厂
    public interface Factory<T> {
        T a();
    }
}
