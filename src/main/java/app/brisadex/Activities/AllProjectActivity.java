/*
 * Builds the launcher list from the folders that PartFileUtils.listPartFiles returns for
 * ProjectStorage.projectDir, shows the empty view when there are none, then starts the update
 * check.
 */
package app.brisadex.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import app.adapters.ProjectFolderAdapter;
import app.brisadex.Utils.PartFileUtils;
import app.brisadex.Utils.ProjectStorage;
import app.brisadex.Utils.UpdateChecker;
import videocutter.editor.R;

/**
 * Launcher screen: one row per project folder in ProjectStorage.projectDir, or the empty view.
 */
public class AllProjectActivity extends AppCompatActivity {
    /**
     * ProjectFolderAdapter shows or hides it after a delete.
     */
    public static View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_project);
        // Stored in the static field before the adapter exists, so the adapter can reach it when a
        // delete empties the list.
        emptyView = findViewById(R.id.tv_empty);

        ArrayList<File> projects = PartFileUtils.listPartFiles(ProjectStorage.projectDir.getAbsolutePath());
        ListView lv_projects = findViewById(R.id.lv_projects);
        lv_projects.setAdapter(new ProjectFolderAdapter(this, projects));
        // Set once here from the starting count; later changes come from the adapter.
        emptyView.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);

        UpdateChecker.check(this);
    }
}
