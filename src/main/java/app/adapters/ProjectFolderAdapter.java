/*
 * Lists project folders, one row each with the folder name, a delete icon and a horizontal strip
 * of the folder's part files drawn by VideoThumbnailAdapter. The row count is cached in
 * projectCount and changes only through refreshCount, which runs after reloadProjects or
 * setProjects swaps the list. Tapping the row header opens PartsPreviewActivity for that folder.
 * The delete icon asks first, then deletes the part files and the folder, reloads from
 * ProjectStorage.projectDir and shows or hides AllProjectActivity.emptyView by the new count.
 */
package app.adapters;

import app.brisadex.Activities.AllProjectActivity;
import app.brisadex.Activities.PartsPreviewActivity;
import app.brisadex.Utils.PartFileUtils;
import app.brisadex.Utils.AppUtils;
import app.brisadex.Utils.ProjectStorage;
import app.callbacks.FileOperationCallback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import videocutter.editor.R;

public class ProjectFolderAdapter extends BaseAdapter {
    private ArrayList<File> projects;
    private Context context;
    /**
     * Cached size of projects that getCount returns; it must be refreshed whenever the list is
     * replaced.
     */
    int projectCount;
    private VideoThumbnailAdapter thumbnailAdapter;

    public ProjectFolderAdapter(Context context, ArrayList<File> projects) {
        this.context = context;
        this.projects = projects;
        this.projectCount = projects.size();
    }

    private void refreshCount() {
        this.projectCount = projects.size();
        this.notifyDataSetChanged();
    }

    private void confirmDelete(File file) {
        AppUtils.showAlertDialog(context, "Delete", "Are you sure to delete this project?", "Yes", "No", true, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is deleted unless the positive button is pressed.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ArrayList<File> partFiles = PartFileUtils.listPartFiles(file.getAbsolutePath());
                    AppUtils.deleteFiles(context, partFiles, true, new FileOperationCallback(){
                        @Override
                        public void onOperationDone(boolean isSuccess, String message) {
                            // The folder is removed only after deleteFiles reports back, since
                            // File.delete removes a directory only when it is empty; this runs
                            // whatever isSuccess says.
                            file.delete();
                            // Reloading updates projectCount first, so the check below sees the
                            // count after deletion: with 1 project before and 0 after, the empty
                            // view appears.
                            reloadProjects();
                            if (projectCount == 0)
                                AllProjectActivity.emptyView.setVisibility(View.VISIBLE);
                            else
                                AllProjectActivity.emptyView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    public void reloadProjects() {
        projects = PartFileUtils.listPartFiles(ProjectStorage.projectDir.getAbsolutePath());
        refreshCount();
    }

    public void setProjects(ArrayList<File> projects) {
        this.projects = projects;
        refreshCount();
    }

    @Override
    public int getCount() {
        return projectCount;
    }

    /**
     * Rows are addressed by position only; this adapter gives out no item object and no stable id.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.rw_item_all, null);

        // The delete listener keeps this file, while the open listener below reads projects again
        // at click time.
        final File file = new File(projects.get(position).getAbsolutePath());
        TextView tv_folder = view.findViewById(R.id.tv_folder_name);
        ImageView img_delete = view.findViewById(R.id.img_delete);
        AppUtils.tintImage(img_delete, ContextCompat.getColor(context, R.color.color_light_gray));
        RelativeLayout rl_see_all = view.findViewById(R.id.rl_see_all);

        rl_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PartsPreviewActivity.class);
                intent.putExtra("fromAllVidz", true);
                intent.putExtra("dir_Path", projects.get(position).getAbsolutePath());
                context.startActivity(intent);
            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(file);
            }
        });

        tv_folder.setText(file.getName());

        RecyclerView rw_all_vid = view.findViewById(R.id.rw_all_videos);
        // Built anew on every bind, listing the folder's part files each time the row is drawn.
        thumbnailAdapter = new VideoThumbnailAdapter(context, PartFileUtils.listPartFiles(file.getAbsolutePath()));

        rw_all_vid.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rw_all_vid.setItemAnimator(new DefaultItemAnimator());
        rw_all_vid.setAdapter(thumbnailAdapter);
        // Keeps the horizontal strip out of nested scrolling with the outer list.
        rw_all_vid.setNestedScrollingEnabled(false);

        return view;
    }

}
