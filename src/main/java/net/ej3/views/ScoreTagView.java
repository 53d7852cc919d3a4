package net.ej3.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.evdaro.AppManager;
import net.evdaro.R;
import net.evdaro.ShowroomBitmaps;

/**
 * Shows the rendered score tag, re-rendered whenever the email checkbox is clicked.
 */
public class ScoreTagView extends LinearLayout {

    /**
     * These are static, so a newer instance repoints them and every instance refreshes the newest
     * views.
     */
    private static ImageView scoreTagImage = null;
    private static CheckBox emailCheckBox = null;

    public ScoreTagView(Context context) {
        super(context);
        inflate(context, R.layout.scoretagview, this);

        //find the score tag image and email checkbox, save the objects for further refresh
        scoreTagImage = (ImageView) findViewById(R.id.imgScoreTagImage);
        emailCheckBox = (CheckBox) findViewById(R.id.chkScoreTagEmail);
        emailCheckBox.setOnClickListener(new ScoreTagClickListener(this));

        //render & set the image
        refreshImage();
    }

    /**
     * The rendered bitmap is also kept in AppManager.screenshot.
     */
    public void refreshImage() {
        //render again the bitmap, based on the checkbox state
        AppManager.screenshot = ShowroomBitmaps.renderScoreTag(
                AppManager.lastRecord, emailCheckBox.isChecked());
        //..and show it on the image
        scoreTagImage.setImageBitmap(AppManager.screenshot);
    }

}
