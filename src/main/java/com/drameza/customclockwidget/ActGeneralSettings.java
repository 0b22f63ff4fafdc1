/*
 * Shows the general settings as a list built from the main_menu string array. Rows 0, 1, 2 and 5
 * open single-choice dialogs for theme, font, text size and date format, and rows 3, 4 and 6 are
 * switches toggled in place. Each value is stored through WPreferences under the package-name key,
 * and every row rereads its value whenever it is drawn, so a redraw is how a change becomes
 * visible. onCreate applies the stored theme before any view exists. After a toggle or a dialog
 * pick, the list is redrawn and every placed ActWidget is refreshed through updateWidgets.
 */
package com.drameza.customclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import drameza.content.WPreferences;
import drameza.visual.WColor;
import drameza.visual.WDialog;
import drameza.visual.WSettings;
import drameza.visual.WToolbar;
import drameza.visual.util.SingleChoiceDialog;
import drameza.visual.view.WSwitch;

public class ActGeneralSettings extends AppCompatActivity
        implements SingleChoiceDialog.SingleChoiceDialogListener {
    /**
     * View type ids for ListView recycling; they must stay within 0 to getViewTypeCount() - 1,
     * because the list uses them to choose which recycled row to hand back.
     */
    private static final int TEXT_ITEM = 0;
    private static final int SWITCH_ITEM = 1;

    /**
     * Rebuilt by every setActivityView call; the adapter reads it by position, so the order of
     * main_menu must match the hard-coded row numbers in getView and onClick.
     */
    private static ArrayList<String> menuList;
    private static WPreferences appPreferences;

    /*Reference to this activity, used by the list adapter.*/
    private final AppCompatActivity activity = this;

    /**
     * selectedTheme is the stored theme index (0 blue, 1 orange, 2 green), first set in onCreate
     * and reloaded by every getView call; selectedColor is derived from it only in
     * setSelectedTheme and tints the toolbar.
     */
    private static int selectedTheme, selectedColor;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        appPreferences = new WPreferences();

        // The theme has to be known here, because setSelectedTheme calls setTheme, and that only
        // affects views inflated afterwards.
        selectedTheme = appPreferences.loadIntPreference(activity, "com.drameza.customclockwidget",
                "themeChoice", 0);
        setSelectedTheme();

        // super.onCreate and setContentView come after setTheme so the layout is inflated with the
        // chosen style.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_general_settings);

        //Keeps portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        WToolbar wToolbar = new WToolbar(this);
        // Uses selectedColor, so setSelectedTheme must have run first; with theme 1 the toolbar
        // gets WColor.ORANGE.
        wToolbar.setToolbar(R.id.app_bar, R.string.general_settings, selectedColor, false);

        setActivityView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilding the list rereads the menu strings from resources for the new configuration
        // and installs a fresh adapter.
        setActivityView();
    }

    private void setActivityView () {
        ListView choiceListView = findViewById(R.id.choiceListView);

        String [] mainMenu = getResources().getStringArray(R.array.main_menu);
        menuList = new ArrayList<>();
        menuList.addAll(Arrays.asList(mainMenu));

        // A new adapter makes every row run getView again, which reloads all stored choices.
        choiceListView.setAdapter(new AdapterList());

        WSettings.setSavedFont(this, "com.drameza.customclockwidget", false);
    }

    private void setSelectedTheme () {
        WSettings.setArrayFonts(this, "com.drameza.customclockwidget", R.array.font_files);

        // There is no default branch, so a stored index outside 0 to 2 applies no style or
        // background and leaves selectedColor at its previous value.
        switch (selectedTheme) {
            case 0:
                setTheme(R.style.BlueTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.blue_background);
                selectedColor = WColor.BLUE;
                break;
            case 1:
                setTheme(R.style.OrangeTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.red_background);
                selectedColor = WColor.ORANGE;
                break;
            case 2:
                setTheme(R.style.GreenTheme);
                getWindow().setBackgroundDrawableResource(R.drawable.green_background);
                selectedColor = WColor.DARK_GREEN;
                break;
        }
    }

    private class AdapterList extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getItemViewType (int position) {
            int type;

            // Rows 0, 1, 2 and 5 are text rows that open dialogs; rows 3, 4 and 6 become switch
            // rows. For example, position 5 (date format) gives TEXT_ITEM and position 6 gives
            // SWITCH_ITEM.
            if (position != 0 && position != 1 && position != 2 && position != 5)
                type = SWITCH_ITEM;
            else
                type = TEXT_ITEM;

            return type;
        }

        @Override
        public int getViewTypeCount () {
            return 2;
        }

        @Override
        public int getCount () {
            return menuList.size();
        }

        @Override
        public Object getItem (int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId (int position) {
            return 0;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // Reloaded per row so the row background follows the stored theme, even though the
            // window theme set in onCreate stays until the activity is created again.
            selectedTheme = appPreferences.loadIntPreference(
                    activity, "com.drameza.customclockwidget", "themeChoice", 0);

            int background = getBackgroundResource();

            int selectedFont = appPreferences.loadIntPreference(
                    activity, "com.drameza.customclockwidget", "fontChoice", 0);
            int selectedSize = appPreferences.loadIntPreference(
                    activity, "com.drameza.customclockwidget", "textSizeChoice", 0);
            int formatDateChoice = appPreferences.loadIntPreference(
                    activity, "com.drameza.customclockwidget", "formatDateChoice", 0);

            // A recycled convertView always has the same type as this position, so the
            // type-specific ids looked up below exist in it.
            int type = getItemViewType(position);

            switch (type) {
                case TEXT_ITEM:
                    if (convertView == null)
                        convertView = getLayoutInflater().inflate(R.layout.row_image_choice, parent, false);

                    TextView textChoice = convertView.findViewById (R.id.textView);
                    TextView choiceText = convertView.findViewById (R.id.descriptionText);
                    ImageView imageView = convertView.findViewById(R.id.imageView);
                    RelativeLayout rowChoice = convertView.findViewById(R.id.rowImageChoice);

                    rowChoice.setBackgroundResource(background);
                    textChoice.setText(menuList.get(position));

                    imageView.setVisibility(View.GONE);
                    // Padding is given in pixels; it replaces the space left by the image, which
                    // is hidden.
                    textChoice.setPadding(10, 0, 0, 0);
                    choiceText.setPadding(10, 0, 0, 0);

                    WSettings.setTextFormat(activity, "com.drameza.customclockwidget", choiceText, false);
                    WSettings.setTextFormat(activity, "com.drameza.customclockwidget", textChoice, false);

                    // Each stored index selects an entry of the matching string array; position 5
                    // is the only text row that reaches the final else.
                    if (position == 0)
                        choiceText.setText(getResources().getStringArray(R.array.themes)[selectedTheme]);
                    else if (position == 1)
                        choiceText.setText(getResources().getStringArray(R.array.font_names)[selectedFont]);
                    else if (position == 2)
                        choiceText.setText(getResources().getStringArray(R.array.font_sizes)[selectedSize]);
                    else
                        choiceText.setText(getResources().getStringArray(R.array.date_formats)[formatDateChoice]);

                    // The position is stored as the tag so the shared onClick can tell rows apart
                    // without keeping a reference to each row.
                    rowChoice.setTag(position);
                    rowChoice.setOnClickListener(this);

                    break;
                case SWITCH_ITEM:
                    if (convertView == null)
                        convertView = getLayoutInflater().inflate(R.layout.row_switch_choice, parent, false);

                    WSwitch switchChoice = convertView.findViewById (R.id.switchChoice);
                    TextView switchText = convertView.findViewById(R.id.switchText);
                    LinearLayout rowSwitchChoice = convertView.findViewById(R.id.rowSwitchChoice);

                    rowSwitchChoice.setBackgroundResource(background);
                    switchChoice.setText(menuList.get(position));

                    WSettings.setTextFormat(activity, "com.drameza.customclockwidget", switchChoice, false);
                    WSettings.setTextFormat(activity, "com.drameza.customclockwidget", switchText, false);

                    // Row 3 shows the frame setting: a stored 0 means off with the "no" label, and
                    // any other value means on with the "yes" label.
                    if (position == 3) {
                        switchChoice.setEnabled(true);
                        switchChoice.setTextColor(Color.WHITE);
                        int selectedTypeFrame = appPreferences.loadIntPreference(
                                activity, "com.drameza.customclockwidget", "widgetTypeFrames", 0);

                        if (selectedTypeFrame == 0) {
                            switchText.setText(activity.getResources().getString(R.string.no_option));
                            switchChoice.setChecked(false);
                        }
                        else {
                            switchText.setText(activity.getResources().getString(R.string.yes_option));
                            switchChoice.setChecked(true);
                        }
                    } else if (position == 4) {
                        boolean batterySaver = appPreferences.loadBooleanPreference(
                                activity, "com.drameza.customclockwidget", "batteryChoice", false);
                        int formatClockChoice = appPreferences.loadIntPreference(
                                activity, "com.drameza.customclockwidget", "formatClockChoice", 2);

                        // With battery saver on, the clock format is forced to value 2 (12-hour)
                        // and written back while the row is drawn, and the switch is greyed out
                        // and disabled.
                        if (batterySaver) {
                            appPreferences.savePreference(activity, "com.drameza.customclockwidget", "formatClockChoice", 2);

                            switchChoice.setEnabled(false);
                            switchChoice.setChecked(false);
                            switchText.setText(activity.getResources().getString(R.string.format_12));
                            switchChoice.setTextColor(WColor.LIGHT_GRAY);
                        } else {
                            switchChoice.setEnabled(true);
                            switchChoice.setTextColor(Color.WHITE);

                            // Value 1 means 24-hour; any other value, including the default 2, is
                            // shown as 12-hour and unchecked.
                            if (formatClockChoice == 1) {
                                switchText.setText(activity.getResources().getString(R.string.format_24));
                                switchChoice.setChecked(true);
                            } else {
                                switchText.setText(activity.getResources().getString(R.string.format_12));
                                switchChoice.setChecked(false);
                            }
                        }
                    } else {
                        // Reached only for position 6, the battery saver switch, which mirrors the
                        // stored boolean.
                        boolean batterySaver = appPreferences.loadBooleanPreference(
                                activity, "com.drameza.customclockwidget", "batteryChoice", false);

                        // A recycled row may come from the disabled clock format switch
                        switchChoice.setEnabled(true);
                        switchChoice.setTextColor(Color.WHITE);
                        switchChoice.setChecked(batterySaver);
                        switchText.setText(activity.getString(R.string.reference_saver));
                    }

                    // Read back in onClick; the cast there unboxes this Integer.
                    rowSwitchChoice.setTag(position);
                    rowSwitchChoice.setOnClickListener(this);

                    break;
            }

            return convertView;
        }

        @Override
        public void onClick (View v) {
            // Positions 0, 1, 2 and 5 open a radio dialog named by their preference key; positions
            // 3, 4 and 6 flip the stored value directly.
            WDialog wDialog = new WDialog();

            int selection = (int) v.getTag();

            switch (selection) {
                case 0:
                    wDialog.createRadioChoiceDialog(activity.getSupportFragmentManager(), R.array.themes,
                            "themeChoice", true, R.string.cancel_button);
                    break;
                case 1:
                    wDialog.createRadioChoiceDialog(activity.getSupportFragmentManager(), R.array.font_names,
                            "fontChoice", true, R.string.cancel_button);
                    break;
                case 2:
                    wDialog.createRadioChoiceDialog(activity.getSupportFragmentManager(), R.array.font_sizes,
                            "textSizeChoice", true, R.string.cancel_button);
                    break;
                case 3:
                    int selectedTypeFrame = appPreferences.loadIntPreference(
                            activity, "com.drameza.customclockwidget", "widgetTypeFrames", 0);

                    // Toggle between 1 and 0: a stored 1 becomes 0, and any other value, including
                    // the default 0, becomes 1.
                    if (selectedTypeFrame == 1) {
                        appPreferences.savePreference(activity, "com.drameza.customclockwidget",
                                "widgetTypeFrames", 0);
                    } else {
                        appPreferences.savePreference(activity, "com.drameza.customclockwidget",
                                "widgetTypeFrames", 1);
                    }
                    break;
                case 4:
                    int formatClockChoice = appPreferences.loadIntPreference(
                            activity, "com.drameza.customclockwidget", "formatClockChoice", 2);

                    // The default 2 (12-hour) becomes 1 (24-hour), and any other value becomes 2,
                    // so a first click turns on 24-hour format.
                    if (formatClockChoice == 2) {
                        appPreferences.savePreference(activity, "com.drameza.customclockwidget",
                                "formatClockChoice", 1);
                    } else {
                        appPreferences.savePreference(activity, "com.drameza.customclockwidget",
                                "formatClockChoice", 2);
                    }
                    break;
                case 5:
                    wDialog.createRadioChoiceDialog(activity.getSupportFragmentManager(), R.array.date_formats,
                            "formatDateChoice", true, R.string.cancel_button);
                    break;
                case 6:
                    boolean batterySaver = appPreferences.loadBooleanPreference(
                            activity, "com.drameza.customclockwidget", "batteryChoice", false);

                    // Flips the stored boolean; this changes how row 4 is drawn on the next
                    // redraw.
                    if (!batterySaver) {
                        appPreferences.savePreference(activity, "com.drameza.customclockwidget",
                                "batteryChoice", true);
                    } else {
                        appPreferences.savePreference(activity, "com.drameza.customclockwidget",
                                "batteryChoice", false);
                    }
                    break;
            }
            // The redraw makes the switch rows show the values just saved, and the widgets are
            // then redrawn with them.
            notifyDataSetChanged();
            updateWidgets();
        }
    }

    /**
     * The empty positive and negative handlers mean only picking a list item triggers a refresh.
     */
    @Override
    public void onDialogPositiveClick (DialogFragment dialog) {}

    @Override
    public void onDialogNegativeClick (DialogFragment dialog) {}

    @Override
    public void onListItemClick (DialogFragment dialog) {
        // Installs a fresh adapter so the text rows reread the value picked in the dialog,
        // refreshes the widgets, and then closes the dialog.
        setActivityView();
        updateWidgets();
        dialog.dismiss();
    }

    private void updateWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        ComponentName thisWidget = new ComponentName(this, ActWidget.class);
        // Returns the ids of every placed instance of the ActWidget provider; if none are placed,
        // the loop does nothing.
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds) {
            // Each widget is redrawn by ActWidget's static updater, which picks up the newly saved
            // preferences.
            ActWidget.updateAppWidget(this, manager, appWidgetId);
        }
    }

    private int getBackgroundResource () {
        int backgroundResource;

        // Theme 2, and any index other than 0 or 1, falls through to the green row background.
        switch (selectedTheme) {
            case 0:
                backgroundResource = R.drawable.blue_row_bg;
                break;
            case 1:
                backgroundResource = R.drawable.orange_row_bg;
                break;
            default:
                backgroundResource = R.drawable.green_row_bg;
                break;
        }

        return backgroundResource;
    }
}
