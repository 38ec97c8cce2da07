/*
 * A TV channel and its cache of daily program lists. The lists are kept most-recently-used first
 * and stored in a private file named after the channel. Alongside them, mProgramsByName indexes
 * the cached programs by filtered name, each entry sorted by start time. The file is read lazily
 * on the first addPrograms or getPrograms call. savePrograms writes it only after addPrograms has
 * changed something. load and save store only the channel's name and visibility, for a separate
 * channel list.
 */
package com.k3.tvguide.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.k3.tvguide.R;

import app.ui2.TvTimeUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Channel
{
	private static final String TAG = "Channel";
	/**
	 * The limit is checked before a new list goes to the front, so the list can end with one more
	 * than this.
	 */
	private static final int MAX_CACHE_PROGRAM_LISTS = 10;

	private Drawable mLogo;
	public String name;
	public boolean visible = true;
	private boolean changed = false;
	/**
	 * Index 0 holds the list most recently added or looked up.
	 */
	public ArrayList<Programs> programsList = new ArrayList<>();
	/**
	 * Keys are Program.getFilteredName values; each list is kept ordered by start time.
	 */
	private HashMap<String, List<Program>> mProgramsByName = new HashMap<>();
	/**
	 * The flag is set before reading, so a missing or unreadable file is not tried again.
	 */
	private boolean mLoaded = false;

	public Channel()
	{
	}

	public void addPrograms(Context context, Programs programs)
	{
		// The saved lists are read first, so that a later first read does not replace this one.
		readPrograms(context);
		// Drops any list for the same channel and day, and its programs from the name index; i--
		// offsets the shift caused by each removal.
		for(int i = 0; i < programsList.size(); i++)
		{
			final Programs old = programsList.get(i);
			if(programs.channel.name.equals(old.channel.name) && TvTimeUtils.isSameDay(old.date, programs.date))
			{
				programsList.remove(i--);
				for(Program program : old)
					mProgramsByName.get(program.getFilteredName()).remove(program);
			}
		}
		// The last entries are the least recently used, since additions and lookups move lists to
		// index 0.
		while(programsList.size() > MAX_CACHE_PROGRAM_LISTS)
		{
			final Programs old = programsList.get(programsList.size() - 1);
			programsList.remove(old);
			for(Program program : old)
				mProgramsByName.get(program.getFilteredName()).remove(program);
		}
		// ArrayList.remove compares by equals, that is by equal elements in order, so an equal
		// list already held is dropped before this one goes in front.
		programsList.remove(programs);
		addPrograms(programs);

		changed = true;
	}

	private void addPrograms(Programs programs)
	{
		programsList.add(0, programs);
		for(Program program: programs)
		{
			String filteredName = program.getFilteredName();
			List<Program> list = mProgramsByName.get(filteredName);
			if(list == null)
			{
				list = new ArrayList<>();
				mProgramsByName.put(filteredName, list);
			}
			int i = 0;
			//Get index where to add program to keep list ordered;
			while(i < list.size() && !list.get(i).start.after(program.start))
			{
				++i;
			}
			list.add(i, program);
		}
	}

	private String getFileName()
	{
		// Example: "A & B" becomes "channel_A___B_programs".
		return "channel_" + name.replaceAll("[ &]", "_") + "_programs";
	}

	/**
	 * The first pass counts visible channels to size the array; the second copies them in their
	 * original order.
	 */
	public static Channel[] getVisibleChannels(Channel[] channels)
	{
		int visible_size = 0;
		for(Channel channel : channels)
		{
			if(channel.visible)
				++visible_size;
		}
		Channel[] visibleChannels = new Channel[visible_size];
		int i = 0;
		for(Channel channel : channels)
		{
			if(channel.visible)
				visibleChannels[i++] = channel;
		}
		return visibleChannels;
	}

	public void copyState(Channel other)
	{
		// The list and the name index are shared, so later changes through either channel show in
		// both.
		this.programsList = other.programsList;
		// The visibility and loaded state are copied too; the logo and the changed flag are not.
		this.mProgramsByName = other.mProgramsByName;
		this.visible = other.visible;
		this.mLoaded = other.mLoaded;
	}

	/**
	 * Gathers programs from the day before, the day and the day after. It keeps those that end
	 * after start and begin before last, up to max_count in total. It returns null when no list is
	 * cached for start's day, and each lookup moves that day to the front of the cache.
	 */
	public Programs getFilteredPrograms(Context context, Date start, Date last, int max_count)
	{
		Programs day = getPrograms(context, start);
		if(day == null)
			return null;
		Programs programs = new Programs(day.channel, day.date);
		Programs prev = getPrograms(context, TvTimeUtils.addDays(start, -1));
		if(prev != null)
			programs.addPrograms(prev, start, last, max_count);
		programs.addPrograms(day, start, last, max_count);
		Programs next = getPrograms(context, TvTimeUtils.addDays(start, 1));
		if(next != null)
			programs.addPrograms(next, start, last, max_count);
		return programs;
	}

	public Drawable getLogo(Context context)
	{
		if(mLogo != null)
			return mLogo;

		// Example: "Yle TV1" looks up drawable "channel_yle_tv1", falling back to channel_unknown
		// when no such drawable exists; the result is cached in mLogo.
		String id_name = "channel_" + name.toLowerCase(Locale.US).replaceAll("[ &]", "_");
		int resourceId = context.getResources().getIdentifier(id_name, "drawable", context.getPackageName());
		if(resourceId <= 0)
			resourceId = R.drawable.channel_unknown;

		mLogo = context.getResources().getDrawable(resourceId);
		return mLogo;
	}

	/**
	 * Channels match by name, not identity; the result is −1 when absent.
	 */
	public static int getChannelsIndex(Channel[] channels, Channel channel)
	{
		for(int i = 0; i < channels.length; i++)
		{
			if(channel.name.equals(channels[i].name))
			{
				return i;
			}
		}
		return -1;
	}

	public Programs getPrograms(Context context, Date date)
	{
		readPrograms(context);
		for(Programs programs : programsList)
		{
			if(TvTimeUtils.isSameDay(programs.date, date))
			{
				//Move to top of the list
				programsList.remove(programs);
				programsList.add(0, programs);
				return programs;
			}
		}
		return null;
	}

	public List<Program> getProgramsByName(String name)
	{
		return mProgramsByName.get(name);
	}

	public List<String> searchProgramsNames(String query)
	{
		List<String> result = new ArrayList<>();
		// Matching is a case-insensitive prefix test on the filtered names.
		String low_query = query.toLowerCase();
		for(String key : mProgramsByName.keySet())
		{
			if(key.toLowerCase().startsWith(low_query) && !result.contains(key))
			{
				result.add(key);
			}
		}
		return result;
	}

	/**
	 * File format: an int count, then each Programs in turn. Each list read is put at index 0, so
	 * lists end in reverse file order; a failed read keeps the current lists.
	 */
	private void readPrograms(Context context)
	{
		if(mLoaded)
			return;
		mLoaded = true;
		String fileName = getFileName();
		try(FileInputStream fIn = context.openFileInput(fileName);
			BufferedInputStream bufferedIn = new BufferedInputStream(fIn);
			DataInputStream in = new DataInputStream(bufferedIn);)
		{
			int size = in.readInt();
			programsList = new ArrayList<>();
			while(size > 0)
			{
				final Programs programs = Programs.load(this, in);
				if(programs != null)
				{
					addPrograms(programs);
				}
				--size;
			}
		}
		catch(IOException e)
		{
		}
	}

	public void savePrograms(Context context)
	{
		if(!changed)
			return;
		// The flag is cleared before writing, so a failed write is not retried until the next
		// change.
		changed = false;
		// Save programs to device file storage
		String fileName = getFileName();
		try(FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(fOut);
			DataOutputStream out = new DataOutputStream(bufferedOut);)
		{
			// The list is written from a copy, in its current most-recently-used order.
			ArrayList<Programs> list = new ArrayList<>(programsList);
			int size = list.size();
			out.writeInt(size);
			int i = 0;
			while(i < size)
			{
				Programs programs = list.get(i++);
				programs.save(out);
			}
			bufferedOut.flush();
		}
		catch(IOException e)
		{
		}
	}

	public void load(DataInputStream in) throws IOException
	{
		name = in.readUTF();
		visible = in.readBoolean();
	}

	public void save(DataOutputStream out) throws IOException
	{
		out.writeUTF(name);
		out.writeBoolean(visible);
	}
}
