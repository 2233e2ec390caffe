package app.common;

/**
 * One pending LED: the entry key it belongs to (genericPackId, e.g. "SMS_COLOR_KEY" or a package
 * name), the package that posted it, its colour (-2 and -4 select an icon instead of a colour)
 * and the text of the notification.
 *
 * Identity is the entry key alone: a second notification of the same entry, with another text,
 * time, colour or posting package, is the same pending LED. The pending set, isNotificationAbsent
 * and the repeat receivers (which probe with create(key, 0, key)) rely on this.
 */
public class LedConfig {

    public int color;
    public String packageName;
    public String genericPackId;
    public CharSequence text;
    public CharSequence displayName;
    public long lastNotifiedTime;

    public LedConfig(int color, String packageName, String genericPackId) {
        this.color = color;
        this.packageName = packageName;
        this.genericPackId = genericPackId;
    }

    public static LedConfig create(String packageName, int color, String genericPackId) {
        return new LedConfig(color, packageName, genericPackId);
    }

    public void setDisplayName(CharSequence displayName) {
        this.displayName = displayName;
    }

    /**
     * Stored as a String, so callers may cast text to String.
     */
    public void setMessage(CharSequence message) {
        this.text = message == null ? null : message.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LedConfig)) {
            return false;
        }
        String otherKey = ((LedConfig) o).genericPackId;
        return genericPackId == null ? otherKey == null : genericPackId.equals(otherKey);
    }

    @Override
    public int hashCode() {
        return genericPackId == null ? 0 : genericPackId.hashCode();
    }

    @Override
    public String toString() {
        return genericPackId + " (" + packageName + ", color " + color + ")";
    }
}
