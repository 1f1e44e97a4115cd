/*
 * Builds a one-level expandable list from two string-array resources named by the "contact" extra.
 * The array with that name gives the group names, and the array with "_numbers" appended gives one
 * child per group, so the k-th number sits under the k-th name. Both arrays are found by name at
 * run time.
 */
package com.veltarex.veltarex.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The contact list named by extra "contact": each name, expanded, shows its phone number
 */
public class Expandable extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String contact = getIntent().getStringExtra("contact");
        Resources resources = getResources();
        // getIdentifier returns 0 when no array has the given name, and getStringArray then
        // throws, so the extra must name an existing array.
        String[] names = resources.getStringArray(resources.getIdentifier(contact, "array", getPackageName()));
        String[] numbers = resources.getStringArray(resources.getIdentifier(contact + "_numbers", "array", getPackageName()));
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // The loop runs over names, so the numbers array needs at least as many entries as names.
        for (int k = 0; k < names.length; k++) {
            groups.add(Collections.singletonMap("name", names[k]));
            children.add(Collections.singletonList(Collections.singletonMap("number", numbers[k])));
        }
        ExpandableListView listView = new ExpandableListView(this);
        listView.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"number"}, new int[]{android.R.id.text1}));
        setContentView(listView);
    }
}
