/*
 * Backs a grid of video files in which each cell shows a Glide thumbnail, a selection mark and,
 * once known, the video's length. Durations are read on an AsyncTask into a fresh synchronized
 * list, which getView uses only once it holds one entry per file; onPostExecute then redraws the
 * grid. Selected positions are kept as a list of indices that toggleSelection and selectAll change
 * and return. setFiles clears the selection, restarts the duration load and refreshes the cached
 * count.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videocutter.editor.R;

public class VideoGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<File> files;
    /**
     * Cached files.size() that getCount returns; it changes only in refreshCount.
     */
    private int count;
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Filled in the same order as the list given to loadDurations, one entry per file. The
     * background task adds while getView reads, so the list is synchronized.
     */
    private List<String> durations;

    public VideoGridAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        count = files.size();
        loadDurations(files);
    }

    // Reads each video's duration in the background and stores it as mm:ss
    @SuppressLint({"DefaultLocale", "StaticFieldLeak"})
    private void loadDurations(final ArrayList<File> files) {
        // Each load fills a new list, so a task still running for an older list can't add to this one.
        final List<String> durations = Collections.synchronizedList(new ArrayList<String>());
        this.durations = durations;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < files.size(); i++) {
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(files.get(i)));
                    // A file the player can't open gets an empty duration, so the others still show.
                    if (mp == null) {
                        durations.add("");
                        continue;
                    }
                    int duration = mp.getDuration();
                    mp.release();

                    // Whole minutes, then the seconds left over: 125000 ms gives 2 minutes and 125
                    // - 120 = 5 seconds, so "02:05"; lengths of 100 minutes or more print three
                    // minute digits.
                    String duration_str = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                            TimeUnit.MILLISECONDS.toSeconds(duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                    durations.add(duration_str);
                    Log.e("Check_Dur", duration_str);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after the loop ends, so the grid redraws once with every
                // duration present.
                notifyDataSetChanged();
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    private void refreshCount() {
        count = files.size();
        notifyDataSetChanged();
    }

    @Override
    public File getItem(int i) {
        return files.get(i);
    }

    public List<Integer> toggleSelection(int position) {
        // The cast makes remove drop the value rather than the element at that index: with [3, 7],
        // toggling 7 removes the 7 instead of looking for index 7.
        if (selectedPositions.contains(position))
            selectedPositions.remove((Integer) position);
        else
            selectedPositions.add(position);
        notifyDataSetChanged();
        // The caller gets the adapter's own list, which later toggles keep changing until setFiles
        // or selectAll replaces it.
        return selectedPositions;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
        this.selectedPositions = new ArrayList<>();
        // Durations read for the old list don't belong to the new one, so they are read again.
        loadDurations(files);
        // loadDurations runs first so the redraw meets the new, still empty durations list and
        // shows no lengths from the old files.
        refreshCount();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.grid_view_item, null);

        ImageView iv_grid = convertView.findViewById(R.id.iv_grid);
        ImageView iv_grid_play = convertView.findViewById(R.id.iv_grid_play);
        ImageView iv_selection = convertView.findViewById(R.id.iv_selection);
        TextView tv_duration = convertView.findViewById(R.id.tv_duration);
        TextView tv_filename = convertView.findViewById(R.id.tv_filename);
        iv_selection.setVisibility(selectedPositions.contains(i) ? View.VISIBLE : View.GONE);

        Glide.with(context)
                .load(files.get(i))
                .into(iv_grid); // imageview object
        // Partial results are skipped: with 5 files and 3 durations read, no cell shows a length
        // until all 5 are in. An empty file list matches at once, with nothing to show.
        if (durations.size() == files.size())
            tv_duration.setText(durations.get(i));
        return convertView;
    }

    public List<Integer> selectAll() {
        // Indices run from 0 to getCount() - 1 and replace any earlier selection.
        selectedPositions = new ArrayList<>();
        for (int i = 0; i < getCount(); i++)
            selectedPositions.add(i);
        notifyDataSetChanged();
        return selectedPositions;
    }
}
