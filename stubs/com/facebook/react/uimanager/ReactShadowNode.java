/*
 * Stand-in for React Native's com.facebook.react.uimanager.ReactShadowNode (a layout node).
 */
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
