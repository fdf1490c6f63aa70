// Stand-in for Play services tasks: a finished task that hands its result or its failure to the listeners on the main looper.
package b.b.b.a.g;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class f<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final T result;
    private final Exception exception;

    public f(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Whether the task succeeded. */
    public boolean d() {
        return exception == null;
    }

    /** Adds a failure listener. */
    public void a(Activity activity, c listener) {
        if (exception != null) {
            handler.post(() -> listener.a(exception));
        }
    }

    /** Adds a success listener. */
    public void a(Activity activity, d<T> listener) {
        if (exception == null) {
            handler.post(() -> listener.a(result));
        }
    }
}
