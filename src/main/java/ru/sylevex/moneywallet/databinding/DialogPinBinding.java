/*
 * Wraps the dialog_pin layout's root LinearLayout with references to an ImageView, a TextView,
 * five EditText fields and a nested LinearLayout, all found by id in bind. Both inflate overloads
 * go through bind. bind checks the ids in the order image, message, pin_first, pin_forth,
 * pin_hidden_edittext, pin_layout, pin_second, pin_third and throws on the first one not found.
 * The object keeps no state beyond these final references and never looks them up again.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.sylevex.moneywallet.R;

public final class DialogPinBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView message;

    /**
     * The four numbered EditText fields are sorted by name, not by their numbering, so pinForth
     * comes before pinSecond and pinThird in fields, parameters and lookups.
     */
    @NonNull
    public final EditText pinFirst;

    @NonNull
    public final EditText pinForth;

    @NonNull
    public final EditText pinHiddenEdittext;

    /**
     * A separate LinearLayout found by the id pin_layout. It is the same object as getRoot() only
     * if the root itself carries that id, since findViewById also checks the view it is called on.
     */
    @NonNull
    public final LinearLayout pinLayout;

    @NonNull
    public final EditText pinSecond;

    @NonNull
    public final EditText pinThird;

    /**
     * Five parameters share the type EditText, so a swap between this list and bind's call would
     * compile and bind the wrong boxes. The order must stay identical in both places.
     */
    private DialogPinBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
                             @NonNull TextView message, @NonNull EditText pinFirst,
                             @NonNull EditText pinForth, @NonNull EditText pinHiddenEdittext,
                             @NonNull LinearLayout pinLayout, @NonNull EditText pinSecond,
                             @NonNull EditText pinThird) {
        this.rootView = rootView;
        this.image = image;
        this.message = message;
        this.pinFirst = pinFirst;
        this.pinForth = pinForth;
        this.pinHiddenEdittext = pinHiddenEdittext;
        this.pinLayout = pinLayout;
        this.pinSecond = pinSecond;
        this.pinThird = pinThird;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPinBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach; parent only supplies layout parameters, and
        // attaching happens next, requiring a non-null parent.
        View root = inflater.inflate(R.layout.dialog_pin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPinBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // For example, if only pin_hidden_edittext is absent, the first four lookups succeed, then
        // the break leaves id at R.id.pin_hidden_edittext, and the message names that id.
        missingId: {
            id = R.id.image;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }

            id = R.id.pin_first;
            EditText pinFirst = rootView.findViewById(id);
            if (pinFirst == null) {
                break missingId;
            }

            id = R.id.pin_forth;
            EditText pinForth = rootView.findViewById(id);
            if (pinForth == null) {
                break missingId;
            }

            id = R.id.pin_hidden_edittext;
            EditText pinHiddenEdittext = rootView.findViewById(id);
            if (pinHiddenEdittext == null) {
                break missingId;
            }

            id = R.id.pin_layout;
            LinearLayout pinLayout = rootView.findViewById(id);
            if (pinLayout == null) {
                break missingId;
            }

            id = R.id.pin_second;
            EditText pinSecond = rootView.findViewById(id);
            if (pinSecond == null) {
                break missingId;
            }

            id = R.id.pin_third;
            EditText pinThird = rootView.findViewById(id);
            if (pinThird == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeeded; the root must be a LinearLayout or
            // the cast throws ClassCastException.
            return new DialogPinBinding((LinearLayout) rootView, image, message, pinFirst, pinForth,
                    pinHiddenEdittext, pinLayout, pinSecond, pinThird);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
