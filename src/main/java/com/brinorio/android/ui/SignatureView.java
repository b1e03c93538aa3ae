/*
 * Collects finger strokes and draws them. onTouchEvent starts a new point list on each
 * ACTION_DOWN, appends each event's batched and current points to the latest list, and redraws.
 * onDraw turns each list into a path of straight segments drawn with the black stroke paint.
 * clear() empties the lists, and getSvg writes the same lists as polylines in a document sized to
 * the view.
 */
package com.brinorio.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

/**
 * A surface to sign on with a finger. The strokes are given as an SVG document with
 * one polyline per stroke, in the view's pixel coordinates.
 */
public class SignatureView extends View {

	private static final float STROKE_WIDTH = 3f;

	private Vector<Vector<PointF>> strokes = new Vector<Vector<PointF>>();
	private Paint paint = new Paint();

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setAntiAlias(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			strokes.add(new Vector<PointF>());
		}
		// Events that arrive before any ACTION_DOWN are ignored, because there is no stroke to
		// append to.
		if (!strokes.isEmpty()) {
			Vector<PointF> stroke = strokes.lastElement();
			// Historical points are the samples batched into this move event. Adding them before
			// the current point keeps the stroke in time order.
			for (int i = 0; i < event.getHistorySize(); i++) {
				stroke.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
			}
			stroke.add(new PointF(event.getX(), event.getY()));
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Vector<PointF> stroke : strokes) {
			Path path = new Path();
			for (int i = 0; i < stroke.size(); i++) {
				PointF point = stroke.get(i);
				// The first point starts the path, and each later point adds a straight segment; a
				// one-point stroke draws nothing visible.
				if (i == 0) {
					path.moveTo(point.x, point.y);
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			canvas.drawPath(path, paint);
		}
	}

	public void clear() {
		strokes.clear();
		invalidate();
	}

	public String getSvg() {
		StringBuilder svg = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"").append(getWidth())
				.append("\" height=\"").append(getHeight()).append("\">\n");
		for (Vector<PointF> stroke : strokes) {
			// The cast drops the fraction of STROKE_WIDTH, so 3f is written as 3.
			svg.append("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"").append((int) STROKE_WIDTH).append("\" points=\"");
			for (PointF point : stroke) {
				// Coordinates are rounded to whole pixels, so (10.6, 4.2) becomes "11,4 ". Each
				// pair ends with a space, which leaves a trailing space in points.
				svg.append(Math.round(point.x)).append(',').append(Math.round(point.y)).append(' ');
			}
			svg.append("\"/>\n");
		}
		return svg.append("</svg>\n").toString();
	}
}
