/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.IExtensionModule): a module that adds to the chat
 * input bar. The stand-in conversation screen has no input bar, so a module only takes part in
 * RongExtensionManager's list.
 */
package io.rong.imkit;

public interface IExtensionModule {
}
