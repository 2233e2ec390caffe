/*
 * Declares a single callback that receives a Context on attach.
 */
package app.billing;

import android.content.Context;

public interface ContextConsumer {
    void onAttach(Context context);
}
