/*
 * onPrepared comes before onStart, and each recording ends in exactly one of onComplete,
 * onTooShort, onError or onCancel.
 */
package unnamed;

/**
 * What AudioRecordManager reports about a recording; durations are milliseconds.
 */
public interface AudioRecordListener {
    void onStart();

    void onVolumeChanged(int volume);

    void onDurationChanged(long duration);

    void onTooShort();

    void onComplete(String filePath);

    void onError();

    void onCancel();

    void onPrepared();
}
