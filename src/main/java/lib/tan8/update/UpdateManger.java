/*
 * Checks the installed version with the server and answers on screen. checkVersion passes the
 * package's version name and a callback to a VersionUpdateCheck task, then runs that task on the
 * formatted URL. The callback saves the returned info in a shared field and then shows a toast,
 * opens the update dialog or retries once. The dialog reads that field, so it needs a callback
 * with usable data first.
 */
package lib.tan8.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class UpdateManger {
    private Context context;
    private UpdataInfo info;
    /**
     * Cleared at the start of each check and set only when the server asks for an update.
     */
    private boolean needUpdate;
    /**
     * Counts failed checks and is never reset, so one manager retries at most once in its whole
     * life.
     */
    private int retryCount = 0;

    public UpdateManger(Context context) {
        this.context = context;
    }

    public void checkVersion(final boolean isShowToast) {
        needUpdate = false;
        VersionUpdateCheck updatejiance = new VersionUpdateCheck(
                getVersionName(), new ReturnInterface() {
            @SuppressWarnings("static-access")
            @Override
            public void sendState(int state, final UpdataInfo info) {
                // Stored first, even when null, because showUpdataDialog reads this field rather
                // than a parameter.
                UpdateManger.this.info = info;
                // A failed check (2) has no usable info; it still reaches its retry below.
                if (state != 2 && (info == null || info.getData() == null
                        || info.getData().getUrl() == null)) {
                    return;
                }
                switch (state) {
                    case 0:
                        if (isShowToast)
                            Toast.makeText(context, "当前为最新版本", Toast.LENGTH_SHORT)
                                    .show();
                        break;
                    case 1:
                        needUpdate = true;
                        showUpdataDialog();
                        break;
                    case 2:
                        // Retry the check once more
                        UpdateManger.this.retryCount++;
                        // The first failure raises the count to 1 and retries; a second raises it
                        // to 2 and stops.
                        if (UpdateManger.this.retryCount < 2) {
                            new Thread() {
                                public void run() {
                                    checkVersion(isShowToast);
                                }
                            }.start();
                        }
                        break;

                    case 3:
                        Toast.makeText(context, "下载新版本失败", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
        // If the version name is null, String.format writes the text null into the URL.
        updatejiance.execute(String.format(Constants.XMLURL_STRING, getVersionName()));
    }

    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        // Relies on the guard in checkVersion, which lets state 1 through only with info, data and
        // URL all present.
        final UpdataInfo.UpdataData data = info.getData();
        builer.setTitle(data.getTitletxt());
        builer.setMessage(data.getInfo());

        Intent Downintent = new Intent(context, DownloadService.class);
        // The service starts as soon as the dialog is built, before the user picks a button.
        context.startService(Downintent);

        builer.setPositiveButton(data.getRightbtntxt(), new DialogInterface.OnClickListener() {
            @SuppressWarnings("static-access")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadService.downNewFile(context, data.getUrl(), 2, data.getApp());
                Toast.makeText(context, "正在下载请稍候..", Toast.LENGTH_SHORT).show();
            }
        });

        builer.setNegativeButton(data.getLeftbtntxt(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    private String getVersionName() {

        // Stays null if the package lookup fails, and that null is returned.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
