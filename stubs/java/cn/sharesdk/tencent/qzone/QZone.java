// Stand-in for an outside sign-in library that no registry serves.
// Here: only the platform name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
