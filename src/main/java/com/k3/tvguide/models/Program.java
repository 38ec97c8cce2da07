/*
 * A single broadcast with its name, channel, description and start and end times. The Gson
 * annotations map the JSON field names, and load and save use a binary form for the channel cache.
 * getFilteredName strips parenthesised tags so repeats of a show share a key. getSpannableName
 * instead splits the name so the tags can be drawn as rounded badges with RoundedBackgroundSpan.
 * timeLeft gives how much of the program remains at a moment, which the alarm and current-program
 * checks use.
 */
package com.k3.tvguide.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

import com.k3.tvguide.R;

import app.ui2.TvTimeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Program implements Serializable
{
	private static final long serialVersionUID = 101L;

	public String id;
	public String name;
	@SerializedName("start_time")
	public Date start;
	@SerializedName("end_time")
	public Date end;
	public String channelName;
	@SerializedName("short_text")
	public String description;

	public void load(DataInputStream in) throws IOException
	{
		id = in.readUTF();
		name = in.readUTF();
		// save subtracts helsinkiOffset and load adds it back, so a Date round-trips unchanged
		// while that offset stays the same.
		start = new Date(in.readLong() + TvTimeUtils.helsinkiOffset);
		end = new Date(in.readLong() + TvTimeUtils.helsinkiOffset);
		channelName = in.readUTF();
		description = in.readUTF();
	}

	public void save(DataOutputStream out) throws IOException
	{
		out.writeUTF(id);
		out.writeUTF(name);
		out.writeLong(start.getTime() - TvTimeUtils.helsinkiOffset);
		out.writeLong(end.getTime() - TvTimeUtils.helsinkiOffset);
		out.writeUTF(channelName);
		out.writeUTF(description);
	}

	private long duration()
	{
		return end.getTime() - start.getTime();
	}

	public static String getFilteredName(String name)
	{
		// The pattern is greedy and runs from the first "(" to the last ")": "News (R) live (S)"
		// becomes "News".
		return name.replaceAll("\\(.*\\)", "").trim();
	}

	public String getFilteredName()
	{
		return getFilteredName(name);
	}

	/**
	 * Example: "News (R)" returns "News " and the spannable "  R ", with the badge over "R ". Each
	 * "(…)" is replaced by its text padded with spaces. A name without "(" gives the whole name
	 * and an empty spannable, and a "(" without ")" is left as plain text.
	 */
	public CharSequence[] getSpannableName(Context context)
	{
		class Tag
		{
			public int start, end;

			public Tag(int _start, int _end)
			{
				start = _start;
				end = _end;
			}
		}

		int start = 0;
		int end = 0;

		// name.length() marks that no "(" has been found yet; the first one fixes where the plain
		// part ends.
		int filter_start = name.length();
		String filteredName = name;

		ArrayList<Tag> tags = new ArrayList<>();

		while(true)
		{
			start = filteredName.indexOf('(', end);
			if(start >= 0)
			{
				if(filter_start == name.length())
				{
					filter_start = start;
				}

				end = filteredName.indexOf(')', start);
				if(end < 0)
				{
					end = filteredName.length();
				}
				else
				{
					filteredName = (start > 0 ? filteredName.substring(0, start - 1) + "   " : " ") + filteredName.substring(start + 1, end) + " " + (end < filteredName.length() - 1 ? filteredName.substring(end + 1) : "");
					if(start > 0)
					{
						start += 2;
						end += 2;
					}
					tags.add(new Tag(start, end));
				}
			}
			else
				break;
		}
		String tagText = filteredName.substring(filter_start);
		SpannableString spannable = new SpannableString(tagText);
		for(Tag tag : tags)
		{
			spannable.setSpan(new RoundedBackgroundSpan(context.getResources().getColor(R.color.overview_bg), Color.WHITE, 0.75f), tag.start - filter_start, tag.end - filter_start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return new CharSequence[]{name.substring(0, filter_start), spannable};
	}

	/**
	 * @return From 1 to 0 in program timeline at given moment.
	 * Moment before program start gives 1.
	 * Moment after program end gives 0.
	 */
	public float timeLeft(Date date)
	{
		if(date.before(start))
			return 1;
		else if(date.after(end))
			return 0;
		long total_ms = duration();
		if(total_ms <= 0)
			return 0;

		return (end.getTime() - date.getTime()) / (float)total_ms;
	}

	public class RoundedBackgroundSpan extends ReplacementSpan
	{
		private int mBackgroundColor;
		private int mTextColor;
		private float mTextScale;

		public RoundedBackgroundSpan(int backgroundColor, int textColor, float text_scale)
		{
			super();
			mBackgroundColor = backgroundColor;
			mTextColor = textColor;
			mTextScale = text_scale;
		}

		/**
		 * The width is measured with the unscaled paint, while draw uses a bold face at mTextScale
		 * size.
		 */
		@Override
		public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
		{
			return (int)paint.measureText(text, start, end);
		}

		@Override
		public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint)
		{
			float originalFontSize = paint.getTextSize();
			paint.setTextSize(originalFontSize * mTextScale);
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

			// Example: a 40-pixel line with scale 0.75 gives an inset h of 5, a horizontal padding
			// of 8, a corner radius of about 13.3, and a baseline raised by 4.
			float height = bottom - top;
			float textSize = mTextScale * height;

			float h = (height - textSize) * 0.5f;
			float padding_h = height / 5;
			float text_width = paint.measureText(text.subSequence(start, end).toString());
			RectF bckg = new RectF(x - padding_h, top + h, x + text_width + padding_h / 2, bottom - h);
			paint.setColor(mBackgroundColor);
			canvas.drawRoundRect(bckg, height / 3, height / 3, paint);

			paint.setColor(mTextColor);

			canvas.drawText(text, start, end, x, y - height / 10, paint);
		}
	}
}
