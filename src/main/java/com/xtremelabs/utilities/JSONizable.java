/*
 * Provides JSON conversion on raw streams and Java serialization for subclasses, built on two
 * abstract methods that use Gson's streaming JsonReader and JsonWriter. The stream overloads wrap
 * the caller's stream, call the matching abstract method, and close everything afterwards. The
 * private writeObject and readObject hooks make Java serialization store the object as a
 * length-prefixed block of JSON bytes.
 */
package com.xtremelabs.utilities;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

/**
 * Implement this abstract class for objects that support JSON serialization and deserialization.
 */
public abstract class JSONizable  implements Serializable {

    /**
     * Closing the JsonWriter flushes the buffered JSON and also closes the caller's stream, even
     * when serialization fails.
     */
    public void toJSON(OutputStream out) throws IOException {
        OutputStreamWriter outputStreamWriter = null;
        JsonWriter jsonWriter = null;
        try {
            // No charset is given, so the platform default is used.
            outputStreamWriter = new OutputStreamWriter(out);
            jsonWriter = new JsonWriter(outputStreamWriter);
            toJSON(jsonWriter);
            jsonWriter.close();
        } finally {
            if (jsonWriter != null) {
                try {
                    jsonWriter.close();
                } catch (IOException e) {}
            }

            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException e) {}
            }

        }


    }

    /**
     * The caller's stream ends up closed, whether parsing succeeds or fails.
     */
    public void createFromJSON(InputStream in) throws IOException {
        BufferedReader bufferedReader = null;
        JsonReader jsonReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            jsonReader = new JsonReader(bufferedReader);
            createFromJSON(jsonReader);
            jsonReader.close();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {}
            }

            if (jsonReader != null) {
                jsonReader.close();
            }
        }
    }


    /**
     * The JSON is built in a memory buffer for two reasons: its length has to be written first,
     * and toJSON closes the stream it is given, which must not be the ObjectOutputStream. For
     * example, a 42-byte document is written as the int 42 followed by those 42 bytes.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        toJSON(bytes);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
    }

    /**
     * readFully takes exactly the prefixed number of bytes, so the outer stream stops right after
     * this block. The bytes are wrapped in their own stream so that the closing done by
     * createFromJSON does not close the ObjectInputStream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        createFromJSON(new ByteArrayInputStream(bytes));
    }

    public abstract void createFromJSON(JsonReader jsonReader) throws IOException;

    public abstract void toJSON(JsonWriter jsonWriter) throws IOException;

}
