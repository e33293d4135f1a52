/*
 * Stand-in for the showcase library's MaterialShowcaseSequence (the library is not served here).
 * Shows each added hint over the activity, just below its view, with its dismiss button, one after
 * another with the configured delay. How many hints of a sequence id were dismissed is kept in
 * SharedPreferences, so each hint shows once.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each step reads the stored count for sequenceId as the index of the next hint, so start()
 * resumes past hints dismissed earlier and does nothing once all are done; dismissing removes the
 * overlay, stores index plus one, then schedules the next step. Unlike the library, which
 * highlights the target with a shape cut out of the overlay, this stub only places the text and
 * button below the target on a dimmed full-window layer.
 */
public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences prefs;
    private ShowcaseConfig config = new ShowcaseConfig();
    private final List<View> targets = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();
    private final List<String> dismissTexts = new ArrayList<>();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        this.prefs = activity.getSharedPreferences("showcase_sequences", Context.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        targets.add(target);
        contents.add(content);
        dismissTexts.add(dismissText);
    }

    public void start() {
        showNextAfterDelay();
    }

    private void showNextAfterDelay() {
        final int position = prefs.getInt(sequenceId, 0);
        if (position >= targets.size())
            return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    show(position);
            }
        }, config.getDelay());
    }

    private void show(final int position) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final LinearLayout overlay = new LinearLayout(activity);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setBackgroundColor(0xCC000000);
        overlay.setClickable(true);

        int[] location = new int[2];
        View target = targets.get(position);
        target.getLocationInWindow(location);
        overlay.setPadding(32, location[1] + target.getHeight() + 16, 32, 32);

        TextView content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        content.setText(contents.get(position));
        overlay.addView(content);

        Button dismiss = new Button(activity);
        dismiss.setText(dismissTexts.get(position));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                prefs.edit().putInt(sequenceId, position + 1).apply();
                showNextAfterDelay();
            }
        });
        overlay.addView(dismiss, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
