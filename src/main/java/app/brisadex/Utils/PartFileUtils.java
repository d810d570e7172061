package app.brisadex.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PartFileUtils {
    /**
     * Returns an empty list when the path is missing, is not a directory or can't be listed.
     */
    public static ArrayList<File> listPartFiles(String path) {
        ArrayList<File> paths = new ArrayList<>();
        File file = new File(path);
        // listFiles() is null for a missing path, a file that is not a directory, or one that can't be read.
        File[] arr = file.listFiles();
        if (arr != null)
            paths.addAll(sortByPartOrder(arr));
        return paths;
    }

    private static List<File> sortByPartOrder(File[] arr) {
        Arrays.sort( arr, new Comparator<File>(){
            @Override
            public int compare(File file, File t1) {
                String p1 = file.getName();
                String p2 = t1.getName();
                // When both names hold "part_", they compare by number, so part_2.mp4 comes before
                // part_10.mp4. The rest of each name must then parse as an integer. Other pairs
                // are ordered newest-modified first.
                if (p1.contains("part_") && p2.contains("part_")) {
                    return Integer.valueOf(Integer.parseInt(p1.replace("part_","").replace(".mp4",""))).compareTo(Integer.parseInt(p2.replace("part_","").replace(".mp4","")));
                } else {
                    long lm1 = file.lastModified();
                    long lm2 = t1.lastModified();
                    if (lm2 < lm1) {
                        return -1;
                    } else if (lm1 < lm2) {
                        return 1;
                    }
                    return 0;
                }
            }
        } );
        // This is a fixed-size view over the sorted array; listPartFiles copies it into a new
        // ArrayList.
        return Arrays.asList(arr);
    }
}
