/*
 * Reads and writes text for the app: JSON from bundled assets or from app-private internal
 * storage, and string maps from compiled XML resources. The two readers append lines with no
 * separator, so line breaks are dropped from the returned text. Each method opens and closes its
 * own stream or parser within the call. Failure shows as an empty string, null or false, depending
 * on the method.
 */
package com.garvidor.lmtcore.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Files {
    /**
     * Returns an empty string when context is null or any step fails, such as a missing asset. The
     * asset is decoded as UTF-8. json also serves as the line variable, so it is set from the
     * builder after the loop stops on null.
     */
    public String loadJSONFromAsset(Context context, String fileName) {
        String json = Objects.emptyString();
        if (context != null) {
            InputStream json1 = null;
            try {
                StringBuilder buf = new StringBuilder();
                json1 = context.getAssets().open(fileName);
                BufferedReader in = new BufferedReader(new InputStreamReader(json1, "UTF-8"));
                while ((json = in.readLine()) != null) {
                    buf.append(json);
                }
                json = buf.toString();
            } catch (Exception ignored) {
                json = Objects.emptyString();
            } finally {
                // Closes the asset stream on both the success and failure paths; an error on close
                // is ignored.
                if (json1 != null) {
                    try {
                        json1.close();
                    } catch (IOException ignoredClose) {
                    }
                }
            }
        }
        return json;
    }

    /**
     * Reads a file from the app's internal files directory in the platform default charset and
     * joins its lines without breaks. It returns null when the file is missing or reading fails,
     * and the failure is passed to Logger.
     */
    public String loadJsonFromFile(Context context, String fileName) {
        String ret = null;
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            if ((inputStream) != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                ret = stringBuilder.toString();
            }
        } catch (Exception e) {
            Logger.e("Exception", "File read failed: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }

    /**
     * Writes json to the named internal file with MODE_PRIVATE, which replaces any earlier
     * content. Returns true after a successful close, or false on an IOException, after closing
     * the writer if it was created.
     */
    public boolean saveJsonToFile(Context context, String json, String fileName) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(json);
            outputStreamWriter.close();
        } catch (IOException e) {
            Logger.e("Exception", "File write failed: " + e.toString());
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a map from an XML resource with a map element that holds entry elements; each entry's
     * key attribute gives the key and its text gives the value.
     */
    public Map<String, String> getHashMapResource(Context context, int hashMapResId) {
        Map<String, String> map = null;
        XmlResourceParser parser = null;
        parser = context.getResources().getXml(hashMapResId);
        String key = null, value = null;
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d("utils", "Start document");
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("map")) {
                            // A map element with linked set to true gives a LinkedHashMap that
                            // keeps document order; otherwise the order is that of a HashMap.
                            boolean ordered = parser.getAttributeBooleanValue(null, "linked", false);
                            if (ordered) {
                                map = new LinkedHashMap<>();
                            } else {
                                map = new HashMap<>();
                            }
                        } else if (name.equals("entry")) {
                            // An entry without a key attribute abandons the whole resource and
                            // returns null; the finally block still closes the parser.
                            key = parser.getAttributeValue(null, "key");
                            if (key == null) {
                                return null;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equals("entry")) {
                            // An entry with no text stores a null value, and a repeated key
                            // overwrites the earlier value. An entry that comes before the map
                            // element finds map null, and the resulting exception makes the method
                            // return null.
                            map.put(key, value);
                            key = null;
                            value = null;
                        }
                        break;
                    default:
                        break;
                    case XmlPullParser.TEXT:
                        // Text is taken only while inside an entry, so whitespace between elements
                        // is never stored.
                        if (key != null) {
                            value = parser.getText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            return null;
        } finally {
            parser.close();
        }
        return map;
    }
}
