/*
 * Makes decorated copies of bitmaps by compositing on Android canvases: rounded-corner clipping
 * through PorterDuff SRC_IN or DST_IN masks, a photo framed by a ring, pictures stacked on tilted
 * white cards, and an image scaled onto a background with an optional caption. It also turns a
 * bitmap into Base64 text. The methods share no state, and each builds its result in newly
 * allocated ARGB_8888 bitmaps. The Bitmap overload of createFramedPhoto and the shorter
 * drawImageOnBubble only delegate to their fuller versions.
 */
package com.solbemex.fleetpro.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class BitmapUtil {
	/**
	 * Returns a width-by-width bitmap holding the drawable stretched to that square, with rounded
	 * corners and a green frame of thickness width/15 on top. The photo is clipped by drawing an
	 * opaque mask first and compositing the drawable onto it in a layer. The frame is built
	 * separately as a ring and drawn last, so it covers the photo's edge. The drawable's bounds
	 * stay set to the square afterwards.
	 */
	public static Bitmap createFramedPhoto(Drawable drawable, int width) {

		Bitmap roundPhoto = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundPhoto);

		RectF rect = new RectF(0, 0, width, width);
		// Corner radius scales with size: width 180 gives 10 px, used for both the photo and the
		// frame.
		float roundPx = width / 18.0f;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFF0000);
		// The red shape is only an alpha mask; its colour is replaced by the photo when the layer
		// below is merged.
		canvas.drawRoundRect(rect, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		drawable.setBounds(0, 0, width, width);
		// The layer is merged back with this SRC_IN paint at restore, so the drawable keeps its
		// pixels only where the rounded mask is opaque, and the corners stay transparent.
		canvas.saveLayer(rect, paint, 31);

		drawable.draw(canvas);
		canvas.restore();

		// Frame thickness: width 180 gives an inset of 12 px on every side.
		float photoBWRatio = (float) width / 15.0f;

		Bitmap border = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas borderCanvas = new Canvas(border);

		RectF borderRect = new RectF(photoBWRatio, photoBWRatio, width - photoBWRatio, width - photoBWRatio);

		Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(0xFFFF0000);
		// Marks the inside of the frame; it only serves as the hole for the next draw.
		borderCanvas.drawRoundRect(borderRect, roundPx, roundPx, borderPaint);

		Paint borderPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_OUT keeps the green only where the border bitmap is still empty, turning the outer
		// rounded rect into a ring with a transparent centre where the inner shape was.
		borderPaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		borderPaint3.setColor(0xFF00FF00);
		borderCanvas.drawRoundRect(rect, roundPx, roundPx, borderPaint3);
		// A null paint draws with plain source-over, so the ring sits on top of the clipped photo.
		canvas.drawBitmap(border, 0, 0, null);
		return roundPhoto;
	}

	public static Bitmap createFramedPhoto(Bitmap bitmap, int width) {
		// Wraps the bitmap so it is stretched to the width square like any other drawable.
		Drawable drawable = new BitmapDrawable(bitmap);
		return createFramedPhoto(drawable, width);
	}

	/**
	 * Puts the picture, unrotated and centred, on two white cards of its own size tilted by -8 and
	 * +8 degrees about their centres. Rotated bitmaps grow to fit their turned bounds, and both
	 * tilts give the same size, so the output is sized from one of them. A 100x100 picture yields
	 * roughly 113x113, with the picture drawn at about (6, 6).
	 */
	public static Bitmap createOverlappingBitmap(Bitmap bitmap) {
		Matrix mtx = new Matrix();
		Bitmap backgroundbitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint bitmappaint = new Paint();
		bitmappaint.setColor(Color.WHITE);
		RectF rectf = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas1 = new Canvas(backgroundbitmap);
		// The background card is a plain white rectangle; only its size comes from the picture.
		canvas1.drawRect(rectf, bitmappaint);

		mtx.setRotate(-8, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap afterrotatebitmap = Bitmap.createBitmap(backgroundbitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

		mtx.setRotate(8, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap afterrotatebitmap2 = Bitmap.createBitmap(backgroundbitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

		Bitmap output = Bitmap.createBitmap(afterrotatebitmap.getWidth(), afterrotatebitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		canvas.drawBitmap(afterrotatebitmap2, 0, 0, new Paint());
		canvas.drawBitmap(afterrotatebitmap, 0, 0, new Paint());
		// Centring offsets use integer division, so an odd size difference rounds toward the
		// top-left.
		canvas.drawBitmap(bitmap, (afterrotatebitmap2.getWidth() - bitmap.getWidth()) / 2, (afterrotatebitmap2.getHeight() - bitmap.getHeight()) / 2, new Paint());

		return output;
	}

	/**
	 * Builds a stack of white-bordered copies of the picture. A 2 px white margin is added, and
	 * two copies rotated by 8 and 5 degrees about the top-left corner are layered. Two unrotated
	 * copies are then drawn 4 px and 10 px down on top. The returned bitmap is the 8-degree copy,
	 * drawn onto in place.
	 */
	public static Bitmap createOverlappingBitmapBackup(Bitmap bitmap, int recID) {

		// The copy is 4 px larger in each dimension, so the picture drawn at (2, 2) gets a 2 px
		// white margin on every side; 100x60 becomes 104x64.
		Bitmap backgroundbitmap = Bitmap.createBitmap(bitmap.getWidth() + 4, bitmap.getHeight() + 4, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(backgroundbitmap);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		canvas1.drawRect(0, 0, bitmap.getWidth() + 4, bitmap.getHeight() + 4, p);
		canvas1.drawBitmap(bitmap, 2, 2, new Paint());
		canvas1.save(Canvas.ALL_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas1.restore();

		Matrix mtx = new Matrix();
		mtx.setRotate(8);
		// Rotating about the origin, createBitmap shifts the result so the whole turned rectangle
		// fits, making this bitmap larger than the card.
		Bitmap afterrotatebitmap = Bitmap.createBitmap(backgroundbitmap, 0, 0, backgroundbitmap.getWidth(), backgroundbitmap.getHeight(), mtx, true);
		mtx.setRotate(5);
		Bitmap afterrotatebitmap2 = Bitmap.createBitmap(backgroundbitmap, 0, 0, backgroundbitmap.getWidth(), backgroundbitmap.getHeight(), mtx, true);
		Canvas canvas = new Canvas(afterrotatebitmap);

		canvas.drawBitmap(afterrotatebitmap2, 0, 0, new Paint());
		canvas.drawBitmap(backgroundbitmap, 0, 4, new Paint());
		canvas.drawBitmap(backgroundbitmap, 0, 10, new Paint());
		canvas.save(Canvas.ALL_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		canvas.restore();

		return afterrotatebitmap;
	}

	/**
	 * Cuts the bitmap's corners to a fixed 5 px radius at any size. A rounded mask of the bitmap's
	 * size is drawn first. It is then composited over a plain copy with DST_IN, which keeps the
	 * copy's pixels scaled by the mask's alpha, so the mask's colour never shows.
	 */
	public static Bitmap getCurveImage(Bitmap bitmap) {
		int viewWidth = bitmap.getWidth();
		int viewHeight = bitmap.getHeight();

		Bitmap curveBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas curveCanvas = new Canvas(curveBitmap);
		Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		curvePaint.setColor(0xFFFF0000);
		RectF rect = new RectF(0, 0, viewWidth, viewHeight);
		curveCanvas.drawRoundRect(rect, 5, 5, curvePaint);
		// Set after the mask is drawn, so this mode applies only when the mask is later drawn onto
		// the result.
		curvePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(resultBitmap);
		resultCanvas.drawBitmap(bitmap, 0, 0, null);
		resultCanvas.drawBitmap(curveBitmap, 0, 0, curvePaint);

		return resultBitmap;
	}

	/**
	 * Returns null for null input; otherwise a same-size copy with corners rounded to a fixed 12
	 * px radius. The grey rounded shape is drawn first as the destination, and the bitmap drawn
	 * with SRC_IN replaces it, keeping only pixels inside the shape.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = 12;

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so the corners outside the shape stay
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Same technique as getRoundedCornerBitmap with a caller-chosen radius; null input gives null,
	 * and a radius of 0 leaves square corners.
	 */
	public static Bitmap createRoundedBitmap(Bitmap bitmap, int cornerRadius) {
		if (bitmap == null) {
			return null;
		}
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return result;
	}

	public static Bitmap drawImageOnBubble(Bitmap source, Bitmap image, String description, boolean defaultface) {
		// Uses a default scale ratio of 0.7.
		return drawImageOnBubble(source, image, description, defaultface, 0.7f);
	}

	/**
	 * Draws source as the background, then the image scaled so its longer side equals ratio times
	 * the source width, centred, with an optional bold black caption. If either bitmap is null,
	 * the image argument is returned as is. Any exception is printed, and the result is returned
	 * as drawn so far.
	 */
	public static Bitmap drawImageOnBubble(Bitmap source, Bitmap image, String description, boolean defaultface, float ratio) {
		if (source == null || image == null) {
			return image;
		}
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

		try {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			int width = image.getWidth(), height = image.getHeight();
			int size = source.getWidth();
			// Example: source width 100, image 200x100 and ratio 0.7 give a scale of 0.35, so the
			// image becomes 70x35.
			float scaleWidth = ((float) size * ratio) / Math.max(width, height);
			Matrix mtx = new Matrix();
			mtx.setScale(scaleWidth, scaleWidth);
			image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), mtx, true);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			Canvas canvas = new Canvas(result);
			int startX = (source.getWidth() - image.getWidth()) / 2;
			// Non-default images are lifted 10 px: with a 100x100 source and a 70x35 image this
			// gives (15, 22), while the default face gets (15, 32).
			int startY = (source.getHeight() - image.getHeight()) / 2 - 10;
			// the default face is drawn centered; other images sit slightly higher
			if (defaultface) {
				startX = (source.getWidth() - image.getWidth()) / 2;
				startY = (source.getHeight() - image.getHeight()) / 2;
			}
			canvas.drawBitmap(source, 0, 0, null);
			canvas.drawBitmap(image, startX, startY, paint);

			if (description != null) {
				Paint textPainter = new Paint();
				textPainter.setColor(Color.BLACK);
				textPainter.setTypeface(Typeface.DEFAULT_BOLD);
				// Text size comes from Util.getFontSize, and measureText gives the width used to
				// centre the caption on the image.
				textPainter.setTextSize(Util.getFontSize(14));
				float textLength = textPainter.measureText(description);

				if (defaultface) {
					// The text is centred on the scaled image, with its
					// baseline on the image's top edge.
					canvas.drawText(description, startX + (image.getWidth() / 2f) - (textLength / 2), startY, textPainter);
				} else {
					// For other images the caption baseline sits 20 px below the image's bottom
					// edge.
					canvas.drawText(description, startX + (image.getWidth() / 2f) - (textLength / 2), startY + image.getHeight() + 20, textPainter);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null gives null; otherwise the bytes from Util.bitmap2Bytes are Base64-encoded with NO_WRAP,
	 * so the string holds no line breaks.
	 */
	public static String getBitmapData(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return Base64.encodeToString(Util.bitmap2Bytes(bitmap), Base64.NO_WRAP);
	}
}
