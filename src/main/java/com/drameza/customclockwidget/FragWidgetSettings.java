/*
 * Lets the user style a home-screen clock widget: onCreateView builds a preview from stored
 * preferences (typeface, text color, the widget's own background photo, frame) and fills a list of
 * option rows from a string array. AdapterList draws rows 0 to 2 as text rows and later rows as
 * switch rows. It re-reads preferences on every getView and calls setFrame first, so the preview
 * frame and the static frame fields are current before a row is bound. A row click opens a dialog
 * or flips the alarm preference, then redraws the list and refreshes every placed widget through
 * updateWidgets. onCreateView must run before the adapter draws, since it loads frames and the
 * preview views that setFrame and getView write to.
 */
package com.drameza.customclockwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import drameza.content.WPreferences;
import drameza.visual.WDialog;
import drameza.visual.WSettings;
import drameza.visual.util.WFragmentDialog;
import drameza.visual.view.WSwitch;

public class FragWidgetSettings extends Fragment {
    /**
     * View type ids handed to the ListView; BaseAdapter requires them to lie in 0 to
     * getViewTypeCount() - 1, which is why they are 0 and 1.
     */
    private static final int TEXT_ITEM = 0;
    private static final int SWITCH_ITEM = 1;
    private ListView choiceListView;
    /**
     * Static and so shared by every instance of the fragment; onCreateView and updateList replace
     * it wholesale, and the adapter reads it for count, item and row text.
     */
    private static ArrayList<String> choicesList;
    private ImageView frame, frameColor;
    /**
     * Display names of the list frames, filled in onCreateView; setSelectedFrame indexes it with
     * the stored frameChoice value.
     */
    private static String[] frames;
    /**
     * Written by setSelectedFrame and shown as the description of row 1, so it only changes when a
     * list frame is active.
     */
    private static String selectedFrameName;
    private static final WPreferences appPreferences = new WPreferences();
    /**
     * selectedTypeFrame picks both the visible preview frame view and which of rows 0 and 1 is
     * shown; both fields are reloaded from preferences during each getView.
     */
    private static int selectedColorFrame, selectedTypeFrame;
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Alarm line of the preview; the switch row's getView sets its text, color and visibility, so
     * it only changes while that row is being bound.
     */
    private Button alarmButtonW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Инфлейтим разметку фрагмента
        View view = inflater.inflate(R.layout.frag_widget_settings, container, false);
        // Получим настройки пользователя
        int selectedColorText = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "textColorChoice", Color.WHITE);
        Typeface typeface = WSettings.getSavedTypeface(getContext(), "com.drameza.customclockwidget");
        // Найдем все View и изменим их согласно настройкам пользователя
        ImageView image = view.findViewById(R.id.imageW);
        TextView amPmW = view.findViewById(R.id.amPmW);
        TextView defaultClkW = view.findViewById(R.id.defaultClkW);
        TextView defaultDateW = view.findViewById(R.id.defaultDateW);
        alarmButtonW = view.findViewById(R.id.alarmButtonW);
        frame = view.findViewById(R.id.frameW);
        frameColor = view.findViewById(R.id.frameColorW);
        amPmW.setTypeface(typeface);
        defaultClkW.setTypeface(typeface);
        defaultDateW.setTypeface(typeface);
        amPmW.setTextColor(selectedColorText);
        defaultClkW.setTextColor(selectedColorText);
        defaultDateW.setTextColor(selectedColorText);
        // Must be loaded before the list is drawn, because setSelectedFrame, reached from getView,
        // indexes this array.
        frames = getResources().getStringArray(R.array.frame_color_names);
        // Получим ID виджета
        Intent intent = getActivity().getIntent();
        // The widget id arrives in the launching activity's intent, so this fragment depends on
        // its host activity having been started for a specific widget.
        Bundle extras = intent.getExtras();
        // Without extras, mAppWidgetId stays invalid and the check below closes the screen.
        if (extras != null)
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Если не удалось получить id виджета, закрываем экран настроек
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            getActivity().finish();
        // Получим фоновое изображение из настроек пользователя
        String picturePath = appPreferences.loadStringPreference(getContext(), "com.drameza.customclockwidget",
                "selectedPhoto_" + mAppWidgetId, "");
        // Photos are stored per widget, so widget 42 reads the key selectedPhoto_42; the empty
        // default means no photo was chosen and the layout's own image stays. finish() above does
        // not return from this method, so these steps still run when the id was invalid.
        if (!picturePath.equals("")) {
            Uri imageUri = Uri.parse(picturePath);
            image.setImageURI(imageUri);
            // FIT_XY stretches the photo to fill the preview bounds without keeping its aspect
            // ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Начнем настройку списка выбора опций
        choiceListView = view.findViewById(R.id.choiceListView);
        String[] menuWidget = getResources().getStringArray(R.array.menu_widget_appearance);
        choicesList = new ArrayList<>();
        // Copied into a mutable ArrayList rather than kept as the fixed-size list Arrays.asList
        // returns.
        choicesList.addAll(Arrays.asList(menuWidget));
        // Создадим адаптер для списка
        choiceListView.setAdapter(new AdapterList());
        // Стилизуем шрифты
        WSettings.setSavedFont(getContext(), "com.drameza.customclockwidget", true);
        // Готово
        return view;
    }

    /**
     * Rebuilds the row list and attaches a fresh adapter, so every row is drawn again against the
     * current preferences.
     */
    public void updateList() {
        String[] menuWidget = getResources().getStringArray(R.array.menu_widget_appearance);
        choicesList = new ArrayList<>();
        choicesList.addAll(Arrays.asList(menuWidget));
        choiceListView.setAdapter(new AdapterList());
    }

    /**
     * Also acts as the click listener for every row; each row stores its position as a tag so one
     * onClick can tell them apart.
     */
    private class AdapterList extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getItemViewType(int position) {
            // Positions 0, 1 and 2 are text rows; any later position, such as 3, becomes a switch
            // row.
            return position == 0 || position == 1 || position == 2 ? TEXT_ITEM : SWITCH_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView recycle a row only into a position of the same type, so
            // the convertView reaching each case already has that case's layout.
            return 2;
        }

        @Override
        public int getCount() {
            return choicesList.size();
        }

        @Override
        public Object getItem(int position) {
            return choicesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Получим настройки пользователя
            int selectedTheme = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget",
                    "themeChoice", 0);
            // Theme 1 gives the orange background; see getBackgroundResource for the mapping.
            int background = getBackgroundResource(selectedTheme);
            // Stored in the static field so row 0 can paint its color swatch with the same value.
            selectedColorFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget",
                    "frameColorChoice", Color.WHITE);
            int selectedColorText = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget",
                    "textColorChoice", Color.WHITE);
            boolean showAlarm = appPreferences.loadBooleanPreference(getContext(), "com.drameza.customclockwidget",
                    "showAlarm", false);
            // Получим тип исполнения: текст/много текста или текст/переключатель
            int type = getItemViewType(position);
            // Установим рамку
            setFrame();

            // The setFrame call just above refreshes selectedTypeFrame and selectedFrameName,
            // which the text branch reads below, so it has to come before this switch.
            switch (type) {
                case TEXT_ITEM: {
                    // A null convertView means no recycled row exists yet; otherwise the recycled
                    // row is reused and every field below is reset on it.
                    if (convertView == null) {
                        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                        convertView = layoutInflater.inflate(R.layout.row_image_choice, parent, false);
                    }
                    // Инициализируем все элементы разметки
                    TextView textView = convertView.findViewById(R.id.textView);
                    ImageView imageView = convertView.findViewById(R.id.imageView);
                    TextView descriptionText = convertView.findViewById(R.id.descriptionText);
                    RelativeLayout rowImageChoice = convertView.findViewById(R.id.rowImageChoice);
                    // Установим фон
                    rowImageChoice.setBackgroundResource(background);
                    // Произведем настройки в зависимости от позиции текста в списке
                    if (position == 2) {
                        // Row 2 always shows its title and a swatch in the text color, and hides
                        // the description.
                        imageView.setBackgroundColor(selectedColorText);
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        descriptionText.setVisibility(View.GONE);
                    }
                    // Rows 0 and 1 set the visibility of all three views in both branches, because
                    // a recycled row may still carry visibility left from another position.
                    if (selectedTypeFrame == 1) {
                        // Это значит, что рамка установлена из списка
                        if (position == 0) {
                            // Первую строку скрываем
                            imageView.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            descriptionText.setVisibility(View.GONE);
                        } else if (position == 1) {
                            // Во второй строке - выбранный вариант рамки
                            imageView.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                            descriptionText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Это значит, что рамка установлена из цветовой палитры
                        if (position == 0) {
                            // В первой строке отображаем цвет рамки
                            imageView.setBackgroundColor(selectedColorFrame);
                            imageView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                            descriptionText.setVisibility(View.GONE);
                        } else if (position == 1) {
                            // Вторую строку скрываем
                            imageView.setVisibility(View.GONE);
                            textView.setVisibility(View.GONE);
                            descriptionText.setVisibility(View.GONE);
                        }
                    }
                    // In palette mode row 1 is hidden, so this text is set but not seen.
                    if (position == 1) {
                        // Отображаем название выбранной рамки
                        descriptionText.setText(selectedFrameName);
                    }
                    // Установим шрифты
                    textView.setText(choicesList.get(position));
                    WSettings.setTextFormat(getActivity(), "com.drameza.customclockwidget", textView, false);
                    WSettings.setTextFormat(getActivity(), "com.drameza.customclockwidget", descriptionText, false);
                    // onClick casts this tag back to int to decide which option was chosen.
                    rowImageChoice.setTag(position);
                    rowImageChoice.setOnClickListener(this);
                    break;
                }
                case SWITCH_ITEM: {
                    if (convertView == null) {
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        convertView = inflater.inflate(R.layout.row_switch_choice, parent, false);
                    }
                    // Инициализируем все элементы разметки
                    WSwitch switchChoice = convertView.findViewById(R.id.switchChoice);
                    TextView switchText = convertView.findViewById(R.id.switchText);
                    LinearLayout rowSwitchChoice = convertView.findViewById(R.id.rowSwitchChoice);
                    // Установим фон
                    rowSwitchChoice.setBackgroundResource(background);
                    // Произведем настройки в зависимости от позиции текста в списке
                    switchChoice.setText(choicesList.get(position));
                    // Every switch row gets the same description text; only the switch label comes
                    // from the list.
                    switchText.setText(getString(R.string.display_alarm_description));
                    // Установим шрифты
                    WSettings.setTextFormat(getActivity(), "com.drameza.customclockwidget", switchChoice, false);
                    WSettings.setTextFormat(getActivity(), "com.drameza.customclockwidget", switchText, false);
                    // Formats the preview's alarm button rather than a view in this row, with true
                    // as the last argument where the row's own texts pass false.
                    WSettings.setTextFormat(getActivity(), "com.drameza.customclockwidget", alarmButtonW, true);
                    // Установим состояние тумблера из сохраненных настроек
                    switchChoice.setChecked(showAlarm);
                    // Получим время следующего будильника и поместим его в ячейку
                    String nextAlarm = Settings.System.getString(getContext().getContentResolver(),
                            Settings.System.NEXT_ALARM_FORMATTED);
                    // Blanking the string when the switch is off sends both off and no-alarm cases
                    // into the same empty branch. Example: off with an alarm set hides the button;
                    // on with a null system value shows the no_alarm text; on with a value shows
                    // that value.
                    if (!showAlarm)
                        nextAlarm = "";
                    if (nextAlarm == null || nextAlarm.isEmpty()) {
                        // В эту ветку попадаем в том случае, если тумблер выключен или будильники не установлены
                        if (!showAlarm)
                            alarmButtonW.setVisibility(View.GONE);
                        else {
                            alarmButtonW.setVisibility(View.VISIBLE);
                            alarmButtonW.setText(getContext().getString(R.string.no_alarm));
                        }
                    } else {
                        alarmButtonW.setVisibility(View.VISIBLE);
                        alarmButtonW.setText(nextAlarm);
                    }
                    // Установим цвет
                    alarmButtonW.setTextColor(selectedColorText);
                    // Добавим Listener
                    rowSwitchChoice.setTag(position);
                    rowSwitchChoice.setOnClickListener(this);
                    break;
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag was stored by getView as a boxed Integer, so the cast unboxes it to the row
            // position.
            int selection = (int) v.getTag();
            WDialog wDialog = new WDialog();
            // 0 - выбор цвета рамки, 1 - выбор рамки из списка, 2 - выбор цвета текста, 3 - переключатель будильника
            switch (selection) {
                case 0: {
                    // Row 0 opens the RGB picker for the frame color.
                    wDialog.createFragmentDialog(getActivity().getSupportFragmentManager(), R.layout.frag_rgb_choice,
                            WFragmentDialog.SEEK_COLOR, false, true, R.string.ok_button, true,
                            R.string.cancel_button);
                    break;
                }
                case 1: {
                    // Row 1 offers the same frame_color_names array that setSelectedFrame indexes,
                    // with frameChoice as the preference key that setSelectedFrame reads.
                    wDialog.createRadioChoiceDialog(getActivity().getSupportFragmentManager(), R.array.frame_color_names,
                            "frameChoice");
                    break;
                }
                case 2: {
                    // Row 2 opens the same RGB picker as row 0, differing only in the fourth
                    // argument, which is true here and false there.
                    wDialog.createFragmentDialog(getActivity().getSupportFragmentManager(), R.layout.frag_rgb_choice,
                            WFragmentDialog.SEEK_COLOR, true, true, R.string.ok_button, true,
                            R.string.cancel_button);
                    break;
                }
                // Row 3 flips the stored showAlarm flag; getView reads it again on the redraw
                // below.
                case 3: {
                    // Проверим сохраненные настройки будильника
                    boolean showAlarm = appPreferences.loadBooleanPreference(getContext(), "com.drameza.customclockwidget",
                            "showAlarm", false);
                    // Изменим настройки на противоположные
                    if (!showAlarm)
                        appPreferences.savePreference(getActivity(), "com.drameza.customclockwidget", "showAlarm", true);
                    else
                        appPreferences.savePreference(getActivity(), "com.drameza.customclockwidget", "showAlarm", false);
                    break;
                }
            }
            // Redrawing reruns getView, which re-reads preferences and calls setFrame, so the
            // preview and rows reflect the new values; updateWidgets then refreshes the
            // home-screen widgets too. A tag with no matching case still reaches these two calls.
            notifyDataSetChanged();
            updateWidgets();
        }
    }

    /**
     * Makes exactly one of the two preview frame views visible: the image frame for type 1, the
     * stroked color shape for any other stored value.
     */
    private void setFrame() {
        // Устанавливаем цвет или изображение рамки
        // A missing preference gives 0, which selects the palette frame branch.
        selectedTypeFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget",
                "widgetTypeFrames", 0);
        if (selectedTypeFrame == 1) {
            // Значит рамка была выбрана из списка
            frameColor.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            setSelectedFrame();
        } else {
            // Значит рамка была выбрана из цветовой палитры
            frame.setVisibility(View.GONE);
            frameColor.setVisibility(View.VISIBLE);
            selectedColorFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget",
                    "frameColorChoice", Color.WHITE);
            // The shape is rebuilt with the stored color on each call, so the preview follows
            // color changes made from row 0.
            frameColor.setImageDrawable(getShapeDrawable(selectedColorFrame));
        }
    }

    /**
     * Loads the frame shape drawable and sets its outline to a 15-pixel stroke in the given color;
     * the cast requires R.drawable.frame to inflate as a GradientDrawable.
     */
    private Drawable getShapeDrawable(int selectedColorFrame) {
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frame);
        gradientDrawable.setStroke(15, selectedColorFrame);
        // Подготовили drawable, отдаем его в setImageDrawable()
        return gradientDrawable;
    }

    /**
     * Refreshes every placed instance of the ActWidget provider, not just the widget being
     * configured, by calling ActWidget.updateAppWidget once per id.
     */
    private void updateWidgets() {
        // Используем AppWidgetManager для обновления всех виджетов из массива
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getActivity());
        ComponentName thisWidget = new ComponentName(getActivity(), ActWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : appWidgetIds)
            ActWidget.updateAppWidget(getActivity(), appWidgetManager, widgetId);
    }

    /**
     * Maps the stored index to a name and an image. Example: a stored 2 gives frames[2] as the row
     * 1 description and green_frame as the image. Values outside 0 to 4 set no image, so the frame
     * view keeps whatever it showed before.
     */
    private void setSelectedFrame() {
        int selectedFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "frameChoice", 0);
        selectedFrameName = frames[selectedFrame];
        switch (selectedFrame) {
            case 0:
                frame.setImageResource(R.drawable.blue_frame);
                break;
            case 1:
                frame.setImageResource(R.drawable.red_frame);
                break;
            case 2:
                frame.setImageResource(R.drawable.green_frame);
                break;
            case 3:
                frame.setImageResource(R.drawable.white_frame);
                break;
            case 4:
                frame.setImageResource(R.drawable.black_frame);
                break;
        }
    }

    /**
     * Maps the stored theme to a row background: 0 gives blue, 1 orange, and any other value, such
     * as 2 or -1, green.
     */
    private int getBackgroundResource(int selectedTheme) {
        int background;
        switch (selectedTheme) {
            case 0:
                background = R.drawable.blue_row_bg;
                break;
            case 1:
                background = R.drawable.orange_row_bg;
                break;
            default:
                background = R.drawable.green_row_bg;
        }
        return background;
    }
}
