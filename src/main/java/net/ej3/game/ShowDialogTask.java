/*
 * Runnable that GameScene posts with runOnUiThread to open dialog 6 over the active game.
 */
package net.ej3.game;

import net.evdaro.ActGame;
import net.evdaro.DialogHelper;

class ShowDialogTask implements Runnable
{
	final GameScene scene;

	ShowDialogTask(GameScene scene)
	{
		this.scene = scene;
	}

	@Override
	public void run() {
		DialogHelper.showDialog(
				ActGame.activeGame, 
				6);
	}
}
