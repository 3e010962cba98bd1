// Stand-in for the Baidu video player's constants (com.baidu.lightapp.plugin.videoplayer.coreplayer
// .Constants): only the log level the player screens pass.
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public class Constants {

    /** Log level of the player; LOG_LEVEL_E logs errors only. */
    public enum LOGLEVEL {
        LOG_LEVEL_E
    }
}
