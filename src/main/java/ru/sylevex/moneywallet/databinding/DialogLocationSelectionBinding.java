/*
 * Binds the dialog_location_selection layout. It checks that the root RelativeLayout contains a
 * MapView with id g_map and a TextView with id no_services, then holds all three as final fields.
 * A missing id stops bind with a NullPointerException that names it.
 */
package ru.sylevex.moneywallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;

import ru.sylevex.moneywallet.R;

public final class DialogLocationSelectionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Only the reference is held; this class makes none of the MapView's own lifecycle calls.
     */
    @NonNull
    public final MapView gMap;

    @NonNull
    public final TextView noServices;

    private DialogLocationSelectionBinding(@NonNull RelativeLayout rootView, @NonNull MapView gMap,
                                           @NonNull TextView noServices) {
        this.rootView = rootView;
        this.gMap = gMap;
        this.noServices = noServices;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLocationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLocationSelectionBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // parent is used only for layout parameters; addView below needs a non-null parent
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_location_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLocationSelectionBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        // g_map is checked before no_services, so if both are absent the message names g_map.
        missingId: {
            id = R.id.g_map;
            MapView gMap = rootView.findViewById(id);
            if (gMap == null) {
                break missingId;
            }

            id = R.id.no_services;
            TextView noServices = rootView.findViewById(id);
            if (noServices == null) {
                break missingId;
            }

            // Casts the root to RelativeLayout; any other kind of root view throws
            // ClassCastException here.
            return new DialogLocationSelectionBinding((RelativeLayout) rootView, gMap, noServices);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
