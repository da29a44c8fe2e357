// Stand-in for the support library's compat activity (android.support.v7.app.AppCompatActivity): a plain Activity.
package android.support.v7.app;

public class AppCompatActivity extends android.app.Activity {
}
