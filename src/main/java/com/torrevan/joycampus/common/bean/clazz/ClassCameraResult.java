/*
 * Response type extending HttpResult that carries a list of ClassCamera entries in livePlay, and
 * prints itself through GlobalParams.mGson.toJson.
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.GlobalParams;
import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class ClassCameraResult extends HttpResult {
    /**
     * The list has no default, so it stays null until set.
     */
    private List<ClassCamera> livePlay;

    public List<ClassCamera> getLivePlay() {
        return livePlay;
    }

    public void setLivePlay(List<ClassCamera> livePlay) {
        this.livePlay = livePlay;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
