/*
 * Shows the activity_file_select layout and nothing else; it reads no extras and holds no state.
 */
package jn.app.videoallinone.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import jn.app.videoallinone.R;

public class FileSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);
    }
}
