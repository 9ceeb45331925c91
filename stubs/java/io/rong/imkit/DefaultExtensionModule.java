/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.DefaultExtensionModule): the kit's own input-bar
 * module, registered with RongExtensionManager from the start.
 */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
