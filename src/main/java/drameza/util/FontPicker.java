/*
 * Fragment that inflates the font_picker layout, looks up its themeListView and returns the
 * inflated root. Its click handler has an empty body.
 */
package drameza.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class FontPicker extends Fragment implements View.OnClickListener {

    private static String prefsName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.font_picker, container, false);
        ListView view = fragmentView.findViewById(R.id.themeListView);
        return fragmentView;
    }

    public void onClick(View v) {
    }
}
