/*
 * Lets the user compose a color from four seek bars and shows the result as an image view's
 * background. onCreateView registers this fragment as every bar's listener, tints the bars and
 * paints a first preview. After that, each progress change repaints the preview from all four
 * bars.
 */
package drameza.visual;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

public class WFragColorPicker extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private SeekBar redChoice, greenChoice, blueChoice, alphaChoice;
    private ImageView colorChoice;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View fragmentView = inflater.inflate(R.layout.frag_rgb_choice, container, false);

        // Init objects
        redChoice = fragmentView.findViewById(R.id.redChoice);
        greenChoice = fragmentView.findViewById(R.id.greenChoice);
        blueChoice = fragmentView.findViewById(R.id.blueChoice);
        alphaChoice = fragmentView.findViewById(R.id.alphaChoice);
        colorChoice = fragmentView.findViewById(R.id.colorChoice);
        // One listener covers all four bars, which is why the handler ignores which bar moved.
        redChoice.setOnSeekBarChangeListener(this);
        greenChoice.setOnSeekBarChangeListener(this);
        blueChoice.setOnSeekBarChangeListener(this);
        alphaChoice.setOnSeekBarChangeListener(this);
        setSeekBarColors();
        // onProgressChanged fires only on change, so the starting values are painted here.
        // Color.argb packs each value into an 8-bit channel, so the bars must stay within 0 to
        // 255. For example, alpha 255, red 255, green 0 and blue 0 give opaque red, and alpha 0
        // hides the color whatever the other bars show.
        colorChoice.setBackgroundColor(Color.argb(alphaChoice.getProgress(), redChoice.getProgress(), greenChoice.getProgress(), blueChoice.getProgress()));
        return fragmentView;

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads all four bars instead of the progress argument, so the result is the same
        // whichever bar fired, including when fromUser is false.
        colorChoice.setBackgroundColor(Color.argb(alphaChoice.getProgress(), redChoice.getProgress(), greenChoice.getProgress(), blueChoice.getProgress()));
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * SRC_IN keeps each drawable's shape and alpha but replaces its color, so each track and thumb
     * show one solid channel color. getContext is non-null here because this runs inside
     * onCreateView.
     */
    private void setSeekBarColors() {
        // Set SeekBar progress color
        redChoice.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.red), PorterDuff.Mode.SRC_IN));
        // Set SeekBar pointer color
        redChoice.getThumb().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.red), PorterDuff.Mode.SRC_IN));

        // Set SeekBar progress color
        greenChoice.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.darkGreen), PorterDuff.Mode.SRC_IN));
        // Set SeekBar pointer color
        greenChoice.getThumb().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.darkGreen), PorterDuff.Mode.SRC_IN));

        // Set SeekBar progress color
        blueChoice.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.lightBlue), PorterDuff.Mode.SRC_IN));
        // Set SeekBar pointer color
        blueChoice.getThumb().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.lightBlue), PorterDuff.Mode.SRC_IN));

        // Set SeekBar progress color
        alphaChoice.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN));
        // Set SeekBar pointer color
        alphaChoice.getThumb().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.SRC_IN));
    }
}
