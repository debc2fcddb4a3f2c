/* Stand-in for ShareSDK (a share service, not served): no share sheet; show() reports completion to the listener. */
package cn.sharesdk.framework;

public class Platform {
}
