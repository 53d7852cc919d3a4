package net.evdaro;

import net.ej3.media.CheatMonitor;

/**
 * What is checked before a round starts: findProblems flags each running cheat app of
 * CheatMonitor.cheatPackages.
 */
public class StartCheck extends CheatMonitor {
}
