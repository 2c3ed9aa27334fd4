package com.quadario.chatlive.log;

/**
 * The log name the statistics code uses; it logs through AppLog.
 */
public class LogUtil extends AppLog {
}
