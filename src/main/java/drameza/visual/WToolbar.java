/*
 * Finds the toolbar by id, colors it through WColor, installs it as the activity's support action
 * bar, then sets the up button and the title from a string resource.
 */
package drameza.visual;

import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class WToolbar {

    private AppCompatActivity activity;

    public WToolbar(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setToolbar(@IdRes int appBar, @StringRes int name, int color, final boolean isDisplayHomeEnabled) {

        Toolbar toolbar = activity.findViewById(appBar);
        WColor wColor = new WColor();
        wColor.setToolbarColor(activity, toolbar, color);
        // This call must come first, because getSupportActionBar only returns this toolbar's
        // action bar after it.
        activity.setSupportActionBar(toolbar);
        assert activity.getSupportActionBar() != null;
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeEnabled);
        activity.getSupportActionBar().setTitle(activity.getResources().getString(name));

    }

}
