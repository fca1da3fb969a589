/*
 * Builds the home menu list from the stored bucket list each time its view is created, using an
 * empty list when none is stored.
 */
package com.jaltanex.sherlynchopra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltanex.sherlynchopra.R;
import com.jaltanex.sherlynchopra.adapter.NavigationMenuAdapter;
import com.jaltanex.sherlynchopra.commonclasses.SingletonUserInfo;
import com.jaltanex.sherlynchopra.interfaces.ClickItemPosition;
import com.jaltanex.sherlynchopra.models.BucketDetails;

import java.util.ArrayList;

/**
 * The buckets as a list on the home screen; a tap is handled by the activity's clickOnItem.
 */
public class FragmentMenu extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_menu, container, false);
        // Read fresh from the preferences, so the menu shows the buckets saved most recently.
        ArrayList<BucketDetails> buckets = SingletonUserInfo.getInstance().getBucketDataList();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host activity must implement ClickItemPosition, or the cast throws
        // ClassCastException when the view is created. Taps then reach the activity's clickOnItem
        // with the bucket and its position.
        list.setAdapter(new NavigationMenuAdapter(getContext(), buckets != null ? buckets : new ArrayList<>(),
                (ClickItemPosition) getActivity()));
        return list;
    }
}
