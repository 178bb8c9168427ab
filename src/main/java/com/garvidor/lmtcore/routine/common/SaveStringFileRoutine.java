/*
 * Writes a string to a private app file as Base64 text, the format LoadStringFileRoutine reads
 * back; the pair's first value is the file name and the second is the content.
 */
package com.garvidor.lmtcore.routine.common;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Base64;

import com.garvidor.lmtcore.routine.IRoutineCallbacks;
import com.garvidor.lmtcore.routine.RoutineIds;
import com.garvidor.lmtcore.routine.RoutineManager;
import com.garvidor.lmtcore.routine.SubRoutine;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Saves a String to a private file, encoded as Base64.
 *
 * @see LoadStringFileRoutine
 */
public class SaveStringFileRoutine extends SubRoutine<Pair<String, String>, Boolean> {

    public Pair<String, String> fileNameAndContent;

    public SaveStringFileRoutine(RoutineManager routineManager, IRoutineCallbacks callback, Pair<String, String> fileNameAndContent) {
        super(routineManager, callback, fileNameAndContent);
        this.fileNameAndContent = fileNameAndContent;
    }

    @Override
    public void doInBackground() {
        try{
            // MODE_PRIVATE replaces any existing file of that name instead of appending to it.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getContext().openFileOutput(fileNameAndContent.first, Context.MODE_PRIVATE));
            try {
                // Example: "hi" is stored as "aGk=" followed by a newline, because Base64.DEFAULT
                // wraps its output and ends it with a line break.
                String str = Base64.encodeToString(fileNameAndContent.second.getBytes("UTF-8"), Base64.DEFAULT);
                outputStreamWriter.write(str);
            } finally {
                // Closing in finally runs even when encoding or writing throws, so the file handle
                // is released.
                outputStreamWriter.close();
            }
        }catch(IOException e){
            // the content is lost on a write failure
        }
    }

    @Override
    public int getId() {
        return RoutineIds.ID_SUBROUTINE_SAVE_FILE;
    }
}
