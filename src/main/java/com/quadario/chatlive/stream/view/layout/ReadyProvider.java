/*
 * Single-method contract for asking an object whether it is ready.
 */
package com.quadario.chatlive.stream.view.layout;

public interface ReadyProvider {
    public boolean isReady();
}
