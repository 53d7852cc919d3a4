/*
 * Keeps a static running sum and count of FPS samples, which startChecks resets, verifyFps feeds,
 * and currentFps and fpsPenalty read. Separately, it checks the running processes against the
 * listed package names.
 */
package net.ej3.media;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CheatMonitor{
	/**
	 * Parallel to cheatNames: index i of a findProblems result refers to the tool at
	 * cheatNames[i].
	 */
	public static final String[] cheatPackages = new String[]{"com.cih.game_cih", "idv.aqua.bulldog", "cn.mc.sq"};
	public static final String[] cheatNames = new String[]{"GameCIH", "Game Guardian", "Game Killer"};
	private static float totalValue = 0.0f;
	private static int counter = 0;
	
	/**
	 * Expects at least one sample since startChecks. At or above threshold*actualValue the result is 1.
	 * Below it, the result is the average divided by that bound: average 30, actual 60, threshold
	 * 0.8 gives 30/48 = 0.625.
	 */
	public static float fpsPenalty(float actualValue, float threshold){
		// With no samples this is 0/0, which is NaN, so the comparison below is false and 1 is
		// returned.
		float finalValue = (float)totalValue / counter;			
		return ((finalValue < (threshold * actualValue)) ? Math.min(1.0f, totalValue / (counter * threshold * actualValue)) : 1.0f);
	}

	public static void startChecks(){
		totalValue = 0.0f;
		counter = 0;
	}
	
	public static void verifyFps(float sample){
		totalValue += sample;
		counter++;
	}
	
	public static boolean[] findProblems(Context context){
		// A null context yields null rather than an all-false array.
		boolean[] detectedCheats = null;
		if(context != null){
			detectedCheats = new boolean[cheatPackages.length];
			List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		    for(ActivityManager.RunningAppProcessInfo aProc : procList){
		    	for(int i = cheatPackages.length; --i >= 0;){
		    		// Only whole process names match, ignoring case.
		    		if(cheatPackages[i].equalsIgnoreCase(aProc.processName)) detectedCheats[i] = true;
		    	}		    
		    }		    
		}
	    return detectedCheats;
	}
	
	public static float currentFps(){
		return (counter == 0) ? 0 : totalValue / counter;
	}
	
}
