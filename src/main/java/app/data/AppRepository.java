/*
 * Keeps the app-wide state in one lazily created instance: the channel array, the favorite program
 * names and the programs with alarms. getInstance loads channels and favorites from one private
 * file and the alarms from another. save rewrites the first file only while dirty, and
 * savePrograms rewrites the second. Alarm changes go through updateProgram, which notifies the
 * registered FavoritesChangeListeners; setAlarm also saves the alarms and calls
 * TVService.startAlarmService.
 */
package app.data;

import android.content.Context;

import app.guide.ui.ProgramComparator;
import app.programs.ShowProgramFragment;
import app.ui2.TvTimeUtils;

import com.k3.tvguide.alarm.TVService;
import com.k3.tvguide.models.Channel;
import com.k3.tvguide.models.Program;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The app's shared state: the channel list in the user's order with its visibility, the favorite
 * program names and the programs with an alarm, kept in the app's private files.
 */
public class AppRepository
{
	private static final String CHANNELS_FILE = "channels";
	private static final String ALARMS_FILE = "alarms";

	/**
	 * Created and loaded on the first getInstance call; later calls return it and ignore their
	 * context.
	 */
	private static AppRepository instance;

	/**
	 * Stays null until a channel file is read or a list is set, and readers check for that.
	 */
	public Channel[] channels;
	/**
	 * Final so that holders of the list see reloads, because loadPrograms refills it in place.
	 */
	public final ArrayList<Program> alarms = new ArrayList<>();
	public final ArrayList<String> favorites = new ArrayList<>();
	/** Channels or favorites changed since the last save. */
	public boolean dirty;
	/** Set when the user changed the channel order or visibility. */
	public boolean channelsModified;
	/**
	 * Holds the application context from the last load, which save uses when called without a
	 * context.
	 */
	private Context appContext;
	private final ArrayList<ShowProgramFragment.FavoritesChangeListener> listeners = new ArrayList<>();

	public AppRepository()
	{
	}

	/**
	 * Synchronized so that concurrent first callers create and load only one instance.
	 */
	public static synchronized AppRepository getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AppRepository();
			instance.load(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Takes a new channel list. With keepState the channels already known keep their place, their
	 * visibility and their cached programs, and the new ones follow in the given order.
	 */
	public void setChannels(Channel[] newChannels, boolean keepState)
	{
		// Merge example: old [A, B, C] and new [C, D, A] give [A, C, D]. A and C keep their old
		// order and state, B is dropped because the new list lacks it, and D is appended.
		if(keepState && channels != null)
		{
			ArrayList<Channel> merged = new ArrayList<>();
			for(Channel old : channels)
			{
				int i = Channel.getChannelsIndex(newChannels, old);
				if(i >= 0)
				{
					// The new object takes over the old one's state and replaces it in the list.
					newChannels[i].copyState(old);
					merged.add(newChannels[i]);
				}
			}
			for(Channel channel : newChannels)
			{
				// Skips the new channels that the first loop already placed.
				if(!merged.contains(channel))
					merged.add(channel);
			}
			newChannels = merged.toArray(new Channel[0]);
		}
		channels = newChannels;
		// Marked dirty even when the list is unchanged, so the next save writes it.
		dirty = true;
	}

	/** Stores the channel order and visibility that the user set. */
	public void saveChannels(Channel[] newChannels, boolean keepState)
	{
		setChannels(newChannels, keepState);
		channelsModified = true;
		// A null context makes save fall back to the stored application context.
		save(null);
	}

	public Channel getChannelByName(String name)
	{
		if(channels != null)
		{
			for(Channel channel : channels)
			{
				// Names must match exactly, and the first channel with the name wins.
				if(channel.name.equals(name))
					return channel;
			}
		}
		return null;
	}

	public boolean isFavorite(String name)
	{
		return favorites.contains(name);
	}

	public Program getAlarm(String id)
	{
		for(Program program : alarms)
		{
			if(program.id.equals(id))
				return program;
		}
		return null;
	}

	/** Adds or removes the program's alarm in the list, kept in start order. */
	public void updateProgram(Context context, Program program, boolean alarm)
	{
		// Drops any stored alarm with the same id first. A program thus appears at most once, and
		// switching its alarm on again replaces the stored copy.
		alarms.remove(getAlarm(program.id));
		if(alarm)
		{
			alarms.add(program);
			Collections.sort(alarms, ProgramComparator.BY_START);
		}
		// Iterates over a copy, so a listener may add or remove listeners while it is being
		// notified.
		for(ShowProgramFragment.FavoritesChangeListener listener : new ArrayList<>(listeners))
			listener.onFavoritesChanged();
	}

	/** Switches the program's alarm on or off, saves the alarms and reschedules the wake-up. */
	public void setAlarm(Context context, Program program, boolean alarm)
	{
		updateProgram(context, program, alarm);
		savePrograms(context);
		// Runs after the save, so the alarm file already holds the new list when the service
		// starts.
		TVService.startAlarmService(context);
	}

	/** Programs of the given filtered name on all channels, in start order. */
	public List<Program> getPrograms(String name)
	{
		ArrayList<Program> result = new ArrayList<>();
		if(channels != null)
		{
			for(Channel channel : channels)
			{
				List<Program> programs = channel.getProgramsByName(name);
				if(programs != null)
					result.addAll(programs);
			}
		}
		Collections.sort(result, ProgramComparator.BY_START);
		return result;
	}

	/** Programs of the given filtered name that have not ended yet, in start order. */
	public List<Program> getUpcomingPrograms(String name)
	{
		List<Program> result = getPrograms(name);
		Date now = TvTimeUtils.currentHelsinkiTime();
		// Walks backward so that removing an entry does not shift the entries still to be checked.
		// A program ending exactly now counts as ended.
		for(int i = result.size() - 1; i >= 0; i--)
		{
			if(!result.get(i).end.after(now))
				result.remove(i);
		}
		return result;
	}

	public void addListener(ShowProgramFragment.FavoritesChangeListener listener)
	{
		// Ignores a listener that is already registered, so each one is notified once.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ShowProgramFragment.FavoritesChangeListener listener)
	{
		listeners.remove(listener);
	}

	/** Reads the channels, favorites and alarms; a missing file leaves that part as it is. */
	public void load(Context context)
	{
		if(context == null)
			return;
		appContext = context.getApplicationContext();
		try(DataInputStream in = open(context, CHANNELS_FILE))
		{
			// The file layout is the channel count, each channel's own record, the favorite count,
			// then each name as modified UTF-8. Any IOException, a missing file included, ends the
			// read silently.
			Channel[] loaded = new Channel[in.readInt()];
			for(int i = 0; i < loaded.length; i++)
			{
				loaded[i] = new Channel();
				loaded[i].load(in);
			}
			int count = in.readInt();
			favorites.clear();
			while(count-- > 0)
				favorites.add(in.readUTF());
			// Assigned only after the whole file was read, so a failed read never leaves channels
			// half filled.
			channels = loaded;
		}
		catch(IOException e)
		{
		}
		loadPrograms(context);
	}

	/**
	 * Writes the channels and favorites when they changed. The alarms are written where they
	 * change (setAlarm, AlarmReceiver).
	 */
	public void save(Context context)
	{
		if(context == null)
			context = appContext;
		if(context == null)
			return;
		// Nothing is written while dirty is false or while no channel list exists.
		if(dirty && channels != null)
		{
			try(DataOutputStream out = create(context, CHANNELS_FILE))
			{
				out.writeInt(channels.length);
				for(Channel channel : channels)
					channel.save(out);
				out.writeInt(favorites.size());
				for(String name : favorites)
					out.writeUTF(name);
				// Cleared only once all records were written without an exception, so a failed
				// write is tried again on the next save.
				dirty = false;
			}
			catch(IOException e)
			{
			}
		}
	}

	/** Reads the alarms into the same list, so that its holders see them. */
	public void loadPrograms(Context context)
	{
		try(DataInputStream in = open(context, ALARMS_FILE))
		{
			// Read into a separate list first, so a failed read leaves the current alarms
			// untouched.
			ArrayList<Program> loaded = new ArrayList<>();
			int count = in.readInt();
			while(count-- > 0)
			{
				Program program = new Program();
				program.load(in);
				loaded.add(program);
			}
			alarms.clear();
			alarms.addAll(loaded);
		}
		catch(IOException e)
		{
		}
	}

	public void savePrograms(Context context)
	{
		try(DataOutputStream out = create(context, ALARMS_FILE))
		{
			// Uses the layout loadPrograms reads, a count followed by each program's record, and
			// rewrites the file whole.
			out.writeInt(alarms.size());
			for(Program program : alarms)
				program.save(out);
		}
		catch(IOException e)
		{
		}
	}

	private static DataInputStream open(Context context, String name) throws IOException
	{
		// Buffered, because the records are read field by field.
		return new DataInputStream(new BufferedInputStream(context.openFileInput(name)));
	}

	private static DataOutputStream create(Context context, String name) throws IOException
	{
		return new DataOutputStream(new BufferedOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE)));
	}
}
