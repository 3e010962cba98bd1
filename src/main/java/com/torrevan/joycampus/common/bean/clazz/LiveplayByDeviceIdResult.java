/*
 * Response type extending HttpResult that carries one Liveplay object in livePlay, which is null
 * until set.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

public class LiveplayByDeviceIdResult extends HttpResult {

    private Liveplay livePlay;

    public Liveplay getLivePlay() {
        return livePlay;
    }

    public void setLivePlay(Liveplay livePlay) {
        this.livePlay = livePlay;
    }
}
