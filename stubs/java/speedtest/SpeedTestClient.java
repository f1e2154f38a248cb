// Stand-in for a speed-test library's client: it hands the download test to fr.bmartel:jspeedtest.
package speedtest;

import android.content.Context;

import java.math.BigDecimal;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

/**
 * Downloads a URL once and reports the measured rate. The listener is called on jspeedtest's
 * background threads.
 */
public class SpeedTestClient {
    /** Reports while the download runs, at most this often (ms). */
    private static final int REPORT_INTERVAL = 500;

    public interface Listener {
        void onDownloadReport(int requestNum, SpeedReport report);

        void onUploadReport(int requestNum, SpeedReport report);

        void onCompleted(int requestNum, SpeedReport report);
    }

    private Listener listener;

    public SpeedTestClient(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the download of url in the background. requestNum is handed back with each report.
     * The final rate goes to onDownloadReport, then onCompleted; a failed download reports nothing.
     */
    public void startTest(String url, final int requestNum) {
        SpeedTestSocket socket = new SpeedTestSocket();
        socket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                if (listener != null) listener.onDownloadReport(requestNum, toReport(report));
            }

            @Override
            public void onCompletion(SpeedTestReport report) {
                if (listener == null) return;
                SpeedReport result = toReport(report);
                listener.onDownloadReport(requestNum, result);
                listener.onCompleted(requestNum, result);
            }

            @Override
            public void onError(SpeedTestError error, String message) {
            }
        });
        socket.startDownload(url, REPORT_INTERVAL);
    }

    private static SpeedReport toReport(SpeedTestReport report) {
        return new SpeedReport(report.getTransferRateOctet(), BigDecimal.ZERO);
    }
}
