/*
 * Fills a list with the color names from a string array resource and shows each as a radio row
 * whose checked state comes from the saved "colorChoice" preference. Tapping a row saves its
 * position, calls WSettings.setSavedFont with true, redraws every placed ActWidget and rebinds the
 * list so only the new choice stays checked. The names live in a static list that each
 * onCreateView rebuilds and the inner adapter reads.
 */
package com.drameza.customclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;

import drameza.content.WPreferences;
import drameza.visual.WSettings;

/**
 * Class responsible for list of colors
 */
public class FragColorPicker extends Fragment {

    private static final WPreferences appPreferences = new WPreferences();
    /**
     * Static, so every instance shares it; the adapter reads it, so it must be filled in
     * onCreateView before the adapter is set.
     */
    private static ArrayList<String> colorsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.frag_choice_picker, container, false);
        ListView choiceListView = fragmentView.findViewById(R.id.choiceListView);
        String[] colorNames = getActivity().getResources().getStringArray(R.array.frame_color_names);
        colorsList = new ArrayList<>();
        colorsList.addAll(Arrays.asList(colorNames));
        choiceListView.setAdapter(new AdapterList());
        return fragmentView;
    }

    /**
     * Redraws each placed ActWidget; with none placed the id array is empty and nothing happens.
     */
    private void updateWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
        ComponentName thisWidget = new ComponentName(getContext(), ActWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : allWidgetIds) {
            ActWidget.updateAppWidget(getContext(), appWidgetManager, appWidgetId);
        }
    }

    /**
     * This class should set proper settings to the list adapter which handles the drawing of the list on the screen
     */
    private class AdapterList extends BaseAdapter {

        /**
         * The starting 0 is overwritten on every getView from the saved preference.
         */
        private int selectedPosition = 0;

        @Override
        public int getCount() {
            return colorsList.size();
        }

        @Override
        public Object getItem(int position) {
            return colorsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reading the preference for each row lets notifyDataSetChanged uncheck the old choice
            // and check the new one.
            selectedPosition = appPreferences.loadIntPreference(getActivity(), "com.drameza.customclockwidget", "colorChoice", 0);
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.row_radio_choice, parent, false);

            Typeface typeface = WSettings.getSavedTypeface(getActivity(), "com.drameza.customclockwidget");
            RadioButton radioChoice = convertView.findViewById(R.id.radioChoice);
            radioChoice.setText(colorsList.get(position));
            radioChoice.setTypeface(typeface);
            radioChoice.setChecked(position == selectedPosition);
            // The click listener reads the row position back from this tag.
            radioChoice.setTag(position);
            radioChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = (Integer) view.getTag();
                    appPreferences.savePreference(getActivity(), "com.drameza.customclockwidget", "colorChoice", selectedPosition);
                    WSettings.setSavedFont(getActivity(), "com.drameza.customclockwidget", true);
                    updateWidgets();
                    // Rebinds the visible rows, which reload "colorChoice" and move the check
                    // mark.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

}
