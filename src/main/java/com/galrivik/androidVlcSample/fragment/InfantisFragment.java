/*
 * Shows a static screen: it inflates fragment_infantis without attaching it to the container and
 * returns it, with no data loading or listeners.
 */
package com.galrivik.androidVlcSample.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrivik.androidVlcSample.R;

public class InfantisFragment extends Fragment{

    public InfantisFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_infantis, container, false);
        return view;
    }
}
