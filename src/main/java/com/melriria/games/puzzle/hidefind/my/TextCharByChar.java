/*
 * Types text into a label a piece at a time, one character or one space-ended word per step, with
 * all state held in static fields, so only one text runs at a time and a new write replaces it.
 * writeText or writeTextWordByWord resets that state and calls textHandler. textHandler shows one
 * piece, then schedules itself through the libGDX Timer and posts the call back to the render
 * thread. This repeats until the text ends, and then onFinish runs.
 */
package com.melriria.games.puzzle.hidefind.my;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;

public class TextCharByChar {
    private static String text;
    private static int textCounter;
    private static MyLabel label;
    private static float charDelay, clearDelay;
    private static String currentText;
    private static Timer.Task timer;
    private static Runnable onFinish;
    private static boolean wordByWord;

    /**
     * Shows the next character or word at once, without waiting. textHandler cancels the pending
     * timer and schedules the next one from here. Once the whole text shows, a click does nothing,
     * so onFinish runs once.
     */
    public static void clickToPass() {
        if (text != null && textCounter < text.length())
            textHandler();
    }

    /**
     * Each step waits charDelay times the length of the piece just shown. A carriage-return piece
     * empties the buffer and waits clearDelay instead. The label is not updated then, so it keeps
     * the old text until the next piece replaces it. After the last piece, onFinish runs at once,
     * with no further delay.
     */
    private static void textHandler() {
        if (text != null) {
            String toAdd = "";
            float delay = charDelay;
            if (textCounter < text.length()) {
                toAdd = text.substring(textCounter, textCounter + 1);
                // The loop takes characters up to and including a space, or to the end of the
                // text. For example, with "hi yo" from index 0 it takes "hi " and leaves
                // textCounter at 3. The decrement sets it back to 2, so the shared increment below
                // lands on 3, just after the word.
                if (wordByWord) {
                    toAdd = "";
                    String now;
                    do {
                        now = text.substring(textCounter, textCounter + 1);
                        toAdd += now;
                        textCounter++;
                    } while (!now.equals(" ") && textCounter < text.length());
                    textCounter--;
                }
                if (toAdd.equals("\r")) {
                    currentText = "";
                    delay = clearDelay;
                }
                else {
                    currentText += toAdd;
                    label.setText(currentText);
                }
            }
            textCounter++;
            // Cancelling first means a click that comes before the timer fires leaves only one
            // pending step, not two.
            if (textCounter < text.length()) {
                if (timer != null)
                    timer.cancel();
                timer = Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                textHandler();
                            }
                        });
                    }
                }, delay * toAdd.length());
            }
            else {
                if (timer != null)
                    timer.cancel();
                if (onFinish != null)
                    onFinish.run();
            }
        }
    }

    public static void writeText(MyLabel label, String text, float charDelay, float clearDelay, Runnable onFinish) {
        wordByWord = false;
        textCounter = 0;
        currentText = "";
        TextCharByChar.label = label;
        TextCharByChar.text = text;
        TextCharByChar.charDelay = charDelay;
        TextCharByChar.clearDelay = clearDelay;
        TextCharByChar.onFinish = onFinish;
        textHandler();
    }

    public static void writeTextWordByWord(MyLabel label, String text, float charDelay, float clearDelay, Runnable onFinish) {
        wordByWord = true;
        textCounter = 0;
        currentText = "";
        TextCharByChar.label = label;
        TextCharByChar.text = text;
        TextCharByChar.charDelay = charDelay;
        TextCharByChar.clearDelay = clearDelay;
        TextCharByChar.onFinish = onFinish;
        textHandler();
    }
}
