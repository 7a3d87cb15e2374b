package app.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the module's activities: an AppCompatActivity, so the screens get the support fragment
 * manager, the toolbar as action bar and the AppCompat theme.
 */
public class BaseActivity extends AppCompatActivity {
}
