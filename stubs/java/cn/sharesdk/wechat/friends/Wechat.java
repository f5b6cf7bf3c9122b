// Stand-in for an outside sign-in library that no registry serves.
// Here: only the platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
