/*
 * Reads the latest and minimum version values from a Firebase Realtime Database node. When the
 * remote code exceeds the installed versionCode, it shows an update dialog whose Update button
 * opens the app's Google Play page. check() creates an instance whose constructor registers a
 * value listener, and each data change parses the children and calls compareVersions, which may
 * call showUpdateDialog. Separately, static getters read ad unit ids from a private preferences
 * file and fall back to string resources.
 */
package app.brisadex.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import videocutter.editor.R;

public class UpdateChecker {

    private static String TAG = "a";


    /**
     * Used for the package lookup, the dialog and startActivity. Showing the dialog needs a
     * context that can host a window, such as an Activity.
     */
    private Context appContext;

    private UpdateChecker(final Context appContext) {
        this.appContext = appContext;
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        /*
         * Reference to a location in our data
         * */
        DatabaseReference myRef = firebaseDatabase.getReference("brisaDexAppInfo");
        // addValueEventListener stays registered. It fires once with the current data and again on
        // every later change, so each change re-runs the comparison and can show another dialog.
        myRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                String version_code = "0", min_version = "0";
                // A child whose key is versionCode sets the remote version. Every other child
                // overwrites the minimum value, so with several other keys the last one read wins.
                for (DataSnapshot ds : dataSnapshot.getChildren()
                        ) {
                    String value = ds.getValue(String.class);
                    // A missing value becomes "0", which never exceeds a real installed version
                    // code.
                    if (value == null) {
                        value = "0";
                    }
                    if (ds.getKey() != null && ds.getKey().equals("versionCode")) {
                        version_code = value;
                    } else {
                        min_version = value;
                    }
                }
                Log.d(TAG, "Value is: " + version_code + " : " + min_version); //version_code : min_version

                // Firebase delivers this callback on the main thread, so the dialog can be built
                // from here.
                compareVersions(version_code, min_version, "");

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });

    }

    /**
     * Both strings must hold integers: they are parsed outside the try, so other text throws
     * NumberFormatException.
     */
    private void compareVersions(String remoteVersion, String min, String marketVersion) {
        int remote_version_code = Integer.parseInt(remoteVersion.trim());
        int min_version_code = Integer.parseInt(min.trim());
        try {
            // Compares against the installed build's integer versionCode. For example, a remote
            // value of 12 against an installed 10 shows the dialog, while a remote value of 10 or
            // lower shows nothing.
            int appVersionCode = this.appContext.getPackageManager().getPackageInfo(this.appContext.getPackageName(), 0).versionCode; // For getting app version code
            if (remote_version_code > appVersionCode) {
                showUpdateDialog(min_version_code, marketVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new instance is not stored; it stays reachable through the listener registered in its
     * constructor.
     */
    public static void check(Context appCtx) {
        new UpdateChecker(appCtx);
    }

    public static String getBannerAdId(Context c) {
        SharedPreferences prefs = getAdPrefs(c);
        // A stored id in AdKeysPrefs takes priority, and the string resource is the fallback when
        // the key has never been written. The other two ad getters follow the same pattern.
        return prefs.getString("BANNERKEY", c.getString(R.string.admob_banner_id));
    }

    public static String getInterstitialAdId(Context c) {
        SharedPreferences prefs = getAdPrefs(c);
        return prefs.getString("INTERSTITIALKEY", c.getString(R.string.admob_interstitial_id));
    }

    public static String getNativeAdId(Context c) {
        SharedPreferences prefs = getAdPrefs(c);
        return prefs.getString("NATIVEKEY", c.getString(R.string.native_advanced_ad_keys));
    }

    private static SharedPreferences getAdPrefs(Context c) {
        return c.getSharedPreferences("AdKeysPrefs", Context.MODE_PRIVATE);
    }


    private void openStoreListing(String appPackageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        this.appContext.startActivity(intent);
    }


    private void showUpdateDialog(int min_version_code, String marketVersionCompare) {
        final boolean cancelFinishesActivity;
        final String message;
        // A minimum value of exactly 1 makes the update required: the message changes and Cancel
        // closes the activity. Any other value, such as 0 or 2, gives an optional update where
        // Cancel only closes the dialog.
        if (min_version_code == 1) {
            cancelFinishesActivity = true;
            message = "Outdated version please update to latest version!...";
        } else {
            cancelFinishesActivity = false;
            message = "New Update is available!";
        }

        final boolean isMarketPreview = false;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isMarketPreview is false, so Update goes to openAppStore and opens this app's
                // own store page.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (isMarketPreview) {
                            openStoreListing(marketVersionCompare);
                        } else {
                            openAppStore();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // In the required case, Cancel finishes the activity, so the screen closes
                        // unless the user updates. The cast needs appContext to be an Activity.
                        if (cancelFinishesActivity || isMarketPreview) {
                            ((Activity) appContext).finish();
                        }
                        break;
                }
            }

        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.appContext);
        // Not cancelable, so the back key or an outside tap cannot dismiss the dialog; the user
        // must press one of the two buttons.
        builder.setCancelable(false);
        builder.setTitle("Update");
        builder.setMessage(message);
        builder.setPositiveButton("Update", dialogClickListener);
        builder.setNegativeButton("Cancel", dialogClickListener);
        builder.show();

    }

    private void openAppStore() {
        String appPackageName = this.appContext.getPackageName();
        // Builds an https store link from the running app's package name. Any app that handles
        // such links, such as the Play Store app or a browser, can open it.
        Intent viewInt = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        this.appContext.startActivity(viewInt);
    }
}
