package zlc.season.rxdownload2;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Small working replacement for RxDownload of RxDownload2 (zlc.season.rxdownload2, not served),
 * with only the members PluginAdapter_basic calls: downloads a URL (HTTP GET, redirects followed)
 * into a file, as an RxJava 2 Observable that emits a {@link DownloadStatus} after each chunk
 * written and completes once the whole file is there. A failed attempt (network error or an
 * answer other than 200) is tried again, up to maxRetryCount more times, before the error is
 * passed on. The real library may split a download over maxThread connections; this one always
 * uses a single connection.
 * <p>
 * The file is savePath/saveName; without a path it goes to the app's external Download folder,
 * without a name it takes the last segment of the URL's path. An existing file is replaced.
 */
public class RxDownload {

    private static RxDownload sInstance;

    private Context mContext;
    private int mMaxRetryCount = 3;

    private RxDownload() {
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RxDownload();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    /** The largest number of connections the real library would use for one file (one here). */
    public RxDownload maxThread(int max) {
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        mMaxRetryCount = max;
        return this;
    }

    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        final File dir = savePath == null || savePath.isEmpty()
                ? mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : new File(savePath);
        final String name = saveName == null || saveName.isEmpty() ? Uri.parse(url).getLastPathSegment() : saveName;
        final int maxRetryCount = mMaxRetryCount;
        return Observable.create(emitter -> {
            for (int attempt = 0; ; attempt++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        long total = connection.getContentLength();
                        dir.mkdirs();
                        // The file is always written again from byte zero, unlike the real
                        // library, which resumes a partly downloaded file with ranged requests.
                        try (InputStream in = connection.getInputStream();
                             OutputStream out = new FileOutputStream(new File(dir, name))) {
                            byte[] buffer = new byte[8192];
                            long done = 0;
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                done += n;
                                emitter.onNext(new DownloadStatus(done, total < 0 ? done : total));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                    emitter.onComplete();
                    return;
                } catch (IOException e) {
                    if (attempt >= maxRetryCount) {
                        emitter.tryOnError(e);
                        return;
                    }
                }
            }
        });
    }
}
