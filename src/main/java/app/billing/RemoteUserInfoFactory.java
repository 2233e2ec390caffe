package app.billing;

import android.media.session.MediaSessionManager;

public abstract class RemoteUserInfoFactory {
    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String str, int i, int i2) {
        // Arguments are package name, pid and uid, in the order the RemoteUserInfo constructor
        // takes them.
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }
}
