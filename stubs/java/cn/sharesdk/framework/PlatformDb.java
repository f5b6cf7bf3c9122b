// Stand-in for an outside sign-in library that no registry serves.
// Here: the local account data a Platform fills in.
package cn.sharesdk.framework;

public class PlatformDb {
    String platformName;
    String userId;
    String userName;
    String userGender;
    String userIcon;
    String token;
    long expiresTime;
    long expiresIn;

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
