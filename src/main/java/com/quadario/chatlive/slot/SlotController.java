package com.quadario.chatlive.slot;

/**
 * Holder for the room's slot game; the room keeps a reference to it while the game runs.
 */
public class SlotController {
}
