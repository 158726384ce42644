/*
 * Static facade over a swappable LoggerProvider. The provider starts as a no-op; setLoggerProvider
 * installs and initializes another, and initLogging replaces any other provider with a fresh no-op
 * one. The file helpers share one naming scheme: logs live in files/logs, and the current file is
 * named from device maker, model, API level and date. So the file a FileLoggerProvider writes, the
 * file its cleanup keeps and the file sendLogFile attaches all carry the same name. clearLogs
 * wraps file deletion in shutdown and reconfigure of a FileLoggerProvider, and sendLogFile shares
 * the current file through a FileProvider with device and permission details in the body.
 */
package logging;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;

public abstract class LogUtils {

    /**
     * Plain static field with no synchronization; every helper reads whichever provider is current
     * at the moment of the call.
     */
    private static LoggerProvider loggerProvider = new NoOpLoggerProvider();

    public static void attachLogger(Logger logger) {
    }

    public static void log(String message, Object... arguments) {
    }

    public static void logException(String loggerName, String message, Throwable error) {
    }

    /**
     * Resolves to the same path FileLoggerProvider writes to, because both go through
     * getLogsDirectory and logFileName.
     */
    private static File currentLogFile(Context context) {
        return new File(getLogsDirectory(context), logFileName());
    }

    static File dailyLogFile(File logsDirectory) {
        return new File(logsDirectory, logFileName());
    }

    public static void clearLogs(Context context) {
        // Shutting down first stops the file appender, so it is not holding or writing the files
        // deleted below.
        if (loggerProvider instanceof FileLoggerProvider) {
            ((FileLoggerProvider) loggerProvider).shutdown();
        }

        File logsDirectory = getLogsDirectory(context);
        boolean hasProblems = false;
        if (logsDirectory.exists()) {
            try {
                // No filter here, unlike the cleanup in FileLoggerProvider: today's file is
                // deleted too, and reconfigure then starts a new one lazily.
                String[] children = logsDirectory.list();
                if (children != null) {
                    for (String child : children) {
                        if (!new File(logsDirectory, child).delete()) {
                            // A single failed delete switches the toast to the warning text; an
                            // exception while listing is only printed and still ends in the
                            // success toast.
                            hasProblems = true;
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Restarts appenders only for a file provider, matching the shutdown above, which also ran
        // only for one.
        if (loggerProvider instanceof FileLoggerProvider) {
            ((FileLoggerProvider) loggerProvider).reconfigure(context);
        }

        if (hasProblems) {
            Toast.makeText(context, "There were problems with logs removal. Try later", Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(context, "Logs removed", Toast.LENGTH_LONG).show();
        }
    }

    private static String buildDeviceInfo(Context context) {
        String applicationVersionName = null;
        // Stays -1 only if the package lookup fails, and then the name stays null and the whole
        // version line is omitted.
        long applicationVersionCode = -1;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            applicationVersionName = packageInfo.versionName;
            // getLongVersionCode exists from API 28 (P); older releases only provide the int
            // versionCode field.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                applicationVersionCode = packageInfo.getLongVersionCode();
            } else {
                applicationVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String info = "";
        if (applicationVersionName != null) {
            info += "\n App Version Name: " + applicationVersionName + " (" + applicationVersionCode + ")";
        }
        info += "\n Core Version Name: 4.17.0";
        info += "\n built at 11.03.2024 15:07";

        info += "\n\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
        info += "\n Model: " + android.os.Build.MODEL;
        info += "\n Manufacturer: " + android.os.Build.MANUFACTURER;
        info += "\n\nGranted Permissions: " + grantedPermissions(context);

        return info;
    }

    private static String grantedPermissions(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo requestedPermissions =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_PERMISSIONS);

            // requestedPermissions and requestedPermissionsFlags are parallel arrays, and the mask
            // test keeps an entry whenever the granted bit is set, whatever other bits are
            // present.
            for (int i = 0; i < requestedPermissions.requestedPermissions.length; i++) {
                if ((requestedPermissions.requestedPermissionsFlags[i] &
                        PackageInfo.REQUESTED_PERMISSION_GRANTED) == PackageInfo.REQUESTED_PERMISSION_GRANTED) {
                    if (sb.length() > 0) {
                        sb.append(',').append(' ');
                    }
                    // Names are joined with ", ", for example "android.permission.INTERNET,
                    // android.permission.CAMERA".
                    sb.append(requestedPermissions.requestedPermissions[i]);
                }
            }
        } catch (Exception ignored) {
        }
        // When the app requests no permissions the array is null, its length throws, and the catch
        // yields the empty string; a failure mid-loop keeps the names appended so far.
        return sb.toString();
    }

    public static void sendLogFile(Activity activity) {
        File logFile = currentLogFile(activity);
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared in the manifest whose paths cover files/logs; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri =
                FileProvider.getUriForFile(
                        activity,
                        activity.getPackageName() + ".fileprovider",
                        logFile);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"logs@mail.example", "support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                String.format("Log file (%s)", activity.getPackageName()));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(activity));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the chosen app access to the content URI; without the read grant the receiving
        // app could not open the attachment.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(emailIntent, "Send log file..."));
    }

    public static boolean isFileLoggingEnabled() {
        return loggerProvider instanceof FileLoggerProvider;
    }

    static String logFileName() {
        Locale locale = Locale.ENGLISH;
        Integer apiLevel = android.os.Build.VERSION.SDK_INT;
        // Locale.US keeps the date digits ASCII on any device locale, so the name stays stable
        // across locale changes.
        String currentDate = new SimpleDateFormat("yyyy_MM_dd", Locale.US)
                .format(new Date());
        return String.format(
                locale,
                "%s_%s_%s_%s.log",
                android.os.Build.MANUFACTURER,
                android.os.Build.MODEL,
                apiLevel,
                currentDate
        ).replace("-", "_").replace(" ", "_");
    }

    static File getLogsDirectory(Context context) {
        // Lives under the app-private files directory, so it needs no storage permission.
        return new File(context.getFilesDir(), "logs");
    }

    public static void initLogging(Context context) {
        // Returns at once when the no-op provider is already active, so the logback reset in its
        // initialize runs only when switching away from another provider.
        if (loggerProvider instanceof NoOpLoggerProvider) {
            return;
        }
        loggerProvider = new NoOpLoggerProvider();
        loggerProvider.initialize(context);
    }

    public static void setLoggerProvider(Context context, LoggerProvider customProvider) {
        // customProvider is stored and initialized immediately, so it must be non-null and ready
        // to configure with this context.
        loggerProvider = customProvider;
        loggerProvider.initialize(context);
    }

    public static void addLoggingInterceptor(OkHttpClient.Builder builder, String tag) {
        // The logger is fetched once here, so the interceptor keeps it even if the provider is
        // replaced later; with the no-op provider every line is dropped.
        Logger logger = loggerProvider.getLogger(tag);
        HttpLoggingInterceptor.Logger printer = message -> logger.debug(message);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(printer);
        // BASIC logs only the request and response lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        builder.addInterceptor(interceptor);
    }

    public static LoggerProvider getLoggerProvider() {
        return loggerProvider;
    }
}
