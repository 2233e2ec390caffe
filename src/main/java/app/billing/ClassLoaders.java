/*
 * Wraps construction of an Android DelegateLastClassLoader, which searches its dex path before the
 * parent loader.
 */
package app.billing;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaders {
    public static DelegateLastClassLoader createDelegateLastLoader(String dexPath, ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }
}
