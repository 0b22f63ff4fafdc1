/*
 * Shows a dialog listing the strings of a resource array named in the arguments, each row a radio
 * button whose checked state mirrors an int preference also named in the arguments. Clicking a row
 * stores its position in that preference and refreshes the list. It then either restarts the host
 * activity (for "themeChoice") or tells the host through SingleChoiceDialogListener, which
 * onAttach binds before any row can be clicked. Text size comes from the "textSizeChoice"
 * preference and typefaces from WSettings' list.
 */
package drameza.visual.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;

import drameza.content.WPreferences;
import drameza.visual.R;
import drameza.visual.WSettings;

public class SingleChoiceDialog extends DialogFragment{

	private static final WPreferences appPreferences = new WPreferences();
    // Use this instance of the interface to deliver action events
    SingleChoiceDialogListener mListener;
	/**
	 * Static, so these hold the values of the most recently created dialog; getView reads them by
	 * row position.
	 */
	private static ArrayList<String> arrayList;
    private static ArrayList<Typeface> typefacesList;
    private static Typeface fontTypeface;
	
    // The activity that creates an instance of this dialog fragment must
    // implement this interface in order to receive event callbacks.
    // Each method passes the DialogFragment in case the host needs to query it.
    public interface SingleChoiceDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
        public void  onListItemClick(DialogFragment dialog);
    }
    
    // Override the Fragment.onAttach() method to instantiate the SingleChoiceDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the SingleChoiceDialogListener so we can send events to the host
            mListener = (SingleChoiceDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement SingleChoiceDialogListener");
        }
    }
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Bundle bundle = getArguments();
		// These are argument keys set by the caller; boolean keys missing from the bundle read as
		// false, so those buttons are left out.
		final int array = bundle.getInt("array");
		final boolean positive = bundle.getBoolean("showPositiveButton");
	    final String preference = bundle.getString("preference");
		final int posName = bundle.getInt("posName");
		final boolean neutral = bundle.getBoolean("showNeutralButton");
		final int neuName = bundle.getInt("neuName");
		final boolean negative = bundle.getBoolean("showNegativeButton");
		final int negName = bundle.getInt("negName");
		String[] choices = getResources().getStringArray(array);
		arrayList = new ArrayList<>();
		arrayList.addAll(Arrays.asList(choices));
		typefacesList = WSettings.getTypefacesList();
		final float fontSize = getTextSize();
		
		ListAdapter adapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.select_dialog_multichoice, 
				android.R.id.text1, choices) {
			// Read once when the adapter is built and updated on each click, so the checked row is
			// the stored choice, defaulting to row 0.
			int selectedPosition = appPreferences.loadIntPreference(getActivity(), "com.drameza.customclockwidget", preference, 0);
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				int savedFont = appPreferences.loadIntPreference(getActivity(), "com.drameza.customclockwidget", "fontChoice", 0);
				// For the font list each row previews its own typeface, e.g. row 2 uses
				// typefacesList.get(2), so the list needs an entry for every row. Any other list
				// shows every row in the saved font. With no preference the static typeface keeps
				// its last value.
				if (preference != null) {
					switch (preference) {
					case "fontChoice":
						fontTypeface = typefacesList.get(position);
						break;
					default: 
						fontTypeface = typefacesList.get(savedFont);
					}
				}
				// Reuses a recycled row when the list passes one, inflating only when none exists.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.row_radio_choice, parent, false);
				}
				final RadioButton radioChoice = convertView.findViewById(R.id.radioChoice);
				radioChoice.setText(arrayList.get(position));
				radioChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				radioChoice.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
				radioChoice.setTypeface(fontTypeface);
				radioChoice.setChecked(true);
				// The tag carries this row's position, so a recycled button reports the row it
				// currently shows when clicked.
				radioChoice.setTag(position);
				radioChoice.setChecked(position ==selectedPosition);
				radioChoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedPosition = (Integer)v.getTag();
						appPreferences.savePreference(getActivity(), "com.drameza.customclockwidget", preference, selectedPosition);
						// Rebinds the visible rows so only the new position stays checked.
						notifyDataSetChanged();
						if (preference != null) {
							switch(preference) {
								case "themeChoice":{
									// Restart the activity so the new theme is applied
									getActivity().finish();
									getActivity().startActivity(new Intent(getActivity(), getActivity().getClass()));
									break;
								}
								default:{
									// Other lists report the click to the host, which can query
									// this fragment; the preference is already saved by this
									// point.
									mListener.onListItemClick(SingleChoiceDialog.this);
								}
							}
						}
					}
				});
				return  convertView;
			}
		};
		// No click listener is passed because each row's radio button handles its own clicks.
		builder.setAdapter(adapter, null);
        if(positive){
   		 // The empty handler leaves the builder's default behaviour, which closes the dialog.
   		 builder.setPositiveButton(posName, new DialogInterface.OnClickListener() {
 		 			public void onClick(DialogInterface dialog, int id) {
	  		        }
		 		});
        }
		if(neutral){
  		 builder.setNeutralButton(neuName, new DialogInterface.OnClickListener() {
		 			public void onClick(DialogInterface dialog, int id) {
	 		        	// Only closes the dialog; row clicks have already written the preference,
	 		        	// so nothing is undone.
	 		        	getDialog().cancel();
	 		        }
		     	});
        }
		if(negative){
   		 builder.setNegativeButton(negName, new DialogInterface.OnClickListener() {
 		 			public void onClick(DialogInterface dialog, int id) {
	  		        	getDialog().cancel();
	  		        }
		 		});
        }

		return builder.create();
	}

	/**
	 * Maps the "textSizeChoice" preference to a size in sp: 0→17, 1→19, 2→21. Any other value
	 * matches no case and keeps 17.
	 */
	private float getTextSize(){
		final int choice = appPreferences.loadIntPreference(getActivity(), "com.drameza.customclockwidget", "textSizeChoice", 0);

		float fontSize = 17.0F;
		switch(choice){
			case 0:
				fontSize = 17.0F;
				break;
			case 1:
				fontSize = 19.0F;
				break;
			case 2:
				fontSize = 21.0F;
				break;
		}
		return fontSize;
	}
}
