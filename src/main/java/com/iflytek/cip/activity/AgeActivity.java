/*
 * Shows a single-choice list built from the JSON array passed as titleList and checks the entry
 * whose id matches the id extra. Tapping a row returns that entry's id as ageId, along with the
 * callbackMethod extra copied unchanged from the starting intent. onCreate fills ids and the
 * adapter's names in the same loop, so one list position indexes both, and onItemClick relies on
 * that to map a row back to its id. Back only finishes, so the caller then gets RESULT_CANCELED
 * with no data.
 */
package com.iflytek.cip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.cip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择（如年龄段）：titleList为页面给的选项JSON数组，元素为{id,name}或字符串；
 * 选中后返回ageId与callbackMethod
 */
public class AgeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.ll_back, listenerName = "onClick", methodName = "onClick")
    private View back;
    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.age_list)
    private ListView listView;

    /**
     * Option ids in row order: the ListView row at position i has the id ids.get(i).
     */
    private final List<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age);
        title.setText(getIntent().getStringExtra("optionsTittle"));
        List<String> names = new ArrayList<String>();
        JsonArray options = new JsonParser().parse(getIntent().getStringExtra("titleList")).getAsJsonArray();
        // An empty array gives an empty list with nothing checked.
        for (JsonElement option : options) {
            // Object entries supply a separate id and name, and any other entry is used as both.
            // For example, ["A", {"id":"2","name":"Other"}] gives ids [A, 2] and names [A, Other].
            if (option.isJsonObject()) {
                JsonObject o = option.getAsJsonObject();
                ids.add(o.get("id").getAsString());
                names.add(o.get("name").getAsString());
            } else {
                ids.add(option.getAsString());
                names.add(option.getAsString());
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // indexOf returns -1 when the id extra is absent or matches no option, which leaves
        // nothing checked. If ids repeat, only the first match is checked.
        int selected = ids.indexOf(getIntent().getStringExtra("id"));
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("ageId", ids.get(position));
        data.putExtra("callbackMethod", getIntent().getStringExtra("callbackMethod"));
        setResult(RESULT_OK, data);
        finish();
    }

    public void onClick(View view) {
        finish();
    }
}
