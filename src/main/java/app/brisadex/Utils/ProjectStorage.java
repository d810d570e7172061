/*
 * Holds one fixed directory under external storage: Movies/BrisaDex/MyProjects.
 */
package app.brisadex.Utils;

import android.os.Environment;

import java.io.File;

public class ProjectStorage {
    public static final File projectDir = new File(Environment.getExternalStorageDirectory() + "/Movies/BrisaDex/MyProjects");
}
