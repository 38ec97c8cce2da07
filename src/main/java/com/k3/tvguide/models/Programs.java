/*
 * One channel's programs for one day, stored as an ArrayList with the owning Channel and the day's
 * date. load and save use the binary format the channel cache file relies on. addPrograms copies a
 * time window from another day's list, and getCurrentProgram finds the one on air.
 */
package com.k3.tvguide.models;

import app.ui2.TvTimeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class Programs extends ArrayList<Program>
{
	private static final long serialVersionUID = 102L;

	public Channel channel;
	public Date date;

	public Programs(Channel channel, Date date)
	{
		super();
		this.channel = channel;
		this.date = date;
	}

	/**
	 * Format: the date as a long shifted by helsinkiOffset, an int count, then each Program.
	 */
	public static Programs load(Channel channel, DataInputStream in) throws IOException
	{
		Programs pg = new Programs(channel, new Date(0));
		pg.date = new Date(in.readLong() + TvTimeUtils.helsinkiOffset);
		int size = in.readInt();
		while(size-- > 0)
		{
			Program pr = new Program();
			pr.load(in);
			pg.add(pr);
		}
		return pg;
	}

	public void save(DataOutputStream out) throws IOException
	{
		out.writeLong(date.getTime() - TvTimeUtils.helsinkiOffset);
		int size = size();
		out.writeInt(size);
		for(int i = 0; i < size; i++)
		{
			get(i).save(out);
		}
	}

	/**
	 * Skips programs up to the first one ending after now, then adds those starting before last
	 * until this list holds max_count. Because the limit counts this list's own size, programs
	 * added from earlier days count toward it.
	 */
	public void addPrograms(Programs programs, Date now, Date last, int max_count)
	{
		int i = 0;
		for(; i < programs.size() && !programs.get(i).end.after(now); ++i) ;
		for(; i < programs.size() && size() < max_count; ++i)
		{
			if(programs.get(i).start.before(last))
				add(programs.get(i));
		}
	}

	/**
	 * @return -1 if not found
	 */
	public int getCurrentProgram(Date date)
	{
		for(int i = 0; i < size(); i++)
		{
			Program pr = get(i);
			float left = pr.timeLeft(date);
			if(left > 0 && left < 1)
			{
				return i;
			}
		}
		return -1;
	}
}
