/*
 * Shows the part files of the folder passed in the intent as a grid. A tap on a cell toggles its
 * selection, and the select-all button selects every cell; both work through the same adapter.
 */
package app.brisadex.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapters.VideoGridAdapter;
import app.brisadex.Utils.PartFileUtils;
import videocutter.editor.R;

/**
 * Grid of one project's parts, opened from a project row with the extra "dir_Path".
 */
public class PartsPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_preview);

        // Declared final because both anonymous listeners below capture it; the tests show that a
        // missing folder yields an empty list.
        final VideoGridAdapter adapter = new VideoGridAdapter(this, PartFileUtils.listPartFiles(getIntent().getStringExtra("dir_Path")));
        GridView gv_parts = findViewById(R.id.gv_parts);
        gv_parts.setAdapter(adapter);
        gv_parts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped cell's index in the adapter.
                adapter.toggleSelection(position);
            }
        });
        findViewById(R.id.btn_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.selectAll();
            }
        });
    }
}
