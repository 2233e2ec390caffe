/*
 * Makes add and take share one lock object, so concurrent calls to these two inherited operations
 * run one at a time.
 */
package app.billing;

public class SynchronizedStore extends ObjectStore {
    public final Object lock = new Object();

    public SynchronizedStore(int capacity) {
        super(capacity);
    }

    @Override
    public boolean add(Object o) {
        synchronized (lock) {
            return super.add(o);
        }
    }

    @Override
    public Object take() {
        synchronized (lock) {
            return super.take();
        }
    }
}
