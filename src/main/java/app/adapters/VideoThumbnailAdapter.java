/*
 * Feeds a horizontal RecyclerView with one thumbnail per video file, loading each image through
 * Glide from the file itself. Tapping a thumbnail hands the file to an outside player as a
 * FileProvider content URI with read permission granted, and shows a toast when that launch fails.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import videocutter.editor.R;

public class VideoThumbnailAdapter extends RecyclerView.Adapter<VideoThumbnailAdapter.ThumbnailHolder> {

    private ArrayList<File> videos;
    private Context context;

    public VideoThumbnailAdapter(Context context, ArrayList<File> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    private void playVideo(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus a fixed suffix and must match a FileProvider the
        // app declares, or getUriForFile throws before the try below.
        Uri url = FileProvider.getUriForFile(context, context.getPackageName() + ".my.package.name.provider", file);
        // The grant lets the receiving player read the content URI without storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(url, "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ThumbnailHolder thumbnailHolder, int i) {
        // The click listener plays this final copy, so each cell plays the file it was bound with.
        final File file = new File(videos.get(i).getAbsolutePath());
        // load the video thumbnail
        Glide.with(context)
                .load(file)
                .into(thumbnailHolder.thumbnail); // imageview object

        thumbnailHolder.wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(file);
            }
        });
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rw_item_all_inside, viewGroup, false);
        return new ThumbnailHolder(view);
    }

    /**
     * Looks its views up once per inflated row, so binding only sets the image and the listener.
     */
    class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, playIcon, selectionIcon;
        RelativeLayout wholeLayout;

        ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_grid);
            playIcon = itemView.findViewById(R.id.iv_grid_play);
            selectionIcon = itemView.findViewById(R.id.iv_selection);
            wholeLayout = itemView.findViewById(R.id.rl_whole);
        }
    }
}
