// Stand-in for lfilepicker (com.leon.lfilepickerlibrary), which no registry serves: a folder chooser.
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the folders of the current folder; tapping one opens it and ".." goes up. The OK
 * button returns the current folder as the only path of {@link Constant#RESULT_INFO}. Starts in
 * the given folder, or in external storage when that folder does not exist.
 */
public class LFilePickerActivity extends Activity {
    private File current;
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;
    private Button up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(Constant.TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        up = new Button(this);
        up.setText("..");
        root.addView(up);
        pathView = new TextView(this);
        root.addView(pathView);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(intent.getStringExtra(Constant.NOT_FOUND));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty);
        list.setEmptyView(empty);
        Button choose = new Button(this);
        choose.setText(android.R.string.ok);
        root.addView(choose);
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(new File(current, names.get(position)));
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(current.getParentFile());
            }
        });
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(current.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(Constant.RESULT_INFO, paths));
                finish();
            }
        });

        String start = intent.getStringExtra(Constant.START_PATH);
        File startDir = start == null ? null : new File(start);
        open(startDir != null && startDir.isDirectory() ? startDir : Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        up.setEnabled(dir.getParentFile() != null);
        names.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    names.add(child.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        adapter.notifyDataSetChanged();
    }
}
