/*
 * Reads a private app file written by SaveStringFileRoutine, Base64-decodes its text and delivers
 * the result as a UTF-8 string.
 */
package com.garvidor.lmtcore.routine.common;

import android.util.Base64;

import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.SubRoutine;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads a file and parses back to String.
 *
 * @see SaveStringFileRoutine
 */
public class LoadStringFileRoutine extends SubRoutine<String, String> {

    public String fileName;

    public LoadStringFileRoutine(RoutineManager routineManager, IRoutineCallbacks callback, String fileName) {
        super(routineManager, callback, fileName);
        this.fileName = fileName;
    }

    @Override
    public void doInBackground() {
        // try-with-resources closes the stream on every path; a missing file makes openFileInput
        // throw, which ends in deliveredError with the exception's localized message.
        try (InputStream inputStream = getContext().openFileInput(fileName)) {

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, and Base64.DEFAULT wraps its output every 76
                // characters, so joining the lines with no separator restores the encoded text.
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                // Example: the stored text "aGk=" decodes to the bytes 0x68 0x69, delivered as
                // "hi".
                byte[] outBytes = Base64.decode(stringBuilder.toString(), Base64.DEFAULT);
                String outString = new String(outBytes, "UTF-8");
                deliverResult(outString);
            }
        } catch (Exception e) {
            deliveredError(e.getLocalizedMessage());
        }
    }

    @Override
    public int getId() {
        return RoutineIds.ID_SUBROUTINE_LOAD_FILE;
    }
}
