package drameza.visual.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The switch of the settings rows (row_switch_choice).
 */
public class WSwitch extends SwitchCompat {

    public WSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
