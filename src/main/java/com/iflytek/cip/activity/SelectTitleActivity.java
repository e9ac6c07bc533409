/*
 * Lists the titles from the SelectTitleBean list passed as titleNameList and shows the current
 * title extra in the header. The row matching that title is checked. Tapping a row returns its
 * title as title with RESULT_OK. titles is built in list order and captured by the click listener,
 * so a row position maps directly to its title.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.SelectTitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标题：列出页面给出的标题，选中后把"title"返回给调用的页面
 */
public class SelectTitleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_title);
        String current = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.select_title_txt)).setText(current);
        findViewById(R.id.select_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        @SuppressWarnings("unchecked")
        List<SelectTitleBean> beans = (List<SelectTitleBean>) getIntent().getSerializableExtra("titleNameList");
        // An absent titleNameList gives an empty list, so no rows are shown.
        final List<String> titles = new ArrayList<String>();
        if (beans != null) {
            for (SelectTitleBean bean : beans) {
                titles.add(bean.getTitle());
            }
        }
        ListView list = (ListView) findViewById(R.id.select_title_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_select_title, R.id.item_title, titles));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Only the first row equal to the current title is checked. No match leaves nothing
        // checked.
        if (titles.indexOf(current) >= 0) {
            list.setItemChecked(titles.indexOf(current), true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the only place a result is set. The header back view finishes without
                // one, so the caller gets no title.
                setResult(RESULT_OK, new Intent().putExtra("title", titles.get(position)));
                finish();
            }
        });
    }
}
