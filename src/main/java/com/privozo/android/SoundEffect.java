/*
 * Wraps one MediaPlayer whose source is set once in the constructor and whose prepared state this
 * class tracks itself, since MediaPlayer must be prepared again after stop. play prepares lazily,
 * stop drops the prepared mark, and reset or release clear the source mark so later play calls do
 * nothing.
 */
package com.privozo.android;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * A looping music track (ids below 100) played by a MediaPlayer. play() prepares again after
 * stop(), so a stopped track can be played again.
 */
public class SoundEffect {
  public int soundId;
  public MediaPlayer player = new MediaPlayer();
  private boolean hasSource = false;
  private boolean prepared = false;

  public SoundEffect(int id, AssetFileDescriptor afd) {
    soundId = id;
    try {
      // A failure here leaves hasSource false, so prepare and play quietly do nothing for this
      // track.
      player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      player.setLooping(true);
      hasSource = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void prepare() {
    // Skips prepare on a player already prepared, which MediaPlayer would reject, and on one
    // without a source.
    if (hasSource && !prepared) {
      try {
        player.prepare();
        prepared = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void play() {
    prepare();
    if (prepared) {
      player.start();
    }
  }

  public void stop() {
    // Clearing prepared makes the next play call prepare the player again before start.
    if (prepared) {
      player.stop();
      prepared = false;
    }
  }

  public void pause() {
    if (prepared && player.isPlaying()) {
      player.pause();
    }
  }

  public void setVolume(float left, float right) {
    player.setVolume(left, right);
  }

  /**
   * hasSource stays false afterwards and no method here sets a new source, so play does nothing
   * from then on.
   */
  public void reset() {
    player.reset();
    hasSource = false;
    prepared = false;
  }

  public void release() {
    player.release();
    hasSource = false;
    prepared = false;
  }
}
