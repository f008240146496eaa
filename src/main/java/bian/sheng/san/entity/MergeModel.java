/*
 * Holds the changing state of one picked clip for the screens that combine audio; it has no logic,
 * and callers set the range, volume, prepared flag and player themselves.
 */
package bian.sheng.san.entity;

import android.media.MediaPlayer;

import com.doris.media.picker.model.MediaModel;

/**
 * One clip of the mix and join screens: the picked file, the kept range in ms, its volume factor
 * and its preview player.
 */
public class MergeModel {
    private MediaModel mediaModel;
    /**
     * Both ends start at 0, so the kept range is empty until a caller sets endTime.
     */
    private int startTime;
    private int endTime;
    /**
     * 1.0f leaves the clip's loudness unchanged.
     */
    private float volume = 1.0f;
    /**
     * Stays false until a caller marks the player ready; nothing here ties it to mediaPlayer.
     */
    private boolean isPrepared;
    private MediaPlayer mediaPlayer;

    public MergeModel(MediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    public MediaModel getMediaModel() {
        return mediaModel;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
