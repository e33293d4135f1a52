package security;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drabenex.android.safedatakeeper.MainActivity;

import utilities.AndroidUtilities;

/**
 * Stores and fetches app specific data to and from SharedPreference of Android.
 * Uses context to get SharedPreference
 */

public class CredentialManager {


    /**
     * This method stores the pin provided.
     *
     * @param context
     * @param pin     pin to set
     */
    public static void setNewPassword(Context context, String pin) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pin", pin);
        editor.commit();
    }

    /**
     * Sets security queries and answers.
     * Same method used for changing security question and answers.
     * Stores answers in plain text.
     *
     * @param context
     * @param queIds  question ids of questions selected by user
     * @param ans     answers given by user
     */
    public static void setSecurityQuestion(Context context, int[] queIds, String[] ans) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("queId0", queIds[0]);
        editor.putInt("queId1", queIds[1]);
        editor.putInt("queId2", queIds[2]);

        editor.putString("ans0", ans[0]);
        editor.putString("ans1", ans[1]);
        editor.putString("ans2", ans[2]);

        editor.commit();

    }

    /**
     * This queries SharedPreference for all three security question ids
     *
     * @param context
     * @return true if all three quesion ids are recived. false otherwise
     */
    public static boolean isSecQueSet(Context context) {
        boolean result = false;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        int id0 = sharedPref.getInt("queId0", -1);
        int id1 = sharedPref.getInt("queId1", -1);
        int id2 = sharedPref.getInt("queId2", -1);

        if (id0 != -1 && id1 != -1 && id2 != -1) {
            result = true;
        }

        return result;
    }

    /**
     * Returns the saved pin
     *
     * @return saved pin, or empty string if none is set
     */
    public static String getPin(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return sharedPref.getString("pin", "");
    }

    /**
     * Fetches all three saved security question ids.
     * Must call isSecQueSet(Context context) method before using this method
     *
     * @param context
     * @return question ids, -1 for any not set
     */
    public static int[] getAllSecQue(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        int id0 = sharedPref.getInt("queId0", -1);
        int id1 = sharedPref.getInt("queId1", -1);
        int id2 = sharedPref.getInt("queId2", -1);
        return new int[]{id0, id1, id2};
    }

    /**
     * Matches saved SecurityAnswers with the input and returns true if matches all answers.
     * Toasts error with message if answers are incorrect.
     *
     * @param context          Application context
     * @param inputSecurityAns Security answers entered by user
     * @return true if the input answers match the answers saved. Otherwise false
     */
    public static boolean areAnsweresCorrect(Context context, String[] inputSecurityAns) {

        boolean result = false;

        String[] ansArray = getAllSecAns(context);
        if (inputSecurityAns != null) {
            for (int i = 0; i < inputSecurityAns.length; i++) {
                if (inputSecurityAns[i].trim().equalsIgnoreCase(ansArray[i].trim())) {
                    //correct answer
                    result = true;
                } else {
                    //wrong answer
                    result = false;
                    AndroidUtilities.toastShort(context, "Incorrect Answer - " + (i + 1));
                    return result;
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * If fresh install, returns empty string for all answers.
     *
     * @param context
     * @return all three saved security answers
     */
    public static String[] getAllSecAns(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        String ans0 = sharedPref.getString("ans0", "");
        String ans1 = sharedPref.getString("ans1", "");
        String ans2 = sharedPref.getString("ans2", "");

        return new String[]{ans0, ans1, ans2};
    }

    /**
     * If not pin is set, returns false..Otherwise returns true
     *
     * @param context Application context
     * @return true if any pin is set, Otherwise false
     */
    public static boolean isPinSet(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String pin = sharedPref.getString("pin", null);

        return pin != null;
    }

    /**
     * Matches saved pin with the input.
     * returns true if it is a match. Otherwise false
     * if any error occure, it will be reported as Toast.
     *
     * @param context  Application context
     * @param pinInput Input pin by user
     * @return true if the input pin correct. otherwise false.
     */
    public static boolean isCorrectPin(Context context, String pinInput) {
        boolean result = false;

        if (CredentialManager.isPinSet(context)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String pin = sharedPref.getString("pin", null);
            if ((pin != null) && (pinInput.equals(pin))) {
                result = true;
            } else {
                //incorrect pin
                AndroidUtilities.toastLong(context, "Incorrect pin.");
            }

        } else {
            AndroidUtilities.toastLong(context, "Pin not set");
            //pin not set. moving to main activity
            context.startActivity(new Intent(context, MainActivity.class));
        }

        return result;
    }

}
