/*
 * Routes list item clicks to ClassCameraDetailActivity: onItemClick passes the adapter view, the
 * clicked row view, the position and the row id unchanged to the activity's _lambda$initUI$59.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;
import android.widget.AdapterView;

final class ClassCameraDetailActivityItemClickListener implements AdapterView.OnItemClickListener {
    private final ClassCameraDetailActivity activity;

    private ClassCameraDetailActivityItemClickListener(ClassCameraDetailActivity classCameraDetailActivity) {
        this.activity = classCameraDetailActivity;
    }

    private static AdapterView.OnItemClickListener get$Lambda(ClassCameraDetailActivity classCameraDetailActivity) {
        return new ClassCameraDetailActivityItemClickListener(classCameraDetailActivity);
    }

    /**
     * Each call builds a new listener bound to the given activity, so the activity stays reachable
     * from whatever view the listener is set on for as long as it is set.
     */
    public static AdapterView.OnItemClickListener lambdaFactory$(ClassCameraDetailActivity classCameraDetailActivity) {
        return new ClassCameraDetailActivityItemClickListener(classCameraDetailActivity);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.activity._lambda$initUI$59(adapterView, view, position, id);
    }
}
