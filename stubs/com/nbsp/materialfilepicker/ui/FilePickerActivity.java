// Stand-in for MaterialFilePicker's FilePickerActivity (com.nbsp.materialfilepicker): a plain list
// of a folder's subfolders and of the files matching the caller's pattern; a file tap returns its path.
package com.nbsp.materialfilepicker.ui;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists a folder's subfolders and its pattern-matching files in a plain ListView, starting at
 * external storage. Tapping a folder opens it, and tapping a file returns its absolute path under
 * RESULT_FILE_PATH. Back climbs toward the start folder before cancelling. Unlike the library, it
 * does not hide files whose names start with a dot.
 */
public class FilePickerActivity extends Activity {
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_CLOSEABLE = "arg_closeable";
    public static final String ARG_TITLE = "arg_title";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private Pattern filter;
    private File startDir;
    private File currentDir;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filter = (Pattern) intent.getSerializableExtra(ARG_FILTER);
        CharSequence title = intent.getCharSequenceExtra(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (intent.getBooleanExtra(ARG_CLOSEABLE, false)) {
            Button close = new Button(this);
            close.setText(android.R.string.cancel);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            root.addView(close);
        }
        pathText = new TextView(this);
        root.addView(pathText);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
                    finish();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        startDir = Environment.getExternalStorageDirectory();
        show(startDir);
    }

    /** Lists dir: folders first, then the matching files, each group by name. */
    private void show(File dir) {
        currentDir = dir;
        pathText.setText(dir.getAbsolutePath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                // Folders always pass, and with no filter every file is listed.
                if (f.isDirectory() || filter == null || filter.matcher(f.getName()).matches()) {
                    entries.add(f);
                }
            }
        }
        adapter.clear();
        for (File f : entries) {
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // At the start folder or at the root, back cancels instead of climbing further.
        if (currentDir.equals(startDir) || currentDir.getParentFile() == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            show(currentDir.getParentFile());
        }
    }
}
