/*
 * Forwards each new instance-ID token to FirebaseMessaging.f, together with the FirebaseMessaging
 * instance captured at construction.
 */
package app.billing;

import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTokenListener implements FirebaseInstanceIdInternal.NewTokenListener {
    public final FirebaseMessaging messaging;

    public MessagingTokenListener(FirebaseMessaging firebaseMessaging) {
        this.messaging = firebaseMessaging;
    }

    @Override
    public final void onNewToken(String token) {
        FirebaseMessaging.f(this.messaging, token);
    }
}
