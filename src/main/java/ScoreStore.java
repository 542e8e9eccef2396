import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The high-score table of the menu, kept in the record store "scores" as one record of five names
 * and scores, highest first.
 */
public final class ScoreStore
{
	PumpItUp midlet;
	String playerName = "PLAYER";
	
	public ScoreStore(PumpItUp midlet)
	{
		this.midlet = midlet;
	}
	
	/**
	 * Moves the entry in slot 5 up to its place, over the scores it reaches, and writes slots 0 to
	 * 4. The lowest score is then in slot 5 and drops out.
	 */
	public final void saveScores()
	{
		int[] scores = midlet.menu.highScores;
		String[] names = midlet.menu.highScoreNames;
		int slot = 5;
		while ((slot > 0) && (scores[slot] >= scores[slot - 1]))
		{
			int score = scores[slot];
			scores[slot] = scores[slot - 1];
			scores[slot - 1] = score;
			String name = names[slot];
			names[slot] = names[slot - 1];
			names[slot - 1] = name;
			--slot;
		}
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			int i = 0;
			while (i < 5)
			{
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
				++i;
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("scores", true);
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception exception)
		{
			System.out.println("Rmssave err...");
		}
	}
	
	public final void loadScores()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore("scores", true);
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				int i = 0;
				while (i < 5)
				{
					midlet.menu.highScoreNames[i] = in.readUTF();
					midlet.menu.highScores[i] = in.readInt();
					++i;
				}
			}
			store.closeRecordStore();
		}
		catch (Exception exception)
		{
			System.out.println("Rmsload err...");
		}
	}
}
