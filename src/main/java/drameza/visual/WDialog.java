/*
 * Builds and shows dialog fragments whose whole configuration travels in an argument Bundle. The
 * createRadioChoiceDialog overloads fill a SingleChoiceDialog with a string-array resource and a
 * preference name. The createFragmentDialog overloads fill a WFragmentDialog with a layout
 * resource, an int type and a scroll flag. Wider overloads add flag-and-label pairs for positive,
 * negative and neutral buttons, and each call creates a new fragment and shows it at once.
 * getSpinnerDialog instead returns a ProgressDialog without showing it.
 */
package drameza.visual;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;

import drameza.visual.util.SingleChoiceDialog;
import drameza.visual.util.WFragmentDialog;

public class WDialog {

    // Single choice dialog
    public void createRadioChoiceDialog(FragmentManager fragmentManager,
                                        @ArrayRes int array,
                                        String preference) {
        // Create an instance of our DialogFragment
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
        // These key strings are the only link between this class and the code that reads the
        // arguments, so renaming a key needs the same change on the reading side.
        Bundle bundle = new Bundle();
        bundle.putInt("array", array);
        bundle.putString("preference", preference);
        // Arguments are set before show so they are in place when the fragment is created, and the
        // framework restores them if the fragment is recreated, for example after rotation.
        singleChoiceDialog.setArguments(bundle);

        // Show our Dialog fragment
        singleChoiceDialog.show(fragmentManager, "");
    }

    /**
     * Adds only the positive-button pair. The negative and neutral keys are absent from the
     * Bundle; Bundle.getBoolean on an absent key returns false, and getInt returns 0.
     */
    public void createRadioChoiceDialog(FragmentManager fragmentManager,
                                        @ArrayRes int array,
                                        String preference,
                                        boolean isPositive,
                                        @StringRes int positiveString) {
        // Create an instance of our DialogFragment
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("array", array);
        bundle.putString("preference", preference);
        bundle.putBoolean("showPositiveButton", isPositive);
        // posName carries a string resource id, not text, so the reader must resolve it. It is
        // stored even when isPositive is false.
        bundle.putInt("posName", positiveString);
        singleChoiceDialog.setArguments(bundle);

        // Show our Dialog fragment
        singleChoiceDialog.show(fragmentManager, "");
    }

    public void createRadioChoiceDialog(FragmentManager fragmentManager,
                                        @ArrayRes int array,
                                        String preference,
                                        boolean isPositive,
                                        @StringRes int positiveString,
                                        boolean isNegative,
                                        @StringRes int negativeString) {
        // Create an instance of our DialogFragment
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("array", array);
        bundle.putString("preference", preference);
        bundle.putBoolean("showPositiveButton", isPositive);
        bundle.putInt("posName", positiveString);
        bundle.putBoolean("showNegativeButton", isNegative);
        bundle.putInt("negName", negativeString);
        singleChoiceDialog.setArguments(bundle);

        // Show our Dialog fragment
        singleChoiceDialog.show(fragmentManager, "");
    }

    /**
     * Widest single-choice form: all three button flags and their label ids are stored, so any mix
     * of buttons can be requested.
     */
    public void createRadioChoiceDialog(FragmentManager fragmentManager,
                                        @ArrayRes int array,
                                        String preference,
                                        boolean isPositive,
                                        @StringRes int positiveString,
                                        boolean isNeutral,
                                        @StringRes int neutralString,
                                        boolean isNegative,
                                        @StringRes int negativeString) {
        // Create an instance of our DialogFragment
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("array", array);
        bundle.putString("preference", preference);
        bundle.putBoolean("showPositiveButton", isPositive);
        bundle.putInt("posName", positiveString);
        bundle.putBoolean("showNeutralButton", isNeutral);
        bundle.putInt("neuName", neutralString);
        bundle.putBoolean("showNegativeButton", isNegative);
        bundle.putInt("negName", negativeString);
        singleChoiceDialog.setArguments(bundle);

        // Show our Dialog fragment
        singleChoiceDialog.show(fragmentManager, "");
    }

    /**
     * Layout-based counterpart of createRadioChoiceDialog: the dialog content is named by
     * layoutFragment instead of a string array.
     */
    public void createFragmentDialog(FragmentManager fragmentManager,
                                        @LayoutRes int layoutFragment,
                                        int type,
                                        boolean scroll) {
        // Create an instance of our DialogFragment
        WFragmentDialog fragmentDialog = new WFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutFragment", layoutFragment);
        bundle.putInt("type", type);
        // The scroll parameter is stored under the key isText, so code reading the arguments must
        // look up isText to get it.
        bundle.putBoolean("isText", scroll);
        fragmentDialog.setArguments(bundle);

        // Show our Dialog fragment
        fragmentDialog.show(fragmentManager, "");
    }

    /**
     * Same keys as the base form plus the positive pair. The negative and neutral keys stay
     * absent.
     */
    public void createFragmentDialog(FragmentManager fragmentManager,
                                     @LayoutRes int layoutFragment,
                                     int type,
                                     boolean scroll,
                                     boolean isPositive,
                                     @StringRes int positiveString) {
        // Create an instance of our DialogFragment
        WFragmentDialog fragmentDialog = new WFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutFragment", layoutFragment);
        bundle.putInt("type", type);
        bundle.putBoolean("isText", scroll);
        bundle.putBoolean("showPositiveButton", isPositive);
        bundle.putInt("posName", positiveString);
        fragmentDialog.setArguments(bundle);

        // Show our Dialog fragment
        fragmentDialog.show(fragmentManager, "");
    }

    /**
     * Adds the positive and negative pairs; no neutral key is written.
     */
    public void createFragmentDialog(FragmentManager fragmentManager,
                                     @LayoutRes int layoutFragment,
                                     int type,
                                     boolean scroll,
                                     boolean isPositive,
                                     @StringRes int positiveString,
                                     boolean isNegative,
                                     @StringRes int negativeString) {
        // Create an instance of our DialogFragment
        WFragmentDialog fragmentDialog = new WFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutFragment", layoutFragment);
        bundle.putInt("type", type);
        bundle.putBoolean("isText", scroll);
        bundle.putBoolean("showPositiveButton", isPositive);
        bundle.putInt("posName", positiveString);
        bundle.putBoolean("showNegativeButton", isNegative);
        bundle.putInt("negName", negativeString);
        fragmentDialog.setArguments(bundle);

        // Show our Dialog fragment
        fragmentDialog.show(fragmentManager, "");
    }

    /**
     * Stores every button pair, and a button whose flag is false still has its label id stored.
     */
    public void createFragmentDialog(FragmentManager fragmentManager,
                                     @LayoutRes int layoutFragment,
                                     int type,
                                     boolean scroll,
                                     boolean isPositive,
                                     @StringRes int positiveString,
                                     boolean isNeutral,
                                     @StringRes int neutralString,
                                     boolean isNegative,
                                     @StringRes int negativeString) {
        // Create an instance of our DialogFragment
        WFragmentDialog fragmentDialog = new WFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutFragment", layoutFragment);
        bundle.putInt("type", type);
        bundle.putBoolean("isText", scroll);
        bundle.putBoolean("showPositiveButton", isPositive);
        bundle.putInt("posName", positiveString);
        bundle.putBoolean("showNeutralButton", isNeutral);
        bundle.putInt("neuName", neutralString);
        bundle.putBoolean("showNegativeButton", isNegative);
        bundle.putInt("negName", negativeString);
        fragmentDialog.setArguments(bundle);

        // Show our Dialog fragment
        fragmentDialog.show(fragmentManager, "");
    }

    /**
     * Returns a spinner ProgressDialog with a fixed English title and message. The caller must
     * call show and later dismiss it, and should pass an activity context so the dialog window has
     * a token to attach to.
     */
    public static ProgressDialog getSpinnerDialog(Context context){
        ProgressDialog progress =  new ProgressDialog(context);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Show a spinner
        return progress;
    }

}
