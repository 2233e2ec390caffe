package app.common;

/**
 * One entry of the main list: an event of the phone (missed call, battery, Wi-Fi ...), a known
 * app, or an entry the user added (an app, a smart entry or a contact-specific entry). key names
 * the entry, colorKey the preference that holds its colour and enabledKey the one that switches it
 * on.
 */
public class AppInfo {

    public String label;
    public String colorKey;
    public String key;
    public String enabledKey;
    /**
     * The key names an app package, so the entry is only offered while that app is installed.
     */
    public boolean isPackage;
    /**
     * Only the licensed version may use the entry.
     */
    public boolean isPro;
    public boolean isFeatured;

    public AppInfo(String label, String colorKey, String key, String enabledKey, boolean isPackage, boolean isPro) {
        this.label = label;
        this.colorKey = colorKey;
        this.key = key;
        this.enabledKey = enabledKey;
        this.isPackage = isPackage;
        this.isPro = isPro;
    }

    public void setFeatured(boolean featured) {
        this.isFeatured = featured;
    }

    public boolean isPackageEntry() {
        return isPackage;
    }
}
