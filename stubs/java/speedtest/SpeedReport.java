// Stand-in for a speed-test library's report: the measured rates of one test.
package speedtest;

import java.math.BigDecimal;

/**
 * Rates are in bytes per second. Only downloads are measured, so the upload rate is zero.
 */
public class SpeedReport {
    private final BigDecimal downloadRate;
    private final BigDecimal uploadRate;

    public SpeedReport(BigDecimal downloadRate, BigDecimal uploadRate) {
        this.downloadRate = downloadRate;
        this.uploadRate = uploadRate;
    }

    public BigDecimal getDownloadRate() {
        return downloadRate;
    }

    public BigDecimal getUploadRate() {
        return uploadRate;
    }
}
