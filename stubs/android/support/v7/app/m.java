// Stand-in for the support library's activity (BaseActivity's base): a plain framework Activity.
package android.support.v7.app;

import android.app.Activity;

public class m extends Activity {
}
