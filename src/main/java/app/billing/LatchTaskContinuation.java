package app.billing;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.common.Utils;

import java.util.concurrent.CountDownLatch;

/**
 * Continuation that passes the task and its completion latch to {@link Utils}.
 */
public final class LatchTaskContinuation implements Continuation<Object, Object> {
	/**
	 * The latch given at construction. It is passed with every task to Utils.c, whose result then
	 * returns.
	 */
	public final CountDownLatch completionLatch;

	public LatchTaskContinuation(CountDownLatch completionLatch) {
		this.completionLatch = completionLatch;
	}

	@Override
	public final Object then(Task<Object> task) {
		return Utils.c(completionLatch, task);
	}
}
