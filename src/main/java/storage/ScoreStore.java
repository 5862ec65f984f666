/*
 * Keeps a high-score table in a named RMS record store, each record a UTF name followed by an int
 * score. openStore must be called before qualifies, saveScore or listScores, and closeStore after.
 * The class is its own RecordComparator: sortOrder picks highest-first for listing or lowest-first
 * for finding the entry to replace.
 */
package storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ScoreStore implements RecordComparator
{
  private RecordStore store;
  // 2 sorts the highest score first, 1 sorts the lowest score first
  private int sortOrder = 2;
  private final String storeName;

  public ScoreStore(String storeName)
  {
    this.storeName = storeName;
  }

  /**
   * True when the table has room, or when the score is at least the current lowest; with five
   * entries 90, 70, 50, 40, 30, a new 30 qualifies and 29 does not. Any error, such as an unopened
   * store, prints and gives false.
   */
  public final boolean qualifies(int newScore, int maxScores)
  {

    boolean recordScore = false;
    try
    {
      if (getStore().getNumRecords() < maxScores)
        recordScore = true;
      else
      {
        final int firstRecordId = firstRecordId();
        if (firstRecordId == 0)
          recordScore = true;
        else
        {

          final int existingScore = scoreOf(getStore().getRecord(firstRecordId));
          if (newScore >= existingScore)
            recordScore = true;
        }
      }

    } catch (final Exception e)
    {

      e.printStackTrace();
    }

    return recordScore;
  }

  public final void saveScore(int newScore, String scoreIdent, int maxScores)
  {

    DataOutputStream dataStream = null;
    try
    {
      final ByteArrayOutputStream textStream = new ByteArrayOutputStream();
      dataStream = new DataOutputStream(textStream);
      dataStream.writeUTF(scoreIdent);
      dataStream.writeInt(newScore);
      textStream.flush();
      final byte[] scoreRec = textStream.toByteArray();

      // When full, the lowest entry is deleted before the add, so a full table of five stays at
      // five.
      if (getStore().getNumRecords() >= maxScores)
      {
        final int firstRecordId = firstRecordId();
        getStore().deleteRecord(firstRecordId);
      }

      getStore().addRecord(scoreRec, 0, scoreRec.length);

    } catch (final Exception e)
    {

      e.printStackTrace();
    } finally
    {

      try
      {
        dataStream.close();
      } catch (final Exception ignore)
      {
      }
    }

  }

  /**
   * Sorts lowest first just for this enumeration, so the first id is the lowest score; 0 means an
   * empty store, since RMS record ids start at 1.
   */
  private final int firstRecordId() throws Exception
  {
    RecordEnumeration scoreEnum = null;
    int firstRecordId = 0;

    try
    {
      sortOrder = 1;
      scoreEnum = getStore().enumerateRecords(null, this, false);
      sortOrder = 2;
      if (scoreEnum.hasNextElement())
        firstRecordId = scoreEnum.nextRecordId();
    } catch (final Exception ioe)
    {
      throw new Exception(ioe.toString());
    } finally
    {

      if (scoreEnum != null)
        scoreEnum.destroy();
    }

    return firstRecordId;
  }

  /**
   * Entries come highest first as "name - score", e.g. "Ann - 120"; the array is sized from the
   * record count.
   */
  public final String[] listScores() throws Exception
  {
    RecordEnumeration scoreEnum = null;
    DataInputStream dataStream = null;
    try
    {
      scoreEnum = getStore().enumerateRecords(null, this, false);
      final String[] scoreList = new String[getStore().getNumRecords()];
      int counter = 0;
      while (scoreEnum.hasNextElement())
      {
        dataStream = new DataInputStream(new ByteArrayInputStream(scoreEnum.nextRecord()));
        scoreList[counter] = dataStream.readUTF() + " - " + dataStream.readInt();

        dataStream.close();
        counter++;
      }

      return scoreList;

    } catch (final Exception ioe)
    {
      throw new Exception(ioe.toString());
    } finally
    {

      if (scoreEnum != null)
        scoreEnum.destroy();

      try
      {
        dataStream.close();
      } catch (final Exception ignore)
      {
      }
    }
  }

  /**
   * With sortOrder 2, scores 120 and 80 give PRECEDES so 120 comes first; with 1 the answer flips.
   * Equal scores are EQUIVALENT.
   */
  public final int compare(byte[] scoreRec1, byte[] scoreRec2)
  {
    int scoreValue1 = scoreOf(scoreRec1);
    int scoreValue2 = scoreOf(scoreRec2);
    int compareRes;
    if (scoreValue1 > scoreValue2)
    {
      if (sortOrder == 2)
        compareRes = RecordComparator.PRECEDES;
      else
        compareRes = RecordComparator.FOLLOWS;

    } else if (scoreValue1 < scoreValue2)
    {
      if (sortOrder == 2)

        compareRes = RecordComparator.FOLLOWS;
      else
        compareRes = RecordComparator.PRECEDES;
    } else
      compareRes = RecordComparator.EQUIVALENT;

    return compareRes;

  }

  public final void closeStore() throws Exception
  {
    store.closeRecordStore();
  }

  public final void openStore() throws Exception
  {

    store = RecordStore.openRecordStore(storeName, true);
  }

  public final RecordStore getStore()
  {
    return store;
  }

  /**
   * Skips the name and reads the score; a record that cannot be read counts as 0.
   */
  private int scoreOf(byte[] recData)
  {
    DataInputStream dataStream = null;
    int scoreValue = 0;
    try
    {
      dataStream = new DataInputStream(new ByteArrayInputStream(recData));
      dataStream.readUTF();
      scoreValue = dataStream.readInt();
    } catch (final Exception ioe)
    {
    } finally
    {

      try
      {
        dataStream.close();
      } catch (final Exception ignore)
      {
      }
    }

    return scoreValue;
  }
}
