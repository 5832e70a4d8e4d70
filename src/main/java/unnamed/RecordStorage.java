/*
 * Saves and loads a single record of primitive values in a MIDP record store through one shared
 * instance. Writing runs open, beginWrite, writeInt and writeBoolean calls, commit, then close;
 * reading runs open, beginRead, readInt and readBoolean calls in the same order and types as
 * written, endRead, then close. Values go through DataOutputStream and DataInputStream, so
 * writeInt(5) followed by writeBoolean(true) yields a five-byte record. Record-store errors are
 * caught, appended to GameMain.debugLog and printed so the caller carries on, while stream errors
 * during reads and writes reach the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage
{
    public static String FILE_PREFIX;
    private RecordStore recordStore;
    private DataOutputStream outputStream;
    private ByteArrayOutputStream byteBuffer;
    private DataInputStream inputStream;
    private static RecordStorage instance;
    
    private RecordStorage()
    {
        outputStream = null;
        byteBuffer = null;
        inputStream = null;
    }
    
    public static RecordStorage getInstance()
    {
        if (instance == null)
            instance = new RecordStorage();
        return instance;
    }

    // open a new record store with specified name
    public final void open(String name)
    {
        try
        {
            // Passing true creates the store when absent; on failure recordStore keeps its earlier
            // value, which is null until a first successful open.
            recordStore = RecordStore.openRecordStore(name, true);
        }
        catch (RecordStoreFullException e)
        {
            GameMain.debugLog += "EXCEPTION 3";
            e.printStackTrace();
            return;
        }
        catch (RecordStoreNotFoundException e)
        {
            GameMain.debugLog += "EXCEPTION 4";
            e.printStackTrace();
            return;
        }
        catch (RecordStoreException e)
        {
            GameMain.debugLog += "EXCEPTION 5";
            e.printStackTrace();
            return;
        }
    }

    // close currently open record store
    public final void close()
    {
        try
        {
            // Requires a prior open: with recordStore null this call throws an exception that none
            // of the catch blocks handle. The field is cleared only when closing succeeds.
            recordStore.closeRecordStore();
            recordStore = null;
        }
        catch (RecordStoreNotOpenException e)
        {
            GameMain.debugLog += "EXCEPTION 6";
            e.printStackTrace();
            return;
        }
        catch (RecordStoreException e)
        {
            GameMain.debugLog += "EXCEPTION 7";
            e.printStackTrace();
            return;
        }
    }
    
    public final void beginWrite()
    {
        byteBuffer = new ByteArrayOutputStream();
        outputStream = new DataOutputStream(byteBuffer);
    }
    
    public final void commit()
    {
        try
        {
            // write data to record store as a byte array
            outputStream.flush();
            byteBuffer.flush();
            // Record ids start at 1, so in an empty store addRecord creates record 1, and later
            // commits overwrite that same record, which beginRead fetches.
            if (getRecordCount() == 0)
                recordStore.addRecord(byteBuffer.toByteArray(), 0, byteBuffer.size());
            else
                recordStore.setRecord(1, byteBuffer.toByteArray(), 0, byteBuffer.size());
            
            // close the stream objects
            outputStream.close();
            byteBuffer.close();
            // Dropping the streams means writes before the next beginWrite fail; if an exception
            // is caught above, they stay set.
            outputStream = null;
            byteBuffer = null;
        }
        catch (IOException e)
        {
            GameMain.debugLog += "EXCEPTION 10";
            e.printStackTrace();
            return;
        }
        catch (RecordStoreNotOpenException e)
        {
            GameMain.debugLog += "EXCEPTION 11";
            e.printStackTrace();
            return;
        }
        catch (RecordStoreFullException e)
        {
            GameMain.debugLog += "EXCEPTION 12";
            e.printStackTrace();
            return;
        }
        catch (RecordStoreException e)
        {
            GameMain.debugLog += "EXCEPTION 13";
            e.printStackTrace();
            return;
        }
    }
    
    public final void beginRead()
    {
        try
        {
            // Any failure, such as a missing record, is only logged, and inputStream keeps its
            // prior value, so reads should follow a successful call.
            byte file[] = recordStore.getRecord(1);
            ByteArrayInputStream byteBuffer = new ByteArrayInputStream(file);
            inputStream = new DataInputStream(byteBuffer);
        }
        catch (Exception e)
        {
            GameMain.debugLog += "EXCEPTION 14";
            e.printStackTrace();
            return;
        }
        
    }
    
    public final void endRead() throws IOException
    {
        inputStream.close();
        inputStream = null;
    }
    
    public final int getRecordCount()
    {
        try
        {
            // A store that is not open counts as 0 records, which sends commit down the addRecord
            // branch.
            return recordStore.getNumRecords();
        }
        catch (RecordStoreNotOpenException e)
        {
            GameMain.debugLog += "EXCEPTION 15";
            e.printStackTrace();
            return 0;
        }
    }
    
    public final void writeBoolean(boolean value)
    {
        try
        {
            outputStream.writeBoolean(value);
        }
        catch (Throwable eHum)
        {
            throw sneakyThrow(eHum);
        }
    }

    public final void writeInt(int value)
    {
        try
        {
            // An IOException from the stream is rethrown unchanged through sneakyThrow, so callers
            // need no throws clause yet still see the checked exception.
            outputStream.writeInt(value);
        }
        catch (Throwable eHum)
        {
            throw sneakyThrow(eHum);
        }
    }
    
    public final boolean readBoolean() throws IOException
    {
        return inputStream.readBoolean();
    }
    
    public final int readInt() throws IOException
    {
        return inputStream.readInt();
    }
    
    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased and unchecked, so the original throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler treats the branch as ending.
        throw (T) thrown;
    }
    
    static
    {
        FILE_PREFIX = "_imr_rms_file_";
        instance = null;
    }
}
