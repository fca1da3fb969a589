/*
 * Robolectric test of GoLiveCommentAdapter on three input forms, checking the name and comment
 * each row shows. It checks rows laid out inside a RecyclerView and also one view holder bound in
 * turn to several positions.
 */
package com.jaltanex.sherlynchopra.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.sherlynchopra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoLiveCommentAdapterTest {

    @Test
    public void showsNameAndCommentOfEachForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Covers a "name_suffix:comment" string, a tilde-separated form whose name comes from its
        // third part, and plain text with no name.
        list.setAdapter(new GoLiveCommentAdapter(new ArrayList<>(Arrays.asList("ann_12:hi", "x:great~a~Bob~", "just a comment")), activity));
        activity.setContentView(list);
        // Measuring and laying out with fixed sizes makes the RecyclerView create child rows,
        // without which getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertRow(list.getChildAt(0), "Ann", "hi");
        assertRow(list.getChildAt(1), "Bob", "great");
        assertRow(list.getChildAt(2), "", "just a comment");

        // Binding one holder to each position in turn checks that every bind overwrites both
        // fields; position 1 has no comment, so "hi" from position 0 must be cleared to "".
        GoLiveCommentAdapter adapter = new GoLiveCommentAdapter(new ArrayList<>(Arrays.asList("ann_12:hi", "bob_7", "nice~")), activity);
        GoLiveCommentAdapter.ChatViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertRow(row.itemView, "bob", "");
        adapter.onBindViewHolder(row, 2);
        assertRow(row.itemView, "", "nice");
    }

    private static void assertRow(View row, String name, String comment) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_live_user_name)).getText().toString());
        assertEquals(comment, ((TextView) row.findViewById(R.id.tv_live_user_comment)).getText().toString());
    }
}
