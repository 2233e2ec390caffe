package common;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered listeners that a setting changed.
 */
public final class SettingsNotifier {

    /**
     * Receives a call after any setting changed.
     */
    public interface Listener {
        void onSettingsChanged();
    }

    private static SettingsNotifier instance;

    private final List<Listener> listeners = new ArrayList<>();

    private SettingsNotifier() {
    }

    public static synchronized SettingsNotifier getInstance() {
        if (instance == null) {
            instance = new SettingsNotifier();
        }
        return instance;
    }

    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onSettingsChanged();
        }
    }
}
