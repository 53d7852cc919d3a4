/*
 * Click handler for a category entry. It plays a sound, stores its own index in
 * AppManager.categoryIndex and opens ActCollection from the category activity.
 */
package net.evdaro;

import android.content.Intent;
import android.view.View;

class CategoryClickListener implements View.OnClickListener
{
    final ActCategory category;
    private final int categoryIndex;

    CategoryClickListener(ActCategory category, int categoryIndex)
    {
        this.category = category;
        this.categoryIndex = categoryIndex;
    }

    @Override
    public void onClick(View view)
    {
        SoundManager.playSound(1, 0);
        AppManager.categoryIndex = categoryIndex;
        category.startActivity(new Intent(category.getApplicationContext(), ActCollection.class));
    }
}
