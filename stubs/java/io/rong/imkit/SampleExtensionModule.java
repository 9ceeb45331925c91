/*
 * Stand-in for the SampleExtensionModule placed in io.rong.imkit (RongCloud IMKit): the module the
 * app registers in place of DefaultExtensionModule.
 */
package io.rong.imkit;

public class SampleExtensionModule implements IExtensionModule {
}
