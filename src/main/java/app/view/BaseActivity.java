package app.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's activities.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
