/*
 * Binds three views of CustomGalleryActivity to its fields by id: inject looks each one up in the
 * source, casts it to the field's type and assigns it, and reset clears the same three fields.
 */
package com.torrevan.joycampus.teacher.ui.campus;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torrevan.joycampus.common.view.topview.TopBarView;
import com.torrevan.joycampus.teacher.R;

public class CustomGalleryActivity$$ViewInjector<T extends com.torrevan.joycampus.teacher.ui.campus.CustomGalleryActivity> implements ButterKnife.Injector<T> {
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws with the field name when the id is not found, so a missing view
		// fails at inject time instead of as a later null.
		view = finder.findRequiredView(source, R.id.imgNoMedia, "field 'imgNoMedia'");
		target.imgNoMedia = finder.castView(view, R.id.imgNoMedia, "field 'imgNoMedia'");
		view = finder.findRequiredView(source, R.id.gridGallery, "field 'gridGallery'");
		target.gridGallery = finder.castView(view, R.id.gridGallery, "field 'gridGallery'");
		view = finder.findRequiredView(source, R.id.topBarView, "field 'topBarView'");
		target.topBarView = finder.castView(view, R.id.topBarView, "field 'topBarView'");
	}

	@Override public void reset(T target) {
		target.imgNoMedia = null;
		target.gridGallery = null;
		target.topBarView = null;
	}
}
