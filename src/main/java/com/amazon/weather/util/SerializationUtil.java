package com.amazon.weather.util;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Utility for serializing and deserializing objects to and from a String or a File.
 */
public class SerializationUtil {

    /** Singleton instance. */
    private static SerializationUtil sInstance = new SerializationUtil();

    /**
     * Private constructor for singleton use throughout the application.
     */
    private SerializationUtil() {
    }

    /**
     * Returns whatever instance setInstance or reset last stored, so callers should fetch it on
     * each use rather than cache it.
     */
    public static SerializationUtil getInstance() {
        return sInstance;
    }

    /**
     * Sets the singleton instance to the one specified.
     * 
     * @param newSerializationUtil not null
     */
    public static void setInstance(SerializationUtil newSerializationUtil) {
        // Replaces the instance for every later getInstance caller. No null check is done here, so
        // callers must keep the non-null contract.
        sInstance = newSerializationUtil;
    }

    /**
     * Resets the singleton instance back to defaults. This method is provided so that clients of
     * this API can have consistent behavior no matter which order tests or activities are executed
     * or how many times the client is executed.
     */
    public static void reset() {
        // Drops any instance installed through setInstance and returns to a fresh default.
        sInstance = new SerializationUtil();
    }

    /**
     * Serializes the specified object into a Base 64 encoded String. This method can be used in
     * conjunction with {@link #decodeSerializableFromString(String)} to transport serialized
     * objects as Strings.
     * 
     * @param obj to serialize, not null
     * @return Base64 encoded String representation of the serialized object, not null
     * @throws IOException
     */
    public <T extends Serializable> String encodeSerializableToString(T obj) throws IOException {
        // Rejected before any stream is opened, so nothing needs closing on this path.
        if (obj == null) {
            throw new IllegalArgumentException("Object to serialize must not be null.");
        }

        ByteArrayOutputStream byteOutStream = null;
        ObjectOutputStream objectOutStream = null;
        try {
            byteOutStream = new ByteArrayOutputStream();
            objectOutStream = new ObjectOutputStream(byteOutStream);

            // the serialize call
            objectOutStream.writeObject(obj);

            // ObjectOutputStream buffers block data internally. Without this flush, toByteArray
            // could miss trailing bytes and the String would not decode.
            objectOutStream.flush();

            // Base64.DEFAULT inserts line breaks into long output. The decoder uses the same flag,
            // so both sides must keep matching flags.
            return Base64.encodeToString(byteOutStream.toByteArray(), Base64.DEFAULT);
        } finally {
            // Closing the outermost stream also closes the one it wraps, so only the outermost
            // non-null stream is closed. Close errors are swallowed so they never replace the
            // returned value or the original exception.
            if (objectOutStream != null) {
                try {
                    objectOutStream.close();
                } catch (IOException e) {
                    // ignore
                }
            } else if (byteOutStream != null) {
                // Reached only when the ObjectOutputStream constructor failed.
                try {
                    byteOutStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

    }

    /**
     * Deserializes an object from the Base 64 encoded String specified. This method can be used in
     * conjunction with {@link #encodeSerializableToString(Serializable)} to transport serialized
     * objects as Strings.
     * 
     * @param base64EncodedString must be a valid Base 64 encoded serialized object String, not null
     * @return Serializable instance, not null
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T decodeSerializableFromString(String base64EncodedString)
            throws IOException, ClassNotFoundException {
        // The cast to T is unchecked. A type mismatch shows up as a ClassCastException in the
        // caller, not inside this method.
        ByteArrayInputStream byteInStream = null;
        ObjectInputStream objectInStream = null;
        try {
            // deserialize the object from the base 64 encoded String
            byte[] bytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            byteInStream = new ByteArrayInputStream(bytes);
            // The constructor reads the stream header at once, so an empty or truncated payload
            // fails here with an IOException.
            objectInStream = new ObjectInputStream(byteInStream);

            // the deserialize call
            return (T) objectInStream.readObject();
        } finally {

            // Same closing rule as in encoding: close the outermost opened stream only.
            if (objectInStream != null) {
                try {
                    objectInStream.close();
                } catch (IOException e) {
                    // ignore
                }
            } else if (byteInStream != null) {
                try {
                    byteInStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Writes the Serializable object to the specified File.
     * 
     * @param outFile must not be null
     * @param obj to serialize must not be null
     * @throws IOException
     */
    public void writeSerializableToFile(File outFile, Serializable obj) throws IOException {
        // Only obj is checked. A null outFile fails at the delete call below.
        if (obj == null) {
            throw new IllegalArgumentException("Object to serialize must not be null.");
        }

        // this will clear the file, and create it if it does not exist
        FileOutputStream fileOutStream = null;
        BufferedOutputStream bufferedOutStream = null;
        ObjectOutputStream objectOutStream = null;

        try {
            // The delete result is ignored because FileOutputStream truncates anyway. Either way
            // the old content is gone before writeObject runs, so a failed write leaves a partial
            // or empty file.
            outFile.delete();
            fileOutStream = new FileOutputStream(outFile);
            bufferedOutStream = new BufferedOutputStream(fileOutStream);
            objectOutStream = new ObjectOutputStream(bufferedOutStream);

            // The flush pushes the buffered bytes to the file, so a failed write reaches the
            // caller instead of being swallowed by the close in the finally block.
            objectOutStream.writeObject(obj);
            objectOutStream.flush();
        } finally {
            // Closes only the outermost stream that was created, which closes the streams beneath
            // it.
            if (objectOutStream != null) {
                try {
                    objectOutStream.close();
                } catch (IOException e) {
                    // ignore
                }
            } else if (bufferedOutStream != null) {
                try {
                    bufferedOutStream.close();
                } catch (IOException e) {
                    // ignore
                }
            } else if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Reads the Serializable object contained within the specified file.
     * 
     * @param inFile must not be null
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T readSerializableFromFile(File inFile) throws IOException,
            ClassNotFoundException {
        FileInputStream fileInStream = null;
        BufferedInputStream bufferedInStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // A missing file throws FileNotFoundException, which is an IOException.
            fileInStream = new FileInputStream(inFile);
            bufferedInStream = new BufferedInputStream(fileInStream);
            // Reads the stream header immediately. An empty file fails here with an EOFException.
            objectInputStream = new ObjectInputStream(bufferedInStream);

            return (T) objectInputStream.readObject();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            } else if (bufferedInStream != null) {
                try {
                    bufferedInStream.close();
                } catch (IOException e) {
                    // ignore
                }
            } else if (fileInStream != null) {
                try {
                    fileInStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
