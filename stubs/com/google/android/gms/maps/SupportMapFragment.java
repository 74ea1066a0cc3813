// Stand-in for the maps library's SupportMapFragment: a plain view, and a plain map handed to
// getMapAsync's callback.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import m5.c_2;
import m5.d_2;

public class SupportMapFragment extends Fragment {
    private final c_2 map = new c_2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(d_2 callback) {
        callback.a(map);
    }
}
