/*
 * Draws a horizontal bar split into coloured segments, one per sound, each as wide as that sound's
 * share of the summed volume. Both setSounds overloads copy sound-to-volume pairs into the volumes
 * map, rebuild the segment rectangles and request a redraw. onSizeChanged rebuilds the segments
 * again when the size changes, and onDraw only paints the cached rectangles. When there are no
 * sounds, or the volumes add up to zero, a single full-width segment in the default colour is
 * drawn.
 */
package net.veldelia.goodapp.huawei.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundTrack;
import net.veldelia.goodapp.huawei.model.SoundVolume;

public class ColorfulBar extends View
{

	/**
	 * Rectangles paired with their fill paint, in drawing order; null until volumes are first set,
	 * and onDraw paints nothing while it is null.
	 */
	private List<Pair<RectF, Paint>> segments;
	private Map<Sound, Integer> volumes;
	private final int defaultColor = getResources().getColor(R.color.colorful_bar_default_color);

	public ColorfulBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Before any setSounds call there is nothing to lay out; after one, segment widths depend
		// on getWidth, so they must be recomputed for the new size.
		if (volumes != null) {
			updateSegments();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (segments != null) {
			for (Pair<RectF, Paint> segment : segments) {
				canvas.drawRect(segment.first, segment.second);
			}
		}
	}

	public void setSounds(Map<Sound, SoundTrack> trackMap)
	{
		volumes = new HashMap<>();
		for (Map.Entry<Sound, SoundTrack> e : trackMap.entrySet()) {
			volumes.put(e.getKey(), e.getValue().getVolume());
		}

		updateSegments();
		invalidate();
	}

	public void setSounds(List<SoundVolume> soundVolumes)
	{
		volumes = new HashMap<>();
		for (SoundVolume soundVolume : soundVolumes) {
			volumes.put(soundVolume.getSound(), soundVolume.getVolume());
		}

		updateSegments();
		invalidate();
	}

	private void updateSegments()
	{
		// Rebuilt from scratch on each call, so segments from an earlier mix never linger.
		segments = new ArrayList<>();

		float top = 0;
		float left = 0;
		float right;
		float bottom = top + getHeight();

		if (volumes.size() > 0) {
			int totalVolume = getTotalVolume();

			if (totalVolume > 0) {
				// Each sound gets a segment proportional to its share of the total volume
				// Walking the enum rather than the HashMap keeps segment order fixed by
				// declaration order.
				for (Sound sound : Sound.values()) {
					Integer volume = volumes.get(sound);

					if (volume != null) {
						// Example: volumes 30 and 10 on a 200px bar give a totalVolume of 40, so
						// the first segment spans 0 to 150 and the second 150 to 200.
						right = left + (float) volume / totalVolume * getWidth();

						RectF rect = new RectF(left, top, right, bottom);
						Paint paint = createPaint(getResources().getColor(sound.getColorResId()));

						segments.add(new Pair<>(rect, paint));

						left = right;
					}
				}
				// Returning here skips the default full-width segment below.
				return;
			}
		}

		// If no sounds selected, then use the default color
		right = getWidth();

		RectF rect = new RectF(left, top, right, bottom);
		Paint paint = createPaint(defaultColor);

		segments.add(new Pair<>(rect, paint));
	}

	private Paint createPaint(int color)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	private int getTotalVolume()
	{
		int total = 0;
		for (Integer volume : volumes.values()) {
			total += volume;
		}
		return total;
	}
}
