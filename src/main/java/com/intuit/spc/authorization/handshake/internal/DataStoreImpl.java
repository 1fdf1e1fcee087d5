/*
 * Holds the encrypted form of a data store for Java serialization. The salt, iteration count, IV,
 * HMAC and encrypted item bytes go through default serialization, followed by a version marker and
 * a key-present flag. When the keystore flag is on, the flag is followed by an encrypted key.
 * readObject mirrors writeObject step for step and reads the key block only when the marker equals
 * the current variation, so data carrying another marker leaves the key null.
 */
package com.intuit.spc.authorization.handshake.internal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable holder of the data store's items and their encrypted form.
 * <p/>The items map itself is not serialized.
 */
public class DataStoreImpl implements Serializable
{
    /**
     * Field initializers do not run during deserialization, so this map is null on a deserialized
     * instance until something assigns it.
     */
    public transient HashMap<String, Object> items = new HashMap<>();
    /**
     * Transient, so it is false on a deserialized instance until setUsingKeystore is called.
     */
    private transient boolean mUsingKeystore;

    public int iterationCount;
    public byte[] salt;
    public byte[] encryptedItemData;
    public byte[] hmac;
    public byte[] iv;
    /**
     * Excluded from default serialization and carried instead by the custom block after the
     * markers.
     */
    public transient byte[] encryptedPasswordlessAesKey;

    /**
     * Flag values written after the version marker to say whether key bytes follow.
     */
    private static final long NO_KEY_WRITTEN = 0;
    private static final long KEY_WRITTEN = 100;


    private static final long serialVersionUID = 2L;

    private static final long serialVersionVariation = 3L;

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
    {
        objectInputStream.defaultReadObject();
        // Reads must follow the same order as writeObject: default fields, version long, key flag
        // long, then the key bytes.
        long version = objectInputStream.readLong();

        if(version != serialVersionVariation)
        {
            Logger.getInstance().logInfo("DataStoreImpl read data of version " + version + " - Current version is " + serialVersionUID);
        }
        else
        {
            long keyPresent = objectInputStream.readLong();

            if(keyPresent == KEY_WRITTEN)
            {
                encryptedPasswordlessAesKey = new byte[256]; // The stored key is always read as 256 bytes
                objectInputStream.readFully(encryptedPasswordlessAesKey);
            }
        }
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException
    {
        objectOutputStream.defaultWriteObject();
        objectOutputStream.writeLong(serialVersionVariation);

        Logger.getInstance().logDebug("DataStore " + (mUsingKeystore ? "using " : "NOT using ") + "keystore");

        if(mUsingKeystore)
        {
            objectOutputStream.writeLong(KEY_WRITTEN);
            // The key must be exactly 256 bytes for the round trip to work, since readObject reads
            // back that fixed length.
            objectOutputStream.write(encryptedPasswordlessAesKey);
        } else
        {
            objectOutputStream.writeLong(NO_KEY_WRITTEN);
        }
    }

    public void setUsingKeystore(boolean bolean)
    {
        mUsingKeystore = bolean;
    }
}
