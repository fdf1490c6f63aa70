/*
 * Turns the back button into a two-press exit: a press outside a 2000 ms window restarts the
 * window and shows a hint toast, and a second press inside it finishes the activity.
 */
package app.compass.util;

import android.app.Activity;
import android.widget.Toast;

public class ExitConfirmer {
	private Activity activity;
	private Toast toast;
	private long lastBackTime = 0;

	public ExitConfirmer(Activity instance) {
		activity = instance;
	}

	public void handleBackPress() {
		/**
		 * 시스템의 탭백버튼을 두번연속 누를경우 앱을 종료
		 */
		if (System.currentTimeMillis() > lastBackTime + 2000) {
			lastBackTime = System.currentTimeMillis();
			showHint();
		} else if (System.currentTimeMillis() <= lastBackTime + 2000) {
			activity.finish();
			toast.cancel();
		}
	}

	public void showHint() {
		toast = Toast.makeText(activity,
				"'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
		toast.show();
	}
}
