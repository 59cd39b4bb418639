// Stand-in for the CityPicker library: a list of cities, the current one ("city") first; the pick goes back as "picked_city".
package com.gavin.city.citylibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPickerActivity extends Activity {
    private static final String[] CITIES = {"北京", "上海", "广州", "深圳", "杭州", "南京", "苏州", "无锡", "常州", "成都", "武汉", "西安"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> cities = new ArrayList<>();
        String current = getIntent().getStringExtra("city");
        if (current != null) cities.add(current);
        for (String c : Arrays.asList(CITIES)) if (!c.equals(current)) cities.add(c);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("picked_city", cities.get(position)));
            finish();
        });
        setContentView(list);
    }
}
