/*
 * Shares one dispatcher that ignores the passed context and hands each runnable to WorkerScheduler
 * under the blocking task context.
 */
package app.billing;

public final class MainThreadDispatcher extends DispatcherBase {
    public static final MainThreadDispatcher instance = new MainThreadDispatcher();

    @Override
    public void dispatch(ExecutionContext context, Runnable runnable) {
        WorkerScheduler.instance.dispatchWithContext(runnable, TaskContexts.BLOCKING, false);
    }
}
