/*
 * Supplies BlinkActivity's start LED text as the result of a Callable.
 */
package app.billing;

import com.cydero.activity.BlinkActivity;

import java.util.concurrent.Callable;

public final class BlinkActivityCallable implements Callable {
    @Override
    public final Object call() {
        return BlinkActivity.getStartLedText();
    }
}
