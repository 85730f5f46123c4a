/*
 * Receives the whole map of playing audio bars, keyed by string, each time that map changes.
 */
package unnamed;

import android.util.ArrayMap;

import com.lorbedor.im.chat.view.audio.AudioPlayingView;

import java.util.List;

public interface AudioMapListener {
    void onAudioMapChanged(ArrayMap<String, List<AudioPlayingView.PlayingBar>> playingMap);
}
