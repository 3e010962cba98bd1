// Stand-in for the Baidu video player's callback interface (com.baidu.lightapp.plugin.videoplayer
// .coreplayer.LivePlayerControllerListener). The player screens implement three different sets of
// these callbacks, so this declares all of them as no-op defaults and each screen overrides the
// ones it uses. Positions and durations are in seconds.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public interface LivePlayerControllerListener {

    // Reported by LivePlayerControl (see there for when and on which thread).

    /** The stream is open and playing (first set of callbacks). */
    default void onPlayerBegin() {
    }

    /** The first picture was shown; the argument is its position in seconds. */
    default void onFirstVideoFrame(int position) {
    }

    /** Playback position and length in seconds (length 0 when unknown). */
    default void onPlayerRealTimePos(int position, int duration) {
    }

    /** Playing went on hold to fill the buffer, as after a seek. */
    default void onBufferBegin() {
    }

    /** The buffer is filled again and playing goes on. */
    default void onBufferEnd() {
    }

    /** The stream played to its end. */
    default void onPlayerEnd() {
    }

    /** The stream could not be played; errorType 0 means it could not be opened. */
    default void onError(int errorType, int errorKind, int errorCode, String errorMessage) {
    }

    /** The stream is open and playing (third set of callbacks). */
    default void onPrepared() {
    }

    /** The stream played to its end (third set of callbacks). */
    default void onCompletion() {
    }

    /** The stream could not be played (second and third sets of callbacks). */
    default void onError(int errorCode) {
    }

    /** The player's state changed (second set of callbacks). */
    default void onPlayStatusChanged(LivePlayerControl.PLAYER_STATUS status, int extra1, int extra2) {
    }

    /** Length of the stream in seconds, once known. */
    default void onDurationUpdate(int duration) {
    }

    /** Playback position in seconds. */
    default void onPositionUpdate(int position) {
    }

    // Declared because the screens override them; this player has nothing to report through them.

    default void onTryReconnect() {
    }

    default void onCircleStart() {
    }

    default void onCircleEnd() {
    }

    default void onData(String data) {
    }

    default void onBufferEmpty() {
    }

    default void onFirstAudioFrame(int position) {
    }

    default void onFirstAudioAndVideoFrame(int audioPosition, int videoPosition) {
    }

    default void onWarning(int warningCode) {
    }

    default void onCacheStatusChanged(LivePlayerControl.CACHE_STATUS status) {
    }

    default void onDebugInfoUpdate(String info) {
    }

    default void onCachingUpdate(int percent) {
    }

    default void onHardDecodeFailed(int errorCode) {
    }

    default void onReadedBytes(int kBytes) {
    }
}
