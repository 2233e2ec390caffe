/*
 * Passes every completed Play Core task, successful or not, to NewsActivity.handleReviewTask.
 */
package app.billing;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.cydero.activity.NewsActivity;

public final class TaskCompleteListener implements OnCompleteListener {
    @Override
    public final void onComplete(Task task) {
        NewsActivity.handleReviewTask(task);
    }
}
