// Stand-in for the Baidu video player's controller (com.baidu.lightapp.plugin.videoplayer.coreplayer
// .LivePlayerControl). The real one decodes RTMP/HLS streams in native code that can't be had here.
// This one has no decoder: it keeps the source and settings it is given, runs a playback clock and
// reports to the listener the way the player screens expect.
//
// - start() opens the source on a worker thread (about 200 ms). A source that can't be opened (none,
//   an unknown scheme, a local file that isn't there) is reported there through onError, off the
//   main thread. An opened source is reported on the main thread: PLAYER_PLAYING, onPrepared,
//   onPlayerBegin, onFirstVideoFrame.
// - While playing, the clock reports the position once a second on the main thread. The length of
//   a source is known only for a local HLS playlist (the sum of its #EXTINF entries); there the
//   clock ends with PLAYER_COMPLETE, onCompletion and onPlayerEnd. Other sources (live streams,
//   remote addresses, which are never contacted) play until closed.
// - pause()/resume() stop and restart the clock, seekTo() moves it and re-buffers, close() stops it
//   and reports PLAYER_STOPPED.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LivePlayerControl {

    /** Player states as the listener hears them through onPlayStatusChanged. */
    public enum PLAYER_STATUS {
        PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_STOPPED, PLAYER_COMPLETE
    }

    /** Cache states (onCacheStatusChanged); this player has no cache to report on. */
    public enum CACHE_STATUS {
    }

    private static final String TAG = "LivePlayerControl";
    private static final long OPEN_MILLIS = 200;
    private static final long TICK_MILLIS = 1000;
    private static final int ERROR_OPEN = 1;

    private enum State { IDLE, OPENING, PLAYING, PAUSED }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LivePlayerControllerListener listener;
    /**
     * The render handle, play mode, target delay and decode mode are only stored; nothing here
     * reads them, since there is no decoder or renderer for them to steer.
     */
    private int renderHandle;
    private Constants.LOGLEVEL logLevel;
    private int playMode;
    private int targetDelayMs;
    private int decodeMode;
    private String videoPath;

    private State state = State.IDLE;
    /** Counts start/close calls, so reports of an earlier session are dropped. */
    private int session;
    private int position;
    private int duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int pos;
            int len;
            boolean ended;
            synchronized (LivePlayerControl.this) {
                if (state != State.PLAYING) {
                    return;
                }
                position++;
                ended = duration > 0 && position >= duration;
                if (ended) {
                    position = duration;
                    state = State.IDLE;
                    session++;
                } else {
                    mainHandler.postDelayed(this, TICK_MILLIS);
                }
                pos = position;
                len = duration;
            }
            LivePlayerControllerListener l = listener;
            if (l == null) {
                return;
            }
            l.onPlayerRealTimePos(pos, len);
            l.onPositionUpdate(pos);
            if (ended) {
                l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_COMPLETE, 0, 0);
                l.onCompletion();
                l.onPlayerEnd();
            }
        }
    };

    public LivePlayerControl() {
    }

    public void setRender(int renderHandle) {
        this.renderHandle = renderHandle;
    }

    public void setControllerListener(LivePlayerControllerListener listener) {
        this.listener = listener;
    }

    public void setLogLevel(Constants.LOGLEVEL logLevel) {
        this.logLevel = logLevel;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setTargetDelayMS(int targetDelayMs) {
        this.targetDelayMs = targetDelayMs;
    }

    /** 0 decodes in hardware, 1 in software. */
    public void setDecodeMode(int decodeMode) {
        this.decodeMode = decodeMode;
    }

    public synchronized void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Opens the source set last; a session still running is dropped first. */
    public synchronized void start() {
        mainHandler.removeCallbacks(tick);
        final int mySession = ++session;
        final String path = videoPath;
        state = State.OPENING;
        position = 0;
        duration = 0;
        Thread opener = new Thread(() -> open(mySession, path), TAG);
        opener.setDaemon(true);
        opener.start();
    }

    public synchronized void pause() {
        if (state == State.PLAYING) {
            state = State.PAUSED;
            mainHandler.removeCallbacks(tick);
        }
    }

    public synchronized void resume() {
        if (state == State.PAUSED) {
            state = State.PLAYING;
            mainHandler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public void close() {
        synchronized (this) {
            if (state == State.IDLE) {
                return;
            }
            state = State.IDLE;
            session++;
            mainHandler.removeCallbacks(tick);
        }
        mainHandler.post(() -> {
            LivePlayerControllerListener l = listener;
            if (l != null) {
                l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_STOPPED, 0, 0);
            }
        });
    }

    public synchronized boolean isPlaying() {
        return state == State.PLAYING;
    }

    /** Moves the clock to the given second; the player re-buffers before going on. */
    public void seekTo(int seconds) {
        final int mySession;
        synchronized (this) {
            if (state != State.PLAYING && state != State.PAUSED) {
                return;
            }
            position = Math.max(0, duration > 0 ? Math.min(seconds, duration) : seconds);
            mySession = session;
        }
        mainHandler.post(() -> {
            LivePlayerControllerListener l = listener;
            if (l != null && isSession(mySession)) {
                // Both buffer reports arrive together with no wait between them, because nothing
                // is fetched, whereas a real player's re-buffering takes time.
                l.onBufferBegin();
                l.onBufferEnd();
            }
        });
    }

    private synchronized boolean isSession(int s) {
        return session == s;
    }

    /** Runs on the worker thread that start() begins. */
    private void open(int mySession, String path) {
        try {
            Thread.sleep(OPEN_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        String problem = null;
        int length = 0;
        if (path == null || path.isEmpty()) {
            problem = "no video source";
        } else if (path.startsWith("rtmp://") || path.startsWith("http://") || path.startsWith("https://")) {
            // a network stream: not contacted, its length is unknown
        } else if (path.startsWith("file://") || path.startsWith("/")) {
            String filePath = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.canRead()) {
                problem = "cannot read " + path;
            } else {
                length = playlistSeconds(file);
            }
        } else {
            problem = "unsupported source " + path;
        }

        if (problem != null) {
            synchronized (this) {
                if (session != mySession) {
                    return;
                }
                state = State.IDLE;
            }
            if (logLevel != null) {
                Log.e(TAG, problem);
            }
            LivePlayerControllerListener l = listener;
            if (l != null) {
                l.onError(0, 0, ERROR_OPEN, problem);
                l.onError(ERROR_OPEN);
            }
            return;
        }

        final int len = length;
        mainHandler.post(() -> {
            synchronized (this) {
                if (session != mySession || state != State.OPENING) {
                    return;
                }
                state = State.PLAYING;
                duration = len;
                mainHandler.postDelayed(tick, TICK_MILLIS);
            }
            LivePlayerControllerListener l = listener;
            if (l == null) {
                return;
            }
            l.onPlayStatusChanged(PLAYER_STATUS.PLAYER_PLAYING, 0, 0);
            if (len > 0) {
                l.onDurationUpdate(len);
            }
            l.onPrepared();
            l.onPlayerBegin();
            l.onFirstVideoFrame(0);
        });
    }

    /** Length in seconds of an HLS playlist (sum of its #EXTINF entries); 0 for anything else. */
    private static int playlistSeconds(File file) {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line = in.readLine();
            if (line == null || !line.trim().equals("#EXTM3U")) {
                return 0;
            }
            while ((line = in.readLine()) != null) {
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble((comma < 0 ? value : value.substring(0, comma)).trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return (int) Math.round(seconds);
    }
}
