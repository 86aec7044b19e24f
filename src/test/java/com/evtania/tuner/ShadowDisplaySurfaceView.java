package com.evtania.tuner;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The display surface that Android gives a SurfaceView and Robolectric leaves out (its holder hands
 * out no canvas). Use with @Config(shadows = ShadowDisplaySurfaceView.class): lockCanvas gives a
 * canvas of the view's size at the display's pace of 60 frames a second, and the texts of the
 * frames posted are kept.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

	@RealObject
	private SurfaceView view;
	private final List<String> texts = new ArrayList<>();

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return null;
			}
			return new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			ShadowCanvas shadow = Shadow.extract(canvas);
			synchronized (texts) {
				for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
					texts.add(shadow.getDrawnTextEvent(i).text);
				}
			}
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The texts drawn on the view's surface so far, in order. */
	public static List<String> texts(SurfaceView view) {
		ShadowDisplaySurfaceView shadow = Shadow.extract(view);
		synchronized (shadow.texts) {
			return new ArrayList<>(shadow.texts);
		}
	}
}
