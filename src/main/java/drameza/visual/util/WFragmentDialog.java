/*
 * Shows a dialog built from a layout resource id in the arguments and, for the SEEK_COLOR type,
 * lets the user pick an ARGB color with four seek bars. onCreateDialog first loads the saved text
 * or frame color into the static savedColor. setChoices then splits it into components, sets the
 * bars and the preview, and registers this class as the bars' listener so the preview follows
 * them. The positive button sends the four bar values to the host bound in onAttach, as a text or
 * frame color depending on the "isText" argument.
 */
package drameza.visual.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import drameza.content.WPreferences;
import drameza.visual.R;

public class WFragmentDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Values of the "type" argument: DEFAULT only shows the layout, while SEEK_COLOR also wires up
	 * the color bars.
	 */
	public static final int DEFAULT = 0;
	public static final int SEEK_COLOR = 1;
	
	/**
	 * Static, and written in onCreateDialog just before setChoices reads it.
	 */
	private static int savedColor;
	/**
	 * These views are looked up only for SEEK_COLOR; for other types they stay null.
	 */
	private SeekBar alphaChoice;
	private SeekBar redChoice;
	private SeekBar greenChoice;
	private SeekBar blueChoice;
	private ImageView colorChoice;
	
	/**
	 * The host this dialog is attached to receives its callbacks.
	 */
	private OnSeekBarColorChangeListener colorChangeListener;
	
	private static final WPreferences appPreferences = new WPreferences();
	
	/**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the chosen alpha, red, green and blue components.
     */
    public interface OnSeekBarColorChangeListener {
        /**
         * Each component is a seek bar progress that this class also passes to Color.argb, so each
         * is taken as 0 to 255.
         */
        void onFrameColorChange(int alpha, int red, int green, int blue);
        void onTextColorChange(int alpha, int red, int green, int blue);
    }
    // Override the Fragment.onAttach() method to instantiate the OnSeekBarColorChangeListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the OnSeekBarColorChangeListener so we can send events to the host
            colorChangeListener = (OnSeekBarColorChangeListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnSeekBarColorChangeListener");
        }
    }


    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    // Both defaults are Color.WHITE, so with nothing saved every bar starts at 255.
	    final int selectedColorText = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "textColorChoice", Color.WHITE);
	    final int selectedColorFrame = appPreferences.loadIntPreference(getContext(), "com.drameza.customclockwidget", "frameColorChoice", Color.WHITE);

		Bundle bundle = getArguments();
	    final int layoutFragment = bundle.getInt("layoutFragment");
		final boolean positive = bundle.getBoolean("showPositiveButton");
		final int posName = bundle.getInt("posName");
		final boolean neutral = bundle.getBoolean("showNeutralButton");
		final int neuName = bundle.getInt("neuName");
		final boolean negative = bundle.getBoolean("showNegativeButton");
		final int negName = bundle.getInt("negName");
 		final int type = bundle.getInt("type");
		final boolean isText = bundle.getBoolean("isText");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// A null parent is enough because the builder places the view in the dialog's own content
		// area.
		View fragmentView = inflater.inflate(layoutFragment, null);

	    if(isText){
			savedColor = selectedColorText;
		}else{
			savedColor = selectedColorFrame;
		}
		// Must follow the savedColor assignment above, since setChoices decomposes it.
		setChoices(fragmentView, type);
		builder.setView(fragmentView);

        // The handler reads the seek bar fields, which only the SEEK_COLOR type assigns, so for
        // other types the button only closes the dialog.
        if(positive){
   		 builder.setPositiveButton(posName, new DialogInterface.OnClickListener() {
 		 			public void onClick(DialogInterface dialog, int id) {
						if (type != SEEK_COLOR) return;
						if (isText) {
							// Sends the bars' state at the moment of the click, not savedColor;
							// nothing here writes it to preferences.
							colorChangeListener.onTextColorChange(alphaChoice.getProgress(), redChoice.getProgress(), greenChoice.getProgress(), blueChoice.getProgress());
						} else {
							colorChangeListener.onFrameColorChange(alphaChoice.getProgress(), redChoice.getProgress(), greenChoice.getProgress(), blueChoice.getProgress());
						}
	  		        }
		 		});
        }
		if(neutral){
  		 builder.setNeutralButton(neuName, new DialogInterface.OnClickListener() {
		 			public void onClick(DialogInterface dialog, int id) {
	 		        	// Closes without calling the listener, so the host keeps its previous
	 		        	// color.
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
	
	private void setChoices(View view, int defNum){
		switch(defNum){
			case DEFAULT: {

				break;
			}
			case SEEK_COLOR:{
				// Splits savedColor into its bytes, e.g. 0x80FF0000 gives alpha 128, red 255,
				// green 0, blue 0.
				int alpha = Color.alpha(savedColor);
				int red = Color.red(savedColor);
				int green = Color.green(savedColor);
				int blue = Color.blue(savedColor);

				alphaChoice = view.findViewById(R.id.alphaChoice);
				redChoice = view.findViewById(R.id.redChoice);
				greenChoice = view.findViewById(R.id.greenChoice);
				blueChoice = view.findViewById(R.id.blueChoice);
				colorChoice = view.findViewById(R.id.colorChoice);

				// Listeners go on before the progress is set, so setProgress can call
				// onProgressChanged, which needs colorChoice already found above.
				alphaChoice.setOnSeekBarChangeListener(this);
				redChoice.setOnSeekBarChangeListener(this);
				greenChoice.setOnSeekBarChangeListener(this);
				blueChoice.setOnSeekBarChangeListener(this);

				alphaChoice.setProgress(alpha);
				redChoice.setProgress(red);
				greenChoice.setProgress(green);
				blueChoice.setProgress(blue);
				setSeekBarColors();

				// Sets the preview from all four bars, which also covers the case where no
				// setProgress changed a value and so none fired a callback.
				colorChoice.setBackgroundColor (Color.argb(alphaChoice.getProgress(), redChoice.getProgress(), greenChoice.getProgress(), blueChoice.getProgress()));
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Rebuilds the whole color from all four bars whichever one moved, whether the user or
		// setProgress moved it.
		colorChoice.setBackgroundColor(Color.argb(alphaChoice.getProgress(), redChoice.getProgress(), greenChoice.getProgress(), blueChoice.getProgress()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * SRC_IN keeps each drawable's shape and alpha but replaces its color, so each bar and thumb
	 * shows the channel it controls, with alpha in black.
	 */
	private void setSeekBarColors(){
		redChoice.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.red),PorterDuff.Mode.SRC_IN));
		redChoice.getThumb().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.red) , PorterDuff.Mode.SRC_IN));
		greenChoice.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.darkGreen),PorterDuff.Mode.SRC_IN));
		greenChoice.getThumb().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.darkGreen) , PorterDuff.Mode.SRC_IN));
		blueChoice.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.lightBlue),PorterDuff.Mode.SRC_IN));
		blueChoice.getThumb().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.lightBlue) , PorterDuff.Mode.SRC_IN));
		alphaChoice.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.black),PorterDuff.Mode.SRC_IN));
		alphaChoice.getThumb().setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.black) , PorterDuff.Mode.SRC_IN));
	}

}
