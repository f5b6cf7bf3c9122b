// Stand-in for an outside sign-in library that no registry serves.
// Here: only the platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
