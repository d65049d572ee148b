/*
 * Shows the change log with a back arrow. onCreate inflates the layout, fills the toolbar title
 * and the log text from string resources in initViews, and makes the toolbar arrow act as back.
 */
package jn.app.videoallinone.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import jn.app.videoallinone.R;
import jn.app.videoallinone.View.MyTextView;

/**
 * Shows what is new in this version: one static text under the toolbar. DashBoard_Activity
 * starts it with no extras and expects no result.
 */
public class ChangeLogActivity extends AppCompatActivity {

    ImageView backArrow;
    MyTextView toolbarTitle, changeLogText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);
        initViews();
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        toolbarTitle = (MyTextView) findViewById(R.id.toolbar_title);
        changeLogText = (MyTextView) findViewById(R.id.change_log_text);
        toolbarTitle.setText(getResources().getString(R.string.change_log));
        // The whole log is one string resource, so updating it needs no code change.
        changeLogText.setText(getResources().getString(R.string.change_log_text));
    }
}
